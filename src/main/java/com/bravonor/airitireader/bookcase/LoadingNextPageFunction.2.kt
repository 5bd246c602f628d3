/*
 * Forwards a LoadingListItemModel to BooksSectionView2C.onLoadingNextPage and returns that call's
 * Unit result.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.bookcase.listitemmodel.LoadingListItemModel

internal class BooksLoadingNextPageFunction(private val view: BooksSectionView2C
): Function1<LoadingListItemModel, Unit> {
    override fun invoke(p1: LoadingListItemModel) = view.onLoadingNextPage(p1)
}
