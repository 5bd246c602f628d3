/*
 * Builds the main settings screen as a list of headers, separators and navigation rows, and adds a
 * row that deletes all downloaded PDF and EPUB books. The row's delete listener is built in
 * onCreate and stored in toDeleteAllBookListItemModel, and populateAdapter later puts that stored
 * model into the list, so onCreate must run before the adapter is filled. The toolbar view is
 * created once in onCreate and attached to the activity's action bar on every onResume. A
 * book-size calculation runs on an IO thread through compositeDisposable, which onDestroy clears.
 */
package com.bravonor.airitireader.settings

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.bookcase.displayWatchlistToolBar
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.view.NavigationToolBarView
import com.bravonor.airitireader.vm.AccountInfoViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Objects

class SettingsFragment : SettingsListFragment(), NavigationToolBarView.Listener {

    /**
     * Holds the running size calculation so that a new calculation or onDestroy can dispose of it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built in onCreate and set to null in onDestroy; populateAdapter dereferences it with !!, so
     * it must be filled whenever the adapter is populated.
     */
    private var toDeleteAllBookListItemModel: ToDeleteAllBookListItemModel? = null

    private var navigationToolBarView: NavigationToolBarView? = null
    private var accountInfoViewModel: AccountInfoViewModel? = null
    /**
     * Created in onCreate; the delete callback uses it with !!, which relies on onCreate having
     * run before any click.
     */
    var sp: SPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sp = SPreferences(context)

        // Scoped to the activity rather than the fragment, so other fragments of the same activity
        // get the same instance; stays null if the fragment has no activity yet.
        accountInfoViewModel = activity?.let {
            ViewModelProviders.of(it)
                .get(AccountInfoViewModel::class.java)
        }

        activity?.let { activity ->

            run() {
                // The toolbar is built with both buttons hidden, so the two click callbacks below
                // are never reached from it while they stay hidden.
                navigationToolBarView = NavigationToolBarView(activity).apply {
                    setTitle(activity.getString(R.string.title_settings))
                    setRightButtonImage(R.drawable.btn_reload_s_n)
                    showLeftButton(false)
                    showRightButton(false)
                }
            }
        }

        val listener = object : ToDeleteAllBookListItemHolder.OnDeleteListener {
            // The result flag is not read: every call asks the user for confirmation before
            // anything is deleted.
            override fun onDeleted(result: Boolean) {

                CustomerDialog(
                    context,
                    context?.getString(R.string.delete_all_book_title),
                    context?.getString(R.string.delete_all_book_content),
                    context?.getString(R.string.confirm_delete_btn),
                    context?.getString(R.string.cancel)
                ).show(object : CustomerDialog.onClickListener {
                    override fun cancelOnClick() {
                    }

                    override fun yesOnClick() {

                        // Both book roots are built the same way as in
                        // calculateAndDisplayBooksSize: the format's folder path, then the
                        // directory path from Utils.
                        val folderPdf =
                            File(
                                Utils.getPdfFolderPath(context) + File.separator + Utils.getDirectoryPath()
                            )
                        val folderEpub =
                            File(
                                Utils.getEpubFolderPath(context) + File.separator + Utils.getDirectoryPath()
                            )
                        // The folders are listed before deletion because listFiles returns null
                        // once a folder is gone; it also returns null when the folder never
                        // existed, which the safe calls below allow for.
                        val pdfFiles = folderPdf.listFiles()
                        val epubFiles = folderEpub.listFiles()

                        pdfFiles?.forEach { folder ->
                            if (folder.isDirectory) {
                                // Every sub-folder name is a preference key that is set to false,
                                // so the saved flag for each book is reset along with its files.
                                sp!!.setValueBoolean(folder.name, false)
                            }
                        }

                        epubFiles?.forEach { folder ->
                            if (folder.isDirectory) {
                                sp!!.setValueBoolean(folder.name, false)
                            }
                        }

                        // Deletion comes only after the flags are reset, since the folder names
                        // are read from the listing taken above.
                        Utils.deleteRecursive(folderPdf)
                        Utils.deleteRecursive(folderEpub)

                        // The confirmation text depends on whether the account's connected
                        // database status equals the ABCIN name; any other status gets the other
                        // message.
                        val confirm_msg =
                            if (UserAccount.getInstance().connectDBStatus ==
                                UserAccount.DBStatus.ABCIN.dbName
                            ) {
                                getString(R.string.deleted_abcin_all_books)
                            } else {
                                getString(R.string.deleted_ae_all_books)
                            }
                        // An information dialog with an empty title and cancel label; both
                        // callbacks do nothing, so it only closes.
                        CustomerDialog(
                            context, "", confirm_msg,
                            context?.getString(R.string.confirm2), ""
                        ).show(object : CustomerDialog.onClickListener {
                            override fun yesOnClick() {

                            }

                            override fun cancelOnClick() {

                            }

                        })
                    }
                })
            }
        }
        toDeleteAllBookListItemModel = ToDeleteAllBookListItemModel(
            getString(R.string.title_all_book),
            listener
        )
    }

    fun calculateAndDisplayBooksSize(){
        // Disposes any earlier calculation first, so only the latest one can deliver a result.
        compositeDisposable.clear()

        val folderPdf =
            File(Utils.getPdfFolderPath(context) + File.separator + Utils.getDirectoryPath())
        val folderEpub =
            File(Utils.getEpubFolderPath(context) + File.separator + Utils.getDirectoryPath())

        val obPDF = calculateDirectorySize(folderPdf)
        val obEPUB = calculateDirectorySize(folderEpub)


        // zip waits for one size from each folder and adds them, for example 300 bytes of PDF plus
        // 200 of EPUB gives 500; the summing runs on the IO scheduler and the result arrives on
        // the main thread.
        compositeDisposable.add(
            Observable.zip(obPDF, obEPUB,
                BiFunction<Long, Long, Long> { a, b -> a + b } as BiFunction<Long, Long, Long>
            )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe({ total ->
                    Utils.bytesToMegabytes(total)
                }, { })
        )
    }

    override fun onLeftButtonClicked() {}
    override fun onRightButtonClicked() {}

    override fun onResume() {
        super.onResume()
        // Set on each resume so the toolbar reports clicks to this fragment again after returning.
        navigationToolBarView?.listener = this

        navigationToolBarView?.run {
            getSupportActionBar()?.displayWatchlistToolBar(true, this)
        }
    }

    /**
     * Throws NullPointerException with the given message if the fragment is detached, and
     * ClassCastException if the host is not MainActivity.
     */
    private fun getSupportActionBar() = (
            Objects.requireNonNull(
                activity,
                "null cannot be cast to non-null type com.bravonor.airitireader.MainActivity"
            ) as MainActivity
            ).supportActionBar


    /**
     * override SettingsListFragment
     *
     * populate state according to the SharePreference - "hasMemberAccount"
     */
    override fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>) {

        // Reads a new preference instance each time, so a membership change is picked up on the
        // next populate.
        val isMember = SPreferences(context).getValueBoolean("hasMemberAccount")

        // Positions in this list matter: the member check below removes an entry by index.
        val list = mutableListOf<SettingListItemModel>(
            HeaderListItemModel("帳號"),
            ToScreenListItemModel(
                getString(
                    R.string.title_account_management_fragment
                ),
                R.id.accountManagementFragment
            ),
            SeparatorListItemModel(),
            /* notifications settings */
            HeaderListItemModel("APP設定"),
            ToScreenListItemModel(
                getString(R.string.setting_preferences),
                R.id.settingPrefFragment
            ),
            SeparatorListItemModel(),
            ToScreenListItemModel(
                getString(R.string.setting_notification),
                R.id.settingNotificationFragment
            ),
            SeparatorListItemModel(),
            ToScreenListItemModel(getString(R.string.setting_alarm), R.id.settingAlarmFragment),
            /* already borrowed books */
            HeaderListItemModel("使用資訊"),
            ToScreenListItemModel(
                getString(R.string.title_borrowed_record_fragment),
                R.id.action_settingsFragment_to_borrowedRecordsFragment,
                Bundle().apply {
                    // Type 0 is passed to the borrowed records screen as its argument bundle.
                    this.putInt("type", 0)
                }
            ),
            SeparatorListItemModel(),
            ToScreenListItemModel(
                getString(R.string.title_reserve_holder_fragment),
                R.id.action_settingsFragment_to_reservedRecordsFragments
            ),
            SeparatorListItemModel(),
            ToScreenListItemModel(
                getString(R.string.title_watch_list_records),
                R.id.action_settingsFragment_to_watchlistFragment
            ),
            SeparatorListItemModel(),
            toDeleteAllBookListItemModel!!,
            HeaderListItemModel("軟體版本"),
            ToScreenListItemModel(
                "隱私權政策說明暨使用須知", 0
            ),
            SeparatorListItemModel(),
            ToScreenListItemModel(
                StringBuilder().run {
                    // Produces the prefix followed by the version name, for example "1.2.3"; a
                    // null version name gives "0.0".
                    append("版本 ")
                    try {
                        append(
                            context?.packageManager?.getPackageInfo(
                                context?.packageName.toString(),
                                0
                            )
                                ?.versionName
                                ?: "0.0"
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        // If the package is not found, only the prefix is shown.
                        e.printStackTrace()
                    }
                    toString()
                }, 0
            ),
            SeparatorListItemModel(),
            ToScreenListItemModel(
                getString(R.string.reporting_issue_title),
                R.id.action_settingsFragment_to_pre_reportFragment
            ),
            HeaderListItemModel()
        )

        if (!isMember) {
            // Index 14 is the watch-list row (0 header, 1 account, 2 separator, 3 header, 4
            // preferences, 5 separator, 6 notification, 7 separator, 8 alarm, 9 header, 10
            // borrowed, 11 separator, 12 reserved, 13 separator, 14 watch list); the separators on
            // both sides remain, and adding or removing any earlier row shifts this index.
            list.removeAt(14)
        }

        adapter.resultList = (list)
    }

    private fun calculateDirectorySize(directory: File): Observable<Long> {

        // fromCallable defers the size walk until subscription, so it runs on the IO scheduler
        // chosen in calculateAndDisplayBooksSize.
        return Observable.fromCallable {

            return@fromCallable Utils.getDirectorySize(directory)

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposes a size calculation still in progress, so it cannot deliver its result after the
        // fragment is destroyed.
        compositeDisposable.clear()
        toDeleteAllBookListItemModel = null
    }

}
