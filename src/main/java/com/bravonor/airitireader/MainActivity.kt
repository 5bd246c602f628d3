/*
 * Hosts the app's main screen. Users with neither login are sent to the login screen; everyone
 * else gets a bottom bar whose tabs swap the start destination of one navigation graph. A tab tap,
 * setFirstPage, onStart's link handling and refreshSettingFragment all reset the back stack by
 * assigning a graph, so each one replaces the current screen stack. loginType is decided early in
 * onCreate and is read by later branches to choose between the "2L" destinations and the 2C ones.
 * Notifications, account info and the announcement load in the background and update the badge,
 * the colors and the dialogs when they arrive.
 */
package com.bravonor.airitireader

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import com.bravonor.airitireader.ReaderViewer.API.APIClient
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.bravonorNotificationApi
import com.bravonor.airitireader.api.model.NotificationBody
import com.bravonor.airitireader.bookcase.BookcaseFragment
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.library.LibraryFragment
import com.bravonor.airitireader.login.LinkAPIs.Main_DoCallWebView
import com.bravonor.airitireader.login.R1_1Login.announce_new.AlertAdDialog
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.login.R2_2TrandferOld.R2_2_1TransferOldAccountCode
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.model.WrapperNotification
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.saveSetting
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.utils.checkAppUpdate
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

/**
 * Holds the shared state that the tab listener, back handling and lifecycle callbacks read and
 * write: loginType, settingFlag and the "isHome" preference read through sp.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Set true only when the announcement succeeds with first field "1" and a message containing
     * "暫停". Every other announcement outcome, including a failure, sets it false.
     */
    var outService = false

    /**
     * True after the settings or search tab is tapped. onBackPressed then navigates up instead of
     * jumping to the browse tab. The other tabs set it false.
     */
    var settingFlag = false

    /**
     * Set in init to the "2L" top-level set and replaced in onCreate for other login types.
     * setupActionBarWithNavController and onSupportNavigateUp use it, and its top-level
     * destinations show no up arrow.
     */
    private var appBarConfiguration: AppBarConfiguration
    /**
     * Holds the second "|"-separated field of the announcement result, or the static announcement
     * string when the request fails inside its time window.
     */
    var announcementMessage: String = ""


    /**
     * Runs during construction, before onCreate, so a configuration exists even when onCreate
     * finishes early. The fallback listener returns false, so an up action that leaves the graph
     * reports "not handled" and onSupportNavigateUp falls back to super.
     */
    init {
        val topLevelDestinations = setOf(
                R.id.libraryFragment,
                R.id.browseFragment,
                R.id.searchFragment,
                R.id.notificationFragment,
                R.id.settingsFragment)
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
                .setDrawerLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
    }

    /**
     * Holds the latest notification fetch. On failure the error Resource carries the previous
     * data, so observers still get the last list.
     */
    var notificationData = MutableLiveData<Resource<WrapperNotification>>()
    /**
     * Disposed in onDestroy, so a late response does not run onSuccess against the views of a
     * destroyed activity.
     */
    private var notificationDisposable: Disposable? = null
    var articleUpdateLiveData = UpdateLiveData()
    var bookUpdateLiveData = UpdateLiveData()
    var journalUpdateLiveData = UpdateLiveData()

    /**
     * Replaces the field with a new instance and returns it. Anything still holding the old
     * instance keeps that old object, which this field no longer points to.
     */
    fun createArticleUpdateLiveData(): UpdateLiveData {
        articleUpdateLiveData = UpdateLiveData()
        return articleUpdateLiveData
    }

    /**
     * Same replace-and-return pattern as createArticleUpdateLiveData, for the book field.
     */
    fun createBookUpdateLiveData(): UpdateLiveData {
        bookUpdateLiveData = UpdateLiveData()
        return bookUpdateLiveData
    }

    /**
     * Same replace-and-return pattern, for the journal field.
     */
    fun createJournalUpdateLiveData(): UpdateLiveData {
        journalUpdateLiveData = UpdateLiveData()
        return journalUpdateLiveData
    }

    /**
     * Built during construction with this activity passed in. setFirstPage reads its string flags,
     * and back handling and onStop use its "isHome" boolean.
     */
    var sp = SPreferences(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both checks failing sends the user to LoginActivity3. The return comes before
        // setContentView, so none of the view lookups below run.
        if (!UserAccount.getInstance().isLoggedIn && !UserAccount.getInstance().isTaazeLoggedIn) {
            startActivity(Intent(this, LoginActivity3::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // Phones are locked to portrait; tablets keep rotation.
        if (!Utilities.isTablet(this))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


        val account = UserAccount.getInstance()
        // Example: with no extra, both logins true and a saved type of "2C", the result is "2C".
        // The same case with a saved "2L" gives "2L".
        loginType = (this.intent.extras?.getString("loginType")
            ?: (if (account.isTaazeLoggedIn && (account.loginType == "2C" || !account.isLoggedIn)) "2C" else "2L"))
                .also { account.loginType = it }

        // On every onCreate, the app's external files directory is handed to Utils.deleteRecursive
        // when it exists.
        if (this.getExternalFilesDir(null)!!.exists()) {
            Utils.deleteRecursive(this.getExternalFilesDir(null))
        }

        /*主選單Item*/
        if (loginType != "2L") {
            /*重設主選單Item*/
            val topLevelDestinations = setOf(
                R.id.libraryFragment,
                R.id.browseFragment2C,
                R.id.searchFragment,
                R.id.notificationFragment,
                R.id.settingsFragment2C)
            // For types other than "2L", the 2C browse and settings destinations become top level,
            // so they show no up arrow either.
            appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
                    .setDrawerLayout(null)
                    .setFallbackOnNavigateUpListener { false }
                    .build()
            // Hides the library, search and notification items for non-"2L" users. setFirstPage
            // matches this, because only "2L" can start on the library.
            findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.libraryFragment).isVisible= false
            findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.searchFragment).isVisible= false
            findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.notificationFragment).isVisible= false

        }

        // Copies the account's value only when it is non-empty; otherwise the field keeps its
        // "abcin" default.
        if(UserAccount.getInstance().connectDBStatus.length>0){
            this.connectDBStatus = UserAccount.getInstance().connectDBStatus
        }


        // Must run before setFirstPage, which reads ViewHistoryManager.history and loadBorrow.
        ViewHistoryManager.init(this)
        // Runs before the nav host is bound to the bars below. The branches that finish the
        // activity or navigate still let onCreate continue.
        setFirstPage()

        // Shows labels on every item, not only the selected one.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).labelVisibilityMode = LABEL_VISIBILITY_LABELED

        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_host)
        if (fragment is NavHostFragment) {
            // setupWithNavController installs its own item-selected listener. The listener set
            // further down replaces it, so taps reset the graph instead of navigating, while the
            // checked item still follows destination changes.
            NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.bottom_navigation),
                    fragment.navController)

            val navController = fragment.navController
            setupActionBarWithNavController(navController, appBarConfiguration)
        }
        // The one nav host (R.id.fragment_host), bound above to the bottom bar and the action bar,
        // gets its graph swapped here and in setFirstPage.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment

        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        // This single graph object is shared by every tab tap. Each tap changes its
        // startDestination and assigns it again, which clears the back stack and opens that start
        // screen.
        val graph = navInflater.inflate(R.xml.nav_graph)

        // Always returns true, so the tapped item is shown as selected.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener {

            when(it.itemId){
                R.id.libraryFragment->{
                    graph.startDestination =  R.id.libraryFragment

                    navController.graph = graph
                    settingFlag = false
                }
                // Example: with loginType "2C", a browse tap starts the graph at browseFragment2C.
                R.id.browseFragment-> {
                    if(loginType=="2L") {
                        graph.startDestination = R.id.browseFragment
                    }else{
                        graph.startDestination = R.id.browseFragment2C
                    }
                    navController.graph = graph
                    settingFlag = false
                }
                // The settings tab sets settingFlag, so back from inside settings navigates up
                // rather than jumping to browse.
                R.id.settingsFragment-> {
                    if(loginType=="2L") {
                        graph.startDestination = R.id.settingsFragment
                    }else{
                        graph.startDestination = R.id.settingsFragment2C
                    }
                    navController.graph = graph
                    settingFlag = true
                }
                R.id.notificationFragment->{
                    // Resets the icon and title of the menu item at index 3. onSuccess puts the
                    // unread badge on that same index.
                    findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(3).setIcon(R.drawable.icon_tab_alert_n)
                    findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(3).setTitle(R.string.title_notification)
                    graph.startDestination =  R.id.notificationFragment
                    navController.graph = graph
                    settingFlag = false
                }
                // Search also sets settingFlag, so back inside search navigates up.
                R.id.searchFragment->{
                    graph.startDestination =  R.id.searchFragment
                    navController.graph = graph
                    settingFlag = true
                }
            }
            true
        }

        // Only on a fresh creation. After recreation the account info is not requested again from
        // here.
        if (savedInstanceState == null) {
            val accountInfoLiveData = ViewModelProviders.of(this).get(AccountInfoViewModel::class.java).getAccountInfo(AccountManager.createAccountId())
            // The observer receives its own LiveData, so it can remove itself after the first
            // successful result.
            accountInfoLiveData?.observe(this, AccountInfoSync(accountInfoLiveData))
        }

         // The notification request is skipped only when dbSourceCount is 2.
         if (dbSourceCount != 2) {

            // The request runs on the io scheduler and its results come back on the main thread,
            // because onSuccess writes LiveData values and touches the bottom bar.
            notificationDisposable = bravonorNotificationApi
                    .getNotifications(NotificationBody(AccountManager.createAccountId().account))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<WrapperNotification>() {
                        override fun onSuccess(t: WrapperNotification) {
                            if (t.isSuccess) {
                                notificationData .value = Resource.success(t)
                                // Counts entries whose isRead is null or "N". Example: entries
                                // with "Y", "N" and null give a badge of 2.
                                var alertCount = 0
                                notificationData.value!!.data?.contents?.forEach {
                                    if (it.isRead == null || it.isRead == "N")
                                        alertCount++
                                }

                                    // Uses the item at index 3, so the badge follows that menu
                                    // position. A count of zero hides the badge instead of showing
                                    // 0.
                                    val id=findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(3).itemId;
                                    val badge = findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(
                                            id
                                    )
                                    if (alertCount == 0) {
                                        badge.isVisible = false
                                    } else {
                                        badge.isVisible = true
                                        badge.number = alertCount
                                    }

                            } else {
                                // A response without isSuccess becomes an error that keeps the
                                // previous data.
                                notificationData .value = Resource.error("Could not get notifications", notificationData.value?.data)
                            }
                        }

                        override fun onError(e: Throwable) {
                            notificationData .value = Resource.error(e.localizedMessage, notificationData.value?.data)
                        }
                    })
    }

        // checkShowAdDialog also stores the current time when it returns true, so it must be
        // called once per onCreate.
        var adDialogFlag = checkShowAdDialog()

        if (adDialogFlag) {
            // The lambda passed to show opens a fixed web address with ACTION_VIEW, leaving the
            // choice of app to the system.
            AlertAdDialog(this)
                    .show {
                        val uri: Uri = Uri.parse("https://www.event-portal.example/tw/One-Page/event/home/index?utm_source=ABC&utm_medium=app&utm_id=libverse2024")
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = uri
                        startActivity(intent)
                    }
        }


         // A result of "0" means no announcement. Otherwise the result splits on a literal "|",
         // with trailing empty fields dropped. Field 0 is a flag and field 1 the message: "1|text"
         // gives flag "1" and message "text", and "1" alone gives an empty message.
         APIClient.OpenAnnouncement(object : APIClient.OnOpenAnnouncementListener {
             override fun onSuccess(result: String) {
                 if (result != "0") {
                     val stringToStringList = result.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                     // getOrElse and getOrNull keep short results from throwing. The message is
                     // stored even when the flag is not "1".
                     announcementMessage = stringToStringList.getOrElse(1) { "" }
                     if (stringToStringList.getOrNull(0) == "1") {
                         // Check if the announcement message includes "暫停"
                         if (announcementMessage.contains("暫停")) {
                             outService = true
                             CustomerDialog(
                                 this@MainActivity, "", announcementMessage,
                                 getString(R.string.confirm2), ""
                             ).show(object : CustomerDialog.onClickListener {
                                 override fun yesOnClick() {

                                 }

                                 override fun cancelOnClick() {
                                 }
                             })
                         }//end 暫停
                         else if (announcementMessage.contains("停止")) {
                             outService = false
                             CustomerDialog(
                                 this@MainActivity, "", announcementMessage,
                                 getString(R.string.confirm2), ""
                             ).show(object : CustomerDialog.onClickListener {
                                 override fun yesOnClick() {

                                 }

                                 override fun cancelOnClick() {
                                 }
                             })
                         }//end 停止
                         else if (announcementMessage.contains("務必更新")) {
                             outService = false
                         }//end 務必更新
                         else {
                             outService = false
                             CustomerDialog(
                                 this@MainActivity, "", announcementMessage,
                                 getString(R.string.confirm2), ""
                             ).show(object : CustomerDialog.onClickListener {
                                 override fun yesOnClick() {

                                 }

                                 override fun cancelOnClick() {
                                 }
                             })
                         }//end else
                     }//end if1
                     else { // stringToStringList[0] != "1"
                         outService = false
                     }//end else1
                 }//end if(result != "0")
                 else { // result == "0"
                     outService = false
                 }//end else(result == "0")
             }//end onSuccess

             // On failure, the static message is shown only when
             // LoginActivity3.checkShowAnnouncementDialog accepts the two fixed 14-digit
             // timestamps.
             override fun onFailure(message: String) {
                 outService = false
                 // Show the static announcement message within the configured time window
                 val start_time = "20240913113000"
                 val end_time = "20240914200000"
                 if (LoginActivity3.checkShowAnnouncementDialog(start_time, end_time, true)) {
                     announcementMessage =
                         getString(R.string.static_announce)
                      CustomerDialog(
                         this@MainActivity, "", announcementMessage,
                         getString(R.string.confirm2), ""
                     ).show(object : CustomerDialog.onClickListener {
                         override fun yesOnClick() {

                         }

                         override fun cancelOnClick() {
                         }
                     })
                 }//end if show static message
             }//end onFailure
         })
    }

    /**
     * Returns true at most once per calendar day, and only inside a fixed window. now must fall
     * strictly after the start and strictly before the end, so the exact bounds return false. With
     * no stored time, now is stored and true is returned. Otherwise only the yyyyMMdd parts are
     * compared: a later day stores now and returns true, while the same day returns false.
     */
    fun checkShowAdDialog(): Boolean {

        val now_time = Utils.convertUnixToDataFormat(Utils.getNow(), "yyyyMMddHHmmss")
        var adDateTime = UserAccount.getInstance().adShowTime
        val cal = SimpleDateFormat("yyyyMMdd")
        var cal2 = SimpleDateFormat("yyyyMMddHHmmss")
        var start_time = cal2.parse("20241018000000")
        var end_time = cal2.parse("20241231235900")
        var now_timecal = cal2.parse(now_time)

        if (now_timecal.compareTo(start_time) > 0 && now_timecal.compareTo(end_time) < 0) {
            if ((adDateTime == null || adDateTime.isEmpty())) {
                UserAccount.getInstance().adShowTime = now_time
                return true
            }//end if null
            else {
                // Requires a stored value of at least 8 characters. The values written here are
                // full 14-character timestamps.
                var ad_date = cal.parse(adDateTime.substring(0, 8))
                var now_date = cal.parse(now_time.substring(0, 8))
                if (now_date.compareTo(ad_date) > 0) {
                    UserAccount.getInstance().adShowTime = now_time
                    return true
                } else
                    return false
            }
        }//end if now_date
        else return false
    }

    /**
     * Creates a new DoWeb task on each call and starts it.
     */
    fun doPreCallWebView() {
        val doCallWebViewTask = Main_DoCallWebView(this).DoWeb()
        doCallWebViewTask.execute()
    }


    /**
     * Chooses the first screen, in this priority order: the fromChangeCode extra, then the saved
     * fromTransferOld2_2, fromBindingSetting and fromSearch flags, then history. A flag counts as
     * set when its value is non-empty, and each flag is cleared once used, so it redirects only
     * one launch.
     */
    fun setFirstPage() {
        val fromWhere = if (intent.getStringExtra("fromChangeCode") != null) {
            intent.getStringExtra("fromChangeCode").toString()
        } else if (!"".equals(sp.getValueString("fromTransferOld2_2"))) {
            "fromTransferOld2_2"
        } else if (!"".equals(sp.getValueString("fromBindingSetting"))) {
            "settingBindingFragment"
        } else if (!"".equals(sp.getValueString("fromSearch"))) {
            "fromSearch"
        } else {
            "browseFragment"
        }

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment
        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.xml.nav_graph)
        // "accountManagementFragment" can come only from the extra. Any extra value that matches
        // no case falls through to the history logic, just like "browseFragment".
        when (fromWhere) {
            "settingBindingFragment" -> {
                graph.startDestination = R.id.settingsFragment
                navController.graph = graph
                navController.navigate(R.id.settingBindingFragment)
                sp.clearAll("fromBindingSetting")
              return
            }
            "fromTransferOld2_2" -> {
                graph.startDestination = R.id.browseFragment
                navController.graph = graph
                sp.clearAll("fromTransferOld2_2")
                // Replaces this activity's intent, opens the transfer screen and finishes, so the
                // rest of onCreate works on a finishing activity.
                intent = Intent(this@MainActivity, R2_2_1TransferOldAccountCode::class.java)
                startActivity(intent)
                finish()
              return
            }
            "accountManagementFragment" -> {
                graph.startDestination = R.id.browseFragment
                navController.graph = graph
              return
            }
            "fromSearch" -> {
                graph.startDestination = R.id.settingsFragment
                navController.graph = graph
                navController.navigate(R.id.searchFragment)
                sp.clearAll("fromSearch")
                return
            }
            else -> {
            }
        }

        // An empty history plus an empty or missing complete borrow list sends "2L" users to the
        // library. Example: a "2C" user in the same state skips that branch and starts at
        // browseFragment2C with both section arguments set to 1.
        if (ViewHistoryManager.history.size == 0) {
            if (ViewHistoryManager.loadBorrow()?.completeList?.size == 0 || ViewHistoryManager.loadBorrow()?.completeList == null) {
                if(loginType=="2L") {

                    graph.startDestination = R.id.libraryFragment
                    navController.graph = graph
                    return
                }
            }

            val bundle = Bundle()
            bundle.putInt("SectionListItemModel", 1)
            bundle.putInt("SectionListItemModel2C", 1)
            if(loginType=="2L") {
                graph.startDestination = R.id.browseFragment
            }else{
                graph.startDestination = R.id.browseFragment2C
            }
            // The bundle becomes the start destination's arguments.
            navController.setGraph(graph, bundle)
        } else {
            if(loginType=="2L") {
                graph.startDestination = R.id.browseFragment
            }else{

                graph.startDestination = R.id.browseFragment2C
            }
            // With existing history, browse starts without arguments.
            navController.setGraph(graph)
        }
    }

    /**
     * Pops within the graph unless the current screen is top level. A false result, including the
     * fallback's, goes to super.
     */
    override fun onSupportNavigateUp(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment
        return NavigationUI.navigateUp(fragment.navController, appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null for request codes the scanner did not start, and contents is null when the
        // scan was cancelled.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents != null) {
                val navHostFragment = supportFragmentManager.
                findFragmentById(R.id.fragment_host) as NavHostFragment
                // The code is forwarded only when the nav host's first child is a LibraryFragment;
                // otherwise it is dropped.
                val frag = navHostFragment.childFragmentManager.fragments[0] as? LibraryFragment
                frag?.onQrCodeScanned(result.contents)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back handling runs in this order: the visible fragment may consume the press through
     * OnBackHandler; settingFlag then navigates up. Otherwise the exit dialog shows when "isHome"
     * is true, and the browse destination opens either way. super.onBackPressed is never called,
     * so back alone never closes the activity.
     */
    override fun onBackPressed() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment

        val navController = navHostFragment.navController

        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment
        val fragInNh = fragment.childFragmentManager.fragments[0]
        val handleBackPressed: OnBackHandler? = fragInNh as? OnBackHandler
        if (handleBackPressed != null && handleBackPressed.onBackPressed()) return

        if(settingFlag)  findNavController(R.id.fragment_host).navigateUp()
        else {
            // getValueBoolean may return null. The block runs only for a non-null value and reads
            // the flag again.
            sp.getValueBoolean("isHome")?.apply {
                if (sp.getValueBoolean("isHome") == true) {
                    openAlertDialogFinish(this@MainActivity, "Sample Reader", "您確定要退出Sample Reader嗎？")
                }
            }
            if(loginType=="2L") {
                navController.navigate(R.id.browseFragment)
            }else{
              navController.navigate(R.id.browseFragment2C)
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be pressed. The negative
     * button clears "isHome". The positive button finishes every activity in the task and removes
     * the task from recents.
     */
    fun openAlertDialogFinish(activity: Activity, title: String, err: String) {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(err)
                .setNegativeButton("取消") { _, _ -> sp.setValueBoolean("isHome", false) }
                .setPositiveButton("確定") { _, _ ->
                    finishAffinity()
                    finishAndRemoveTask()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Clearing intent.data keeps a later onStart from opening the same link again after the app
     * returns from the background.
     */
    override fun onStop() {
        super.onStop()
        sp.setValueBoolean("isHome", false)

        intent.data = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so the notification callback cannot run after teardown
        // begins.
        notificationDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Runs on every start: it initializes the history again, checks for an app update and handles
     * a pending link.
     */
    override fun onStart() {
        super.onStart()
        ViewHistoryManager.init(this)

        checkAppUpdate(this)

        // check if the app launched from a detail link
        val dataIntent = intent?.data
        dataIntent?.apply {
            // Links other than the fixed root address are split by host label, and more than two
            // labels are needed. Example: host "x.y.z" gives ["x","y","z"], and "z" is passed to
            // showDetail.
            if (this != Uri.parse("https://www.library-portal.example/")) {

                val hostParts = host?.split(".")
                if (hostParts?.size!! > 2) {
                    val getIndex2 = hostParts[2]
                    val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment

                    val navController = navHostFragment.navController
                    val navInflater = navController.navInflater
                    val graph = navInflater.inflate(R.xml.nav_graph)

                    // The graph is reset with settings as its start, search is pushed, and the
                    // detail opens on top of search.
                    graph.startDestination = R.id.settingsFragment
                    navController.graph = graph

                    navController.navigate(R.id.searchFragment)

                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_host)
                    getIndex2.showDetail(fragment!!)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets a later onStart and onStop act on the new link rather
        // than on the launch intent.
        setIntent(intent)
    }

    /**
     * Acts only on SUCCESS with non-null data. Other statuses leave it registered, so it waits for
     * a later success.
     */
    inner class AccountInfoSync : Observer<Resource<AccountInfo>> {
        val viewModel: LiveData<Resource<AccountInfo>>?

        constructor(viewModel: LiveData<Resource<AccountInfo>>?) {
            this.viewModel = viewModel
        }

        override fun onChanged(it: Resource<AccountInfo>) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        UserAccount.getInstance().setAccountInfo(it)
                        if (it.searchType != null)
                            this@MainActivity.saveSetting(
                                "pref_default_index", it.searchType)
                        if (it.downloadType != null)
                            this@MainActivity.saveSetting(
                                "pref_default_download", it.downloadType)
                        if (it.defaultCustomerId != null)
                            // The default customer id is trimmed before it is saved.
                            this@MainActivity.saveSetting(
                                "pref_default_borrowing_account", it.defaultCustomerId.trim())
                        if (it.classifyId != null && !it.classifyId.isNullOrBlank()) {
                            // Duplicate ids collapse: "a,b,a" becomes {"a","b"}.
                            val set = it.classifyId.split(",").toHashSet()
                            this@MainActivity.saveSetting(
                                "pref_preferred_categories", set)
                        }
                        // Both casts target the same first child, so at most one updateToolBar
                        // call runs. The argument is true only when there is more than one data
                        // source.
                        if(UserAccount.getInstance().getDBSourceCount()>1) {
                            val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment
                            val frag1 = navHostFragment.childFragmentManager.fragments[0] as? BookcaseFragment

                            frag1?.updateToolBar(true)
                            val frag2 = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment

                            val libraryFrag = frag2.childFragmentManager.fragments[0] as? LibraryFragment
                            libraryFrag?.updateToolBar(true)
                        }
                        else{

                            val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment
                            val frag3 = navHostFragment.childFragmentManager.fragments[0] as? BookcaseFragment

                            frag3?.updateToolBar(false)

                            val frag2 = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment

                            val libraryFrag = frag2.childFragmentManager.fragments[0] as? LibraryFragment
                            libraryFrag?.updateToolBar(false)
                        }
                        // Runs before the ids below are added to UserAccount's customers.
                        UserAccount.getInstance().initCustomers()
                        it.customers.let {
                            for (customer in it) {
                                UserAccount.getInstance().customers.add(customer.customerId)
                            }
                        }

                        // Reads UserAccount's connectDBStatus, not this activity's field. "abcin"
                        // selects colorPrimary, and any other value selects the second color.
                        if(UserAccount.getInstance().connectDBStatus=="abcin") {
                            supportActionBar?.setBackgroundDrawable(
                                    ColorDrawable(
                                            ContextCompat.getColor(
                                                    this@MainActivity,
                                                    R.color.colorPrimary
                                            )
                                    )
                            )
                            window.statusBarColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimary)
                        }else{
                            supportActionBar?.setBackgroundDrawable(
                                    ColorDrawable(
                                            ContextCompat.getColor(
                                                    this@MainActivity,
                                                    R.color.colorPrimaryIngram
                                            )
                                    )
                            )
                            window.statusBarColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimaryIngram)
                        }
                        // Removed only after a successful, non-null result, so account settings
                        // are copied once per fresh onCreate.
                        viewModel?.removeObserver(this)
                    }
                }
                Status.ERROR -> {}
                Status.LOADING -> {}
                Status.NO_PERMISSION -> {}
            }
        }
    }

    /**
     * Inflates a fresh graph that starts at settingsFragment, which clears the back stack. It uses
     * settingsFragment for every login type.
     */
    fun refreshSettingFragment(){
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment

        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.xml.nav_graph)

        graph.startDestination = R.id.settingsFragment
        navController.graph = graph
    }


    fun refreshDBConnect(){
    }

    /**
     * onCreate sets it from the launching intent's loginType extra, or, with none (a start from the
     * launcher), to "2C" when the bookstore is logged in and either the saved login's type is "2C"
     * or the library is not logged in, and "2L" otherwise; it then sets UserAccount's type to the
     * same, so the app's "2L" checks agree with the tabs. Any value but "2L" switches the app to the
     * 2C destinations.
     */
    var loginType = "2L"

    /**
     * Starts as "abcin" and is replaced in onCreate when the account has a non-empty value.
     */
    var connectDBStatus: String = "abcin"
    /**
     * Gates the notification request in onCreate, which is skipped when the value is 2.
     */
    var dbSourceCount = 1

}
