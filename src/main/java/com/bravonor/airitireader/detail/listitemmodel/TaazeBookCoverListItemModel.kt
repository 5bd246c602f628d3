/*
 * Carries two BookDetail values and a callback that takes a Bitmap and an Int seed, and inflates
 * item_2c_book_detail_cover into a CoverListItemHolder2C.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail

class TaazeBookCoverListItemModel(
    val item: BookDetail,
    val bookDetail: BookDetail,
    val onBitmapLoaded: (bitmap: Bitmap, seed: Int) -> Unit
) : DetailListItemModel {
    /**
     * Returns ordinal 1 for Cover, not the enum's type field of 2.
     */
    override val type: Int
        get() = ViewHolderType.Cover.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return CoverListItemHolder2C(
            createView(context, parent, R.layout.item_2c_book_detail_cover)
        )
    }

}
