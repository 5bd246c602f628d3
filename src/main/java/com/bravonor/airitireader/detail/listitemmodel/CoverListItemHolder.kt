/*
 * Binds the cover header of the book detail list for a BookCoverListItemModel: it loads the cover
 * image, shows which formats the book comes in, and sums up the borrowing terms the selected
 * customer has for this book. Glide loads the cover asynchronously, and when the bitmap arrives it
 * goes back to the model together with the container's height. The borrowing figures come from the
 * model's sell contracts, usage status and per-times usage lists, filtered to selectedCustomerId.
 * With no selected customer, only a not-purchased message is shown. Tapping the library name calls
 * back into the model.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookSellContract
import com.bravonor.airitireader.api.DisplayTypeResult
import com.bravonor.airitireader.model.BookType
import com.bravonor.airitireader.utils.gone
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CoverListItemHolder(itemView: View) : DetailViewHolder(itemView) {
    private val containerView = itemView.findViewById<View>(R.id.container)
    private val coverView = itemView.findViewById<ImageView>(R.id.cover)
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val libraryView = itemView.findViewById<TextView>(R.id.library)
    private val daysView = itemView.findViewById<TextView>(R.id.days)
    private val usedView = itemView.findViewById<TextView>(R.id.used)
    private val totalTitleView = itemView.findViewById<TextView>(R.id.total_title)
    private val totalView = itemView.findViewById<TextView>(R.id.total)
    private val epubView = itemView.findViewById<TextView>(R.id.epub_tag)
    private val pdfView = itemView.findViewById<TextView>(R.id.pdf_tag)

    @SuppressLint("SetTextI18n")
    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        viewModel as BookCoverListItemModel

        titleView.text = viewModel.item.title

        // Skipping the memory cache makes every bind decode the cover again from Glide's disk
        // cache or the network. A CustomTarget built with no size loads the image at its original
        // size.
        Glide.with(itemView.context)
            .asBitmap()
            .load(viewModel.item.cover)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                // Glide calls this when the request is cleared, for example when the holder is
                // rebound. The bitmap may then be reused, so the view must drop it and show the
                // placeholder instead.
                override fun onLoadCleared(placeholder: Drawable?) {
                    coverView.setImageDrawable(placeholder)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    coverView.setImageBitmap(resource)
                    // The height is read at the moment the image arrives, so it is the laid-out
                    // height then, or 0 if layout has not happened yet.
                    viewModel.onBitmapLoaded(resource, containerView.height)
                }
            })

        // For the format tags, BOTH shows both tags and EPUB or JPG shows a single tag centred in
        // its RelativeLayout parent. NoType makes both tags invisible, so they keep their space. A
        // null bookDetail leaves the tags as they are.
        if (viewModel.bookDetail != null) {
            if (viewModel.bookDetail.bookType == BookType.BOTH) {
                epubView.visibility = View.VISIBLE
                pdfView.visibility = View.VISIBLE
            } else if (viewModel.bookDetail.bookType == BookType.EPUB) {
                val params = epubView.layoutParams as RelativeLayout.LayoutParams
                // -1 is RelativeLayout.TRUE, which switches the centre rule on.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1)
                epubView.layoutParams = params

                epubView.visibility = View.VISIBLE
                pdfView.visibility = View.GONE
            } else if (viewModel.bookDetail.bookType == BookType.JPG) {
                val params = pdfView.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1)
                pdfView.layoutParams = params

                epubView.visibility = View.GONE
                pdfView.visibility = View.VISIBLE
            } else if (viewModel.bookDetail.bookType == BookType.NoType) {
                epubView.visibility = View.INVISIBLE
                pdfView.visibility = View.INVISIBLE
            }
        }

        // Contracts are chosen for the selected customer in this order: sale contracts ('銷售')
        // first, then trial contracts ('試用') only if there are no sale contracts. If neither
        // exists, every contract of that customer is taken, whatever its type.
        if (viewModel.selectedCustomerId != null) {
            val bookSellContractList = mutableListOf<BookSellContract>()
            var bookSellContractList2 = mutableListOf<BookSellContract>()//銷售
            var bookSellContractList3 = mutableListOf<BookSellContract>()//試用
            viewModel.bookSellContracts.filter {
                (it.customerId == viewModel.selectedCustomerId)
                        && it.contractType == "銷售"
            }.forEach {
                bookSellContractList2.add(it)
            }

            viewModel.bookSellContracts.filter {
                (it.customerId == viewModel.selectedCustomerId)
                        && it.contractType == "試用"
            }.forEach {
                bookSellContractList3.add(it)
            }
            if (bookSellContractList2.size > 0) {
                bookSellContractList2.asSequence().forEach { bookSellContractList.add(it) }
            } else {
                bookSellContractList3.asSequence().forEach { bookSellContractList.add(it) }
            }

            if (bookSellContractList.size == 0) {
                viewModel.bookSellContracts.filter {
                    (it.customerId == viewModel.selectedCustomerId)
                }.forEach {
                    bookSellContractList.add(it)
                }
            }
            // Only the first usage-status entry is used, and it is not matched to the customer.
            val bookUsedStatusItem =
                viewModel.bookUsedStatus.firstOrNull()
            val bookCustomerIDsItem =
                viewModel.bookCustomerIDs!!.firstOrNull { it.CustomerID == viewModel.selectedCustomerId }

            // With no contract, all counters show zero. A cooperating customer (IsLipCoop 'Y')
            // whose display type is NO_CONTRACT is shown 14 borrow days instead.
            when (bookSellContractList.size) {
                0 -> {
                    if (viewModel.accountInfo != null) {
                        val accountCustomer =
                            viewModel.accountInfo!!.customers
                                .first { it.customerId == viewModel.selectedCustomerId }

                        libraryView.text = accountCustomer.customerName
                    } else {
                        libraryView.gone()
                        daysView.text = "您的單位未採購這本書"
                    }

                    daysView.text = "0"
                    usedView.text = "0"
                    totalView.text = "0"

                    if (bookCustomerIDsItem!!.IsLipCoop.equals("Y")) {
                        if (viewModel.displayTypeString.equals(DisplayTypeResult.NO_CONTRACT.displayType)) {
                            daysView.text = "14"
                        }
                    }
                }
                else -> {
                    // The library name and borrow days come from the first chosen contract, so
                    // list order decides them when there are several contracts.
                    val permitResult = bookSellContractList.firstOrNull()
                    libraryView.text =
                        permitResult?.customerName

                    val permitResultDays = bookSellContractList.firstOrNull()
                    daysView.text = permitResultDays?.borrowDays.toString()

                    if (bookUsedStatusItem != null) {
                        // The total adds copiesDownload and limiNums over all chosen contracts and
                        // is capped at 99999. The available count subtracts downloads and online
                        // reads and never shows below 0. For example, contracts of 3+2 and 5+0
                        // give a total of 10, and 4 downloads plus 7 reads give -1, which is shown
                        // as 0.
                        var total =
                            bookSellContractList.sumOf { it.copiesDownload + it.limiNums }
                        if (total > 99999) total = 99999
                        val available = total - bookUsedStatusItem.DownloadCount - bookUsedStatusItem.ReadOnlineCount
                        usedView.text = if (available >= 0) available.toString() else 0.toString()
                        totalView.text = total.toString()
                    } else {
                        usedView.text = "0"
                        totalView.text = "0"
                    }
                }
            }

            val bookUsedStatusByTimesItem =
                viewModel.bookUsedStatusByTimes
            // Per-times usage, when present, replaces the counters: the total is hidden, and the
            // first entry's MemberAccountNumber and BorrowDays fill the used and days fields.
            if (bookUsedStatusByTimesItem != null) {
                totalTitleView.gone()
                totalView.gone()
                usedView.text = bookUsedStatusByTimesItem.firstOrNull()?.MemberAccountNumber.toString()
                daysView.text = bookUsedStatusByTimesItem.firstOrNull()?.BorrowDays.toString()
            }

            // Setting the listener on each bind replaces the one from an earlier bind.
            libraryView.setOnClickListener {
                viewModel.onClickListener()
            }

        } else {
            libraryView.gone()
            daysView.text = "您的單位未採購這本書"
        }
    }
}
