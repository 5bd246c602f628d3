/*
 * A dialog that fetches the words related to the keyword it was created with and lists them. The
 * request starts in onViewCreated, and the list appears only on success. A failure shows a toast
 * with the server's message or a fallback text. A tapped word is passed on and the dialog closes.
 * When the view goes, the running request is stopped and the listener is dropped.
 */
package com.bravonor.airitireader.search.fab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.SearchedKeyword
import com.bravonor.airitireader.vm.FabViewModel

/**
 * Lists the words related to the current search word (FabViewModel, Search/GetRelatedWords). A
 * tapped word goes to the listener and closes the dialog.
 */
class FabDialogFragment : DialogFragment() {

    interface Listener {
        fun onKeywordSelectedFAB(selectedText: String)
    }

    /**
     * Set only through showDialog and not saved to the bundle.
     */
    var keyword: String? = null
    /**
     * Like keyword, this is set through showDialog and is not saved. It is cleared in
     * onDestroyView, and after that a selection goes nowhere.
     */
    var listener: Listener? = null

    private lateinit var fabViewModel: FabViewModel
    private lateinit var fabList: RecyclerView
    private lateinit var fabLoading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fabViewModel = ViewModelProviders.of(this).get(FabViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_fab, container, false)
        fabList = rootView.findViewById(R.id.fab_list)
        fabLoading = rootView.findViewById(R.id.fab_loading)
        fabList.layoutManager = LinearLayoutManager(rootView.context)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no keyword nothing is requested and the list stays empty. This is also the case
        // after recreation.
        keyword?.let { searchWord ->
            fabViewModel.getRelatedKeywords(searchWord).observe(viewLifecycleOwner) { response: Resource<SearchedKeyword> ->
                when (response.status) {
                    Status.LOADING -> fabLoading.visibility = View.VISIBLE
                    Status.SUCCESS -> {
                        fabLoading.visibility = View.GONE
                        // A missing payload shows an empty list instead of failing.
                        displayRelatedKeywords(response.data?.contents ?: emptyList())
                    }
                    Status.ERROR, Status.NO_PERMISSION -> {
                        fabLoading.visibility = View.GONE
                        // The server's message is shown when there is one, and the fallback text
                        // only when it is null.
                        Toast.makeText(view.context, response.message ?: getString(R.string.related_keyword_search_fail), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun displayRelatedKeywords(relatedKeywords: List<String>) {
        // Each success builds a new adapter that replaces any earlier list. A null selection skips
        // the listener but still closes the dialog.
        fabList.adapter = FabAdapter(requireContext(), relatedKeywords) { selectedText: String? ->
            selectedText?.let { listener?.onKeywordSelectedFAB(it) }
            dismiss()
        }
    }

    override fun onDestroyView() {
        // The request is stopped before the view goes, so no result arrives for a destroyed view,
        // and the listener is cleared so the dialog keeps no reference to the caller.
        fabViewModel.stopOnGoingRequest()
        listener = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "fab_dialog_fragment"

        fun showDialog(fragmentManager: FragmentManager?, keyword: String?, listener: Listener): FabDialogFragment {
            val fabDialog = FabDialogFragment().apply {
                this.keyword = keyword
                this.listener = listener
            }
            // With a null manager nothing is shown, but the dialog is still built and returned.
            fragmentManager?.let { fabDialog.show(it, TAG) }
            return fabDialog
        }
    }
}
