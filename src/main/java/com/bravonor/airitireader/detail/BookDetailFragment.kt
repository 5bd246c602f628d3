/*
 * Shows one e-book's detail page as a RecyclerView list: a cover row, rows of action buttons, an
 * info row, and optional description and chapter rows. loadData starts LiveData requests for the
 * book detail, the account, its customers' library cooperation, the sell contract, the display
 * type and the used status. Each result is stored in a nullable field and then updateInfo is
 * called. updateInfo renders only once every field it checks is set, so the list is built after
 * the slowest of those replies. The display type string decides whether the book counts as
 * borrowed and which buttons appear, and selectedCustomerId picks the library customer passed to
 * borrow, reserve and viewer calls. Borrow, renew, return and reserve results call refresh, which
 * clears the cached results and runs loadData again.
 */
package com.bravonor.airitireader.detail

import android.graphics.Bitmap
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.api.BravonorViewModel
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.api.BookSellContract
import com.bravonor.airitireader.api.BookUsedStatus
import com.bravonor.airitireader.api.BookUsedStatusByTimes
import com.bravonor.airitireader.api.CustomerIDs
import com.bravonor.airitireader.api.DisplayTypeResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.StandardResultNoContent
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.bravonorAccountApi
import com.bravonor.airitireader.api.model.DeleteBindingBody
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.detail.listitemmodel.BookButtonRowListItemModel
import com.bravonor.airitireader.detail.listitemmodel.BookChaptersListItemModel
import com.bravonor.airitireader.detail.listitemmodel.BookCoverListItemModel
import com.bravonor.airitireader.detail.listitemmodel.BookDescListItemModel
import com.bravonor.airitireader.detail.listitemmodel.BookInfoListItemModel
import com.bravonor.airitireader.detail.listitemmodel.CoverListItemHolder
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.getSettingAsString
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.ms_square.etsyblur.Blur
import com.ms_square.etsyblur.BlurConfig

import io.reactivex.observers.DisposableSingleObserver

import java.io.File
import java.util.ArrayDeque

/**
 * Detail screen for the book whose id comes in the fragment arguments under ARG_DOC_ID; the
 * layout, list helpers, loading views and favorite hooks come from BaseDetailFragment.
 */
class BookDetailFragment : BaseDetailFragment() {

    /**
     * Each of these holds the latest reply of one request. Null means the reply has not arrived
     * yet, and updateInfo returns early while any field it checks is null.
     */
    private var bookDetail: BookDetail? = null
    private var bookSellContract: List<BookSellContract>? = null
    private var bookCustomerIDs: List<CustomerIDs>? = null
    /**
     * Fetched only for the four count display types and not checked by updateInfo's gate, so it
     * can still be null when the list is built.
     */
    private var bookUsedStatus: List<BookUsedStatus>? = null
    private var bookUsedStatusByTimes: List<BookUsedStatusByTimes>? = null
    private var accountInfo: AccountInfo? = null

    /**
     * Raw display type from the server, compared with DisplayTypeResult.displayType values to set
     * isBorrowed and to choose the buttons.
     */
    private var displayTypeString: String? = null
    /**
     * Recomputed on every pass of updateInfo from displayTypeString; read by the button layout,
     * the viewer calls and onReadClick.
     */
    private var isBorrowed = false
    private lateinit var accountInfoViewModel: AccountInfoViewModel
    /**
     * Filled from the book detail in updateInfo. It is opened through handleRecordItemClick when
     * reading a borrowed book, and removed from view history when a return succeeds.
     */
    var recordItem = RecordItem(
        "", "", "", "",
        "", "", "", "", 0, "", "", "",
        "", "", "",
        "", "", "", "",
        true,
        null, ""
    )
    override val layoutId: Int
        get() = R.layout.fragment_dialog_list2

    /**
     * Throws if the fragment has no arguments or no string under ARG_DOC_ID, so the caller must
     * always set it.
     */
    private val docId: String
        get() = arguments!!.getString(ARG_DOC_ID)!!

    /**
     * Set only by a choice in onShownValidCustomers; once non-null it overrides every other rule
     * in selectedCustomerId.
     */
    private var selectedCustomer: String? = null

    /**
     * Copied in updateInfo from the selected customer's isIPCheck. While true, onOnlineClick and
     * onBorrowClick show the expiry dialog instead of acting.
     */
    private var isIPCheck = false
    /**
     * Set when the user taps read in the borrow-success dialog before the reload has finished;
     * updateInfo consumes it once.
     */
    private var readAfterLoad = false
    /**
     * Each ButtonInfo pairs a label with its click handler; updateList puts these shared instances
     * into rows according to the display type.
     */
    private val onlineButton = BookButtonRowListItemModel.ButtonInfo(
        "線上看",
        { onOnlineClick() }
    )
    private val previewButton = BookButtonRowListItemModel.ButtonInfo(
        "試閱",
        { onPreviewClick() }
    )
    private val borrowButton = BookButtonRowListItemModel.ButtonInfo(
        "借閱書籍",
        { onBorrowClick() }
    )
    private val reserveButton = BookButtonRowListItemModel.ButtonInfo(
        "預約書籍",
        { onReserveClick() }
    )
    private val reserveCancelButton = BookButtonRowListItemModel.ButtonInfo(
        "取消預約",
        { onReserveCancelClick() }
    )
    private val recommendButton = BookButtonRowListItemModel.ButtonInfo(
        "推薦採購",
        { onRecommendClick() }
    )
    private val readButton = BookButtonRowListItemModel.ButtonInfo(
        "閱讀",
        { onReadClick() }
    )
    private val renewButton = BookButtonRowListItemModel.ButtonInfo(
        "續借",
        { onRenewClick() }
    )
    /**
     * Same handler as renewButton, but with false as the third argument; it is used for the
     * borrowed display types that lack the renew variant.
     */
    private val renewDisabledButton = BookButtonRowListItemModel.ButtonInfo(
        "續借",
        { onRenewClick() },
        false
    )
    private val returnButton = BookButtonRowListItemModel.ButtonInfo(
        "歸還",
        { onReturnClick() }
    )

    /**
     * Customer ids of the signed-in account, without duplicates, in account order. Only entries
     * are added here; refresh does not clear the list.
     */
    private val validCustomers = mutableListOf<String>() // 有效單位
    /**
     * Valid customers that also appear in the sell contract, in sell-contract order;
     * selectedCustomerId scans it when nothing was picked by hand.
     */
    private val hasSellContractCustomers = mutableListOf<String>() //Sell Contract單位
    private lateinit var bravonorViewModel: BravonorViewModel<*>


    /**
     * Lifecycle owner for the nested observers and for opening the record in the viewer; it is
     * this fragment.
     */
    var owner : Fragment = this


    /**
     * Both view models must be assigned before loadData, because loadData and later refresh use
     * them at once and lateinit access would throw.
     */
    override fun load(view: View) {
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Child 0 is the topmost laid-out row, so its holder tells whether the cover row
                // is still on screen.
                val vh = recyclerView.getChildViewHolder(recyclerView.getChildAt(0))
                // The toolbar shows the title only while the cover row is scrolled out of view
                if ((bookDetail?.title?.length ?: 0) > 27) {
                    val title = bookDetail?.title?.substring(0, 27)
                    toolbar?.findViewById<TextView>(R.id.toolbar_title)?.text =
                        if (vh is CoverListItemHolder) "" else "$title..."
                } else {
                    toolbar?.findViewById<TextView>(R.id.toolbar_title)?.text =
                        if (vh is CoverListItemHolder) "" else bookDetail?.title ?: ""
                }
            }
        })

        // Both are scoped to this fragment through ViewModelProviders.of(this).
        accountInfoViewModel = ViewModelProviders.of(this).get(AccountInfoViewModel::class.java)
        bravonorViewModel = ViewModelProviders.of(this).get(BravonorViewModel::class.java)
        loadData()
    }

    /**
     * Starts three chains: book detail, account with its dependent requests, and the favorite
     * check. Each success stores its data and calls updateInfo, and any ERROR goes to handleError,
     * which closes the page.
     */
    private fun loadData() {
        detailViewModel.getBookDetail(docId, true).observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    bookDetail = it.data?.contents
                    updateInfo()
                }
                Status.ERROR -> {
                    handleError()
                }
                else -> {}
            }
        })

        // With a null LiveData from getAccountInfo nothing in this branch runs, accountInfo stays
        // null and updateInfo never renders.
        accountInfoViewModel.getAccountInfo(AccountManager.createAccountId())?.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    accountInfo = it.data
                    // Collects every customer id of the account; the !! throws if any customer has
                    // a null id.
                    val customerIds = mutableSetOf<String>()

                    accountInfo!!.customers.forEach {
                        customerIds.add(it.customerId!!)
                    }

                    // Library cooperation for this document across all of the account's customers;
                    // updateList reads the entry of the selected customer in its fallback branch.
                    detailViewModel.getLibCoop(docId, customerIds, false)
                        .observe(this, Observer {
                            when (it.status) {
                                Status.SUCCESS -> {
                                    bookCustomerIDs = it.data
                                    updateInfo()
                                }
                                Status.ERROR -> {
                                    handleError()
                                }
                                else -> {}
                            }
                        })

                    // Fills validCustomers before the sell-contract reply is handled, since that
                    // handler filters by it. Re-adding ids to the set leaves it unchanged.
                    accountInfo!!.customers.forEach {
                        customerIds.add(it.customerId!!)
                        if (!validCustomers.contains(it.customerId))
                            validCustomers.add(it.customerId!!)
                    }

                    detailViewModel.getBookSellContract(docId, false)
                        .observe(this, Observer {
                            when (it.status) {
                                Status.SUCCESS -> {
                                    bookSellContract = it.data
                                    // Keeps only contract customers that belong to this account,
                                    // once each. Example: valid [A, B] and contract customers [B,
                                    // C, B] give [B].
                                    bookSellContract!!.forEach {

                                        val containCustomer = validCustomers.contains(it.customerId)
                                        if (containCustomer && !hasSellContractCustomers.contains(it.customerId)) {
                                            hasSellContractCustomers.add(it.customerId)
                                        }
                                    }
                                    // Requested only after the sell contract arrives because
                                    // selectedCustomerId depends on hasSellContractCustomers
                                    // filled just above.
                                    detailViewModel.getDisplayType(AccountManager.createAccountId().account, selectedCustomerId.toString(), docId, false).observe(owner, Observer {
                                        when (it.status) {
                                            Status.SUCCESS -> {
                                                displayTypeString = it.data
                                                // Exact, case-sensitive match. For the four count
                                                // types, the by-times status is fetched and
                                                // updateInfo runs when it arrives; any other type
                                                // calls updateInfo directly.
                                                if(displayTypeString.equals(DisplayTypeResult.GENERAL_COUNT.displayType, false)
                                                    || displayTypeString.equals(DisplayTypeResult.MINISTRY_OF_CULTURE_COUNT.displayType, false)
                                                    || displayTypeString.equals(DisplayTypeResult.COUNT.displayType, false)
                                                    || displayTypeString.equals(DisplayTypeResult.COUNT_RENEW.displayType, false)){
                                                    detailViewModel.getBookUsedStatusByTimes(docId, selectedCustomerId.toString(),
                                                        AccountManager.createAccountId().account,false).observe(owner, Observer {
                                                        when (it.status) {
                                                            Status.SUCCESS -> {
                                                                bookUsedStatusByTimes = it.data
                                                                updateInfo()
                                                            }
                                                            Status.ERROR ->{handleError()}
                                                            else -> {}
                                                        }
                                                    })
                                                }else{
                                                    updateInfo()
                                                }
                                            }
                                            Status.ERROR -> {
                                                handleError()
                                            }

                                            else -> {}
                                        }
                                    })
                                    // Runs alongside the display type request for the same
                                    // selected customer; whichever reply comes last lets
                                    // updateInfo pass its gate.
                                    detailViewModel.getBookUsedStatus(docId, selectedCustomerId.toString(), false).observe(owner, Observer {
                                        when (it.status) {
                                            Status.SUCCESS -> {
                                                bookUsedStatus = it.data
                                                updateInfo()
                                            }
                                            Status.ERROR -> {
                                                handleError()
                                            }
                                            else -> {}
                                        }
                                    })


                                }
                                Status.ERROR -> {
                                    handleError()
                                }
                                else -> {}
                            }
                        })
                }
                Status.ERROR -> {
                    handleError()
                }
                else -> {

                }

            }
        })

        // favorite
        favoriteViewModel.getFavorite(false, "", 1, 50).observe(this, Observer { resource ->
            when (resource.status) {
                // The favorite star is set only if this docId is among the contents returned by
                // getFavorite(false, "", 1, 50).
                Status.SUCCESS -> {
                    val favorite =  resource.data?.contents?.firstOrNull {
                        docId == it.docId
                    }
                    setFavorite(favorite != null)
                }
                Status.ERROR -> {
                    handleError()
                }
                else -> {}
            }
        })
    }

    /**
     * Used by every load request, so a single failed request shows the toast and closes the whole
     * page.
     */
    private fun handleError() {
        Toast.makeText(context, "讀取失敗，請稍後再試", Toast.LENGTH_LONG).show()
        dismiss()
    }

    /**
     * Shared by renew and return. On success, updateInfo first runs against the current fields,
     * then refresh clears them and reloads, showing loading again.
     */
    private val onClickReturnAndRenewObserver = Observer<Resource<StandardResult>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                showLoading()
                updateInfo()
                refresh()
            }
            Status.ERROR -> {
                // This exact server message means the library binding must be redone. Confirming
                // deletes the binding for this account and the selected customer. On success, the
                // detail view is popped and the main graph restarts at the settings screen.
                // A failed delete shows a toast.
                if (resource.message == "請重新綁定圖書館權限後再次登入使用，造成您的不便敬祈見諒，謝謝") {
                    CustomerDialog(context, "", resource.message, "確認", "").show(object : CustomerDialog.onClickListener {
                        override fun yesOnClick() {

                            
                                bravonorAccountApi.deleteBinding(
                                    DeleteBindingBody(
                                        AccountManager.createAccountId().account,
                                        selectedCustomerId.toString()
                                    )
                                ).config().subscribeWith(object : DisposableSingleObserver<StandardResultNoContent>() {
                                override fun onSuccess(t: StandardResultNoContent) {
                                    if (t.isSuccess) {

                                        // Pops this detail screen before the main graph is
                                        // replaced.
                                        fragmentManager?.popBackStack()

                                        // The cast throws if fragment_host is not a
                                        // NavHostFragment. Setting a freshly inflated graph with a
                                        // new start destination makes the settings screen the new
                                        // root.
                                        val mainNavController = (fragmentManager?.findFragmentById(R.id.fragment_host)) as NavHostFragment
                                        val mainNavInflater = mainNavController.navController.navInflater
                                        val mainGraph = mainNavInflater.inflate(R.xml.nav_graph)
                                        mainGraph.setStartDestination(R.id.settingsFragment)
                                        mainNavController.navController.setGraph(mainGraph)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    context?.let { Toast.makeText(it, "操作失敗，請稍後再試", Toast.LENGTH_LONG).show() }
                                }

                            })
                        }

                        override fun cancelOnClick() {
                        }
                    })
                } else {
                    // Any other error shows the server message in a long toast.
                    Toast.makeText(context, resource.message + ")", Toast.LENGTH_LONG).show()

                }
            }
            else -> {
            }
        }
    }

    /**
     * Called after every reply. Returns until account, sell contract, detail, library cooperation,
     * used status and display type are all set. It then derives isBorrowed, fills recordItem,
     * refreshes validCustomers and isIPCheck, and rebuilds the list.
     */
    private fun updateInfo() {

        if (accountInfo == null
            || bookSellContract == null
            || bookDetail == null
            || bookCustomerIDs == null
            || bookUsedStatus == null
            || displayTypeString == null
        )
            return
        hideLoading()
        val bd = bookDetail!!

        // Example: COUNT_RENEW gives true and three buttons in updateList, while GENERAL_COUNT
        // gives false and the buttons are chosen by the not-borrowed rules.
        isBorrowed = displayTypeString == DisplayTypeResult.NOT_COUNT.displayType
            || displayTypeString == DisplayTypeResult.NOT_COUNT_RENEW.displayType
            || displayTypeString == DisplayTypeResult.COUNT.displayType
            || displayTypeString == DisplayTypeResult.COUNT_RENEW.displayType

        recordItem.apply {
            title = bd.title
            author = bd.author
            cover = bd.cover
            docId = bd.docId
            isbn = bd.isbn
            _downloadType = bd._bookType
            _isTCtoSC = bd.isTCtoSC
            publisher = bd.publisherName
            pClassifies = bd.classify
            // The record stores the audiobook flag as the text Y or N instead of a boolean.
            _isAudioBooks = if (bd.isAudioBooks) "Y" else "N"
            publishDate = bd.publishDate
            type = displayTypeString
        }
        val customerIds = mutableSetOf<String>()
        accountInfo!!.customers.forEach {
            customerIds.add(it.customerId!!)
            if (!validCustomers.contains(it.customerId))
                validCustomers.add(it.customerId!!)
        }

        // Scans every customer, so the last one matching selectedCustomerId sets isIPCheck. With
        // no match it keeps its previous value, and a null flag on the match throws.
        for (index in 0..accountInfo!!.customers.size - 1) {
            if (accountInfo!!.customers.get(index).customerId == selectedCustomerId) {
                isIPCheck = accountInfo!!.customers[index].isIPCheck!!
            }
        }
        updateList(bookDetail)
        // Cleared before onReadClick so that a later updateInfo pass does not open the viewer a
        // second time.
        if (readAfterLoad) {
            readAfterLoad = false
            onReadClick()
        }
    }

    /**
     * Borrow result. LOADING shows the spinner; SUCCESS starts the reload, sets the borrowed-click
     * flag on the UserAccount instance and offers to read now or keep browsing.
     */
    private val onClickBorrowObserver = Observer<Resource<StandardResult>> { resource ->
        when (resource.status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                refresh()
                UserAccount.getInstance().setBorrowedClick(true)
                // Falls back to the built-in success text when the server message is null or
                // empty.
                val strMessage = resource.data?.message?.takeIf { it.isNotEmpty() } ?: "您已完成借書，期滿將自動歸還。點擊立即閱讀！"
                CustomerDialog(context, "借閱成功", strMessage, "立即閱讀", "繼續瀏覽").show(object : CustomerDialog.onClickListener{
                    override fun yesOnClick() {
                        // The reload that refresh() started must reach updateInfo before reading.
                        if (accountInfo == null || bookSellContract == null || bookDetail == null
                            || bookUsedStatus == null || displayTypeString == null) readAfterLoad = true else onReadClick()
                    }

                    override fun cancelOnClick() {
                    }

                })
            }
            Status.ERROR -> {
                // Same rebinding flow as in onClickReturnAndRenewObserver: confirming deletes the
                // binding and, on success, restarts the main graph at settings.
                if(resource.message == "請重新綁定圖書館權限後再次登入使用，造成您的不便敬祈見諒，謝謝"){
                    CustomerDialog(context, "", resource.message, "確認", "").show(object : CustomerDialog.onClickListener {
                        override fun yesOnClick() {

                            
                                bravonorAccountApi.deleteBinding(
                                    DeleteBindingBody(
                                        AccountManager.createAccountId().account,
                                        selectedCustomerId.toString()
                                    )
                                ).config().subscribeWith(object : DisposableSingleObserver<StandardResultNoContent>() {
                                override fun onSuccess(t: StandardResultNoContent) {
                                    if (t.isSuccess) {

                                        fragmentManager?.popBackStack()

                                        val mainNavController = (fragmentManager?.findFragmentById(R.id.fragment_host)) as NavHostFragment
                                        val mainNavInflater = mainNavController.navController.navInflater
                                        val mainGraph = mainNavInflater.inflate(R.xml.nav_graph)
                                        mainGraph.setStartDestination(R.id.settingsFragment)
                                        mainNavController.navController.setGraph(mainGraph)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    context?.let { Toast.makeText(it, "操作失敗，請稍後再試", Toast.LENGTH_LONG).show() }
                                }

                            })
                        }
                        override fun cancelOnClick() {
                        }
                    })
                } else {
                    Toast.makeText(context, resource.message + ")", Toast.LENGTH_LONG).show()

                }
            }
            else -> {}
        }
    }

    /**
     * Reserve result. Success toasts and reloads so that the cancel-reserve button appears; errors
     * toast the server message.
     */
    private val onReserveClickResultObserver = Observer<Resource<StandardResult>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                Toast.makeText(context, "預約成功", Toast.LENGTH_LONG).show()
                refresh()
            }
            Status.ERROR -> Toast.makeText(context, resource.message.toString(), Toast.LENGTH_LONG).show()
            else -> {}
        }
    }

    /**
     * Cancel-reserve result, handled the same way as the reserve result.
     */
    private val onReserveCancelClickResultObserver = Observer<Resource<StandardResult>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                Toast.makeText(context, "取消預約成功", Toast.LENGTH_LONG).show()
                refresh()
            }
            Status.ERROR -> Toast.makeText(context, resource.message.toString(), Toast.LENGTH_LONG).show()
            else -> {}
        }
    }


    /**
     * True when a customer with the target id has isIPCheck set to true. Example: target A with
     * A.isIPCheck true gives true, and a null flag gives false. Throws if accountInfo or its
     * customers list is null.
     */
    private fun checkCustomerExpired(target: String): Boolean {
        var isExpired = false
        accountInfo?.customers!!.forEach {
            if ((it.customerId == target) && (it.isIPCheck == true)) {
                isExpired = true
            }
        }
        return isExpired
    }

    /**
     * The pick goes in this order: a customer chosen in the dialog; then a sell-contract customer
     * whose isIPCheck is not true; then the default borrowing account if it is a valid customer;
     * then the first valid customer. With no pick it returns null.
     */
    val selectedCustomerId: String?
        get() {

            // Read on every access, so changing the default borrowing account in settings changes
            // the result next time; a null context gives null.
            val settingCustomerId = context?.getSettingAsString("pref_default_borrowing_account")
            var selectedCID = if (selectedCustomer != null)
                selectedCustomer
            else if (validCustomers.isNotEmpty()) {
                if (validCustomers.contains(settingCustomerId)) settingCustomerId else validCustomers[0]
            } else {
                null
            }


            // Example: the setting is B and the contract customers are [C, D], both not expired. C
            // and then D replace the default, so D is returned. With contract customers [B, D] and
            // B not expired, B is returned at once.
            if (selectedCustomer == null) {
                for (i in hasSellContractCustomers.indices) {
                    if (hasSellContractCustomers.get(i) == settingCustomerId) {
                        if (!checkCustomerExpired(hasSellContractCustomers.get(i))) {
                            // Not null here, because it just matched an entry of the list.
                            return settingCustomerId.toString()
                        }
                    } else {
                        if (!checkCustomerExpired(hasSellContractCustomers.get(i))) {
                            selectedCID = hasSellContractCustomers.get(i)
                        }
                    }
                }
            }
            return selectedCID

        }


    /**
     * Lists the valid customers by name in a single-choice dialog. Picking one stores it in
     * selectedCustomer, and the display type and used status are fetched again for that customer.
     */
    fun onShownValidCustomers() {
        val builder = AlertDialog.Builder(requireContext())
        val arrayAdapter = ArrayAdapter<String>(builder.context, android.R.layout.select_dialog_singlechoice)
        val cid = selectedCustomerId
        var index = 0
        validCustomers.forEach {

            // Preselects the current customer; if it is not among validCustomers, the first row
            // stays preselected.
            if (it == cid) index = validCustomers.indexOf(it)
            // Throws NoSuchElementException if a valid id has no matching customer in accountInfo.
            val customer = accountInfo!!.customers.first { customer -> customer.customerId == it }
            arrayAdapter.add(customer.customerName)
        }


        builder.setNegativeButton(
            "取消"
        ) { dialog, _ -> dialog.dismiss() }

        builder.setSingleChoiceItems(
            arrayAdapter, index
        ) { dialog, which ->
            selectedCustomer = validCustomers[which]
            // Each reply runs updateInfo, which rebuilds the buttons for the new customer once
            // both replies are in. The by-times status is not fetched again here.
            detailViewModel.getDisplayType(AccountManager.createAccountId().account, selectedCustomer.toString(), docId, true).observe(owner, Observer {
                when (it.status) {
                    Status.LOADING ->  { showLoading() }
                    Status.SUCCESS -> {
                        displayTypeString = it.data
                        updateInfo()
                    }
                    Status.ERROR -> { handleError() }
                    else -> {}
                }
            })

            detailViewModel.getBookUsedStatus(docId, selectedCustomer.toString(), true).observe(owner, Observer {
                when (it.status) {
                    Status.LOADING ->  { showLoading() }
                    Status.SUCCESS -> {
                        bookUsedStatus = it.data
                        updateInfo()
                    }
                    Status.ERROR -> { handleError() }
                    else -> {}
                }
            })

            dialog.dismiss()

        }

        builder.show()
    }

    /**
     * Rebuilds all rows from the cached fields. The cover row receives the data plus two
     * callbacks: one for the loaded cover bitmap and one that opens the customer picker.
     */
    private fun updateList(old: BookDetail?) {
        val bd = old ?: return

        val list = mutableListOf<Any>()
        list.add(
            BookCoverListItemModel(bd, bookCustomerIDs, displayTypeString, bookSellContract!!, bookUsedStatus!!,bookUsedStatusByTimes,bookDetail!!,
                accountInfo, selectedCustomerId, { bitmap: Bitmap, coverContainerHeight: Int ->
                    onCoverLoaded(
                        bitmap,
                        coverContainerHeight
                    )
                }, {
                    onShownValidCustomers()
                })
        )
        // Used as a FIFO queue: buttons are added in display order and pop takes them from the
        // front.
        val bookButtonList = ArrayDeque<BookButtonRowListItemModel.ButtonInfo>()
        if (isBorrowed) {
            when (displayTypeString) {
                DisplayTypeResult.NOT_COUNT.displayType, DisplayTypeResult.COUNT.displayType -> {
                    bookButtonList.add(readButton)
                    bookButtonList.add(renewDisabledButton)
                    bookButtonList.add(returnButton)
                }
                DisplayTypeResult.NOT_COUNT_RENEW.displayType, DisplayTypeResult.COUNT_RENEW.displayType -> {
                    bookButtonList.add(readButton)
                    bookButtonList.add(renewButton)
                    bookButtonList.add(returnButton)
                }
            }

        } else {
            // With no customer at all, only preview and recommend are offered.
            if (selectedCustomerId == null) {
                bookButtonList.add(previewButton)
                bookButtonList.add(recommendButton)
            } else {
                if (displayTypeString.equals(DisplayTypeResult.GENERAL_COLLECTIONS.displayType)) {
                    bookButtonList.add(onlineButton)
                    bookButtonList.add(borrowButton)

                } else if (displayTypeString.equals(DisplayTypeResult.GENERAL_COUNT.displayType) || displayTypeString.equals(
                        DisplayTypeResult.MINISTRY_OF_CULTURE_COUNT.displayType
                    )
                ) {
                    bookButtonList.add(previewButton)
                    bookButtonList.add(borrowButton)

                } else if (displayTypeString.equals(DisplayTypeResult.CONTRACT_NO_COPY_RESERVE.displayType)) {
                    bookButtonList.add(previewButton)
                    bookButtonList.add(reserveButton)

                } else if (displayTypeString.equals(DisplayTypeResult.CONTRACT_NO_COPY_CANCEL_RESERVE.displayType)) {
                    bookButtonList.add(previewButton)
                    bookButtonList.add(reserveCancelButton)

                } else if (displayTypeString.equals(DisplayTypeResult.ONLY_ONLINE_READ.displayType)) {
                    bookButtonList.add(onlineButton)

                } else if (displayTypeString.equals(DisplayTypeResult.ONLY_BORROW.displayType)) {
                    bookButtonList.add(borrowButton)

                } else {
                    // Fallback for other display types: the selected customer's cooperation entry
                    // decides. The !! throws if that customer has no entry.
                    val libCoop = bookCustomerIDs!!.firstOrNull { it.CustomerID == selectedCustomerId }!!
                    if (libCoop.IsLipCoop == "Y") {
                        bookButtonList.add(previewButton)
                        bookButtonList.add(borrowButton)
                    } else {
                        //推薦採購
                        if (bookDetail?.publisherId != "ABC-PU722_01")
                            // Preview is skipped for this one publisher id; recommend is always
                            // added.
                            bookButtonList.add(previewButton)
                        bookButtonList.add(recommendButton)
                    }
                }
            }
        }

        // Pairs buttons two per row. Example: [read, renew, return] gives a first row of read and
        // renew, marked first and with more to come, then a row of return and null with neither
        // flag.
        var firstButton = true
        while (bookButtonList.isNotEmpty()) {
            val data1 = bookButtonList.pop()
            val data2 = if (bookButtonList.isNotEmpty()) {
                bookButtonList.pop()
            } else {
                null
            }
            list.add(BookButtonRowListItemModel(bd, data1, data2, firstButton, bookButtonList.isNotEmpty()))
            firstButton = false
        }

        list.add(BookInfoListItemModel(bd))
        // The description and chapter rows are added only when there is text or bookmarks to show.
        if (bd.publicationDesc?.isNotEmpty() == true) {
            list.add(BookDescListItemModel(bd))
        }
        if (bd.contents?.bookmarks?.isNotEmpty() == true) {
            list.add(BookChaptersListItemModel(bd))
        }

        populateAdapter(list)

    }

    fun onPreviewClick() {

        // Opens the book with the second argument true. With no selected customer, toString() on
        // null passes the text "null".
        bookDetail!!.showInViewer(this, true, isBorrowed, selectedCustomerId.toString(), displayTypeString.toString())
    }


    /**
     * Opens the book with the second argument false, unless the selected customer's certification
     * is flagged, in which case an expiry dialog is shown.
     */
    fun onOnlineClick() {
        if (!isIPCheck) {
            bookDetail!!.showInViewer(this, false, isBorrowed, selectedCustomerId.toString(), displayTypeString.toString())
        } else {
            val isDialog =
                AlertDialog.Builder(requireContext()).setTitle("單位認證已過期").setMessage("請至單位權限綁定頁面重新認證。")
                    .setPositiveButton("確定") { dialog, _ ->
                        dialog.dismiss()
                    }.create()
            isDialog.show()
        }

    }

    /**
     *  在借閱成功、歸還後會去更新書籍資訊，因此把整個page刷新回最原始狀態
     */
    private fun refresh() {


        // bookCustomerIDs is not cleared here, so updateInfo uses the old library cooperation list
        // until a new one arrives.
        accountInfo = null
        bookSellContract = null
        bookDetail = null
        displayTypeString = null
        bookUsedStatus = null
        bookUsedStatusByTimes = null

        // The view models' cached state is reset before loadData asks them again.
        accountInfoViewModel.clearAccount()
        bravonorViewModel.reset()
        showLoading()

        detailViewModel.onCleared()
        loadData()
    }

    /**
     * Blocked with the same expiry dialog as online reading when isIPCheck is set. Repeated taps
     * are dropped while Utils.isFastClick() reports true.
     */
    fun onBorrowClick() {

        if (!isIPCheck) {
            if (Utils.isFastClick()) {
                return
            }

            detailViewModel.borrow(docId, selectedCustomerId.toString(), true).observe(this, onClickBorrowObserver)
        } else {
            val isDialog =
                AlertDialog.Builder(requireContext()).setTitle("單位認證已過期").setMessage("請至單位權限綁定頁面重新認證。")
                    .setPositiveButton("確定") { dialog, _ ->
                        dialog.dismiss()
                    }.create()
            isDialog.show()
        }


    }

    /**
     * Sends the stored account and password together with the document and selected customer.
     */
    fun onReserveClick() {
        detailViewModel.reserve(
            AccountManager.createAccountId().account,
            AccountManager.createAccountId().password,
            docId, selectedCustomerId.toString(),
            false
        ).observe(this, onReserveClickResultObserver)

    }

    /**
     * Cancels by document only; no customer is sent.
     */
    fun onReserveCancelClick() {
        detailViewModel.cancelReserve(docId, false).observe(this, onReserveCancelClickResultObserver)
    }

    /**
     * The success toast appears as soon as recommend is called; no result is observed here.
     */
    fun onRecommendClick() {
        recommend(docId, false)
        Toast.makeText(context, "推薦採購成功！", Toast.LENGTH_SHORT).show()
    }

    /**
     * A borrowed book is opened from recordItem; any other book is opened from bookDetail with the
     * second argument false.
     */
    fun onReadClick() {
        if (isBorrowed) {
            handleRecordItemClick(recordItem)
        } else {
            bookDetail!!.showInViewer(this, false, isBorrowed, selectedCustomerId.toString(), displayTypeString.toString())
        }

    }

    /**
     * Runs the viewer with owner as the fragment and all three flags true.
     */
    private fun handleRecordItemClick(recordItem: RecordItem) {
        recordItem.showInViewer(owner ,true,true, true)
    }


    /**
     * Uses the shared observer, so success reloads the page and the rebinding error shows the
     * rebinding dialog.
     */
    fun onRenewClick() {
        detailViewModel.renew(docId, true).observe(this, onClickReturnAndRenewObserver)
    }

    fun onReturnClick() {
        AlertDialog.Builder(requireContext())
            .setTitle("您確定要歸還此書？")
            .setMessage("若欲再次閱讀，請至借閱記錄重新借閱該書籍。")
            .setPositiveButton("確定") { dialog, _ ->
                dialog.dismiss()
                // The local copy is removed once the return request succeeds. Example: a docId of
                // X1 deletes the folder <folder>/X1 and
                // <folder>/X1.zip, then drops the record from view history.
                val returnResult = detailViewModel.returnItem(docId, true)
                returnResult.observe(this, Observer<Resource<StandardResult>> { resource ->
                    if (resource.status == Status.SUCCESS) {
                        val docFolder = File(Utils.getFolderPath(context) + File.separator + docId)
                        val zipFile = File(docFolder.absolutePath + ".zip")
                        Utils.deleteRecursive(docFolder)
                        if (zipFile.exists()) zipFile.delete()
                        ViewHistoryManager.removeHistory(recordItem)
                    }
                })
                // Two observers share the same LiveData: the one above deletes the local files and
                // the history entry, and this one reloads the page or handles errors.
                returnResult.observe(this, onClickReturnAndRenewObserver)

            }.setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }.create().show()

    }

    /**
     * Blurs the loaded cover into the bg_cover background and makes it the cover container's
     * height plus the toolbar's height. Example: 600 px plus a 168 px toolbar gives 768 px.
     * Returns if the view is already gone.
     */
    fun onCoverLoaded(bitmap: Bitmap, coverContainerHeight: Int) {
        val config = BlurConfig.DEFAULT_CONFIG
        val view = view?.findViewById<ImageView>(R.id.bg_cover) ?: return
        val blur = Blur(requireContext(), config)
        val result = blur.execute(bitmap, false)
        val vlayoutParams = view.layoutParams as RelativeLayout.LayoutParams
        vlayoutParams.height = coverContainerHeight + getView()!!.findViewById<View>(R.id.toolbar).height
        view.layoutParams = vlayoutParams

        view.setImageBitmap(result)
        // The blurred result stays in the ImageView; only the Blur helper is released.
        blur.destroy()
    }

    companion object {
        /**
         * Argument key that docId reads; the caller must put the document id under it.
         */
        const val ARG_DOC_ID = "DOC_ID"
    }

    /**
     * Adds this document as an EBOOK favorite.
     */
    override fun addToFavorite() {
        detailViewModel.addFavorite(docId, FavoriteSource.EBOOK)
            .subscribe(object : DisposableSingleObserver<StandardResult>() {
                override fun onSuccess(t: StandardResult) {
                    (activity as? MainActivity)?.bookUpdateLiveData?.updated()
                    // Toasts are posted through runOnUiThread so they show on the main thread;
                    // with no activity attached, no toast appears.
                    activity?.runOnUiThread { Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show() }
                }

                override fun onError(e: Throwable) {
                    activity?.runOnUiThread { Toast.makeText(context, "收藏失敗，請稍後再試", Toast.LENGTH_SHORT).show() }
                }
            })
        // The toast appears when the request completes. On success,
        // the main activity's book LiveData is notified.
    }

    /**
     * Uses the same EBOOK source as addToFavorite, so it removes the entry that call created.
     */
    override fun removeFromFavorite() {
        detailViewModel.deleteFavorite(docId, FavoriteSource.EBOOK)
            .subscribe(object : DisposableSingleObserver<StandardResult>() {
                override fun onSuccess(t: StandardResult) {
                    (activity as? MainActivity)?.bookUpdateLiveData?.updated()
                    activity?.runOnUiThread { Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show() }
                }

                override fun onError(e: Throwable) {
                    activity?.runOnUiThread { Toast.makeText(context, "取消收藏失敗，請稍後再試", Toast.LENGTH_SHORT).show() }
                }
            })
        // As with adding, the toast waits for the delete result.
    }
}
