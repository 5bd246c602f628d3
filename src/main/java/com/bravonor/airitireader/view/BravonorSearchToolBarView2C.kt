/*
 * Provides the same search field in a linear layout that looks up existing child views by id
 * instead of inflating them. It adds a cancel button that is shown when the text is non-empty and
 * hidden otherwise. Text edits reach the listener and drive the cancel button only while the
 * watcher is attached between onResume and onPause. setSearchWord with notifyListener false
 * changes the text without telling the listener and without updating the button.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bravonor.airitireader.R

class BravonorSearchToolBarView2C : LinearLayout {

    private var listener: Listener? = null

    private val editTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // no-op
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // no-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs for every edit, e.g. deleting the last character gives empty text, reports ""
            // and hides the button; INVISIBLE keeps the button's space so the field does not
            // shift.
            s?.let {
                listener?.onTextChange(it.toString())
                if (s.isNotEmpty()) {
                    cancelButton.visibility = View.VISIBLE
                } else {
                    cancelButton.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * The lookup waits until first use, which must come after the child with this id is attached;
     * the result is then cached.
     */
    private val editTextView: AppCompatEditText by lazy {
        findViewById(R.id.toolbar_edit_text_2c)
    }

    private val cancelButton: Button by lazy {
        findViewById<Button>(R.id.cancel_button_2c)
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
            context,
            attributeSet,
            defStyle)

    fun clearFocusOnEditText() {
        editTextView.clearFocus()
    }

    /**
     * While the watcher is attached, this reports "" to the listener and hides the cancel button.
     */
    fun clearEditText() {
        editTextView.setText("")
    }

    fun onResume(listener: Listener) {
        this.listener = listener
        // Calls must alternate with onPause; a second add without a remove doubles every
        // notification.
        editTextView.addTextChangedListener(editTextChangeListener)
    }

    fun onPause() {
        this.listener = null
        editTextView.removeTextChangedListener(editTextChangeListener)
    }

    fun getSearchWord(): String = editTextView.editableText.toString()

    // 不通知時暫時移除監聽，避免觸發 onTextChange
    fun setSearchWord(savedSearchWord: String?, notifyListener: Boolean) {
        if (!notifyListener) {
            editTextView.removeTextChangedListener(editTextChangeListener)
        }
        setSearchWord(savedSearchWord)
        if (!notifyListener) {
            editTextView.addTextChangedListener(editTextChangeListener)
        }
    }

    private fun setSearchWord(savedSearchWord: String?) {
        savedSearchWord?.let {
            editTextView.setText(it, TextView.BufferType.EDITABLE)
            // The cursor goes to the end, e.g. index 4 for "book".
            editTextView.setSelection(it.length)
        }
    }

    fun giveFocusToEditText() {
        editTextView.requestFocus()
    }

    fun setEditTextViewEditorListener(listener: TextView.OnEditorActionListener?) {
        editTextView.setOnEditorActionListener(listener)
    }

    /**
     * Passing null removes the click handler; clearing the text is left to the caller, e.g.
     * through clearEditText.
     */
    fun setCancelButtonClickListener(listener: OnClickListener?) {
        cancelButton.setOnClickListener(listener)
    }

    interface Listener {
        fun onTextChange(textInSearch: String)
        fun onFocusEditText(hasFocus: Boolean)
    }
}
