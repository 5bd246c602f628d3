/*
 * Bundles a book with its ownership, contract, usage-status and account data and two callbacks,
 * for the cover row of a book's detail list. It reports the same Cover ordinal as
 * ArticleIssueListItemModel and passes the book cover layout to a CoverListItemHolder.
 * onBitmapLoaded receives a bitmap together with a padding value.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.api.BookSellContract
import com.bravonor.airitireader.api.BookUsedStatus
import com.bravonor.airitireader.api.BookUsedStatusByTimes
import com.bravonor.airitireader.api.CustomerIDs
import com.bravonor.airitireader.model.AccountInfo

class BookCoverListItemModel(
    val item: BookDetail,
    val bookCustomerIDs: List<CustomerIDs>?,
    val displayTypeString: String?,
    val bookSellContracts: List<BookSellContract>,
    val bookUsedStatus: List<BookUsedStatus>,
    val bookUsedStatusByTimes: List<BookUsedStatusByTimes>? = null,
    val bookDetail: BookDetail,
    val accountInfo: AccountInfo?,
    val selectedCustomerId: String?,
    val onBitmapLoaded: (bitmap: Bitmap, padding: Int) -> Unit,
    val onClickListener: () -> Unit,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.Cover.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return CoverListItemHolder(createView(context, parent, R.layout.item_book_detail_cover))
    }
}
