/*
 * Drives the library's classification strip. It observes a Resource of classifications, puts the
 * preferred ones first, and rebuilds a list of item models each time updateViewModel runs: a
 * recommendation entry, then either a loading entry or one entry per classification. Selection
 * lives in selectedModel and moves only through the shared callback, which refreshes both affected
 * items in the weakly held view holder and reports a State to stateUpdateListener. Navigation
 * requests that arrive before data has loaded are parked in toClassification and applied on the
 * next successful rebuild. Saved selection comes back as stateToRestore and is used once a
 * matching item exists.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.Classification
import java.lang.ref.WeakReference

/**
 * 我的書櫃-精選專題、分類分頁
 */
class ClassificationStripListItemModel(
    private val preferredClassifications: Set<String>,
    private val stateUpdateListener: (state: State) -> Unit
) : LibraryListItemModel, Observer<Resource<List<Classification>>> {

    /** The bind observer */
    val observer: Observer<Resource<List<Classification>>>
        get() = this

    /**
     * A non-null value is what the navigation methods treat as "data loaded"; it is null again
     * when a success carries no data.
     */
    private var classificationList: List<Classification>? = null
    /**
     * Held weakly, so this model does not keep a recycled view alive; updateViewModel sets it on
     * every rebuild.
     */
    private var holder: WeakReference<ClassificationStripViewHolder>? = null
    /**
     * Uninitialized until the first successful rebuild, so updateViewModel and onSaveInstanceState
     * check isInitialized before using it.
     */
    private lateinit var selectedModel: ClassificationListItemModel
    /**
     * Cleared only when restoreState finds the matching item, so a failed match is retried on a
     * later rebuild.
     */
    private var stateToRestore: State? = null
    private var status: Status = Status.LOADING
    /**
     * Navigation target requested before the data arrived; consumed and nulled by the next
     * successful updateViewModel.
     */
    private var toClassification: String? = null
    /**
     * Index 0 is always the recommendation entry, which the swipe index arithmetic relies on.
     */
    private val list: MutableList<LibraryListItemModel> = ArrayList()

    // Moves the selection to the clicked item, refreshes both items and reports the new state
    private val callback: (ClassificationListItemModel) -> Unit = {
        if (it != selectedModel) {
            // Requires selectedModel to be set already; updateViewModel defaults it to the
            // recommendation entry before selecting a pending target.
            selectedModel.isSelected = false
            // If the view is gone, only the model flags change, and the next bind shows them.
            val vh = getHolder()?.get()
            vh?.updateModel(selectedModel)
            selectedModel = it
            selectedModel.isSelected = true
            vh?.updateModel(selectedModel)
            stateUpdateListener(State(selectedModel))
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup):
        ClassificationStripViewHolder {
        return ClassificationStripViewHolder(
            createView(
                context,
                parent,
                R.layout.item_classification
            )
        )
    }

    /**
     * A success with null data becomes ERROR. Other non-success statuses are copied through but
     * leave classificationList as it was.
     */
    override fun onChanged(data: Resource<List<Classification>>) {
        val list = data.data
        status = if (data.status == Status.SUCCESS) {
            if (list == null) {
                classificationList = null
                Status.ERROR
            } else {
                // With preferred {"B"} and ids A, B, C, the result is ordered B, A, C, and each
                // part keeps its incoming order.
                val (preferredList, restList) = list
                    .partition { preferredClassifications.contains(it.id) }
                classificationList = preferredList + restList
                Status.SUCCESS
            }
        } else {
            data.status
        }
        // Rebuilds at once only when a holder is still alive; otherwise the stored status is used
        // at the next bind.
        holder?.get()?.run { updateViewModel(this) }
    }

    override val type: Int
        get() = ViewHolderType.Classification.type

    fun getHolder(): WeakReference<ClassificationStripViewHolder>? {
        return holder
    }

    fun setHolder(holder: WeakReference<ClassificationStripViewHolder>?) {
        this.holder = holder
    }

    fun bindViewHolder(parent: View): ClassificationStripViewHolder {
        return ClassificationStripViewHolder(parent.findViewById(R.id.classification)).apply {
            onBind(Any(), this@ClassificationStripListItemModel)
        }
    }

    /**
     * Returns false when the request is deferred, or when no entry has that id.
     */
    fun goToClassification(classification: String): Boolean {
        if (classificationList == null) {
            toClassification = classification
            return false
        }
        return selectClassification(classification)
    }

    fun swipeLeftClassification(classification: String?) {
        if (classificationList == null) {
            toClassification = classification
            return
        }
        // The recommendation entry has a null classification, so a null id matches index 0. For
        // example, with [rec, A, B], swiping left from the recommendation selects A.
        val index = list.indexOfFirst { item -> (item as? ClassificationListItemModel)?.classification?.id == classification }
        if (index == -1 || index == list.size - 1) {
            return
        }
        val item = list[index + 1] as ClassificationListItemModel
        val id = item.classification?.id
        selectClassification(id.toString())
        // Scrolls to the current index plus the holder's mid position, e.g. index 2 with mid 3
        // targets 5.
        holder?.get()?.apply { scrollClassification(this, index + getMidPosition(this)) }
    }

    fun swipeRightClassification(classification: String?) {
        if (classificationList == null) {
            toClassification = classification
            return
        }
        val index = list.indexOfFirst { item -> (item as? ClassificationListItemModel)?.classification?.id == classification }
        if (index == -1 || index == 0) {
            return
        }
        val item = list[index - 1] as ClassificationListItemModel
        // The entry before index 1 is the recommendation, whose null id cannot be found by id, so
        // it is looked up by its isRecommendation flag and passed straight to callback.
        if (index == 1) {
            (list.firstOrNull { (it as? ClassificationListItemModel)?.isRecommendation == item.isRecommendation } as? ClassificationListItemModel)?.run(callback)
        } else {
            val id = item.classification?.id
            selectClassification(id.toString())
        }
        holder?.get()?.apply { scrollClassification(this, index - getMidPosition(this)) }

    }

    private fun selectClassification(classification: String): Boolean {
        // For "12-345", only "12" is matched against the entries.
        return if (classification.contains('-')) {
            val index = classification.indexOf('-')
            val last = classification.length
            val classificationId = classification.substring(0, index)
            val bookId = classification.substring(index + 1, last)
            val item =
                (list.firstOrNull { (it as? ClassificationListItemModel)?.classification?.id == classificationId } as? ClassificationListItemModel)
                    ?.apply(callback)
            // True when a matching entry was found and callback ran on it.
            item != null
        } else {
            (list.firstOrNull { (it as? ClassificationListItemModel)?.classification?.id == classification } as? ClassificationListItemModel)?.run {
                callback(this)
                true
            } ?: false
        }
    }

    fun scrollClassification(vh: ClassificationStripViewHolder, index: Int) {
        vh.scrollRecycler(index)
    }

    fun getMidPosition(vh: ClassificationStripViewHolder) = vh.getMidPosition()

    fun updateViewModel(vh: ClassificationStripViewHolder) {
        // Replaces any earlier weak reference, so the latest bound holder receives later updates.
        holder = WeakReference(vh)

        list.clear()
        val dbStats = UserAccount
            .getInstance()
            .connectDBStatus
        // The recommendation title depends on the account's connectDBStatus.
        val recommendTitle = if (dbStats == "abcin") {
            "精選主題"
        } else {
            "圖書館推薦"
        }
        val recommendationItem =
            ClassificationListItemModel(null, true, recommendTitle, false, callback)
        list.add(recommendationItem)

        // Any status other than LOADING or SUCCESS leaves only the recommendation entry.
        when (status) {
            Status.LOADING -> list.add(LoadingListItemModel())
            Status.SUCCESS -> {
                classificationList?.forEach { classification ->
                    with(classification) {
                        this@ClassificationStripListItemModel.list.add(ClassificationListItemModel(classification, callback = callback))
                    }
                }
                // A pending navigation target takes priority over restored state.
                toClassification
                    ?.also {
                        // Gives callback a current selection to deselect on the first load.
                        if (!::selectedModel.isInitialized) {
                            selectedModel = recommendationItem
                            selectedModel.isSelected = true
                        }
                        selectClassification(it)
                        toClassification = null
                    }
                    ?: run {
                        selectedModel = restoreState(recommendationItem, list)
                        selectedModel.isSelected = true
                    }
                // Reports the selection after every successful rebuild, even when it is unchanged.
                stateUpdateListener(State(selectedModel))
            }
            else -> {
            }
        }

        vh.updateList(list)
    }

    /**
     * Falls back to the default when nothing was saved or the saved selection was the
     * recommendation.
     */
    private fun restoreState(
        defaultSelectedModel: ClassificationListItemModel,
        list: List<LibraryListItemModel>
    ): ClassificationListItemModel {

        stateToRestore?.takeIf { !it.isRecommendation }
            ?: return defaultSelectedModel

        // The non-null assertion holds because the takeIf guard above has already returned when
        // stateToRestore is null.
        fun ClassificationListItemModel.isTheClassificationToRestore() =
            classification?.id == stateToRestore!!.selectedClassificationId

        return list
            .firstOrNull { it is ClassificationListItemModel && it.isTheClassificationToRestore() }
            ?.let {
                stateToRestore = null
                it as ClassificationListItemModel
            }
            ?: defaultSelectedModel
    }

    /**
     * Nothing is written before the first successful rebuild has chosen a selection.
     */
    fun onSaveInstanceState(outState: Bundle) {
        if (::selectedModel.isInitialized)
            with(State(selectedModel)) {
                onSaveInstanceState(outState)
            }
    }

    fun onRestoreInstanceState(inState: Bundle?) {
        // A null bundle leaves any pending stateToRestore untouched.
        inState ?: return

        stateToRestore = State(inState)
    }

    /**
     * The data action state of this item model
     */
    class State {

        /**
         * Saved under the key "State.isRecommendation", since baseName is the simple class name.
         */
        val isRecommendation: Boolean

        val selectedClassificationId: String?

        val classification: Classification?

        private val baseName: String

        /**
         * Captures a live selection, including the full Classification for the listener.
         */
        constructor(model: ClassificationListItemModel) {
            baseName = this@State.javaClass.simpleName
            isRecommendation = model.isRecommendation
            classification = model.classification
            selectedClassificationId = model.classification?.id
        }

        /**
         * Only the flag and the id survive the Bundle, so classification is null here. baseName
         * must be assigned before the keys are built from it.
         */
        constructor(inState: Bundle) {
            baseName = this@State.javaClass.simpleName

            isRecommendation = inState.getBoolean("$baseName.isRecommendation", false)
            selectedClassificationId = inState.getString("$baseName.classification", null)
            classification = null
        }

        /**
         * Writes the same two keys that the Bundle constructor reads.
         */
        fun onSaveInstanceState(outState: Bundle) {
            outState.putBoolean("$baseName.isRecommendation", isRecommendation)
            outState.putString("$baseName.classification", selectedClassificationId)
        }
    }
}
