/*
 * Shows a ToDeleteAllBookListItemModel's title and makes the whole row clickable, reporting each
 * click to the model's listener with true.
 */
package com.bravonor.airitireader.settings

import android.view.View
import android.widget.TextView
import com.bravonor.airitireader.R

class ToDeleteAllBookListItemHolder(private val view: View): SettingViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    /**
     * Assigned in onBind, before the click listener that reads it is installed.
     */
    private lateinit var onDeleteListener: OnDeleteListener

    interface OnDeleteListener {
        fun onDeleted(result: Boolean)
    }

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as ToDeleteAllBookListItemModel).also {
            title.text = it.title
            onDeleteListener = it.onDeleteListener
            view.setOnClickListener {
                // The result passed is always true.
                onDeleteListener.onDeleted(true)

            }
        }
    }

}
