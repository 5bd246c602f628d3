/*
 * Wraps a search text field in a frame. It inflates its own layout when built and reports each
 * text edit and focus change of the field to one Listener. onResume stores the listener and
 * attaches the text watcher, and onPause clears both, so the two calls must alternate. Focus
 * changes are reported only while a listener is set. setSearchWord can fill the field without
 * notifying anyone by detaching the watcher around the text change.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bravonor.airitireader.R

class BravonorSearchToolBarView : FrameLayout {

    private var listener: Listener? = null

    /**
     * onTextChanged passes the whole current text, not only the changed part, so typing "ab"
     * reports "a" and then "ab".
     */
    private val editTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // no-op
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // no-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let { listener?.onTextChange(it.toString()) }
        }
    }

    private val editTextView: AppCompatEditText

    /**
     * Runs after the super constructor, so context is ready; attachToRoot true makes the inflated
     * views children of this frame, which is where findViewById then looks.
     */
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_searchable_tool_bar_inside, this, true)
        editTextView = findViewById(R.id.toolbar_edit_text)
        // The listener is read when focus changes, so focus events before onResume or after
        // onPause reach no one.
        editTextView.onFocusChangeListener =
                OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    this.listener?.onFocusEditText(hasFocus)
                }
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
            context,
            attributeSet,
            defStyle)

    fun clearFocusOnEditText() {
        editTextView.clearFocus()
    }

    fun onResume(listener: Listener) {
        this.listener = listener
        // Each call adds the watcher again, so calls must alternate with onPause or edits are
        // reported more than once.
        editTextView.addTextChangedListener(editTextChangeListener)
    }

    fun onPause() {
        listener = null
        editTextView.removeTextChangedListener(editTextChangeListener)
    }

    /**
     * Reads the live editable buffer, giving the same text the watcher last reported.
     */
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
            // Puts the cursor after the last character, e.g. "cat" leaves it at index 3; a null
            // word leaves the field untouched.
            editTextView.setSelection(it.length)
        }
    }

    fun giveFocusToEditText() {
        editTextView.requestFocus()
    }

    /**
     * Handles keyboard actions such as the search key; passing null removes the handler.
     */
    fun setEditTextViewEditorListener(listener: TextView.OnEditorActionListener?) {
        editTextView.setOnEditorActionListener(listener)
    }

    interface Listener {
        fun onTextChange(textInSearch: String)
        fun onFocusEditText(hasFocus: Boolean)
    }
}
