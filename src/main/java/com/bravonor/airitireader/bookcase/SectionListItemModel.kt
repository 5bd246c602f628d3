/*
 * Tracks which bookcase section is selected and reports it to the listener given at construction.
 * bindViewHolder wraps the existing sections view and fires the listener once with the current
 * selection. onSelection fires it only when the section really changes. The selection is written
 * to and read from a bundle under the class's simple name, so it survives recreation.
 */
package com.bravonor.airitireader.bookcase

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.ViewHolderType
import java.lang.ref.WeakReference

class SectionListItemModel(private val stateUpdateListener: (Section)->Unit): BookcaseListItemModel {
    private val bundleKey = javaClass.simpleName
    var holder: WeakReference<SectionViewHolder>? = null
    var selectedSection = Section.RECENT
        private set

    override val type: Int get() = ViewHolderType.Section.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SectionViewHolder
            = SectionViewHolder(createView(context, parent, R.layout.item_bookshelf))

    fun bindViewHolder(parent: View): SectionViewHolder {
        val vh = SectionViewHolder(parent.findViewById(R.id.bookshelf_sections))
        vh.onBind(Any(), this)
        stateUpdateListener(selectedSection)
        return vh
    }

    fun onSelection(section: Section) {
        if (selectedSection != section) {
            selectedSection = section
            stateUpdateListener(selectedSection)
        }
    }

    fun updateViewHolder(vh: SectionViewHolder) {
        // The holder is kept weakly, so this model does not keep a discarded view holder alive.
        holder = WeakReference(vh)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(bundleKey, selectedSection.ordinal)
    }

    fun onRestoreInstanceState(inState: Bundle?) {
        if (inState == null) return

        // The stored ordinal is indexed back into Section.values(), so reordering the enum changes
        // what is restored. A bundle without the key reads 0, which gives RECENT.
        selectedSection = Section.values()[inState.getInt(bundleKey)]
    }
}
