/*
 * Shows one article's details as a list and drives a bottom action button and a website button
 * from the article's download permission. load wires both buttons and observes three LiveData
 * streams: the detail result fills the list through updateList, the permission result sets
 * articleDownloadStatus and the button states, and the favorites result sets the favorite marker.
 * The two reference sections can be collapsed: clicking a section title flips its flag and
 * rebuilds the whole list. onClickButton acts on whatever status the permission stream last
 * stored.
 */
package com.bravonor.airitireader.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ArticleDetail
import com.bravonor.airitireader.api.ArticleDetailResult
import com.bravonor.airitireader.api.ArticleDownloadStatus
import com.bravonor.airitireader.api.Reference
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.bookcase.listitemmodel.ArticleType
import com.bravonor.airitireader.detail.listitemmodel.ArticleIssueListItemModel
import com.bravonor.airitireader.detail.listitemmodel.ArticleReferenceLinkListItemModel
import com.bravonor.airitireader.detail.listitemmodel.ArticleThesisListItemModel
import com.bravonor.airitireader.detail.listitemmodel.ArticleTitleListItemModel
import com.bravonor.airitireader.detail.listitemmodel.ReferenceTitleListItemModel
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.getSettingAsLong
import com.bravonor.airitireader.utils.DESUtility
import com.bravonor.airitireader.utils.visible
import io.reactivex.observers.DisposableSingleObserver
import java.net.URLEncoder

class ArticleDetailFragment : BaseDetailFragment() {
    companion object {
        const val ARG_DOC_ID = "DOC_ID"
    }

    /**
     * Read from the fragment arguments on every access; the !! operators throw if the arguments or
     * the ARG_DOC_ID string are absent, so whoever creates this fragment must set that key.
     */
    private val docId: String
        get() = arguments!!.getString(ARG_DOC_ID)!!
    /**
     * Stays Unknown until the permission observer replaces it, so clicks before then reach the
     * empty else branch of onClickButton.
     */
    private var articleDownloadStatus: ArticleDownloadStatus = ArticleDownloadStatus.Unknown

    private var bottomLayout: View? = null
    private var bottomButton: Button? = null
    private var gotoALButton: Button? = null

    /**
     * Holds the latest successful detail contents; onClickButton passes it to the viewer and
     * onClickGoToAL checks its type.
     */
    private var articleDetail: ArticleDetail? = null
    /**
     * Section expansion flags; both start false, so the first list shows only the section titles.
     */
    private var showForReferences = false
    private var showReferences = false

    override fun load(view: View) {
        bottomLayout = view.findViewById(R.id.bottom_button_layout)
        bottomButton = view.findViewById(R.id.bottom_button)
        gotoALButton = view.findViewById(R.id.gotoALWebSite_button)

        bottomButton?.setOnClickListener { onClickButton() }
        gotoALButton?.setOnClickListener { onClickGoToAL() }

        val docLiveData = detailViewModel.getArticleDetail(docId, true)
        // LOADING shows the spinner; SUCCESS stores the contents and rebuilds the list, but null
        // contents leave the current list as it is.
        docLiveData.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    hideLoading()

                    val articleDetailResult: ArticleDetailResult? = it.data
                    articleDetail = articleDetailResult?.contents
                    articleDetail?.let { result ->
                        updateList(result)
                    }
                }
                Status.ERROR -> {
                    // On failure the detail view is dismissed and a long toast asks the user to
                    // try again later.
                    dismiss()
                    Toast.makeText(context, "讀取失敗，請稍候重試", Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        }

        // Only SUCCESS is handled, so other statuses leave the buttons as they were; data!!
        // requires every successful result to carry data.
        detailViewModel.getArticlePermission(docId, false).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    articleDownloadStatus = it.data!!.downloadStatus
                    // The bottom bar becomes visible only once a permission result has arrived.
                    bottomLayout?.visible()
                    bottomButton?.setText(articleDownloadStatus.title)

                    // A missing context or setting yields 0, which the Recommend branch treats as
                    // no earlier recommendation.
                    val lastRecommend = context?.getSettingAsLong("LAST_RECOMMEND") ?: 0L
                    // Later, NoAuthorization and Unknown disable the button; Download and Link
                    // keep whatever enabled state the button already has.
                    if (articleDownloadStatus == ArticleDownloadStatus.Later) {
                        bottomButton?.isEnabled = false
                    } else if (articleDownloadStatus == ArticleDownloadStatus.NoAuthorization) {
                        bottomButton?.isEnabled = false
                    } else if (articleDownloadStatus == ArticleDownloadStatus.Unknown) {
                        bottomButton?.isEnabled = false
                    } else if (articleDownloadStatus == ArticleDownloadStatus.Recommend) {
                        // if the article was recommended within the last 108 seconds,
                        // then disable the button
                        if (lastRecommend != 0L &&
                            lastRecommend + 30 * 60 * 60 > System.currentTimeMillis()
                        )
                            bottomButton?.isEnabled = false
                    }
                    if (articleDownloadStatus == ArticleDownloadStatus.NoAuthorization) {
                        bottomButton?.isEnabled = false
                    }
                    // The website button is shown for Download, Recommend and Unknown, and hidden
                    // for Later, NoAuthorization, Link and any other status.
                    if (articleDownloadStatus == ArticleDownloadStatus.Download || articleDownloadStatus == ArticleDownloadStatus.Recommend || articleDownloadStatus == ArticleDownloadStatus.Unknown) {
                        gotoALButton?.visibility = View.VISIBLE
                    } else {
                        gotoALButton?.visibility = View.GONE
                    }
                }
                else -> {
                }
            }
        }

        // The favorite marker is set only when an item in the returned contents has this docId; a
        // non-success result leaves the marker unchanged.
        val alLiveData = favoriteViewModel.getAlFavorite(false, "", 1, 50)
        alLiveData.observe(this) { res ->
            if (res.status == Status.SUCCESS) {
                val articleDetailResult = res.data
                if (articleDetailResult?.contents?.firstOrNull { it.docId == docId } != null) {
                    setFavorite(true)
                } else {
                    setFavorite(false)
                }
            }
        }
    }

    /**
     * Rows are always added in this order: title, then a thesis or issue row, then the reference
     * section, then the cited-by section. The finished list goes to populateAdapter, and a null
     * argument returns without touching the list.
     */
    private fun updateList(articleDetail: ArticleDetail?) {
        if (articleDetail == null)
            return

        val dataSet: MutableList<Any> = mutableListOf()

        dataSet.add(ArticleTitleListItemModel(articleDetail))

        // A type equal to ArticleType.PAPER.code gets the thesis row and any other type gets the
        // issue row; both rows send journal clicks to showJournalDetail with the publicationID.
        if (articleDetail.type == ArticleType.PAPER.code) {
            dataSet.add(
                ArticleThesisListItemModel(articleDetail) {
                    this.showJournalDetail(it.publicationID)
                }
            )
        } else {
            dataSet.add(
                ArticleIssueListItemModel(articleDetail) { journal ->
                    this.showJournalDetail(journal.publicationID)
                }
            )
        }

        val references = articleDetail.references
        // The section is left out when the list is null or empty. For example, three references
        // give a title row with the count 3, followed by three link rows only when showReferences
        // is true.
        if (references != null && references.isNotEmpty()) {
            dataSet.add(
                ReferenceTitleListItemModel(
                    "參考文獻${references.size}筆",
                    showReferences,
                    false,
                    ::onClickReferenceTitle
                )
            )
            // When collapsed, the section consists of its title row alone.
            if (showReferences)
                references.forEach {
                    dataSet.add(
                        ArticleReferenceLinkListItemModel(
                            it,
                            ::onClickReference
                        )
                    )
                }
        }

        val forReferences = articleDetail.forReferences
        // Follows the same pattern for citing articles, and their link rows share
        // onClickReference.
        if (forReferences != null && forReferences.isNotEmpty()) {
            dataSet.add(
                ReferenceTitleListItemModel(
                    "被引用${forReferences.size}次",
                    showForReferences,
                    false,
                    ::onClickForReferenceTitle
                )
            )
            if (showForReferences)
                forReferences.forEach {
                    dataSet.add(
                        ArticleReferenceLinkListItemModel(
                            it,
                            ::onClickReference
                        )
                    )
                }
        }

        populateAdapter(dataSet)
    }

    private fun onClickButton() {
        // Dispatches on the status that the permission observer last stored.
        when (articleDownloadStatus) {
            ArticleDownloadStatus.Download -> {
                articleDetail?.showInViewer(this)
            }
            ArticleDownloadStatus.Recommend -> {
                // The button is disabled only when recommend returns true; a false result leaves
                // it enabled so the user can try again.
                val recommended = recommend(docId, true)
                if(recommended){
                    bottomButton?.isEnabled = false
                }
            }
            ArticleDownloadStatus.Link -> {
                // Opens a fixed web address in an external app through ACTION_VIEW.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("http://www.reader-vendor.example")
                }
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * The account is encrypted with DESUtility, and both the docId and the encrypted account are
     * URL-encoded as UTF-8 before they are put into the query string.
     */
    private fun onClickGoToAL() {
        val acc = AccountManager.account
        val accountID = DESUtility.encrypt(acc, "CHANGEME")
        val url = "https://www.reader-library.example/Publication/appDetailedMesh?DocID=" +
            URLEncoder.encode(docId, "utf-8") + "&accountID=" +
            URLEncoder.encode(accountID, "utf-8") + "&whichOne=alDetailedMesh"
        // For this type label, "1" is appended to the end of the URL, so the last parameter
        // becomes whichOne=alDetailedMesh1; every other type opens the URL unchanged.
        if (articleDetail?.type == "碩博士論文") {
            val url2 = Uri.parse("$url" + "1")
            val intent = Intent(Intent.ACTION_VIEW, url2)
            startActivity(intent)
        } else {
            val url3 = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, url3)
            startActivity(intent)
        }
    }

    /**
     * Both parameters are ignored. The flag is flipped and the list is rebuilt from the view
     * model's cached result rather than from the articleDetail field, and the method always
     * returns false.
     */
    fun onClickReferenceTitle(
        model: ReferenceTitleListItemModel,
        expanded: Boolean
    ): Boolean {
        showReferences = !showReferences
        updateList(detailViewModel.articleDetailResult?.value?.data?.contents)

        return false
    }

    /**
     * Does the same for the cited-by section and its own flag.
     */
    fun onClickForReferenceTitle(
        model: ReferenceTitleListItemModel,
        expanded: Boolean
    ): Boolean {
        showForReferences = !showForReferences
        updateList(detailViewModel.articleDetailResult?.value?.data?.contents)

        return false
    }

    fun onClickReference(ref: Reference) {
        ref.showDetail(this)
    }

    /**
     * On success, articleUpdateLiveData is notified only when the host activity is a MainActivity,
     * and a toast follows. context?.let skips the toast if the fragment is no longer attached.
     */
    override fun addToFavorite() {
        detailViewModel.addFavorite(docId, FavoriteSource.ARTICLE)
            .subscribe(object : DisposableSingleObserver<StandardResult>() {
                override fun onSuccess(t: StandardResult) {
                    (activity as? MainActivity)?.articleUpdateLiveData?.updated()
                    context?.let { Toast.makeText(it, "收藏成功", Toast.LENGTH_SHORT).show() }
                }

                override fun onError(e: Throwable) {
                    context?.let { Toast.makeText(it, "收藏失敗，請稍候重試", Toast.LENGTH_LONG).show() }
                }
            })
    }

    /**
     * Mirrors addToFavorite but calls deleteFavorite, with its own success and failure toasts.
     */
    override fun removeFromFavorite() {
        detailViewModel.deleteFavorite(docId, FavoriteSource.ARTICLE)
            .subscribe(object : DisposableSingleObserver<StandardResult>() {
                override fun onSuccess(t: StandardResult) {
                    (activity as? MainActivity)?.articleUpdateLiveData?.updated()
                    context?.let { Toast.makeText(it, "取消收藏成功", Toast.LENGTH_SHORT).show() }
                }

                override fun onError(e: Throwable) {
                    context?.let { Toast.makeText(it, "取消收藏失敗，請稍候重試", Toast.LENGTH_LONG).show() }
                }
            })
    }
}
