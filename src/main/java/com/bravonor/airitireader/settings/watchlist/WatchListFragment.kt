/*
 * Shows the account's followed journals as a grid and offers an edit mode for selecting and
 * deleting them. onCreate takes the activity-scoped FollowedJournalViewModel, builds a custom
 * toolbar view, and fetches again whenever the activity's journal-update live data fires. The view
 * observes two streams: the journal list, which rebuilds the adapter, and the delete result, which
 * fetches again on success or shows a toast on failure. The isEditMode setter keeps the selectors
 * and the toolbar in step. Selections are stored in the view model when state is saved.
 */
package com.bravonor.airitireader.settings.watchlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.SettingResult
import com.bravonor.airitireader.detail.showJournalDetail
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.model.FollowedJournal
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.SeparatorListItemModel
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.BravonorWatchlistToolbarView
import com.bravonor.airitireader.vm.FollowedJournalViewModel

class WatchListFragment : Fragment(), BravonorWatchlistToolbarView.Listener {
    /**
     * This is null until the first successful load and is replaced by a new adapter on every load.
     */
    private var adapter: GenericAdapter<SettingViewHolder>? = null
    private var bravonorWatchlistToolbarView: BravonorWatchlistToolbarView? = null
    /**
     * The setter runs on every assignment, including the restore in onCreate, when no adapter
     * exists yet. Leaving edit mode also clears the view model's selection.
     */
    private var isEditMode: Boolean = false
        set(editMode) {
            field = editMode
            changeUIforEditMode()
            if (!editMode) {
                followedJournalVM?.clearEditSelection()
            }
        }
    private var followedJournalVM: FollowedJournalViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Because the view model is scoped to the activity, it and its saved selections
            // outlive this fragment's recreation.
            followedJournalVM = ViewModelProviders.of(it).get(FollowedJournalViewModel::class.java)
            bravonorWatchlistToolbarView = BravonorWatchlistToolbarView(it).apply {
                setTitle(it.getString(R.string.title_watch_list_records))
            }
        }
        (activity as MainActivity).createJournalUpdateLiveData().observe(this, Observer {
            showProgressWithBackground()
            followedJournalVM?.fetchJournals(AccountManager.createAccountId())
        })

        // A missing bundle or key gives false. The setter then updates the toolbar before any list
        // is shown.
        isEditMode = savedInstanceState?.getBoolean(EDIT_MODE_KEY, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_watchlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val accountId = AccountManager.createAccountId()
        followedJournalVM?.getFollowedJournals(AccountId(accountId.account, accountId.password))
                ?.observe(viewLifecycleOwner, Observer {
                    // ERROR only hides the progress. LOADING shows the indicator but not the
                    // background view.
                    when (it.status) {
                        Status.ERROR -> hideProgressWithBackground()

                        Status.LOADING ->
                            requireView().findViewById<ProgressBar>(R.id.watch_list_loading_indicator).visibility = View.VISIBLE

                        Status.SUCCESS -> {
                            hideProgressWithBackground()
                            displayFollowedJournal(it.data)
                            // The list was just rebuilt, so the toolbar's selected count is worked
                            // out again from the new items.
                            if (isEditMode) {
                                updateSelectionStatus()
                            }
                        }
                        else -> {}
                    }

                })
        followedJournalVM?.subscribeToDelJournals()?.observe(viewLifecycleOwner, Observer {
            // Null emissions are skipped.
            it ?: return@Observer

            when (it.status) {
                // Every branch except a confirmed deletion calls cleanUpDeletedCall. A confirmed
                // deletion fetches again instead.
                Status.ERROR -> {
                    hideProgressWithBackground()
                    followedJournalVM?.cleanUpDeletedCall()
                    context?.run {
                        Toast.makeText(this, R.string.delete_watch_list_message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                Status.LOADING -> {
                    // Unlike list loading, a delete shows the background view as well as the
                    // indicator.
                    requireView().findViewById<ProgressBar>(R.id.watch_list_loading_indicator).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.progress_background).visibility = View.VISIBLE

                    followedJournalVM?.cleanUpDeletedCall()
                }

                Status.SUCCESS -> {
                    // A success with no body ends quietly, with no message.
                    if (it.data == null) {
                        hideProgressWithBackground()
                        followedJournalVM?.cleanUpDeletedCall()
                        return@Observer
                    }

                    if (it.data.isSuccess) {
                        // The progress stays visible until the list observer receives SUCCESS or
                        // ERROR from this fetch.
                        followedJournalVM?.fetchJournals(AccountManager.createAccountId())
                    } else {
                        context?.run {
                            Toast.makeText(this, R.string.delete_watch_list_message, Toast.LENGTH_SHORT)
                                .show()
                        }
                        hideProgressWithBackground()
                        followedJournalVM?.cleanUpDeletedCall()
                    }
                }
                else -> {}
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached only while the fragment is resumed, so toolbar clicks are not
        // handled when it is paused.
        bravonorWatchlistToolbarView?.listener = this
        bravonorWatchlistToolbarView?.let { toolbarView ->
            supportActionBar?.let {
                it.displayWatchlistToolBar(true, toolbarView)
            }
        }
    }

    override fun onPause() {
        bravonorWatchlistToolbarView?.listener = null
        bravonorWatchlistToolbarView?.let { toolbarView ->
            supportActionBar?.let {
                // Passing false hands the action bar its plain title back. The custom view is left
                // set but is no longer displayed.
                it.displayWatchlistToolBar(false, toolbarView)
            }
        }
        super.onPause()
    }

    private fun hideProgressWithBackground() {
        requireView().findViewById<ProgressBar>(R.id.watch_list_loading_indicator).visibility = View.GONE
        requireView().findViewById<View>(R.id.progress_background).visibility = View.GONE
    }

    private fun showProgressWithBackground() {
        requireView().findViewById<ProgressBar>(R.id.watch_list_loading_indicator).visible()
        requireView().findViewById<View>(R.id.progress_background).visible()
    }

    private val supportActionBar: ActionBar?
        get() = (activity as MainActivity).supportActionBar

    private fun displayFollowedJournal(data: SettingResult<List<FollowedJournal>>?) {
        // Null data or null contents leave the current list untouched. Empty contents go on to
        // show the no-content text.
        data ?: return
        data.contents ?: return

        context?.let {
            // With one column, a separator follows each journal. Three journals give six items
            // with one column and three items with two.
            val columnCount = resources.getInteger(R.integer.rented_record_column)
            val watchListRecyclerView = requireView().findViewById<RecyclerView>(R.id.watch_list)
            watchListRecyclerView.layoutManager = GridLayoutManager(context, columnCount)
            // A new adapter is built each time, so each item's selection comes from the view model
            // and not from the old adapter.
            val adapter = GenericAdapter<SettingViewHolder>(it)

            val items = mutableListOf<SettingListItemModel>()
            data.contents?.forEach { journal ->
                val isSelected = if (isEditMode) followedJournalVM?.isSelectedJournal(journal.docId) ?: false else false
                items.add(
                    WatchListItemModel(
                        WatchList.Record.ordinal,
                        isSelected,
                        isEditMode,
                        journal,
                        { agrs: String -> onClickWatchListItem(agrs) },
                        { updateSelectionStatus() }
                    )
                )
                if (columnCount == 1)
                    items.add(SeparatorListItemModel(R.dimen.spacing_m))
            }

            adapter.resultList = items
            // Here this.adapter still points at the previous adapter, so toggleSelectors acts on
            // that one. The new items carry the edit flag through their constructor.
            changeUIforEditMode()

            // Separators count too, but they only exist next to journals, so an empty list means
            // no journals.
            if (adapter.resultList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.no_content_txt).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.no_content_txt).visibility = View.VISIBLE
            }
            this.adapter = adapter
            watchListRecyclerView.adapter = this.adapter
        }
    }

    private fun updateSelectionStatus() {
        // A null count means no adapter yet. For example, two selected items show the delete
        // button and a title formatted with 2, while zero or null hides the button and blanks the
        // title.
        val count = adapter?.let { it.getSelectedWatchList() }?.size

        bravonorWatchlistToolbarView?.showLeftButton(count != null && count > 0)
        if (count == null || count == 0) {
            bravonorWatchlistToolbarView?.setTitle("")
        } else {
            bravonorWatchlistToolbarView?.setTitle(getString(R.string.watchlist_edit_mode_title, count))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(EDIT_MODE_KEY, isEditMode)
        // Selections are saved only in edit mode. The view model is cleared first so that only the
        // current picks remain.
        if (isEditMode) {
            adapter?.let {
                followedJournalVM?.clearEditSelection()
                followedJournalVM?.saveEditSelections(it.getSelectedWatchList())
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.watch_list).adapter = null
        // The recycler's adapter is dropped and the view model's cached saved journals are cleared
        // when the view goes away.
        followedJournalVM?.clearCachedSAvedJournals()
        super.onDestroyView()
    }

    override fun onLeftButtonClicked() {
        // The left button deletes, and does so only in edit mode.
        if (!isEditMode) {
            return
        }
        deleteSelected()
    }

    override fun onRightButtonClicked() {
        // Toggling goes through the setter, which updates the selectors, the toolbar and the
        // selection.
        isEditMode = !isEditMode
    }

    private fun toggleSelectors() {
        adapter?.let {
            it.toggleSelectors()
        }
    }

    private fun changeToolbarUI() {
        // The up arrow is hidden while editing, which leaves the right button, labelled cancel, to
        // leave edit mode.
        supportActionBar?.setDisplayHomeAsUpEnabled(!isEditMode)

        if (isEditMode) {
            bravonorWatchlistToolbarView?.setRightButtonText(getString(R.string.watchlist_edit_mode_cancel))
            updateSelectionStatus()
        } else {
            bravonorWatchlistToolbarView?.showLeftButton(false)
            bravonorWatchlistToolbarView?.setRightButtonText(getString(R.string.title_edit))
            bravonorWatchlistToolbarView?.setTitle(getString(R.string.title_watch_list_records))
        }
    }

    private fun deleteSelected() {

        // Nothing is sent when there is no adapter. Only the account part of the account id goes
        // with the selected items.
        adapter?.let { it.getSelectedWatchList() }?.let {
            followedJournalVM?.deleteJournals(AccountManager.createAccountId().account, it)
        }

        // The toolbar is reset at once, without waiting for the result. The delete observer then
        // reloads the list.
        bravonorWatchlistToolbarView?.showLeftButton(false)
        bravonorWatchlistToolbarView?.setTitle("")
    }

    private fun onClickWatchListItem(id: String) {
        this.showJournalDetail(id)
    }

    private fun changeUIforEditMode() {
        // The selectors are toggled first, so the toolbar's count reads the selection after
        // toggling.
        toggleSelectors()
        changeToolbarUI()
    }

    companion object {
        /**
         * This is the bundle key under which onSaveInstanceState stores the edit flag and onCreate
         * reads it back.
         */
        const val EDIT_MODE_KEY = "edit_mode_key"
    }
}

/**
 * A null action bar is ignored. Showing swaps the title for the custom view, stretched to full
 * width with its height wrapping the content.
 */
fun ActionBar?.displayWatchlistToolBar(show: Boolean, toolbarView: BravonorWatchlistToolbarView) {
    this ?: return
    setDisplayShowCustomEnabled(show)
    setDisplayShowTitleEnabled(!show)

    if (show) {
        val layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.WRAP_CONTENT
        )
        setCustomView(toolbarView, layoutParams)
    }
}
