/*
 * Carries one Journal, its follow state and two callbacks for the cover row. It reports the Cover
 * view type and inflates item_journal_detail_cover into a JournalCoverListItemHolder, which reads
 * these fields on each bind.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Journal

class JournalCoverListItemModel(
    val item: Journal,
    val isFavorite: Boolean,
    val onBitmapLoaded: (Bitmap, Int) -> Unit,
    val onClickListener: () -> Unit
) : DetailListItemModel {

    override val type: Int get() = ViewHolderType.Cover.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_detail_cover)
        return JournalCoverListItemHolder(view)
    }

}
