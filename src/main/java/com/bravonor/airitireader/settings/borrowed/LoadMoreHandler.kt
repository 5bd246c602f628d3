/*
 * Function object that forwards each LoadingListItemModel to the owning RecordsFragment's
 * onLoadMore.
 */
package com.bravonor.airitireader.settings.borrowed

import com.bravonor.airitireader.settings.LoadingListItemModel

internal class LoadMoreHandler(private val fragment: RecordsFragment) : (LoadingListItemModel) -> Unit {

    override fun invoke(model: LoadingListItemModel) {
        fragment.onLoadMore(model)
    }
}
