/*
 * Hosts the bookcase screen: a section list whose model reports selections, plus one live section
 * view that is swapped or refreshed as selections arrive. The list callback, onStart, the reload
 * toolbar button and the refresh menu item all lead into onSectionSelected. That method compares
 * the requested section with the current view's section to decide whether to do nothing, refresh
 * or replace the view. The selection survives recreation through the model's save and restore
 * calls, and the toolbar is installed into the activity's action bar on every resume.
 */
package com.bravonor.airitireader.bookcase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment

import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.OnBackHandler
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.view.NavigationToolBarView

class BookcaseFragment2C : Fragment(), NavigationToolBarView.Listener, OnBackHandler {

    private lateinit var sectionViewModel: SectionListItemModel2C
    private var sectionViewHolder: SectionViewHolder2C? = null
    private var currentSectionView: SectionView2C? = null

    private var navigationToolBarView: NavigationToolBarView? = null  // title bar with reload button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Selections from the list arrive without a forced refresh, so picking the section already
        // shown does nothing.
        sectionViewModel = SectionListItemModel2C {
            onSectionSelected(it)
        }

        // The toolbar is built once per fragment instance; if no activity is attached yet it stays
        // null and onResume skips installing it.
        getActivity()?.let { activity ->
            NavigationToolBarView(activity).apply {
                setTitle(activity.getString(R.string.bookstore_bookcase))
                setRightButtonImage(R.drawable.btn_reload_s_n)

                navigationToolBarView = this
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookcase_2c, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved state takes precedence, and on first creation the fragment arguments seed the
        // model; restoring before binding lets the holder start with the restored selection.
        sectionViewModel.onRestoreInstanceState(savedInstanceState ?: arguments)
        sectionViewHolder = sectionViewModel.bindViewHolder(view)
    }

    override fun onResume() {
        super.onResume()

        // The listener is reattached on each resume so reload clicks reach this fragment.
        navigationToolBarView?.listener = this

        navigationToolBarView?.let { toolbarView ->
            getSupportActionBar()?.let { actionBar ->
                actionBar.displayWatchlistToolBar(true, toolbarView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference makes the next onStart see no current section and build a fresh
        // view, since createSectionView2C looks its widgets up in the fragment's current view
        // hierarchy.
        currentSectionView = null
    }

    private fun getSupportActionBar(): ActionBar?{
        return (getActivity() as MainActivity).supportActionBar
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        sectionViewModel.onSaveInstanceState(outState)
    }

    private fun onSectionSelected(section: Section2C) {
        onSectionSelected(section, false)
    }

    /**
     * Example: with BOOKS shown and RECENT chosen, the BOOKS view is deinitialised and a
     * RecentSectionView2C is created; choosing BOOKS again with forceRefresh true only refreshes
     * it. With no current view the comparison is against null, so the replace branch runs.
     */
    private fun onSectionSelected(section: Section2C, forceRefresh: Boolean) {
        if (section == currentSectionView?.section) {
            if (forceRefresh) {
                currentSectionView?.refresh()
            }
        } else {
            // The outgoing view is deinitialised before the new one is initialised on the same
            // layout widgets.
            currentSectionView?.deinit()
            currentSectionView = section.createSectionView2C(this@BookcaseFragment2C)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.bookshelf, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.refresh -> {
            // Offline, only a toast is shown, yet the item still counts as handled.
            if (Utilities.haveInternet(context)) {
                onSectionSelected(sectionViewModel.selectedSection, true)
            } else Toast.makeText(context, R.string.without_internet, Toast.LENGTH_SHORT).show()
            true
        }
        else -> false
    }

    override fun onBackPressed(): Boolean {
        val sharedPreferences = SPreferences(context)
        // Null when there is no current view or it is not an OnBackHandler; that case stores
        // isHome true and reports the press as unhandled, while any result from the section view
        // stores false.
        val isBackPressed = (currentSectionView as? OnBackHandler)?.onBackPressed()
        if(isBackPressed == null){
            println("lastlast3")
            sharedPreferences.setValueBoolean("isHome", true)
        }else{
            sharedPreferences.setValueBoolean("isHome", false)
        }
        return isBackPressed ?: false
    }

    /* -------------------------- NavigationToolBarView's callback -------------------------- */

    override fun onStart() {
        super.onStart()
        // Runs after onViewCreated, so the fragment view that createSectionView2C needs exists;
        // every start reloads the selected section, creating its view on first start or after the
        // view was destroyed.
        onSectionSelected(sectionViewModel.selectedSection, true)
    }

    // reload button
    override fun onRightButtonClicked() {
        // Same connectivity check and forced refresh as the refresh menu item.
        if (Utilities.haveInternet(context)) {
            onSectionSelected(sectionViewModel.selectedSection, true)
        } else Toast.makeText(context, R.string.without_internet, Toast.LENGTH_SHORT).show()
    }

    override fun onLeftButtonClicked() {}

    /* -------------------------- NavigationToolBarView's callback -------------------------- */
}
