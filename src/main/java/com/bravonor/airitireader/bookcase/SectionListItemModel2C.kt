/*
 * Does the same job as SectionListItemModel for the 2C bookcase, using Section2C and the 2C
 * sections layout. bindViewHolder wraps the existing view and reports the current selection once.
 * onSelection reports again only on a real change. The selection is saved as an ordinal keyed by
 * the simple class name and read back from the bundle on restore.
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

class SectionListItemModel2C(private val stateUpdateListener: (Section2C)->Unit): BookcaseListItemModel {
    private val bundleKey = javaClass.simpleName
    var holder: WeakReference<SectionViewHolder2C>? = null
    var selectedSection = Section2C.RECENT
        private set

    override val type: Int get() = ViewHolderType.Section.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SectionViewHolder2C
            = SectionViewHolder2C(createView(context, parent, R.layout.item_bookshelf_2c))

    fun bindViewHolder(parent: View): SectionViewHolder2C {
        val vh = SectionViewHolder2C(parent.findViewById(R.id.bookshelf_sections_2c))
        vh.onBind(Any(), this)
        stateUpdateListener(selectedSection)
        return vh
    }

    fun onSelection(section: Section2C) {
        if (selectedSection != section) {
            selectedSection = section
            stateUpdateListener(selectedSection)
        }
    }

    fun updateViewHolder(vh: SectionViewHolder2C) {
        holder = WeakReference(vh)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(bundleKey, selectedSection.ordinal)
    }

    fun onRestoreInstanceState(inState: Bundle?) {
        if (inState == null) return

        // The ordinal is mapped back through Section2C.values(). A missing key reads 0, which
        // gives RECENT, and reordering the enum shifts what is restored.
        selectedSection = Section2C.values()[inState.getInt(bundleKey)]
    }
}
