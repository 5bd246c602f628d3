/*
 * Handles the result of a history-removal request for one article row. On success it removes the
 * row's alHistoryResult from ViewHistoryManager and refreshes the section; on failure it does
 * nothing, so the history and the list stay unchanged.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.bookcase.listitemmodel.ArticleListItemModel
import com.bravonor.airitireader.integration.ViewHistoryManager
import io.reactivex.observers.DisposableSingleObserver

internal class RemoveHistoryObserver(
    private val model: ArticleListItemModel,
    private val view: ArticleSectionView
) : DisposableSingleObserver<StandardResult>() {

    override fun onSuccess(result: StandardResult) {
        ViewHistoryManager.removeHistory(model.alHistoryResult)
        view.refresh()
    }

    override fun onError(e: Throwable) {
    }
}
