/*
 * Keeps the user's sub-classification choice under one parent classification and publishes a
 * (parent name, chosen label) pair for the UI to observe. Call init first, because the setter and
 * the list builder both read the label it loads. Set listOfClassification and
 * parentClassificationId, then call generateChoiceListItems to build the rows and fill in the
 * parent name. Each row's callback writes selectedClassificationId and the label LiveData before
 * calling the caller's callback. Every `.value` write here uses LiveData setValue, so these calls
 * must run on the main thread.
 */
package com.bravonor.airitireader.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.R
import com.bravonor.airitireader.library.SubClassificationChoiceListItemModel
import com.bravonor.airitireader.model.Classification

class SubClassificationChoiceViewModel : ViewModel() {
    /**
     * Changing the parent clears the old selection, so a child id from one parent is never kept
     * under another. Setting the same id keeps the selection, but the label is still reset to the
     * "all" text. The name in the pair is whatever the last generateChoiceListItems call stored,
     * so it may belong to the previous parent until the list is rebuilt.
     */
    var parentClassificationId: String? = null
        set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                selectedClassificationId = null
            }
            selectedCombinedClassificationName.value = Pair(parentClassificationName, allClassify)
        }
    var listOfClassification: List<Classification>? = null
    var selectedClassificationId: String? = null
    private var parentClassificationName: String? = null
    private val selectedCombinedClassificationName = MutableLiveData<Pair<String?, String?>>()

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var allClassify: String

    fun init(context: Context) {
        // label
        allClassify = context.getString(R.string.all_classify)
    }

    /**
     * Returns an empty list if listOfClassification is null or no entry's trimmed id equals the
     * trimmed parent id. For a match, the first row is the "all" choice, whose value is the
     * parent's own id. Its sub-classifications follow in list order.
     */
    fun generateChoiceListItems(
        choiceSelectedCallback: (id: String) -> Unit
    ): List<SubClassificationChoiceListItemModel> {
        val choiceListItems = mutableListOf<SubClassificationChoiceListItemModel>()
        listOfClassification?.forEach { classification ->
            if (parentClassificationId?.trim() == classification.id.trim()) {
                parentClassificationName = classification.name
                // First sets the label to the "all" text. The sub loop below then overwrites it if
                // one of the subs is the selected one.
                selectedCombinedClassificationName.value =
                    Pair(parentClassificationName, allClassify)
                // all classification of this parent classification
                choiceListItems.add(
                    SubClassificationChoiceListItemModel(
                        choiceLabel = allClassify,
                        choiceValue = classification.id,
                        isSelected = (selectedClassificationId?.trim() == classification.id.trim()),
                        choiceSelectedCallback = { id, _ ->
                            selectedClassificationId = id
                            selectedCombinedClassificationName.value =
                                Pair(parentClassificationName, allClassify)
                            choiceSelectedCallback(id)
                        }
                    )
                )
                // sub classifications of this parent classification
                classification.list.forEach { sub ->
                    if (selectedClassificationId?.trim() == sub.id.trim()) {
                        selectedCombinedClassificationName.value =
                            Pair(parentClassificationName, sub.name)
                    }
                    choiceListItems.add(
                        SubClassificationChoiceListItemModel(
                            choiceLabel = sub.name,
                            choiceValue = sub.id,
                            isSelected =
                                (selectedClassificationId?.trim() == sub.id.trim()),
                            choiceSelectedCallback = { id, name ->
                                selectedClassificationId = id
                                selectedCombinedClassificationName.value =
                                    Pair(parentClassificationName, name)
                                choiceSelectedCallback(id)
                            }
                        )
                    )
                }
            }
        }
        return choiceListItems
    }

    val classificationName: LiveData<Pair<String?, String?>> get() = selectedCombinedClassificationName

    /**
     * Re-sends the current pair, even if unchanged, so observers run again. postValue delivers it
     * later on the main thread and works from any thread.
     */
    fun triggerClassificationName() {
        selectedCombinedClassificationName.postValue(selectedCombinedClassificationName.value)
    }
}
