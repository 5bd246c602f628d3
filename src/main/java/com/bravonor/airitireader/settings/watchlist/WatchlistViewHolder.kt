/*
 * Binds a WatchListItemModel to a row view: it shows or hides the checkbox, wires row and checkbox
 * taps, loads the cover through Glide and fills three text lines from the journal. Taps write back
 * into the model's isChecked, so the choice lives in the model rather than the recycled view, and
 * onSelectionUpdated lets the owner react. Outside selector mode a row tap hands the journal's
 * docId to onClickCallback. Models of any other type are ignored.
 */
package com.bravonor.airitireader.settings.watchlist

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bumptech.glide.Glide

class WatchlistViewHolder(val context: Context, view: View) : SettingViewHolder(view) {
    private val container = itemView.findViewById<ViewGroup>(R.id.container)
    private val selector = itemView.findViewById<AppCompatCheckBox>(R.id.watch_list_selector)
    private val imageView = itemView.findViewById<AppCompatImageView>(R.id.record_image)
    private val recordTitleView = itemView.findViewById<AppCompatTextView>(R.id.record_title)
    private val recordBody1View = itemView.findViewById<AppCompatTextView>(R.id.record_body_1)
    private val recordBody2View = itemView.findViewById<AppCompatTextView>(R.id.record_body_2)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? WatchListItemModel)?.let { viewModel ->
            if ((selector.visibility == View.VISIBLE) != viewModel.isSelectorShown) {
                if (viewModel.isSelectorShown)
                    selector.visibility = View.VISIBLE
                else
                    selector.visibility = View.GONE
            }

            // In selector mode the whole row toggles the check and mirrors it onto the checkbox;
            // otherwise the tap does nothing when docId is null.
            container.setOnClickListener {
                if (viewModel.isSelectorShown) {
                    viewModel.apply {
                        isChecked = !isChecked
                        selector.isChecked = isChecked
                        onSelectionUpdated()
                    }
                } else {
                    viewModel.journal.docId?.let {
                        viewModel.onClickCallback(it)
                    }
                }
            }

            // The checkbox has already flipped itself by the time this runs, so the model copies
            // its state instead of toggling.
            selector.setOnClickListener {
                if (viewModel.isSelectorShown) {
                    viewModel.isChecked = selector.isChecked
                    viewModel.onSelectionUpdated()
                }
            }

            // Setting isChecked in code does not fire the click listeners, so binding never calls
            // onSelectionUpdated.
            selector.isChecked = viewModel.isChecked

            // A journal without a cover shows the error picture, not a recycled row's cover.
            viewModel.journal.cover?.let {
                Glide.with(context)
                    .load(it)
                    .error(R.drawable.img_book)
                    .fitCenter()
                    .into(imageView)
            } ?: run {
                // Clearing cancels any pending Glide load for this view, so a late image from an
                // earlier row cannot replace the placeholder.
                Glide.with(context).clear(imageView)
                imageView.setImageResource(R.drawable.img_book)
            }

            recordTitleView.text = viewModel.journal.title
            // Joined with a hyphen; a null field shows as the text "null" through the string
            // template.
            recordBody1View.text =
                "${viewModel.journal.latestIssue}-${viewModel.journal.publisherName}"
            // The ISSN and its comma are left out when null or empty, e.g. "Monthly, Active"
            // against "1234-5678, Monthly, Active".
            recordBody2View.text = buildString {
                if (!viewModel.journal.issn.isNullOrEmpty()) {
                    append("${viewModel.journal.issn}, ")
                }
                append("${viewModel.journal.frequency}, ")
                append(viewModel.journal.status)
            }
        }
    }

    /**
     * Drops the row listener so a recycled view keeps no reference to the old model; the checkbox
     * listener is replaced on the next bind.
     */
    override fun onRecycled() {
        container.setOnClickListener(null)
        super.onRecycled()
    }
}
