/*
 * Lets the user edit the signed-in account's name and photo, showing photo, name and email as rows
 * in a RecyclerView. Account data comes from two view models scoped to the host activity:
 * AccountInfoViewModel fetches and caches the account, and EditAccountInfoViewModel sends the edit
 * and reports its result. A new photo comes from the camera, written to a FileProvider temp file,
 * or from the media picker. Runtime permission requests come first when they are needed, and
 * onActivityResult then stores the chosen local path in photoUrl and rebuilds the list. The menu
 * action uploads name and photoUrl, and on success the fragment clears the cached account and
 * navigates up. Edited fields and the temp photo path are saved and restored across recreation.
 */
package com.bravonor.airitireader.settings.account

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.utils.closeKeyboard
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.bravonor.airitireader.vm.EditAccountInfoViewModel

import java.io.File
import java.io.IOException

/**
 * Implements both row callback interfaces, so the list items built in constructList report text
 * edits and photo-button taps straight back into this fragment's fields.
 */
class AccountEditFragment : Fragment(), AccountEditFieldListener, OnClickEditAccountPhotoButton {
    companion object {
        /**
         * Used only as a permission request code, matched in onRequestPermissionsResult.
         */
        const val PERMISSION_CAMERA = 0
        /**
         * Serves twice: as the permission request code for storage and as the activity request
         * code for the picker, so onRequestPermissionsResult and onActivityResult both dispatch on
         * it.
         */
        const val FROM_IMAGE_ALBUM = 1
        /**
         * Prefix and suffix for File.createTempFile; createImageFile deletes any file in filesDir
         * whose name contains PREVIEW_NAME.
         */
        const val PREFIX_PREVIEW = "bravonor"
        const val PREVIEW_NAME = "preview_photo"
        const val FROM_FILE_SYSTEM = 100
        /**
         * For this code, onActivityResult takes the photo from filePathOfPreview rather than from
         * the result intent, because the camera writes to the EXTRA_OUTPUT URI.
         */
        const val TAKING_PHOTO_REQUEST_CODE = 100
        /**
         * FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
         * exact authority is declared in the manifest.
         */
        const val FILE_PROVIDER_AUTHORITY = "com.bravonor.airitireader.fileprovider"
        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate.
         */
        const val PHOTO_URL_KEY = "photo_url_key"
        const val NAME_KEY = "name_key"
        const val EMAIL_KEY = "email_key"
        const val TEMP_PHOTO_PATH_KEY = "temp_photo_path_key"

        const val PHOTO_SCALE = 0.8f

    }

    /**
     * Kept so onActivityResult and the photo dialog can swap in a rebuilt list; it is null while
     * there is no view, which turns those updates into no-ops.
     */
    private var adapter: GenericAdapter<SettingViewHolder>? = null
    /**
     * Obtained with the activity as scope, so these instances are shared with other fragments of
     * the same activity and outlive this fragment's view.
     */
    private var editAccountInfoViewModel: EditAccountInfoViewModel? = null
    private var accountInfoViewModel: AccountInfoViewModel? = null

    /**
     * Null means "not edited yet", and constructList then falls back to the view model's value.
     * The empty string set by "remove photo" is not null, so it overrides that fallback.
     */
    private var photoUrl: String? = null
    private var name: String? = null
    private var email: String? = null
    /**
     * Absolute path of the camera's target file. It is set before the camera starts and saved in
     * the bundle, because the fragment may be recreated while the camera app is in front.
     */
    private var filePathOfPreview:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the edit action does not appear.
        setHasOptionsMenu(true)

        activity?.let {
            editAccountInfoViewModel = ViewModelProviders.of(it).get(EditAccountInfoViewModel::class.java)
            accountInfoViewModel = ViewModelProviders.of(it).get(AccountInfoViewModel::class.java)

        }

        // Restored values take priority over the view model, so unsaved edits survive recreation.
        if(savedInstanceState != null){
            photoUrl = savedInstanceState.getString(PHOTO_URL_KEY)
            name = savedInstanceState.getString(NAME_KEY)
            email = savedInstanceState.getString(EMAIL_KEY)
            filePathOfPreview = savedInstanceState.getString(
                TEMP_PHOTO_PATH_KEY)
        }

        else{
            // First creation seeds the fields from cached account info. If nothing is cached, they
            // stay null and constructList falls back to the view model later.
            accountInfoViewModel?.let {

                if (it.getAccountInfoValue() != null) {
                    photoUrl = it.getAccountInfoValue()!!.photoUrl
                    name = it.getAccountInfoValue()!!.name
                    email = it.getAccountInfoValue()!!.email
                }

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.account_edit_menu, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The account info request and the list setup happen only when both credentials are
        // present; otherwise the list stays empty.
        if (AccountManager.account != null && AccountManager.password != null) {
            accountInfoViewModel?.let {

                val accountInfoLiveData = it.getAccountInfo(
                    AccountId(
                        AccountManager.account!!,
                        AccountManager.password!!
                    )
                )

                // Tied to viewLifecycleOwner, so the observer is removed with the view and a fresh
                // one is added each time the view is created.
                accountInfoLiveData?.observe(viewLifecycleOwner, Observer { accountInfo ->
                    when (accountInfo.status) {
                        // On success, a new adapter is built each time from constructList, which
                        // now sees the fetched values through its view model fallback.
                        Status.SUCCESS -> {
                            accountInfoViewModel?.hasAccountInfoRefreshed = true
                            gone(requireView().findViewById(R.id.progress_layout))
                            context?.let {
                                val listManager = LinearLayoutManager(context)
                                val listAdapter: GenericAdapter<SettingViewHolder> =
                                    GenericAdapter(context!!)

                                listAdapter.resultList = (
                                    constructList()
                                )

                                adapter = listAdapter
                                requireView().findViewById<RecyclerView>(R.id.edit_list)
                                    .apply {
                                        layoutManager = listManager
                                        adapter = listAdapter
                                    }
                            }
                        }
                        // The spinner is visible only while loading; any other non-success status
                        // hides it without a message.
                        Status.LOADING -> {
                            visible(requireView().findViewById(R.id.progress_layout))
                        }
                        else -> {
                            gone(requireView().findViewById(R.id.progress_layout))
                        }
                    }


                })
            }

        }

        editAccountInfoViewModel?.let {
            // The spinner is hidden on every emission, including loading, before the status is
            // checked.
            it.editRequestLiveData.observe(viewLifecycleOwner, Observer { result ->
                gone(requireView().findViewById(R.id.progress_layout))
                when (result.status) {
                    Status.ERROR -> {
                        context?.let { c ->
                            Toast.makeText(
                                c,
                                "Fail to change account",
                                Toast.LENGTH_LONG
                            ).show()

                        }
                    }
                    // Drops the cached account info before leaving the screen.
                    Status.SUCCESS -> {
                        accountInfoViewModel?.clearAccount()
                        findNavController().navigateUp()
                    }
                    else -> {
                    }
                }

            })
        }

    }

    /**
     * Stores the latest text for the row's category so a later upload or list rebuild uses it;
     * other categories are ignored.
     */
    override fun onEditTextChange(tag: AccountInfoCategory, text: String?) {
        when (tag) {
            AccountInfoCategory.NAME -> {
                name = text
            }
            AccountInfoCategory.EMAil -> {
                email = text
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or camera leaves photoUrl and the list unchanged.
        if(resultCode != Activity.RESULT_OK){
            return
        }

        var returnUri: Uri? = null
        var path: String? = null

        when (requestCode) {
            // Resolves the picked content URI to a file path through Utils; if the intent has no
            // data, null is passed, and any null path leaves the photo unchanged.
            FROM_IMAGE_ALBUM -> {
                data?.let {
                    returnUri = it.data
                }

                path = Utils.getAbsolutePathFromUri(context, returnUri, true)
            }
            // The camera result intent is not read; the path was recorded by createImageFile
            // before launch.
            TAKING_PHOTO_REQUEST_CODE -> {
                path = filePathOfPreview
            }
        }


        // The local file path becomes photoUrl, and the list is rebuilt so the photo row shows it;
        // the actual upload happens only from the menu action.
        if (path != null) {
            photoUrl = path
            adapter?.resultList = (constructList())
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Sends only name and photoUrl, so email edits are not part of the request. The spinner
        // shown here is hidden by the editRequestLiveData observer.
        if (item.itemId == R.id.edit_account) {

            editAccountInfoViewModel?.let { it.uploadNewAccount(name, photoUrl) }
            visible(requireView().findViewById(R.id.progress_layout))
            return true
        }

        // Returning false lets other handlers, such as the up button, process the item.
        return false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_edit, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Each time the fragment resumes, the up arrow is replaced with a cancel icon while the
        // action bar belongs to MainActivity.
        val supportActionBar = (activity as? MainActivity)?.supportActionBar
        supportActionBar?.setHomeAsUpIndicator(R.drawable.btn_cancel)
    }

    override fun onDestroyView() {
        // Clears upload state in the activity-scoped view model, which outlives this view.
        editAccountInfoViewModel?.let { it.resetUpload() }
        closeKeyboard(view?.findFocus(), activity)
        // Releases the adapter along with the view; later onActivityResult updates skip the list
        // until a new adapter is built.
        adapter = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {

            PERMISSION_CAMERA -> {
                // A denial, or an empty result from an interrupted request, does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture()
                }
            }

            FROM_IMAGE_ALBUM -> {
                System.out.println("FROM_IMAGE_ALBUM!!!")
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first
                // entry of the requested array.
                if(grantResults.isNotEmpty() && grantResults[0] ==  PackageManager.PERMISSION_GRANTED){
                    startActivityForResult(Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ), FROM_IMAGE_ALBUM)
                }
                else{
                    System.out.println("choose photo error!!!")
                }
            }
            else ->{
                // Codes other than the two above are passed up to Fragment's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                System.out.println("FROM_IMAGE_ALBUMelse!!!")
            }

        }
    }

    /**
     * Two dialog layouts are used. With no photo set, item 0 is camera, 1 is album and 2 is
     * cancel. With a photo, 2 removes it and 3 cancels. The indices must match the order of items
     * in the string arrays.
     */
    override fun onEditPhotoButtonClicked() {
        context?.let { c ->
            if (photoUrl.isNullOrBlank()) {
                AlertDialog.Builder(c)
                    .setTitle(R.string.title_account_edit_photo_edit)
                    .setCancelable(false)
                    .setItems(
                        R.array.edit_photo_choice_default
                    ){ dialog, which ->
                        when (which) {
                            0->
                            {
                                // Without the camera permission, the permission request goes
                                // first, and takePicture runs from onRequestPermissionsResult
                                // under PERMISSION_CAMERA.
                                if(ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED){
                                    requestPermissions(arrayOf(Manifest.permission.CAMERA),
                                        PERMISSION_CAMERA)
                                }
                                else {
                                    takePicture()
                                }
                            }

                            1 ->{

                                val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
                                System.out.println("FROM_IMAGE_ALBUM:1")
                                try {
                                    // Only the read permission is checked, though the request asks
                                    // for both read and write.
                                    if (ActivityCompat.checkSelfPermission(
                                            activity!!, Manifest.permission.READ_EXTERNAL_STORAGE
                                        ) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                        requestPermissions(
                                            arrayOf(
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            ), FROM_IMAGE_ALBUM
                                        )
                                    } else {
                                        // Opens the system picker for external images; the chosen
                                        // URI comes back in onActivityResult under
                                        // FROM_IMAGE_ALBUM.
                                        startActivityForResult(
                                            Intent(
                                                Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                            ), FROM_IMAGE_ALBUM
                                        )

                                    }
                                } catch(e: Exception){
                                    e.printStackTrace()
                                    System.out.println("errorPic0:"+ e.printStackTrace())
                                }

                            }
                            2 -> {
                                dialog.cancel()

                            }
                        }
                    }
                    .create()
                    .show()
            } else {
                AlertDialog.Builder(c)
                    .setTitle(R.string.title_account_edit_photo_edit)
                    .setCancelable(false)
                    .setItems(
                        R.array.edit_photo_choice
                    ) { dialog, which ->
                        when (which) {
                            0 -> {
                                // Same camera flow as in the no-photo dialog.
                                if (ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED
                                ) {
                                    requestPermissions(
                                        arrayOf(Manifest.permission.CAMERA),
                                        PERMISSION_CAMERA
                                    )
                                } else {
                                    takePicture()
                                }
                            }
                            1 -> {
                                val intent =
                                    Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
                                System.out.println("FROM_IMAGE_ALBUM:2")
                                try {
                                    // Same album flow as in the no-photo dialog.
                                    if (ActivityCompat.checkSelfPermission(
                                            activity!!, Manifest.permission.READ_EXTERNAL_STORAGE
                                        ) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                        requestPermissions(
                                            arrayOf(
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            ), FROM_IMAGE_ALBUM
                                        )
                                    } else {
                                        startActivityForResult(
                                            Intent(
                                                Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                            ), FROM_IMAGE_ALBUM
                                        )

                                    }
                                } catch(e: Exception){
                                    e.printStackTrace()
                                    System.out.println("errorPic1:"+ e.printStackTrace())
                                }

                            }

                            2 -> {
                                // Set to empty rather than null, so constructList does not fall
                                // back to the cached photo, and the upload sends an empty
                                // photoUrl.
                                photoUrl = ""
                                adapter?.resultList = (constructList())

                            }
                            3 -> {
                                dialog.cancel()

                            }
                        }
                    }
                    .create()
                    .show()
            }
        }

    }


    /**
     * Starts the camera only when some activity can handle ACTION_IMAGE_CAPTURE and the target
     * file was created; otherwise it returns without feedback.
     */
    private fun takePicture(){
        context?.let { c ->

            Intent(
                MediaStore.ACTION_IMAGE_CAPTURE
            ).also { takePictureIntent ->
                // Ensure that there's a camera activity to handle the intent
                takePictureIntent.resolveActivity(c.packageManager)?.also {
                    // Create the File where the photo should go
                    val photoFile: File? = try {
                        // Creating the file also records filePathOfPreview, which onActivityResult
                        // reads for TAKING_PHOTO_REQUEST_CODE.
                        createImageFile()
                    } catch (ex: IOException) {

                        // Error occurred while creating the File
                        null
                    }
                    // Continue only if the File was successfully created
                    photoFile?.also {
                        // A content URI is needed because the camera app cannot write directly to
                        // a file path inside this app's private filesDir.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            c,
                            FILE_PROVIDER_AUTHORITY,
                            it
                        )

                        // With EXTRA_OUTPUT set, the camera writes the full image to that URI.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(takePictureIntent,
                            TAKING_PHOTO_REQUEST_CODE
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the three rows, each preferring the local field over the cached view model value. For
     * example, if name is null and the cache holds "Ann", the name row shows "Ann"; once the user
     * types, name is set and wins. The email row has no subtitle and passes false, unlike the name
     * row.
     */
    private fun constructList(): List<SettingListItemModel> {
        return listOf(
            AccountEditPhotoListItem(
                photoUrl
                    ?: accountInfoViewModel?.getAccountInfoValue()?.photoUrl,
                this
            ),
            AccountEditFieldListItem(
                AccountInfoCategory.NAME,
                getString(R.string.account_edit_name_title),
                getString(R.string.account_edit_name_subtitle),
                name
                    ?: accountInfoViewModel?.getAccountInfoValue()?.name,
                accountEditFieldListener = this
            ),
            AccountEditFieldListItem(
                AccountInfoCategory.EMAil,
                getString(R.string.account_edit_email_title),
                null,
                email
                    ?: accountInfoViewModel?.getAccountInfoValue()?.email,
                false,
                accountEditFieldListener = this
            )
        )
    }


    // We may need to delete the previous preview picture
    private fun createImageFile(): File {

            // Null if the fragment is detached, in which case the sweep below is skipped.
            val storageDirectory = activity?.filesDir
            val files = storageDirectory?.listFiles()
            if (files != null) {
                // Removes every earlier preview file whose name contains PREVIEW_NAME before
                // creating a new one.
                for (file in files) {
                    val fileName = file.name
                    if (fileName.contains(
                            PREVIEW_NAME
                        )
                    ) {
                        file.delete()
                    }
                }
            }
            // The prefix must be at least three characters, and "bravonor" is six. Names come out as
            // "bravonor", then random digits, then "preview_photo", so the sweep above finds them on
            // the next call. If there is no activity, the directory is null and the file goes to
            // the default temp directory instead.
            return File.createTempFile(PREFIX_PREVIEW, PREVIEW_NAME, storageDirectory).apply {
                // Save a file path for use in onActivityResult
                filePathOfPreview = absolutePath
            }


    }

    /**
     * Saves all four fields, including nulls; getString returns null for them on restore, so the
     * null-means-fallback rule still holds after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(
            PHOTO_URL_KEY,
            photoUrl
        )

        outState.putString(
            NAME_KEY,
            name
        )

        outState.putString(
            EMAIL_KEY,
            email
        )

        outState.putString(
            TEMP_PHOTO_PATH_KEY,
            filePathOfPreview
        )
    }


}
