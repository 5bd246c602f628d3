/*
 * Runs the issue-report screen: it gathers the user's name and email, device details and question
 * types, lets the user attach screenshots, and sends the report through SendReportViewModel.
 * ReportFragmentView reports field edits and button clicks through its Listener, and
 * ScreenShotImageController reports permission requests, picker starts and bitmaps through its own
 * Listener. The send menu item is enabled only when the critical fields are filled and no send is
 * in progress. Each send status change shows loading, success or error. Success clears the
 * screenshot session and the stored result, then navigates up.
 */
package com.bravonor.airitireader.settings.report_issue

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.GetProdQuestionTypeResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.model.SendReportResponse
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.bravonor.airitireader.vm.ScreenshotImageViewModel
import com.bravonor.airitireader.vm.SendReportViewModel

class ReportFragment : Fragment(),
    ReportFragmentView.Listener,
    ScreenShotImageController.Listener {
    companion object {
        /**
         * The same code is used for the photo-picker intent and for the permission request.
         * onActivityResult filters on it, while permission results are passed on to the controller
         * with their code.
         */
        const val IMAGE_IMPORT_REQUEST_CODE = 200
    }

    /**
     * Set from the fragment arguments in onCreate and null when the key is absent. The email and
     * name shown on screen come from the account-info observer instead.
     */
    var userEmail: String? = null

    var userName: String? = null

    var userDeviceManufacturer: String? = null

    var userDeviceModel: String? = null

    var userAppVersion: String? = null

    var userOSVersion: String? = null

    /**
     * Created in onCreateView and cleared in onDestroyView. Every use is a safe call, so it does
     * nothing while no view exists.
     */
    private var reportFragmentView: ReportFragmentView? = null

    private lateinit var sendReportViewModel: SendReportViewModel

    /**
     * Scoped to the activity, so this fragment shares the account data held there; the screenshot
     * and send view models are scoped to this fragment instead.
     */
    private var accountInfoViewModel: AccountInfoViewModel? = null

    private lateinit var screenshotImageViewModel: ScreenshotImageViewModel

    /**
     * Its listener is registered in onActivityCreated and removed only in onDestroy, so it
     * outlives view recreations in between.
     */
    private var screenShotImageController: ScreenShotImageController? = null

    // PrereportingSystemInfo
    private val systemInfo by lazy {
        // Built lazily on first use in onViewCreated and then reused, so later view recreations
        // show the same device values.
        PrereportingSystemInfo(
            Build.MANUFACTURER,
            Build.MODEL,
            "3.4.19",
            "Android ${Build.VERSION.RELEASE}"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let { activity ->
            accountInfoViewModel = ViewModelProviders.of(activity).get(AccountInfoViewModel::class.java)
        }

        activity?.let { activity ->
            screenshotImageViewModel = ViewModelProviders.of(this).get(ScreenshotImageViewModel::class.java)
            screenShotImageController = ScreenShotImageControllerImpl(activity, screenshotImageViewModel)
        }

        activity?.let { activity ->
            sendReportViewModel = ViewModelProviders.of(this).get(SendReportViewModel::class.java)
        }

        userEmail = arguments?.getString("user_email_key")
        userName = arguments?.getString("user_name_key")
        userDeviceManufacturer = arguments?.getString("manufacturer_key")
        userDeviceModel = arguments?.getString("model_key")
        userAppVersion = arguments?.getString("app_version_key")
        userOSVersion = arguments?.getString("OS_version_key")

        // Without this, the menu callbacks below are not invoked and the send item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.reporting_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs after each invalidateOptionsMenu call, so the first menu item follows field edits
        // and send status.
        menu.getItem(0).isEnabled = isSendMenuEnabled()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.send_report -> {

                reportFragmentView?.let {
                    var screenShotPath = ""
                    var secondScreenShotPath = ""

                    // Maps the picked paths onto the request's two screenshot parameters. One path
                    // gives that path and an empty second path. An empty list, or one with more
                    // than two paths, sends two empty strings.
                    when (screenshotImageViewModel.getScreenShotFilePathList().size) {
                        0 -> {
                            screenShotPath = ""
                            secondScreenShotPath = ""
                        }
                        1 -> {
                            screenShotPath = screenshotImageViewModel.getScreenShotFilePathList()[0]
                            secondScreenShotPath = ""
                        }
                        2 -> {
                            screenShotPath = screenshotImageViewModel.getScreenShotFilePathList()[0]
                            secondScreenShotPath = screenshotImageViewModel.getScreenShotFilePathList()[1]
                        }
                        else -> {
                            screenShotPath = ""
                            secondScreenShotPath = ""
                        }
                    }

                    // The token is the string form of the account name, and the DNS address and
                    // port are sent empty.
                    val token = UserAccount.getInstance().name.toString()
                    val fromIP = Utilities.getLocalIpAddress()
                    val fromName = it.getUserNameString()
                    val sendMail = it.getUserEmailString()
                    val subject = reportFragmentView?.getSubjectID()
                    val content = it.getContentString()
                    val dnsAddr = ""
                    val dnsPort = ""
                    val cellularPhoneNo = it.getPhoneString()

                    sendReportViewModel.sendProblemToCS(
                        token,
                        fromIP,
                        fromName,
                        sendMail,
                        subject,
                        content,
                        dnsAddr,
                        dnsPort,
                        cellularPhoneNo,
                        screenShotPath,
                        secondScreenShotPath
                    )
                }

                // Re-runs isSendMenuEnabled, which returns false unless the send status is null,
                // ERROR or SUCCESS.
                activity?.invalidateOptionsMenu()
                true
            }
            else -> {
                // Returning false leaves other menu items to the remaining handlers.
                false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fresh view wrapper is built on each view creation, and onDestroyView tears it down.
        reportFragmentView = ReportFragmentViewImpl(inflater, container)

        return reportFragmentView!!.getRootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only non-LOADING results bind the fields. A result with null data binds null to both
        // email and name.
        accountInfoViewModel?.let {
            it.getAccountInfo(AccountManager.createAccountId())?.observe(
                viewLifecycleOwner,
                Observer {
                    it ?: return@Observer
                    when (it.status) {
                        Status.LOADING -> {
                        }
                        else -> {
                            reportFragmentView?.bindUserEmail((it.data as AccountInfo?)?.email)
                            reportFragmentView?.bindUserName((it.data as AccountInfo?)?.name)
                        }
                    }
                }
            )
        }

        // 準備取得QuestionType
        sendReportViewModel.getProdQuestion()?.observe(
            viewLifecycleOwner,
            Observer {
                // Null emissions are ignored, as in the other observers here.
                it ?: return@Observer
                when (it.status) {
                    Status.LOADING -> {
                    }
                    else -> {
                        // Question types are bound only when the result holds a non-null contents
                        // list.
                        val contentList = it.data as GetProdQuestionTypeResult?
                        contentList?.contents?.let { contents ->
                            reportFragmentView?.bindQuestionType(context!!, contents)
                        }
                    }
                }
            }
        )

        // 傳送系統資訊
        reportFragmentView?.showDeviceView(systemInfo)

        // 傳送使用者資訊
        sendReportViewModel.getSendingReport().observe(
            viewLifecycleOwner,
            Observer {
                it ?: return@Observer
                // When the fragment has no activity, the emission is dropped entirely.
                activity?.let { activity ->
                    when (it.status) {
                        Status.LOADING -> {
                            reportFragmentView?.showLoading()
                        }
                        Status.SUCCESS -> {
                            // A SUCCESS status still needs response.isSuccess to be true. A null
                            // response or false leads to the same error path, showing the generic
                            // error message.
                            val response = it.data as SendReportResponse?

                            if (null != response) {
                                when (response.isSuccess) {
                                    true -> {
                                        proceedAfterSuccess(activity)
                                    }
                                    false -> {
                                        proceedAfterError(activity)
                                    }
                                }
                            } else {
                                proceedAfterError(activity)
                            }
                        }
                        Status.ERROR -> {
                            reportFragmentView?.showErrorMessage(
                                activity,
                                if (it.message.isNullOrEmpty()) activity.getString(R.string.reporting_error_message) else it.message
                            )
                            // After an error the send item is enabled again, because
                            // isSendMenuEnabled returns true for ERROR.
                            activity.invalidateOptionsMenu()
                        }
                        else -> {
                        }
                    }
                }
            }
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered once per fragment instance and undone only in onDestroy.
        screenShotImageController?.registerListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Registered on resume and removed on pause, so view callbacks only arrive while the
        // fragment is resumed.
        reportFragmentView?.registerListener(this)
        // Rebinding on each resume shows the images already held by the view model, such as after
        // a return from the picker or a view recreation.
        screenShotImageController?.bindExistingImages()
    }

    override fun onPause() {
        reportFragmentView?.unregisterListener()
        super.onPause()
    }

    override fun onDestroyView() {
        reportFragmentView?.destroyView()
        reportFragmentView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        screenShotImageController?.unregisterListener()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, a result with another code or a missing intent leaves the attached
        // images unchanged.
        if (requestCode == IMAGE_IMPORT_REQUEST_CODE &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            screenShotImageController?.analyzeActivityResult(data)
        }
    }

    override fun onAddScreenShotButton() {
        screenShotImageController?.checkForPermissionAndStartPhotoAlbum()
    }

    override fun requestForPermission(requestArray: Array<out String>) {
        activity?.let {
            // Permissions are requested only while the fragment is attached to an activity.
            requestPermissions(requestArray, IMAGE_IMPORT_REQUEST_CODE)
        }
    }

    override fun startPhotoAlbum() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            // Limits the picker to image MIME types.
            type = "image/*"
        }
        startActivityForResult(intent, IMAGE_IMPORT_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Passed on without filtering; the controller receives the request code to decide what to
        // do.
        screenShotImageController?.analyzePermissionResult(requestCode, permissions, grantResults)
    }

    override fun bindImageDataToView(bitMapStrings: MutableList<Bitmap>) {
        reportFragmentView?.addScreenshotToContent(bitMapStrings)
    }

    override fun onClickDeleteButton(position: Int) {
        // The position comes from the view's delete button and is handed unchanged to the
        // controller.
        screenShotImageController?.deleteScreenShotImage(position)
    }

    override fun onCriticalFieldTextChanged() {
        // Each edit to a critical field re-runs onPrepareOptionsMenu so the send item follows the
        // input.
        activity?.invalidateOptionsMenu()
    }

    private fun proceedAfterSuccess(activity: Activity) {

        reportFragmentView?.showSuccessMessage(
            activity,
            activity.getString(R.string.reporting_success_message)
        )

        // Clears the picked screenshots before leaving, so they are not attached to a later report
        // from this session.
        screenshotImageViewModel.clearSession()

        // Resets the send result held by the view model before navigating up.
        sendReportViewModel.clearPreviousResult()

        findNavController().navigateUp()
    }

    private fun proceedAfterError(activity: Activity) {
        reportFragmentView?.showErrorMessage(
            activity,
            activity.getString(R.string.reporting_error_message)
        )

        // Re-evaluates the menu so the send item is enabled again for a retry.
        activity.invalidateOptionsMenu()

        sendReportViewModel.clearPreviousResult()
    }

    private fun isSendMenuEnabled(): Boolean {
        // Returns false only when a view exists and its critical fields are not filled. With no
        // view, only the send status decides.
        if (reportFragmentView != null && reportFragmentView?.isCriticalFieldFilled() == false) {
            return false
        }

        // Sending is blocked while a report is still in progress
        when (sendReportViewModel.getSendReportStatus()) {
            // No status yet, or a finished send, allows sending. LOADING or any other status
            // disables it.
            null, Status.ERROR, Status.SUCCESS -> return true
            else -> return false
        }
    }
}
