/*
 * Opens a full-screen detail dialog for many list and record models. Each showDetail extension
 * takes an id from its receiver and passes it to the article, book or journal launcher on the
 * calling Fragment. A launcher that gets a null id shows a long Toast and returns. Otherwise it
 * builds the detail fragment, puts the id in its arguments Bundle and hands it to
 * configureAndLaunch, which styles the fragment and commits it through the host activity's
 * fragment manager.
 */
package com.bravonor.airitireader.detail

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Favorite
import com.bravonor.airitireader.api.IssueDoc
import com.bravonor.airitireader.api.RecommendationKeywordDoc
import com.bravonor.airitireader.api.Reference
import com.bravonor.airitireader.api.model.BookInfoResponse
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.AlHistory
import com.bravonor.airitireader.model.Item
import com.bravonor.airitireader.model.RecommendationBanner
import com.bravonor.airitireader.model.RecordItem

fun IssueDoc.showDetail(fragment: Fragment) = fragment.showArticleDetail(this.docId)

fun RecordItem.showDetail(fragment: Fragment) = fragment.showBookDetail(this.docId)

/**
 * Falls back to key when docId is null, so the Toast appears only when both are null.
 */
fun Item.showDetail(fragment: Fragment) = fragment.showBookDetail(this.docId ?: this.key)

fun Favorite.showDetail(fragment: Fragment) = fragment.showBookDetail(this.docId)

fun AlHistory.showDetail(fragment: Fragment) = fragment.showArticleDetail(this.docId)

fun RecommendationBanner.showDetail(fragment: Fragment) = fragment.showBookDetail(this.docId)

/**
 * The string itself is used as the book document id.
 */
fun String.showDetail(fragment: Fragment) = fragment.showBookDetail(this)

fun Reference.showDetail(fragment: Fragment) = fragment.showArticleDetail(this.docId)

fun RecommendationKeywordDoc.showDetail(fragment: Fragment) = fragment.showBookDetail(this.docId)

fun BookInfoResponse.showDetail(fragment: Fragment) = fragment.showBookDetail(this.key)

/**
 * Unlike showBookDetail, this ignores the login type and always opens BookDetailFragment, using
 * the same "DOC_ID" key.
 */
fun Fragment.showBookDetailArticleUse(docId: String?) {
    if (docId == null) {
        Toast.makeText(this.context, "Null DocID!", Toast.LENGTH_LONG).show()
        return
    }

    val detailFragment = BookDetailFragment()
    val args = Bundle().apply { putString("DOC_ID", docId) }
    detailFragment.arguments = args

    configureAndLaunch(detailFragment)
}

fun Fragment.showArticleDetail(docId: String?) {
    if (docId == null) {
        Toast.makeText(this.context, "Null DocID!", Toast.LENGTH_LONG).show()
        return
    }

    val detailFragment = ArticleDetailFragment()
    val args = Bundle().apply { putString("DOC_ID", docId) }
    detailFragment.arguments = args

    configureAndLaunch(detailFragment)
}

private fun Fragment.showBookDetail(docId: String?) {
    if (docId == null) {
        Toast.makeText(this.context, "Null DocID!", Toast.LENGTH_LONG).show()
        return
    }

    // Login type "2L" opens the regular book detail; any other login type opens the Taaze one
    if (UserAccount.getInstance().loginType == "2L") {
        val detailFragment = BookDetailFragment()
        val args = Bundle().apply { putString("DOC_ID", docId) }
        detailFragment.arguments = args

        configureAndLaunch(detailFragment)
    } else {
        val detailFragment = TaazeBookDetailFragment()
        val args = Bundle().apply { putString("DOC_ID", docId) }
        detailFragment.arguments = args

        configureAndLaunch(detailFragment)
    }
}

/**
 * Uses the argument key "ARG_PUBLICATION_ID" rather than "DOC_ID", so JournalFragment has to read
 * that key.
 */
fun Fragment.showJournalDetail(publicationId: String?) {
    if (publicationId == null) {
        Toast.makeText(this.context, "Null PublicationID!", Toast.LENGTH_LONG).show()
        return
    }

    val detailFragment = JournalFragment()
    val args = Bundle().apply { putString("ARG_PUBLICATION_ID", publicationId) }
    detailFragment.arguments = args

    configureAndLaunch(detailFragment)
}

/**
 * Sets the style before the transaction commits so the dialog uses it when shown. If activity is
 * null, the ?. chain does nothing and no error is raised. add with a null tag and no container
 * shows the dialog without placing it in a layout, and addToBackStack(null) lets Back remove it.
 */
private fun Fragment.configureAndLaunch(detailFragment: BaseDetailFragment) {
    detailFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DetailScreenDialogStyle)
    activity?.supportFragmentManager?.beginTransaction()?.add(detailFragment, null)?.addToBackStack(null)?.commit()
}

// Does nothing
fun showBookDetail(docId: String?) {}
