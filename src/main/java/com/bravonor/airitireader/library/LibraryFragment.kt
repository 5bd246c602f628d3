/*
 * Shows the library screen: a classification strip, a sub-classification dropdown and a paged grid
 * or list of books, all fed by view models taken from the activity. Start-up waits for account
 * info in onViewCreated. That load adds customer ids to UserAccount, requests the classification
 * and subject lists, and then binds the strip. Each strip selection arrives in
 * onNewClassificationSelectionState, which picks displayRecommendation, displayCoList or
 * displayClassify. Each of these drops earlier observers, observes account info again and then
 * observes book data, replacing the adapter when refreshList is true or appending a page when
 * false. The scroll listener is attached in onResume and removed in onPause; it asks for more
 * pages through requestNextPage, using the shared isAtBottom flag and currentClasificationState.
 */
package com.bravonor.airitireader.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.OnBackHandler
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ClassificationViewModel
import com.bravonor.airitireader.api.StandardParsedListResult
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.ABCHistory
import com.bravonor.airitireader.api.model.BookInfoResponse
import com.bravonor.airitireader.api.model.BookInfoResponseWrapper
import com.bravonor.airitireader.api.model.BookType
import com.bravonor.airitireader.bookcase.displayWatchlistToolBar
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.login.API.LoginAPIClient
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.model.Customer
import com.bravonor.airitireader.model.Item
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.getSettingAsStringSet
import com.bravonor.airitireader.utils.getHeightInPixel
import com.bravonor.airitireader.utils.toPixel
import com.bravonor.airitireader.view.CustomRecyclerView
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.NavigationToolBarView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.bravonor.airitireader.vm.LibrariesRecordsViewModel
import com.bravonor.airitireader.vm.SubClassificationChoiceViewModel
import com.bravonor.airitireader.vm.SubjectChoiceViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.integration.android.IntentIntegrator

/**
 * Acts as the toolbar's button listener and as an OnBackHandler, so the host can let it close the
 * sub-classification dialog before leaving the screen.
 */
class LibraryFragment : Fragment(), NavigationToolBarView.Listener, OnBackHandler {

    /**
     * The view models below are fetched from the activity in onCreate, so they are shared with
     * other fragments of the same activity; they stay null if no activity is attached at that
     * point.
     */
    private var accountInfoModel: AccountInfoViewModel? = null
    /**
     * Created only after account info loads successfully. Until then, swipe calls, scans that jump
     * to a classification, and state saving have nothing to act on.
     */
    private var classificationStripListItemModel: ClassificationStripListItemModel? = null
    private var classificationViewModel: ClassificationViewModel? = null
    /**
     * Latest selection reported by the strip. While it is null, requestNextPage does nothing and
     * the swipe handlers pass a null id.
     */
    private var currentClasificationState: ClassificationStripListItemModel.State? = null
    private var libViewModel: LibrariesRecordsViewModel? = null
    private var subClassificationViewModel: SubClassificationChoiceViewModel? = null
    private var subjectChoiceViewModel: SubjectChoiceViewModel? = null

    /**
     * Initialised in onViewCreated; the touch listener and the recycler view both use it after
     * that point.
     */
    private lateinit var gestureDetector: GestureDetector

    private var classificationStripViewHolder: ClassificationStripViewHolder? = null
    private var navigationToolBarView : NavigationToolBarView? = null

    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds the
     * fragment; shrinkSubClassificationChoiceIfNeeded posts its measuring work through it.
     */
    private val handler = Handler()

    private var libraryAdapter: LibraryAdapter? = null

    /**
     * Starts true so scrolls are ignored until a display method has loaded a page and set it to
     * false. It becomes true again when the end of the list comes into view, so each loaded page
     * triggers at most one next-page request.
     */
    private var isAtBottom: Boolean = true

    /**
     * Pagination trigger. It runs on every scroll event but only acts when a page has arrived
     * since the last request and the adapter has rows.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (isAtBottom) return
            libraryAdapter?.run {
                // run is inline, so this return leaves onScrolled itself.
                if (resultList.isEmpty()) return
                val view = this@LibraryFragment.requireView()
                // The view is looked up on each scroll event rather than held in a field.
                val libListRecyclerView = view.findViewById<CustomRecyclerView>(R.id.main_lib_list)
                (libListRecyclerView.layoutManager as? GridLayoutManager)?.apply {
                    // Example: 6 children on screen, first visible position 54 and 60 items give 6
                    // + 54 = 60 ≥ 60. The end is reached, so the flag flips and the next page is
                    // requested.
                    isAtBottom = childCount + findFirstVisibleItemPosition() >= itemCount
                    if (isAtBottom) {
                        requestNextPage()
                    }
                }
            }
        }
    }

    /**
     * This fragment's copy of the connection status, read in onCreate and flipped by
     * onLeftButtonClicked. Its initial value is the source that shows the scan button and uses the
     * default colours.
     */
    var connectDBStatus  = "abcin"
    /**
     * Number of database sources for the account. Two or more make the toolbar's left,
     * source-switching, button visible.
     */
    var dbSourceCount = 1

    /**
     * Reads the status from UserAccount rather than the field. It only ever sets the QR item
     * visible; otherwise the item keeps the visibility given by the menu resource.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.qr_code)
        if (UserAccount.getInstance().connectDBStatus != "ingram") {
            item.isVisible = true
        }
    }

    /**
     * Builds the toolbar once per fragment instance. The title, left button image and scan button
     * visibility all depend on the source connected at creation time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { activity ->
            libViewModel = ViewModelProviders.of(activity).get(LibrariesRecordsViewModel::class.java)
            accountInfoModel = ViewModelProviders.of(activity).get(AccountInfoViewModel::class.java)
            classificationViewModel = ViewModelProviders.of(activity).get(ClassificationViewModel::class.java)
            // Both choice view models get init(activity) right after being fetched, before any
            // observer set up in onViewCreated reads them.
            subClassificationViewModel = ViewModelProviders.of(activity).get(SubClassificationChoiceViewModel::class.java).apply { init(activity) }
            subjectChoiceViewModel = ViewModelProviders.of(activity).get(SubjectChoiceViewModel::class.java).apply { init(activity) }
            // The title is picked from UserAccount directly, before the field below takes its copy
            // of the status.
            navigationToolBarView = NavigationToolBarView(activity).apply {
                if (UserAccount.getInstance().connectDBStatus == "abcin")
                    setTitle(getString(R.string.title_abcin))
                else
                    setTitle(getString(R.string.title_ingram))
                setRightButtonImage(R.drawable.icon_index_scan)
            }
            connectDBStatus = UserAccount.getInstance().connectDBStatus
            dbSourceCount = UserAccount.getInstance().getDBSourceCount()
            // With a single source the left button is left in the toolbar's own initial state.
            if (dbSourceCount >= 2)  {
                navigationToolBarView?.showLeftButton(true)
            }
            // The default source gets image flag false and the scan button; the other gets flag
            // true and no scan button, the same pairing that onLeftButtonClicked applies.
            if (connectDBStatus == "abcin")   {
                navigationToolBarView?.changeLeftButtonImage(false)
                navigationToolBarView?.showRightButton(true)
            }
            else {
                navigationToolBarView?.changeLeftButtonImage(true)
                navigationToolBarView?.showRightButton(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_library, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Returning true consumes the back key only while the sub-classification dialog is
        // showing; any other key, or back with the dialog hidden, is passed on.
        view.setOnKeyListener{ _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK &&
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility == View.VISIBLE
        }

        // The name is destructured into two parts. With the dialog open the label reads "main -
        // sub"; closed, it shows only the second part. For example, ("Science", "Physics") gives
        // "Science - Physics" while open and "Physics" once closed.
        subClassificationViewModel?.classificationName?.observe(viewLifecycleOwner, Observer { name ->
            name?.let { (mainClassification, subClassification) ->
                val isSubClassificationVisible =
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility == View.VISIBLE

                val subClassificationText: String = if (isSubClassificationVisible) {
                    "$mainClassification - $subClassification"
                } else {
                    subClassification.toString()
                }

                requireView().findViewById<AppCompatTextView>(R.id.sub_classification_text).text = subClassificationText
            }
        })

        // Subject names always use the two-part "main - list" form, whatever the dialog state.
        subjectChoiceViewModel?.subjectName?.observe(viewLifecycleOwner, Observer { name ->
            name?.let { (mainSubjectName, listName) ->
                requireView().findViewById<AppCompatTextView>(R.id.sub_classification_text).text = "$mainSubjectName - $listName"
            }
        })

        // Runs before the account observer below adds the loaded customer ids, on every view
        // creation.
        UserAccount.getInstance().initCustomers()
        accountInfoModel?.let { model ->
            model.getAccountInfo(AccountManager.createAccountId())?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer { resource ->
                    when (resource.status) {
                        Status.LOADING -> {
                            // While account info loads, the list is hidden rather than removed, so
                            // its space in the layout stays reserved under the spinner.
                            requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.INVISIBLE
                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                        }
                        // Customer ids go into UserAccount first, because both requests below and
                        // the strip's classification request pass UserAccount's customers.
                        Status.SUCCESS -> {
                            accountInfoModel?.let { accountModel ->
                                accountModel.getAccountInfoValue()!!.customers.forEach{ customer ->
                                    UserAccount.getInstance().addCustomer(customer.customerId)
                                }

                                context?.let { context ->
                                    classificationViewModel?.let { model ->
                                        model.getClassifications(context, false, UserAccount.getInstance().customers)?.let { liveData ->
                                            liveData.observe(viewLifecycleOwner, Observer {
                                                // The classification list is stored on the
                                                // sub-classification view model, which later builds
                                                // the dropdown entries from it.
                                                it?.data?.let {  data ->
                                                    subClassificationViewModel?.listOfClassification = data
                                                }
                                            })
                                        }
                                    }

                                    // The subject list is only stored here. The spinner shown
                                    // during its loading stays up until a display method finishes.
                                    libViewModel?.let { model ->
                                        model.getSubjectList(UserAccount.getInstance().customers)?.let { liveData ->
                                            liveData.observe(viewLifecycleOwner, Observer { resource ->
                                                resource ?: return@Observer
                                                when (resource.status) {
                                                    Status.LOADING -> {
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.INVISIBLE
                                                        requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                                        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                    }
                                                    Status.SUCCESS -> {
                                                        (resource.data as StandardParsedListResult?)?.let {
                                                            // onNewClassificationSelectionState reads these
                                                            // subjects: the first entry's subID becomes the
                                                            // default subject, or "0" when none have loaded yet.
                                                            subjectChoiceViewModel?.listOfSubject = it.contents
                                                        }
                                                    }
                                                    else -> {}
                                                }
                                            })
                                        }
                                    }
                                }

                                // The strip model gets the preferred-category setting and sends
                                // selections to onNewClassificationSelectionState. It is bound to
                                // the view, then fed classifications through its own observer,
                                // then restored from saved state, in that order, so a restored
                                // selection finds a bound view holder.
                                classificationStripListItemModel = ClassificationStripListItemModel(
                                    requireContext().getSettingAsStringSet("pref_preferred_categories"),
                                    this::onNewClassificationSelectionState)
                                    .apply {
                                        classificationStripViewHolder = bindViewHolder(view)
                                        // A second observation of getClassifications, this time
                                        // feeding the strip's observer instead of the dropdown's
                                        // list.
                                        classificationViewModel!!.getClassifications(
                                            requireContext(),
                                            false,
                                            UserAccount.getInstance().customers)
                                            ?.observe(viewLifecycleOwner, observer)
                                        onRestoreInstanceState(savedInstanceState)
                                    }
                            }
                        }
                        // On an error only a toast appears; the progress bar and list visibility
                        // stay as the loading state left them.
                        Status.ERROR -> {
                            Toast.makeText(context, "連線異常，請稍候重試。", Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            // A null list always counts as empty, so this shows the empty view
                            // with its sign-in button.
                            showEmptyCustomerView(null)
                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                        }
                    }
                })
            }
        }

        // The header is styled at runtime with white text, a white arrow and its own background
        // drawable.
        requireView().findViewById<AppCompatTextView>(R.id.sub_classification_text).setTextColor(Color.WHITE)
        requireView().findViewById<AppCompatImageView>(R.id.sub_classification_arrow)
            .setImageResource(R.drawable.ic_arrow_drop_down_24dp_white)
        requireView().findViewById<LinearLayout>(R.id.sub_classification_style)
            .setBackgroundResource(R.drawable.item_sub_classification_style)

        // Tapping the header toggles the dialog, then rebuilds its entries, so the choices match
        // the current strip selection each time it opens.
        requireView().findViewById<SubClassificationView>(R.id.sub_classification_container).setOnClickListener {
            requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility =
                if (requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility == View.GONE)
                    View.VISIBLE
                else
                    View.GONE
            displaySubClassificationChoice()
        }

        // One detector serves both the fragment root and the recycler view, so a horizontal fling
        // over either one changes the classification.
        gestureDetector = GestureDetector(context, SwipeGestureDetector())

        // Always consumes touches on the root after passing them to the detector; performClick
        // keeps the click path that accessibility services expect.
        view.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            v.performClick()
            true
        }
        val libRecyclerView = requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list)
        // CustomRecyclerView receives the same detector, so flings over the list also reach
        // onFling.
        libRecyclerView.setGestureDetector(gestureDetector)
    }

    /**
     * Turns a horizontal fling into a classification change; flings that are mostly vertical are
     * ignored here.
     */
    private inner class SwipeGestureDetector : GestureDetector.SimpleOnGestureListener() {

        /**
         * Both limits must be exceeded: at least this many pixels of travel and this many pixels
         * per second of speed.
         */
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            // e1 can be null when the start of the gesture was not seen; the fling is then ignored
            // and false is returned.
            e1 ?: return result

            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            // Example: diffX −150, diffY 20 and velocityX −300. The move is mostly horizontal, 150
            // > 100 and 300 > 100, and diffX is negative, so onSwipeLeft runs. A 150-pixel move at
            // 60 px/s would be ignored.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight()
                    } else {
                        onSwipeLeft()
                    }
                    // True only when a swipe was acted on, which tells the detector the fling was
                    // handled.
                    result = true
                }
            }
            return result
        }
    }

    /**
     * The strip moves relative to the current selection and then reports the new state back
     * through onNewClassificationSelectionState.
     */
    private fun onSwipeRight() {
        classificationStripListItemModel?.swipeRightClassification(currentClasificationState?.selectedClassificationId)
    }

    private fun onSwipeLeft() {
        classificationStripListItemModel?.swipeLeftClassification(currentClasificationState?.selectedClassificationId)
    }

    /**
     * Inflates the menu that holds the QR item; onPrepareOptionsMenu decides whether that item is
     * visible.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.library, menu)
    }

    /**
     * The QR item starts a ZXing scan limited to QR codes, using the app's capture activity, with
     * no beep and orientation left free. ZXing returns the result to the host activity's
     * onActivityResult, not to this method.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.qr_code -> {
                IntentIntegrator(activity!!)
                    .setDesiredBarcodeFormats("QR_CODE")
                    .setBeepEnabled(false)
                    .setOrientationLocked(false)
                    .setCaptureActivity(QRCodeActivity::class.java)
                    .initiateScan()
                true
            }
            else -> false
        }
    }

    /**
     * Attaches the scroll listener and toolbar listener on every resume, and puts the toolbar view
     * into the action bar each time. The listener is detached again in onPause, so paging runs
     * only while the screen is in front.
     */
    override fun onResume() {
        super.onResume()
         attachScrollListener()
        navigationToolBarView?.listener = this@LibraryFragment
        navigationToolBarView?.let { toolBarView ->
            getSupportActionBar()?.let { actionBar ->
                actionBar.displayWatchlistToolBar(true, toolBarView)
            }
        }
    }

    override fun onPause() {
        detachScrollListner()
        super.onPause()
    }

    /**
     * Lets code outside the fragment show or hide the source-switch button.
     */
    fun updateToolBar(enable: Boolean) {
        navigationToolBarView?.showLeftButton(enable)
    }

    /**
     * Casts the host to MainActivity, so this fragment must be hosted there; any other host throws
     * here.
     */
    private fun getSupportActionBar() = (activity as MainActivity).supportActionBar

    /**
     * Stores the new selection, closes the dialog and sends the selection to one of the three
     * loaders, each of which replaces the list because refreshList is true.
     */
    private fun onNewClassificationSelectionState(newState: ClassificationStripListItemModel.State) {
        currentClasificationState = newState
        requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility = View.GONE

        // Recommendation tab. On the default source it clears the parent classification, so the
        // next real classification counts as new, picks a subject and loads its co-list. On the
        // other source it hides the header and loads the recommendation list.
        if (newState.isRecommendation) {
            if (UserAccount.getInstance().connectDBStatus == "abcin") {
                subClassificationViewModel?.parentClassificationId = null
                // "0" is the subject id that displayCoList treats as the new-and-custom feed
                // instead of a specific subject list.
                if (subjectChoiceViewModel?.listOfSubject == null) {
                    subjectChoiceViewModel?.selectedSubjectId = "0"
                    subjectChoiceViewModel?.setSubjectName("0")
                }
                else {
                    subjectChoiceViewModel?.selectedSubjectId = subjectChoiceViewModel?.listOfSubject?.get(0)?.subID.toString()
                    subjectChoiceViewModel?.setSubjectName(subjectChoiceViewModel?.listOfSubject?.get(0)?.subID.toString())
                }
                requireView().findViewById<SubClassificationView>(R.id.sub_classification_container).visibility = View.VISIBLE
                displayCoList(subjectChoiceViewModel?.selectedSubjectId, true)
            }
            else {
                requireView().findViewById<SubClassificationView>(R.id.sub_classification_container).visibility = View.GONE
                displayRecommendation(true)
            }
        }
        else {
            requireView().findViewById<SubClassificationView>(R.id.sub_classification_container).visibility = View.VISIBLE
            // A different top classification selects itself. Reselecting the same one keeps the
            // previously chosen sub-classification: with parent A and sub A3 chosen, reselecting A
            // loads A3 again.
            subClassificationViewModel?.let { model ->
               if (model.parentClassificationId != newState.selectedClassificationId) {
                   model.parentClassificationId = newState.selectedClassificationId
                   model.selectedClassificationId = newState.selectedClassificationId
                   displayClassify(newState.selectedClassificationId, true)
               } else {
                   model.selectedClassificationId = model.selectedClassificationId
                   displayClassify(model.selectedClassificationId, true)
               }
            }
        }
    }

    /**
     * Takes the text after "code=" and splits it on dots. Field 1 decides what happens: "Detail"
     * opens a book or a classification; any other value is a login request that needs at least
     * four fields.
     */
    fun onQrCodeScanned(content: String) {
        val startIndex = content.indexOf("code=")
        // If "code=" is missing, indexOf returns −1 and the substring starts at index 4. minOf
        // keeps the start inside the string when "code=" sits at its very end.
        val substring = content.substring(minOf(startIndex + 5, content.length))
        val splits = substring.split(".")

        // Fewer than two fields cannot be routed, so the raw scanned text is shown in a long
        // toast.
        if (splits.size < 2) {
            Toast.makeText(activity, "平台登入: $content", Toast.LENGTH_LONG).show()
            return
        }

        if (splits[1] != "Detail") {
            if (splits.size < 4) {
                Toast.makeText(activity, "平台登入: $content", Toast.LENGTH_LONG).show()
                return
            }
            // Login example: "x.Login.A.B" leads to qrCodeLogin("A", "B", user name). Success and
            // failure both show a toast of the third field followed by the returned text.
            LoginAPIClient.qrCodeLogin(splits[2], splits[3], UserAccount.getInstance().name, object : LoginAPIClient.OnResultListener {
                override fun onSuccess(data: String?) {
                    Toast.makeText(activity, splits[2] + data, Toast.LENGTH_LONG).show()
                }
                override fun onFailure(data: String) {
                    Toast.makeText(activity, splits[2] + data, Toast.LENGTH_LONG).show()
                }
            })
        } else {

            // Fields from index 2 onward fill the result in a fixed order; fields past the eighth
            // are ignored and missing ones stay null. Example: "x.Detail.P1.N9.G7" gives
            // publicationId P1, isbn N9 and groupId G7.
            val scanResult = ScanResult().apply {
                splits.subList(2, splits.size).forEachIndexed { idx, s ->
                    when (idx) {
                        0 -> publicationId = s
                        1 -> isbn = s
                        2 -> groupId = s
                        3 -> publishTypeId = s
                        4 -> magazineYear = s
                        5 -> customerId = s
                        6 -> title = s
                        7 -> this.content = s
                    }
                }
            }

            // With no group id, the detail screen opens for the publication id. Posting delays the
            // navigation until the current scan-handling call has returned.
            if (scanResult.groupId.isNullOrEmpty()) {
                Handler().post {
                    scanResult.publicationId?.let {
                        it.showDetail(this)
                    }
                }
            } else {
                // A group id makes the strip jump to that classification; before the strip model
                // exists, nothing happens.
                classificationStripListItemModel?.goToClassification(scanResult.groupId!!)
            }
        }
    }

    /**
     * The strip model writes its selection into the bundle, and onViewCreated later passes that
     * bundle to its onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        classificationStripListItemModel?.onSaveInstanceState(outState)
    }

    /**
     * Holds the positional fields of a "Detail" scan. Of these, onQrCodeScanned reads only
     * publicationId and groupId.
     */
    private class ScanResult  {
        var publicationId: String? = null
        var isbn: String? = null
        var groupId: String? = null
        var publishTypeId: String? = null
        var magazineYear: String? = null
        var customerId: String? = null
        var title: String? = null
        var content: String? = null
    }

    /**
     * Loads new-and-custom books as a single linear list. On success with a non-empty result, all
     * books go into one BookInfoResponseWrapper inside a LibAdapter. It does not set
     * libraryAdapter or isAtBottom, so scroll paging stays idle on this list.
     */
    private fun displayRecommendation(refreshList: Boolean) {
        // Clears the previous selection's observers first; without this, an earlier loader's
        // callbacks could replace the list after this one.
        removeObserversForNewLibData()
        context?.let { context ->
            accountInfoModel?.getAccountInfo(AccountManager.createAccountId())?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer { resource ->
                    when (resource.status) {
                        Status.LOADING -> {
                            if (refreshList) {
                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                            }
                        }
                        Status.SUCCESS -> {
                            val customers = resource.data?.customers
                            // A non-null but empty customer list shows the empty view and stops. A
                            // null list carries on to the book request.
                            if (customers != null && showEmptyCustomerView(customers)) {
                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                return@Observer
                            }

                            libViewModel?.getNewAndCustomBooks(resource.data?.customers, refreshList)?.let { liveData ->
                                liveData.observe(viewLifecycleOwner, Observer { resource ->
                                    when(resource.status) {
                                        Status.LOADING -> {
                                            if (refreshList) {
                                                // The spinner appears only when no data is cached
                                                // yet, so a reload that already has data keeps the
                                                // old list on screen.
                                                if (resource.data == null) {
                                                    requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.INVISIBLE
                                                    requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                }
                                            }
                                        }
                                        Status.SUCCESS -> {
                                            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                            requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.VISIBLE

                                            // An empty or null result keeps the previous adapter,
                                            // even though the spinner and empty view have just
                                            // been hidden.
                                            resource.data?.takeIf { it.isNotEmpty() }?.let { books ->
                                                val layoutManager = LinearLayoutManager(context)
                                                requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).layoutManager = layoutManager

                                                requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).adapter = LibAdapter(context).apply {
                                                    onItemClickHandler = this@LibraryFragment::handleItemClick
                                                    libData = listOf(BookInfoResponseWrapper(books))
                                                }
                                            }
                                        }
                                        Status.ERROR -> {
                                            // Uses the resource's own message when present,
                                            // otherwise a fixed fallback text.
                                            Toast.makeText(context, resource.message ?: "無法讀取資料", Toast.LENGTH_SHORT).show()
                                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                        }
                                        else -> {}
                                    }
                                })
                            }
                        }
                        else -> {
                            showEmptyCustomerView(null)
                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                        }
                    }
                })
            }
        }
    }

    /**
     * Two overloads: BookInfoResponse for LibAdapter rows and Item for the compact list models.
     * Both open the detail screen for the clicked book.
     */
    private fun handleItemClick(item: BookInfoResponse) {
        item.showDetail(this)
    }

    private fun handleItemClick(item: Item) {
        item.showDetail(this)
    }

    /**
     * Loads a subject's books into the paged grid. Subject "0" uses the new-and-custom feed and
     * any other id uses getCoListBook. Both branches turn BookInfoResponse rows into ABCHistory
     * entries, then replace or extend libraryAdapter.
     */
    private fun displayCoList(subjectID: String?, refreshList: Boolean) {
        removeObserversForNewLibData()
        context?.let { context->
            accountInfoModel?.getAccountInfo(AccountManager.createAccountId())?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer { resource ->
                    val customers = resource.data?.customers
                    // The customer check runs before the status switch, so it applies to every
                    // status, loading included.
                    if (customers != null && showEmptyCustomerView(customers))
                        return@Observer

                    when (resource.status) {
                        Status.LOADING -> {
                            if (refreshList) {
                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                            }
                        }
                        Status.SUCCESS -> {
                            if (subjectID == "0") {
                                val resultList = libraryAdapter?.resultList
                                // Once the adapter holds exactly 60 results, the feed is not
                                // requested again. For example, reaching the end of 60 items fires
                                // the scroll listener but loads nothing more.
                                if (libraryAdapter != null && resultList != null && resultList.size == 60)
                                    return@Observer

                                libViewModel?.getNewAndCustomBooks(resource.data?.customers, refreshList)?.let { liveData ->
                                    liveData.observe(viewLifecycleOwner, Observer { resource ->
                                        when(resource.status) {
                                            Status.LOADING -> {
                                                if (refreshList) {
                                                    if (resource.data == null) {
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.INVISIBLE
                                                        requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                                        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                    }
                                                }
                                            }
                                            Status.SUCCESS -> {
                                                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                                requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.VISIBLE

                                                resource.data?.let { data ->

                                                    val viewModels  = mutableListOf<ListItemModel<LibraryViewHolder>>()
                                                    var i = 0
                                                    while (i < data.size) {
                                                        val item: BookInfoResponse = data[i]
                                                        // Each response becomes an ABCHistory with the
                                                        // publisher in two positions, a null, fixed "false"
                                                        // flags and type B, so the shared compact item model
                                                        // can display it.
                                                        val book = ABCHistory(
                                                            item.key, item.imageURL, item.title, item.isbn, item.authors,
                                                            item.publisher, item.publisher, null, "false", BookType.B, "false")
                                                        viewModels.add(CompactFullListItemModel(1, book, this::handleItemClick))
                                                        i++
                                                    }

                                                    // A refresh installs a new grid, with its column
                                                    // count from resources, and a new adapter. Otherwise
                                                    // the page is appended to the existing adapter.
                                                    if (refreshList) {
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).layoutManager =
                                                            GridLayoutManager(
                                                                context,
                                                                context.resources.getInteger(R.integer.classification_column)
                                                            )
                                                        libraryAdapter = LibraryAdapter(context).apply {
                                                            replaceResultList(viewModels)
                                                        }
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).adapter =
                                                            libraryAdapter
                                                    } else {
                                                        libraryAdapter?.appendResultList(viewModels)
                                                    }

                                                    // Re-arms the scroll listener, so reaching the end
                                                    // of this page asks for the next one.
                                                    isAtBottom = false
                                                }
                                            }
                                            Status.ERROR -> {
                                                Toast.makeText(context, resource.message ?: "無法讀取資料", Toast.LENGTH_SHORT).show()
                                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                            }
                                            else -> {}
                                        }
                                    })
                                }
                            } else {
                                // A specific subject. refreshList goes to the view model as well
                                // as deciding between replacing and appending here.
                                libViewModel?.getCoListBook(subjectID, refreshList)?.let { liveData ->
                                    liveData.observe(viewLifecycleOwner, Observer { resource ->
                                        when(resource.status) {
                                            Status.LOADING -> {
                                                if (refreshList) {
                                                    if (resource.data == null) {
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.INVISIBLE
                                                        requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                                        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                    }
                                                }
                                            }
                                            Status.SUCCESS -> {
                                                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                                requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.VISIBLE

                                                // Same conversion and replace-or-append steps as the
                                                // feed branch above, applied to the subject's rows.
                                                resource.data?.let { data ->

                                                    val viewModels  = mutableListOf<ListItemModel<LibraryViewHolder>>()
                                                    var i = 0
                                                    while (i < data.size) {
                                                        val item: BookInfoResponse = data[i]
                                                        val book = ABCHistory(
                                                            item.key, item.imageURL, item.title, item.isbn, item.authors,
                                                            item.publisher, item.publisher, null, "false", BookType.B, "false")
                                                        viewModels.add(CompactFullListItemModel(1, book, this::handleItemClick))
                                                        i++
                                                    }

                                                    if (refreshList) {
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).layoutManager =
                                                            GridLayoutManager(
                                                                context,
                                                                context.resources.getInteger(R.integer.classification_column)
                                                            )
                                                        libraryAdapter = LibraryAdapter(context).apply {
                                                            replaceResultList(viewModels)
                                                        }
                                                        requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).adapter =
                                                            libraryAdapter
                                                    } else {
                                                        libraryAdapter?.appendResultList(viewModels)
                                                    }

                                                    isAtBottom = false
                                                }
                                            }
                                            Status.ERROR -> {
                                                Toast.makeText(context, resource.message ?: "無法讀取資料", Toast.LENGTH_SHORT).show()
                                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                            }
                                            else -> {}
                                        }
                                    }) }
                            }
                        }
                        else -> {
                            showEmptyCustomerView(null)
                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                        }
                    }
                })
            }
        }
    }

    /**
     * Loads a classification or sub-classification into the paged grid. It follows displayCoList,
     * but the view model receives the whole account data and returns ABCHistory rows directly in
     * contents.
     */
    private fun displayClassify(classifyID: String?, refreshList: Boolean) {
        removeObserversForNewLibData()
        context?.let { context->
            accountInfoModel?.getAccountInfo(AccountManager.createAccountId())?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer { resource ->
                    val customers = resource.data?.customers
                    if (customers != null && showEmptyCustomerView(customers))
                        return@Observer

                    when (resource.status) {
                        Status.LOADING -> {
                            if (refreshList) {
                                requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                            }
                        }
                        Status.SUCCESS -> {
                            // The id may be a top classification or a chosen sub-classification;
                            // both come through the same call.
                            libViewModel?.getClassifyBooks(resource.data, classifyID, refreshList)?.let { liveData ->
                                liveData.observe(viewLifecycleOwner, Observer { resource ->
                                    when(resource.status) {
                                        Status.LOADING -> {
                                            if (refreshList) {
                                                if (resource.data == null) {
                                                    requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.INVISIBLE
                                                    requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.VISIBLE
                                                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                                }
                                            }
                                        }
                                        Status.SUCCESS -> {
                                            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                            requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).visibility = View.VISIBLE

                                            resource.data?.let { data ->
                                                val viewModels  = mutableListOf<ListItemModel<LibraryViewHolder>>()
                                                // Null contents give an empty page. With refreshList
                                                // this still installs a new, empty adapter and
                                                // re-arms paging.
                                                if (data.contents != null) {
                                                    for (book: ABCHistory in data.contents ?: listOf()) {
                                                        viewModels.add(CompactFullListItemModel(1, book, this::handleItemClick))
                                                    }
                                                }

                                                if (refreshList) {
                                                    requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).layoutManager =
                                                        GridLayoutManager(
                                                            context,
                                                            context.resources.getInteger(R.integer.classification_column)
                                                        )
                                                    libraryAdapter = LibraryAdapter(context).apply {
                                                        replaceResultList(viewModels)
                                                    }
                                                    requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list).adapter =
                                                        libraryAdapter
                                                } else {
                                                    libraryAdapter?.appendResultList(viewModels)
                                                }

                                                isAtBottom = false
                                            }
                                        }
                                        Status.ERROR -> {
                                            Toast.makeText(context, resource.message ?: "無法讀取資料", Toast.LENGTH_SHORT).show()
                                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                                        }
                                        else -> {}
                                    }
                                })
                            }
                        }
                        else -> {
                            showEmptyCustomerView(null)
                            requireView().findViewById<ProgressBar>(R.id.lib_progress_bar).visibility = View.GONE
                        }
                    }
                })
            }
        }
    }

    /**
     * 子分類
     */
    private fun displaySubClassificationChoice() {
        context?.let { context ->
            if (currentClasificationState?.isRecommendation == true) {
                subjectChoiceViewModel?.generateChoiceListItems{
                    displayCoList(it, true)
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility = View.GONE
                    subjectChoiceViewModel?.triggerSubjectName()
                }?.let { list ->
                    requireView().findViewById<RecyclerView>(R.id.sub_classification_list).adapter =
                        GenericAdapter<LibraryViewHolder>(context).apply {
                            // The view model supplies the entries built from its stored subject
                            // list, each wired to the selection callback above.
                            resultList = (list)
                        }
                    requireView().findViewById<RecyclerView>(R.id.sub_classification_list)
                        .layoutManager = LinearLayoutManager(context)
                }
            } else {
                subClassificationViewModel?.generateChoiceListItems {
                    displayClassify(it, true)
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility = View.GONE
                    subClassificationViewModel?.triggerClassificationName()
                }?.let { list ->
                    requireView().findViewById<RecyclerView>(R.id.sub_classification_list).adapter =
                        GenericAdapter<LibraryViewHolder>(context).apply {
                            resultList = (list)
                        }
                    requireView().findViewById<RecyclerView>(R.id.sub_classification_list)
                        .layoutManager = LinearLayoutManager(context)
                }
            }


            // A new divider is created every time but added only when the list has none, so
            // opening the dialog repeatedly does not stack dividers.
            DividerItemDecoration(context, RecyclerView.VERTICAL).also { dividerItemDecoration ->
                context.getDrawable(R.drawable.divider)?.let {
                    dividerItemDecoration.setDrawable(it)
                }
            }.also {
                requireView().findViewById<RecyclerView>(R.id.sub_classification_list).run {
                    if (itemDecorationCount == 0) addItemDecoration(it)
                }
            }

            // for sub classification choice layout fit on tablet
            shrinkSubClassificationChoiceIfNeeded(context)
        }
    }

    /**
     * Tablet only. After layout, limits the dropdown's height to the space between the header and
     * the bottom navigation, less a margin of 40 converted by toPixel.
     */
    private fun shrinkSubClassificationChoiceIfNeeded(context: Context) {
        if (!context.resources.getBoolean(R.bool.tablet)) return

        // apply shrink to sub classification list because it does not fit on tablet
        @Suppress("DEPRECATION")
        handler.post {
            view ?: return@post
            val locationXy = IntArray(2)
            requireView().findViewById<SubClassificationView>(R.id.sub_classification_container).getLocationOnScreen(locationXy)

            val actualListHeight = requireView().findViewById<RecyclerView>(R.id.sub_classification_list).height
            // Null when no activity is attached; that null carries through to maxListHeight, which
            // ends the post below.
            val screenHeightInPixel = activity?.let { it.getHeightInPixel() }

            // screen height not known yet
            if (screenHeightInPixel == 0) return@post

            val beforeListHeight = (activity as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_navigation).height

            // Example: screen height 2000, header top at 300, header height 100, bottom navigation
            // 150 and 40.toPixel giving 80 leave 2000 − 300 − 100 − 150 − 80 = 1370 pixels.
            val maxListHeight = screenHeightInPixel
                ?.let { it -
                    locationXy[1] -
                    requireView().findViewById<SubClassificationView>(R.id.sub_classification_container).height -
                    beforeListHeight -
                    40.toPixel(context)
                }
            maxListHeight ?: return@post

            // When no space is left, the list gets the companion's fallback height, converted by
            // toPixel.
            if (maxListHeight < 0) {
                requireView().findViewById<RecyclerView>(R.id.sub_classification_list).layoutParams = LinearLayout.LayoutParams(
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).layoutParams.width,
                    negativeResultantDialogHeight.toPixel(context))
                return@post
            }

            // A list taller than the space is clamped to it. Otherwise the tablet dimension height
            // is applied, whatever the list measured.
            if (actualListHeight > maxListHeight) {
                requireView().findViewById<RecyclerView>(R.id.sub_classification_list).layoutParams = LinearLayout.LayoutParams(
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).layoutParams.width,
                    maxListHeight)
            } else {
                requireView().findViewById<RecyclerView>(R.id.sub_classification_list).layoutParams = LinearLayout.LayoutParams(
                    requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).layoutParams.width,
                    context.resources.getDimension(R.dimen.subclassification_list_height_for_tablet).toInt())
            }
        }
    }

    /**
     * Clears this view owner's observers on account info, the new-and-custom books and classify
     * data. Each display method calls this before observing again.
     */
    private fun removeObserversForNewLibData() {
        accountInfoModel?.removeAccountObserver(viewLifecycleOwner)
        libViewModel?.removeNewAndCustomBooksObserver(viewLifecycleOwner)
        libViewModel?.removeClassifyObserver(viewLifecycleOwner)
    }

    /**
     * Uses the same listener object each time, so removeOnScrollListener in onPause removes
     * exactly what was added here.
     */
    private fun attachScrollListener() {
        val libraryListView = requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list)
        libraryListView.addOnScrollListener(scrollListener)
    }

    private fun detachScrollListner() {
        val libraryListView = requireView().findViewById<CustomRecyclerView>(R.id.main_lib_list)
        libraryListView.removeOnScrollListener(scrollListener)
    }

    /**
     * Called from the scroll listener. On the recommendation tab, more pages load only on the
     * default source. With no selection yet, nothing loads.
     */
    private fun requestNextPage() {
        if (currentClasificationState?.isRecommendation == true) {
            if (UserAccount.getInstance().connectDBStatus == "abcin") {
                displayCoList(subjectChoiceViewModel?.selectedSubjectId, false)
            }
        } else {
            currentClasificationState?.let {
                displayClassify(it.selectedClassificationId, false)
            }
        }
    }

    /**
     * Returns true, meaning handled, only if the dialog was open. It always hides the dialog and
     * emits the classification name again so the header shows the short form.
     */
    override fun onBackPressed(): Boolean {
        val res = requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility == View.VISIBLE
        requireView().findViewById<SubClassificationDialogView>(R.id.sub_classification_dialog_container).visibility = View.GONE
        subClassificationViewModel?.triggerClassificationName()
        return res
    }

    /**
     * Returns true when the list is null or empty, after setting up the empty view with a sign-in
     * action; otherwise hides the view and returns false. The button opens the login activity with
     * hasMemberAccount set to true and finishes the current activity.
     */
    private fun showEmptyCustomerView(customerList: List<Customer>?) : Boolean {
        if (customerList.isNullOrEmpty()) {
            requireView().findViewById<EmptyView>(R.id.empty_view).configure(R.drawable.img_situation_paper,
                R.string.browse_empty_view_description,
                R.string.browse_empty_view_button
            ) {
                Intent(view?.context, LoginActivity3::class.java).let { intent ->
                    val bundle = Bundle()
                    bundle.putBoolean("hasMemberAccount", true)
                    intent.putExtras(bundle)
                    view?.context?.startActivity(intent)
                    (view?.context as Activity).finish()
                }
            }
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
            return true
        }
        else {
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
            return false
        }
    }

    /**
     * Switches between the two database sources. It flips both the global and local status,
     * reloads the nav graph with this screen as its start, changes the action bar and status bar
     * colours, shows or hides the scan button and sets the account refresh flag.
     */
    override fun onLeftButtonClicked() {
        val navHostFragment = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_host) as NavHostFragment
        val navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(R.xml.nav_graph)

        if (connectDBStatus  == "abcin")   {
            navigationToolBarView?.changeLeftButtonImage(true)
            UserAccount.getInstance().connectDBStatus = "ingram"
            connectDBStatus  = "ingram"
            // Setting navController.graph navigates to the start destination again, so a fresh
            // library screen is built for the newly selected source.
            navGraph.setStartDestination(R.id.libraryFragment)
            navController.graph = navGraph
            getSupportActionBar()?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(activity!!, R.color.colorPrimaryIngram)))
            activity!!.window.statusBarColor =
                ContextCompat.getColor(activity!!, R.color.colorPrimaryIngram)
            navigationToolBarView?.showRightButton(false)
            accountInfoModel?.hasAccountInfoRefreshed = true
            val langToast = Toast.makeText(context, getString(R.string.you_select_eng_lib), Toast.LENGTH_SHORT)
            langToast.show()
        }
        else {
            navigationToolBarView?.changeLeftButtonImage(false)
            UserAccount.getInstance().connectDBStatus = "abcin"
            connectDBStatus  = "abcin"
            navGraph.setStartDestination(R.id.libraryFragment)
            navController.graph = navGraph
            getSupportActionBar()?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(activity!!, R.color.colorPrimary)))
            activity!!.window.statusBarColor =
                ContextCompat.getColor(activity!!, R.color.colorPrimary)
            navigationToolBarView?.showRightButton(true)
            accountInfoModel?.hasAccountInfoRefreshed = true
            val langToast = Toast.makeText(context, getString(R.string.you_select_chinese_lib), Toast.LENGTH_SHORT)
            langToast.show()
        }
    }

    /**
     * Starts the same ZXing QR scan as the menu item, so both entry points lead to the same
     * capture flow.
     */
    override fun onRightButtonClicked() {
        IntentIntegrator(activity!!)
            .setDesiredBarcodeFormats("QR_CODE")
            .setBeepEnabled(false)
            .setOrientationLocked(false)
            .setCaptureActivity(QRCodeActivity::class.java)
            .initiateScan()
    }

    /**
     * Value passed through toPixel when the dropdown has no room on a tablet.
     */
    companion object {
        // list height used when the space left for the sub classification list is negative

        val negativeResultantDialogHeight = 80
    }
}
