/*
 * Keeps the user's subject choice and publishes a pair, with the "all subjects" label first and
 * the chosen subject's name second, for the UI to observe. Call init first, because the setter and
 * the list builders read the label it loads. Set listOfSubject, then call generateChoiceListItems
 * or initNewArrival to build rows. Both include a fixed entry whose value is "0". Row callbacks,
 * setSubjectName and the setter all write the label through setValue, so they must run on the main
 * thread.
 */
package com.bravonor.airitireader.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SubjectInfoResponse
import com.bravonor.airitireader.library.SubClassificationChoiceListItemModel

class SubjectChoiceViewModel : ViewModel() {
    /**
     * Changing the id clears selectedSubjectId. Each set also writes a pair with the "all" label
     * in the second slot. Writes from other methods put it in the first slot.
     */
    var parentClassificationId: String? = null
        set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                selectedSubjectId = null
            }
            selectedCombinedSubjectName.value = Pair(parentSubjectName, allSubject)
        }
    var listOfSubject: List<SubjectInfoResponse>? = null
    var selectedSubjectId: String? = null
    private var parentSubjectName: String? = null
    private val selectedCombinedSubjectName = MutableLiveData<Pair<String?, String?>>()

    private lateinit var allSubject: String

    fun init(context: Context) {
        // label
        allSubject = context.getString(R.string.all_subject)

    }


    /**
     * Builds only the single fixed row with value "0". It is marked selected when the trimmed
     * selected id is "0".
     */
    fun initNewArrival(

        choiceSelectedCallback: (id: String) -> Unit
    ):List<SubClassificationChoiceListItemModel> {

        val choiceListItems = mutableListOf<SubClassificationChoiceListItemModel>()

        val isSelect = selectedSubjectId?.trim()?.toString() == "0"

        choiceListItems.add(
            SubClassificationChoiceListItemModel(
                choiceLabel = "最新上架",
                choiceValue = "0",
                isSelected = isSelect,
                choiceSelectedCallback = { selectId, selectName ->
                    selectedSubjectId = selectId
                    selectedCombinedSubjectName.value =
                        Pair(allSubject, selectName)
                    choiceSelectedCallback(selectId)
                }
            )
        )

        return choiceListItems

    }

    /**
     * Subjects are ordered by orderBy, and the fixed "0" row always comes last. If listOfSubject
     * is null, the result is just that one row. Only the selected id is trimmed, so " 12 " matches
     * subID 12, but a subID stored with spaces would not match.
     */
    fun generateChoiceListItems(

        choiceSelectedCallback: (id: String) -> Unit
    ): List<SubClassificationChoiceListItemModel> {


        val choiceListItems = mutableListOf<SubClassificationChoiceListItemModel>()

        listOfSubject?.sortedBy { it.orderBy }?.forEach { sub ->

            if (selectedSubjectId?.trim() == sub.subID.toString()) {
                selectedCombinedSubjectName.value =
                    Pair(allSubject,sub.subName)
            }
            choiceListItems.add(
                SubClassificationChoiceListItemModel(
                    choiceLabel = sub.subName.toString(),
                    choiceValue = sub.subID.toString(),
                    isSelected =
                    (selectedSubjectId?.trim() == sub.subID.toString()),
                    choiceSelectedCallback = { id, name ->
                        selectedSubjectId = id
                        selectedCombinedSubjectName.value =
                            Pair(allSubject, name)
                        choiceSelectedCallback(id)
                    }
                )
            )
        }

        choiceListItems.add(
            SubClassificationChoiceListItemModel(
                choiceLabel = "最新上架",
                choiceValue = "0",
                isSelected = selectedSubjectId?.trim() == "0",
                choiceSelectedCallback = { id, name ->
                    selectedSubjectId = id
                    selectedCombinedSubjectName.value =
                        Pair(allSubject, name)
                    choiceSelectedCallback(id)
                }
            )
        )


        return choiceListItems
    }

    /**
     * Looks up the subject whose subID text equals selectID exactly. If no subject matches, or its
     * subName is null, the label falls back to the fixed "0"-row text. For example,
     * setSubjectName("0") shows that text unless some subject also has id 0.
     */
    fun setSubjectName(selectID:String){
        var selectName = "最新上架"
     val sub = listOfSubject?.firstOrNull {
            it.subID.toString()== selectID

        }

        if(sub!=null){
            sub.subName?.let{
                selectName = it
            }

        }


        selectedCombinedSubjectName.value =
            Pair(allSubject, selectName)
    }

    val subjectName: LiveData<Pair<String?, String?>> get() = selectedCombinedSubjectName

    /**
     * Re-sends the current pair, even if unchanged, so observers run again. postValue delivers it
     * later on the main thread.
     */
    fun triggerSubjectName() {
        selectedCombinedSubjectName.postValue(selectedCombinedSubjectName.value)
    }
}
