/*
 * Shows one book's details as a RecyclerView list, fetched by the document id passed in the
 * arguments. load attaches a scroll listener and starts observing the view model's detail result.
 * A successful result is stored in bookDetail, which the toolbar title and the row models read,
 * and then rebuilds the list. The cover row reports its bitmap back through onCoverLoaded, which
 * blurs it into the header background. The read button either opens recordItem or opens bookDetail
 * in the viewer, depending on isBorrowed.
 */
package com.bravonor.airitireader.detail

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.detail.listitemmodel.BookChaptersListItemModel
import com.bravonor.airitireader.detail.listitemmodel.BookDescListItemModel
import com.bravonor.airitireader.detail.listitemmodel.BookInfoListItemModel
import com.bravonor.airitireader.detail.listitemmodel.CoverListItemHolder2C
import com.bravonor.airitireader.detail.listitemmodel.TaazeBookButtonRowListItemModel
import com.bravonor.airitireader.detail.listitemmodel.TaazeBookCoverListItemModel
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.model.RecordItem
import com.ms_square.etsyblur.Blur
import com.ms_square.etsyblur.BlurConfig

import java.util.ArrayDeque

class TaazeBookDetailFragment:BaseDetailFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_dialog_list2

    override fun addToFavorite() {

    }

    override fun removeFromFavorite() {

    }
    /**
     * Throws if the fragment has no arguments or no ARG_DOC_ID string, so callers must set it
     * before the fragment loads.
     */
    private val docId: String get() = arguments!!.getString(ARG_DOC_ID)!!

    var recordItem: RecordItem = RecordItem("", "", "", "", "", "", "", "", 0, "", "", "", "", "", "", "", "", "", "", true, null, "")
    /**
     * Host passed to the viewer when recordItem is opened; defaults to this fragment.
     */
    var owner: Fragment = this
    private var bookDetail: BookDetail? = null

    private val readButton = TaazeBookButtonRowListItemModel.ButtonInfo("開始閱讀",this::onReadClick)
    private var isBorrowed: Boolean = false
    override fun load(view: View) {

        // A CoverListItemHolder2C as the first attached child means the cover row is still on
        // screen, so the toolbar title is blank; otherwise it shows the book title.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleView = recyclerView.getChildAt(0)
                val firstVisiblePosition = recyclerView.getChildViewHolder(firstVisibleView)
                val holder = firstVisiblePosition as? CoverListItemHolder2C
                // Show the title in the toolbar only once the cover row has scrolled away
                if((bookDetail?.title?.length ?: 0)>27) {
                    // A 30-character title keeps its first 27 characters, and "..." is appended.
                    val shortTitle = bookDetail?.title?.substring(0, 27)
                    toolbar?.findViewById<TextView>(R.id.toolbar_title)?.text =
                        if (holder != null) "" else shortTitle + "..."

                }else {
                    toolbar?.findViewById<TextView>(R.id.toolbar_title)?.text =
                        if (holder != null) "" else bookDetail?.title ?: ""
                }
            }
        })

        loadData()
    }

    private fun loadData() {
        // Observing with the fragment as lifecycle owner stops updates once the fragment is
        // destroyed; statuses other than the three handled are ignored.
        detailViewModel.getBookDetail(docId, true).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    bookDetail = it.data?.contents
                    updateInfo()
                }
                Status.ERROR -> handleError()
                else -> {}
            }
        }
    }

    private fun handleError() {
        Toast.makeText(context, "讀取失敗，請稍後再試", Toast.LENGTH_LONG).show()
        dismiss()
    }

    private fun updateInfo() {
        // A SUCCESS result with no contents leaves the loading indicator showing and the list
        // unchanged.
        if (bookDetail == null) return

        hideLoading()

        updateList(bookDetail)
    }

        private fun updateList(bookDetail: BookDetail?) {
            if (bookDetail == null) return
            val items = mutableListOf<Any>()

            // Receives the same detail twice, as the parameter and as the field; onCoverLoaded is
            // the callback that sizes the blurred background.
            items.add(TaazeBookCoverListItemModel(bookDetail, this.bookDetail!!,this::onCoverLoaded))



            var firstItem = true
            // Each queued button becomes its own row: only the first gets firstItem true, and the
            // last flag is true while more buttons remain. With just readButton, one row is added
            // with true and false.
            val buttonList = ArrayDeque<TaazeBookButtonRowListItemModel.ButtonInfo>()
            buttonList.add(readButton)
            while (!buttonList.isEmpty()) {
                val button = buttonList.pop()
                items.add(TaazeBookButtonRowListItemModel(this.bookDetail!!, button, firstItem, !buttonList.isEmpty()))
                firstItem = false
            }

            items.add(BookInfoListItemModel(bookDetail))

            // Description and chapter rows are added only when their data exists, so the list can
            // end at the info row.
            if (!bookDetail.publicationDesc.isNullOrEmpty()) {
                items.add(BookDescListItemModel(bookDetail))
            }
            if (bookDetail.contents != null && !bookDetail.contents.bookmarks.isNullOrEmpty()) {
                items.add(BookChaptersListItemModel(bookDetail))
            }

            populateAdapter(items)
        }


    /**
     * Clearing bookDetail first blanks the toolbar title on scroll until new data arrives;
     * loadData then observes the view model again.
     */
    private fun refresh() {
        bookDetail = null
        showLoading()
        detailViewModel.onCleared()
        loadData()
    }

    internal fun onReadClick() {
        // When borrowed, the stored record is opened at its last page and added to history;
        // otherwise bookDetail is opened as a non-preview, which needs a loaded detail.
        if (isBorrowed && recordItem != null) {
            handleRecordItemClick(recordItem)
        }
        else {
            bookDetail!!.showInViewer(this, preview = false, isBorrow = isBorrowed,
                selectedCustomer = "", displayType = "")
        }
    }

    private fun handleRecordItemClick(recordItem: RecordItem) {

            recordItem.showInViewer(owner, addToHistory = true, toLastPage = true,false)

    }

    internal fun onCoverLoaded(bitmap: Bitmap, coverContainerHeight: Int) {
        val etsyBlurConfig = BlurConfig.DEFAULT_CONFIG
        // Returns without work if the view is gone or has no bg_cover.
        val root = view ?: return
        val coverBgView = root.findViewById<ImageView>(R.id.bg_cover) ?: return

        // ETSY Blur
        val blur = Blur(requireContext(), etsyBlurConfig)
        val blurBitmap = blur.execute(bitmap, false)

        // Resize blurred bg height to fit toolbar and cover container
        val params = coverBgView.layoutParams as RelativeLayout.LayoutParams
        // The background spans the cover container and the toolbar, e.g. 600 + 168 = 768 px.
        params.height = coverContainerHeight + view!!.findViewById<View>(R.id.toolbar).height
        coverBgView.layoutParams = params

        coverBgView.setImageBitmap(blurBitmap)
        // The blur instance is released after its bitmap is set.
        blur.destroy()
    }

    companion object {
        const val ARG_DOC_ID = "DOC_ID"
    }
}
