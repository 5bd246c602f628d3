/*
 * Binds an AccountEditFieldListItem to a row with a title, subtitle and edit field, and forwards
 * each text change to the item's weakly held listener. onBind attaches a fresh TextWatcher and
 * keeps it in textWatcher, and onRecycled removes it again. Bind and recycle must therefore
 * alternate, or watchers build up on the reused EditText.
 */
package com.bravonor.airitireader.settings.account

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder

class AccountEditFieldViewHolder(view: View) : SettingViewHolder(view) {
    val title = itemView.findViewById<AppCompatTextView>(R.id.title)
    val subtitle = itemView.findViewById<AppCompatTextView>(R.id.subtitle)
    val editTextField = itemView.findViewById<AppCompatEditText>(R.id.edit_field)
    var textWatcher: TextWatcher? = null

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {

        // Any other item type is ignored, which leaves the views showing whatever they held
        // before.
        val item = viewModel as? AccountEditFieldListItem
        if (item != null) {
            // Text watcher
            val watcher = object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    item.accountFieldListener.get()?.onEditTextChange(item.tag, s?.toString())
                }

                override fun afterTextChanged(s: Editable?) {

                }
            }
            textWatcher = watcher

            // The field is cleared before the new watcher is added, so the clear is not reported.
            // The stored value set below does reach the listener, and a null editTextValue leaves
            // the field empty.
            editTextField.setText("")
            editTextField.addTextChangedListener(watcher)


            // Set text
            item.editTextValue?.let {
                editTextField.setText(it, TextView.BufferType.EDITABLE)
            }

            title.text = item.title

            subtitle.text = item.subTitle

            editTextField.isEnabled = item.isEnabled
        }

    }

    override fun onRecycled() {
        // Detaching here stops a recycled row from reporting edits to an item it no longer shows.
        editTextField.removeTextChangedListener(textWatcher)
        textWatcher = null
        super.onRecycled()
    }

}
