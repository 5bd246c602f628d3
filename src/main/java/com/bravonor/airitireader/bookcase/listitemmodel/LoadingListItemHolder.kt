/*
 * Binds a loading row by firing the model's callback once and applying an optional background
 * resource.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View

internal class LoadingListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        viewModel as LoadingListItemModel
        // The triggered flag lives on the model, so rebinding the same row never repeats the
        // request.
        if (!viewModel.triggered) {
            viewModel.callback?.invoke(viewModel)
            viewModel.triggered = true
        }
        if (viewModel.backgroundColor != 0) {
            itemView.setBackgroundResource(viewModel.backgroundColor)
        }
    }
}
