/*
 * Drives a search row that switches between a static label and a text input. The model keeps
 * searchMode and a weak reference to the holder that last bound it. Its enter and exit methods
 * update that holder if it still exists and always update the flag. onBind reapplies the flag, so
 * a new or recycled view shows the current mode. In input mode, every text change is sent to
 * onSearch; taps on the label and the cancel view only report to onClickCallback and onCancel.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import java.lang.ref.WeakReference

class JournalSearchListItemModel(
    val onClickCallback: (JournalSearchListItemModel) -> Unit,
    val onSearch: (String) -> Unit,
    val onCancel: () -> Unit
) : DetailListItemModel {
    /**
     * The reference is weak so the model does not keep a recycled view alive; it is null until the
     * first bind. If it is empty, only the flag changes and the next bind applies it.
     */
    var viewHolder: WeakReference<JournalSearchListItemHolder>? = null
    var searchMode: Boolean = false
        private set

    override val type: Int get() = ViewHolderType.Search.ordinal

    fun enterSearchMode() {
        viewHolder?.get()?.enterSearchMode()
        searchMode = true
    }

    fun exitSearchMode() {
        viewHolder?.get()?.exitSearchMode()
        searchMode = false
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_detail_search)
        return JournalSearchListItemHolder(view)
    }

    class JournalSearchListItemHolder(itemView: View) : DetailViewHolder(itemView) {

        private val originContainerView: View = itemView.findViewById(R.id.search_journal)
        private val inputContainerView: View = itemView.findViewById(R.id.search_journal_input)
        private val textView: TextView = itemView.findViewById(R.id.text)
        private val inputView: EditText = itemView.findViewById(R.id.text_input)
        private val cancelView: View = itemView.findViewById(R.id.cancel)
        /**
         * Set on every bind before the watcher can be attached, which is why the watcher's
         * non-null assertion holds.
         */
        private var model: JournalSearchListItemModel? = null

        private val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The whole current text is sent on every edit, so each typed character starts a
                // new search call.
                model!!.onSearch(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as JournalSearchListItemModel
            model = viewModel
            textView.setOnClickListener {
                viewModel.onClickCallback(viewModel)
            }
            cancelView.setOnClickListener {
                viewModel.onCancel()
            }
            // Bind registers this holder with the model so later enter and exit calls from the
            // model reach the visible view.
            viewModel.viewHolder = WeakReference(this)
            if (viewModel.searchMode) enterSearchMode()
            else exitSearchMode()
        }

        fun enterSearchMode() {
            gone(originContainerView)
            visible(inputContainerView)
            inputView.requestFocus()
            showKeyboard()

            // The watcher is removed first because this runs both from bind and from the model;
            // otherwise it could be attached twice and call onSearch twice per edit.
            inputView.removeTextChangedListener(textWatcher)
            inputView.addTextChangedListener(textWatcher)
        }

        fun exitSearchMode() {
            // The watcher is detached before the text is cleared, so resetting the input to empty
            // does not fire onSearch with an empty query.
            inputView.removeTextChangedListener(textWatcher)
            visible(originContainerView)
            gone(inputContainerView)
            inputView.clearFocus()
            inputView.setText("")
            // Focus moves to the label so the cleared input does not keep focus.
            textView.requestFocus()
            hideKeyboard()
        }

        private fun showKeyboard() {
            val imm =
                itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputView, 0)
        }

        private fun hideKeyboard() {
            val imm =
                itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly rather than
            // through showSoftInput.
            imm.hideSoftInputFromWindow(inputView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

}
