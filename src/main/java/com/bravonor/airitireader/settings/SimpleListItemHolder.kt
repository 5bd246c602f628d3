/*
 * Binds a SimpleListItemModel's text to the cell and paints the cell a fixed colour when the
 * holder sits at adapter position 1.
 */
package com.bravonor.airitireader.settings

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R

class SimpleListItemHolder(view: View): SettingViewHolder(view) {

    val simpleTextView: AppCompatTextView = view.findViewById(R.id.simple_text_view)
    val simple_text_cell: LinearLayout = view.findViewById(R.id.simple_text_cell)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? SimpleListItemModel)?.let {
            simpleTextView.text = it.text
            if (adapterPosition == 1)
                simple_text_cell.setBackgroundColor(Color.parseColor("#cccccc"))
        }
    }
}
