/*
 * Adapts ArticleSectionView.onLoadingNextPage to a (LoadingListItemModel) -> Unit callback, so a
 * loading row can ask the view for the next page.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.bookcase.listitemmodel.LoadingListItemModel

internal class LoadingNextPageFunction(private val receiver: ArticleSectionView) : (LoadingListItemModel) -> Unit {
    override fun invoke(p0: LoadingListItemModel) = receiver.onLoadingNextPage(p0)
}
