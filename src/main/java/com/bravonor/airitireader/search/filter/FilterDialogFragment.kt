/*
 * Shows a side-sheet dialog that edits a filter state object in place. showFilterDialog stores the
 * listener and the state before show, and onViewCreated builds a filter view that matches the
 * state's runtime type and registers this fragment as its DynamicFilterListener. Each view
 * callback then changes that same state object. Confirm hands the object to the listener, cancel
 * calls onResetFilter, and both then dismiss; onResume sizes the window and pins it to the end
 * edge.
 */
package com.bravonor.airitireader.search.filter

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bravonor.airitireader.R
import com.bravonor.airitireader.view.ArticleFilterView
import com.bravonor.airitireader.view.EBookFilterView
import com.bravonor.airitireader.view.JournalFilterView
import kotlin.Pair

class FilterDialogFragment : DialogFragment(), DynamicFilterListener {

    private lateinit var dynamicFilterContainer: ViewGroup
    private lateinit var cancelButton: Button
    private lateinit var confirmButton: Button
    /**
     * The caller's object, not a copy: callbacks change it while the dialog is open, and cancel
     * does not undo those changes itself.
     */
    var filterAttributes: FilterAttributes? = null
    var listener: Listener? = null

    interface Listener {
        /**
         * when user tap confirm , it supplies filterAttributes parameter that record user's selection for use
         */
        fun onFilterAttributeChange(filterAttributes: FilterAttributes?)

        /**
         * Called from the cancel button just before the dialog dismisses.
         */
        fun onResetFilter()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.FILTER_DIALOG_STYLE)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_filter, container, false)
        dynamicFilterContainer = rootView.findViewById(R.id.filter_content)
        cancelButton = rootView.findViewById(R.id.cancel_button)
        confirmButton = rootView.findViewById(R.id.confirm_button)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<ImageView>(R.id.filter_close_button).apply {
            setOnClickListener { dismiss() }
        }

        // Dispatch is on the runtime type; when filterAttributes is null, no filter view is added,
        // but both buttons still work.
        filterAttributes?.let {
            when (it) {
                is EBookFilterAttributes -> {
                    injectEbookFilterView(it)
                }
                is JournalFilterAttributes -> {
                    injectJournalFilterView(it)
                }
                is ArticleFilterAttributes -> {
                    injectArticleFilterView(it)
                }
            }
        }

        cancelButton.setOnClickListener {
            listener?.onResetFilter()
            dismiss()
        }

        // The listener gets the same instance that the callbacks have been changing, so it already
        // holds every toggle made in the dialog.
        confirmButton.setOnClickListener {
            listener?.onFilterAttributeChange(filterAttributes)
            dismiss()
        }
    }//end onViewCreated

    private fun injectJournalFilterView(journalFilterAttributes: JournalFilterAttributes) {
        context?.let { context ->
            val journalFilterView = JournalFilterView(context)
            journalFilterView.listener = this
            // Only a null facet list hides the group section; an empty list makes forEach return
            // Unit, so the section stays visible with no tokens. Each token starts out selected
            // when its id is already in the saved selection.
            journalFilterAttributes.baseLineFacets?.forEach { facet ->
                journalFilterView.addGroupToken(facet, journalFilterAttributes.containsGroupId(facet.id))
            } ?: journalFilterView.hideGroupIdSection()
            journalFilterView.addLocationToken(journalFilterAttributes.selectedLocationId)
            journalFilterView.addPublicationToken(journalFilterAttributes.selectedPublicationType)
            dynamicFilterContainer.addView(journalFilterView)
        }
    }

    private fun injectArticleFilterView(articleFilterAttributes: ArticleFilterAttributes) {
        context?.let { context ->
            val articleFilterView = ArticleFilterView(context).apply {
                listener = this@FilterDialogFragment
                addLangToken(articleFilterAttributes.selectedLanguage)
                addPublicationToken(articleFilterAttributes.selectedPublicationType)
                articleFilterAttributes.baseLineFacets?.forEach { addGroupToken(it, articleFilterAttributes.containsGroupId(it.id)) }
                        ?: hideGroupIdSection()
                applyPublicationDate(articleFilterAttributes.publicationStart, articleFilterAttributes.publicationEnd)
                isAllContentSelected = articleFilterAttributes.isAllContent == "Y"
            }
            dynamicFilterContainer.addView(articleFilterView)
        }
    }

    private fun injectEbookFilterView(eBookFilterAttributes: EBookFilterAttributes) {
        context?.let { context ->
            val eBookFilterView = EBookFilterView(context).apply {
                listener = this@FilterDialogFragment
                // With null facets, no tokens are added, and unlike the other views the group
                // section is not hidden.
                eBookFilterAttributes.baseLineFacets?.forEach {
                    addToken(it, eBookFilterAttributes.containsGroupId(it.groupId))
                }
                applyPublicationDate(eBookFilterAttributes.publicationStart, eBookFilterAttributes.publicationEnd)
                // The view's all-content flag shows the e-book buy flag here, checked against "Y".
                isAllContentSelected = eBookFilterAttributes.isBuy == "Y"
            }
            dynamicFilterContainer.addView(eBookFilterView)
        }
    }


    override fun onPublishDateChanged(startEnd: Pair<String, String>) {
        filterAttributes?.let {
            if (it is EBookFilterAttributes) {
                // An empty side leaves the stored date unchanged, so the pair ("2020-01", "")
                // updates only publicationStart and no side can be cleared to empty this way.
                if (startEnd.first.isNotEmpty())
                    it.publicationStart = startEnd.first
                if (startEnd.second.isNotEmpty())
                    it.publicationEnd = startEnd.second
            }
        }
    }

    /**
     * isSelected is not read: each call flips membership, so the stored selection matches the view
     * only if exactly one callback arrives per tap.
     */
    override fun onGroupIdSelected(isSelected: Boolean, groupId: String) {
        filterAttributes?.let {
            when (it) {
                is EBookFilterAttributes ->
                    it.toggleGroupId(groupId)
                is ArticleFilterAttributes ->
                    it.toggleGroupId(groupId)
                is JournalFilterAttributes ->
                    it.toggleGroupId(groupId)
            }
        }
    }

    override fun onAllContentClicked(isSelected: Boolean) {
        filterAttributes?.let {
            if (it is ArticleFilterAttributes) {
                it.toggleAllContent(isSelected)
            }
        }
    }

    override fun onIsBuyClicked(isSelected: Boolean) {
        filterAttributes?.let {
            if (it is EBookFilterAttributes) {
                it.toggleIsBuy(isSelected)
            }
        }
    }

    override fun onLocationIdSelected(isSelected: Boolean, id: String) {
        filterAttributes?.let {
            if (it is JournalFilterAttributes) {
                it.toggleLocationId(id)
            }
        }
    }

    /**
     * The numeric id is stored as its string form, so 3 becomes "3"; for e-book state the call
     * does nothing.
     */
    override fun onPublicationTypeSelected(isSelected: Boolean, id: Int) {
        filterAttributes?.let {
            when (it) {
                is ArticleFilterAttributes ->
                    it.togglePublicationType(id.toString())
                is JournalFilterAttributes ->
                    it.togglePublicationType(id.toString())
                else -> {}
            }
        }
    }

    override fun onLanguageSelected(isSelected: Boolean, id: Int) {
        filterAttributes?.let {
            if (it is ArticleFilterAttributes) {
                it.toggleLanguage(id.toString())
            }
        }
    }

    override fun onResume() {
        dialog?.apply {
            window?.let { window ->
                val size = Point()
                window.windowManager.defaultDisplay.getSize(size)
                // Tablets use a fixed dimension; otherwise the dialog takes the screen width minus
                // a gap.
                val dialogWidth = if (resources.getBoolean(R.bool.tablet)) {
                    resources.getDimension(R.dimen.filter_width)
                } else {
                    size.x - resources.getDimension(R.dimen.filter_remaining_gap)
                }.toInt().let { if (it <= 0) size.x else it }
                window.setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                // END pins the sheet to the trailing edge, which is the right side in
                // left-to-right layouts.
                window.setGravity(GravityCompat.END)
            }
        }
        super.onResume()
    }

    override fun onDestroyView() {
        // Drops the reference to the host once the view is gone; any later view of this instance
        // reports to no one until listener is set again.
        listener = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "filter_dialog_fragment"
        const val WIDTH_RATIO = 0.75
        /**
         * The fields are set before show so that onViewCreated can see them. The fragment is
         * returned so the caller can keep it or dismiss it.
         */
        fun showFilterDialog(fragmentManager: FragmentManager, listener: Listener, filterAttributes: FilterAttributes): DialogFragment {
            val filterDialog = FilterDialogFragment().apply {
                this.listener = listener
                this.filterAttributes = filterAttributes
            }
            filterDialog.show(fragmentManager, TAG)
            return filterDialog
        }

    }

}
