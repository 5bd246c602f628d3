/*
 * Exposes BooksSectionView2C.onLoadingNextPage as a Function1 that passes each
 * LoadingListItemModel through unchanged.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.bookcase.listitemmodel.LoadingListItemModel

internal class LoadingNextPageFunction2(private val view: BooksSectionView2C
): Function1<LoadingListItemModel, Unit> {
    override fun invoke(p1: LoadingListItemModel) = view.onLoadingNextPage(p1)
}
