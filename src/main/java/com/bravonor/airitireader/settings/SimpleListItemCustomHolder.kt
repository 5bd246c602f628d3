/*
 * Binds a SimpleListItemModelCustom's text to the cell. The row at adapter position 1 gets a fixed
 * background colour, and every other row gets the layout's original background back.
 */
package com.bravonor.airitireader.settings

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R

class SimpleListItemCustomHolder(view: View): SettingViewHolder(view) {

    val simpleTextView: AppCompatTextView = view.findViewById(R.id.simple_text_view_custom)
    val simple_text_cell: LinearLayout = view.findViewById(R.id.simple_text_cell_custom)
    /**
     * Captured once from the inflated layout so every rebind can create a fresh drawable with
     * newDrawable; null when the cell has no background.
     */
    private val defaultBackground = simple_text_cell.background?.constantState

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? SimpleListItemModelCustom)?.let {
            simpleTextView.text = it.text
            // Holders are reused, so the else branch restores the original background on a holder
            // that last showed position 1.
            if (adapterPosition == 1)
                simple_text_cell.setBackgroundColor(Color.parseColor("#e6e6e6"))
            else
                simple_text_cell.background = defaultBackground?.newDrawable()
        }
    }
}
