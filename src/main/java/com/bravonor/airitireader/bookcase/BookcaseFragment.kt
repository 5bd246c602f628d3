package com.bravonor.airitireader.bookcase

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.OnBackHandler
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.view.NavigationToolBarView

/**
 * Bookcase screen of the "2L" login (nav id browseFragment) with the sections of [Section]. Like
 * BookcaseFragment2C it keeps at most one live section view, rebuilt whenever the selected section
 * changes. The left toolbar button switches the DB source and is shown only for accounts with more
 * than one source (updateToolBar).
 */
class BookcaseFragment : Fragment(), NavigationToolBarView.Listener, OnBackHandler {

    private lateinit var sectionViewModel: SectionListItemModel
    private var sectionViewHolder: SectionViewHolder? = null
    private var currentSectionView: SectionView? = null

    private var navigationToolBarView: NavigationToolBarView? = null  // title bar with reload button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sectionViewModel = SectionListItemModel {
            onSectionSelected(it)
        }

        getActivity()?.let { activity ->
            NavigationToolBarView(activity).apply {
                setTitle(activity.getString(R.string.title_bookcase))
                setRightButtonImage(R.drawable.btn_reload_s_n)
                showLeftButton(UserAccount.getInstance().getDBSourceCount() >= 2)
                changeLeftButtonImage(UserAccount.getInstance().connectDBStatus != "abcin")

                navigationToolBarView = this
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookcase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The start arguments ({"SectionListItemModel": 1} from MainActivity) or the saved state
        // pick the section.
        sectionViewModel.onRestoreInstanceState(savedInstanceState ?: arguments)
        sectionViewHolder = sectionViewModel.bindViewHolder(view)
    }

    override fun onResume() {
        super.onResume()

        navigationToolBarView?.listener = this

        navigationToolBarView?.let { toolbarView ->
            getSupportActionBar()?.let { actionBar ->
                actionBar.displayWatchlistToolBar(true, toolbarView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next selection builds a new section view against the new view hierarchy.
        currentSectionView = null
    }

    private fun getSupportActionBar(): ActionBar? {
        return (getActivity() as MainActivity).supportActionBar
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        sectionViewModel.onSaveInstanceState(outState)
    }

    /**
     * Called by MainActivity once the account info says how many DB sources the account has.
     */
    fun updateToolBar(enable: Boolean) {
        navigationToolBarView?.showLeftButton(enable)
    }

    private fun onSectionSelected(section: Section) {
        onSectionSelected(section, false)
    }

    private fun onSectionSelected(section: Section, forceRefresh: Boolean) {
        if (section == currentSectionView?.section) {
            if (forceRefresh) {
                currentSectionView?.refresh()
            }
        } else {
            currentSectionView?.deinit()
            currentSectionView = section.createSectionView(this@BookcaseFragment)
        }
    }

    override fun onStart() {
        super.onStart()
        onSectionSelected(sectionViewModel.selectedSection, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.bookshelf, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.refresh -> {
            onRightButtonClicked()
            true
        }
        else -> false
    }

    override fun onBackPressed(): Boolean {
        val sharedPreferences = SPreferences(context)
        val isBackPressed = (currentSectionView as? OnBackHandler)?.onBackPressed()
        // "isHome" tells MainActivity to offer the exit dialog.
        sharedPreferences.setValueBoolean("isHome", isBackPressed != true)
        return isBackPressed ?: false
    }

    /* -------------------------- NavigationToolBarView's callback -------------------------- */

    // reload button
    override fun onRightButtonClicked() {
        if (Utilities.haveInternet(context)) {
            onSectionSelected(sectionViewModel.selectedSection, true)
        } else Toast.makeText(context, R.string.without_internet, Toast.LENGTH_SHORT).show()
    }

    // source button: switches between "abcin" and "ingram" and restarts the bookcase
    override fun onLeftButtonClicked() {
        val activity = activity ?: return
        val toIngram = UserAccount.getInstance().connectDBStatus == "abcin"
        UserAccount.getInstance().connectDBStatus = if (toIngram) "ingram" else "abcin"
        navigationToolBarView?.changeLeftButtonImage(toIngram)

        val color = ContextCompat.getColor(activity, if (toIngram) R.color.colorPrimaryIngram else R.color.colorPrimary)
        getSupportActionBar()?.setBackgroundDrawable(ColorDrawable(color))
        activity.window.statusBarColor = color
        Toast.makeText(
            context,
            if (toIngram) R.string.you_select_eng_lib else R.string.you_select_chinese_lib,
            Toast.LENGTH_SHORT
        ).show()

        val navController = findNavController()
        val navGraph = navController.navInflater.inflate(R.xml.nav_graph)
        navGraph.setStartDestination(R.id.browseFragment)
        navController.graph = navGraph
    }

    /* -------------------------- NavigationToolBarView's callback -------------------------- */
}
