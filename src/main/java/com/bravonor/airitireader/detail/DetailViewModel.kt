/*
 * Loads publication details and runs library account actions for a detail screen, exposing each
 * outcome as LiveData of Resource. Each operation owns a nullable MutableLiveData, created on
 * first use, and a Disposable for its request in flight. A call creates or reuses that LiveData,
 * disposes the previous request, optionally posts a loading Resource that carries the last data,
 * then subscribes an observer built around that LiveData. Book detail, library cooperation,
 * article detail and journal are requested only once per instance, while the other operations
 * restart on every call. The backend is chosen per call from UserAccount state, and onCleared
 * disposes the stored requests when the ViewModel is discarded.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.ArticleDetailResult
import com.bravonor.airitireader.api.ArticlePermission
import com.bravonor.airitireader.api.BookDetailResult
import com.bravonor.airitireader.api.BookSellContract
import com.bravonor.airitireader.api.BookUsedStatus
import com.bravonor.airitireader.api.BookUsedStatusByTimes
import com.bravonor.airitireader.api.CustomerIDs
import com.bravonor.airitireader.api.IssueResult
import com.bravonor.airitireader.api.JournalResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.bravonorPublicationApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.ingramPublicationApi
import com.bravonor.airitireader.api.taazePublicationApi
import com.bravonor.airitireader.api.model.ArticlePermissionQuery
import com.bravonor.airitireader.api.model.AuthenticatedDocIdQuery
import com.bravonor.airitireader.api.model.BookUsedStatusBody
import com.bravonor.airitireader.api.model.BookUsedStatusByTimesBody
import com.bravonor.airitireader.api.model.BorrowModel
import com.bravonor.airitireader.api.model.DisplayTypeBody
import com.bravonor.airitireader.api.model.FavoriteData
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.api.model.IssueQuery
import com.bravonor.airitireader.api.model.ItemDetailQuery
import com.bravonor.airitireader.api.model.JournalQuery
import com.bravonor.airitireader.api.model.ReserveBody
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.settings.AccountManager

import io.reactivex.Single
import io.reactivex.disposables.Disposable

class DetailViewModel: ViewModel() {
    /**
     * Each public LiveData below stays null until its method first runs. The private setter stops
     * callers from replacing it, so an observer attached to the returned object keeps getting
     * later results. Callers that read the property directly must handle the null,
     * not-yet-requested case.
     */
    var bookDetailResult: MutableLiveData<Resource<BookDetailResult>>? = null
        private set
    /**
     * Holds the subscription of the latest book detail request so it can be disposed before a new
     * request or in onCleared. Each Disposable field below pairs in the same way with the LiveData
     * declared just above it.
     */
    private var bookDetailResultDisposable: Disposable? = null

    var articleDetailResult: MutableLiveData<Resource<ArticleDetailResult>>? = null
        private set
    private var articleDetailResultDisposable: Disposable? = null

    var journalResult: MutableLiveData<Resource<JournalResult>>? = null
        private set
    private var journalResultDisposable: Disposable? = null

    var issueResult: MutableLiveData<Resource<IssueResult>>? = null
        private set
    private var issueResultDisposable: Disposable? = null

    var alRecommendPurchase: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var alRecommendPurchaseDisposable: Disposable? = null

    var recommendPurchase: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var recommendPurchaseDisposable: Disposable? = null

    var articlePermission: MutableLiveData<Resource<ArticlePermission>>? = null
        private set
    private var articlePermissionDisposable: Disposable? = null

    var bookSellContract: MutableLiveData<Resource<List<BookSellContract>>>? = null
        private set
    private var bookSellContractDisposable: Disposable? = null

    var borrow: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var borrowDisposable: Disposable? = null

    var renew: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var renewDisposable: Disposable? = null

    var returnItem: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var returnItemDisposable: Disposable? = null

    var reserve: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var reserveDisposable: Disposable? = null

    var cancelReserve: MutableLiveData<Resource<StandardResult>>? = null
        private set
    private var cancelReserveDisposable: Disposable? = null

    var bookCustomerIDsResult: MutableLiveData<Resource<List<CustomerIDs>>>? = null
        private set
    private var bookCustomerIDsDisposable: Disposable? = null

    var bookUsedStatus: MutableLiveData<Resource<List<BookUsedStatus>>>? = null
        private set
    private var bookUsedStatusDisposable: Disposable? = null

    var bookUsedStatusByTimes: MutableLiveData<Resource<List<BookUsedStatusByTimes>>>? = null
        private set
    private var bookUsedStatusByTimesDisposable: Disposable? = null

    var displayTypeResult: MutableLiveData<Resource<String>>? = null
        private set
    private var displayTypeDisposable: Disposable? = null

    /**
     * Returns the same LiveData for the life of the ViewModel. Only the first call sends a
     * request, so a later call with another docId or showLoading value gets the first book's
     * result unchanged.
     */
    fun getBookDetail(docId: String, showLoading: Boolean):     LiveData<Resource<BookDetailResult>> {
        // already requested once: reuse the existing result
        this.bookDetailResult?.let { return it }
        // This runs only on the first call, because the line above has already returned if the
        // LiveData existed. So this step always creates the LiveData and stores it before any
        // request is sent.
        val bookDetailResult = this.bookDetailResult ?: MutableLiveData<Resource<BookDetailResult>>().also {
            this.bookDetailResult = it
        }

        // dispose old request
        bookDetailResultDisposable?.let {
            it.dispose()
            bookDetailResultDisposable = null
        }
        // A loginType of "2L" picks between the ingram and bravonor endpoints by connectDBStatus.
        // Any other login type, including null, uses the taaze endpoint.
        if (UserAccount.getInstance().loginType == "2L") {// is 2l login
            // With showLoading false the LiveData keeps its previous value while the request runs.
            // On this first call that value is null, so observers get no loading state at all.
            if (showLoading) {
                bookDetailResult.value = Resource.loading(bookDetailResult.value?.data)
            }
            // Every backend switch here compares connectDBStatus with "ingram". Any other value,
            // including null, selects the bravonor API.
            if(UserAccount.getInstance().connectDBStatus == "ingram"){
                // Both branches write into the same LiveData through observers built for each
                // backend, so code observing the returned value sees one result type whichever
                // backend answered.
                bookDetailResultDisposable =
                    ingramPublicationApi.getIngramBookDetail(ItemDetailQuery(docId)).config()
                        .subscribeWith(IngramBookDetailObserver(bookDetailResult))
            }else{
                bookDetailResultDisposable =
                    bravonorPublicationApi.getBookDetail(ItemDetailQuery(docId)).config()
                        .subscribeWith(BookDetailObserver(bookDetailResult))
            }

        } else {// is taaze login
            if (showLoading) {
                bookDetailResult.value = Resource.loading(bookDetailResult.value?.data)
            }

            // This branch does not read connectDBStatus; the login type alone decides that the
            // taaze endpoint is used.
            bookDetailResultDisposable =
                taazePublicationApi.getTaazeBookDetail(ItemDetailQuery(docId)).config()
                    .subscribeWith(TaazeBookDetailObserver(bookDetailResult))
        }
        return bookDetailResult
    }

    /**
     * Cached like getBookDetail: once it has run, docId and customerIDs are ignored. For example,
     * if the first call asks about document A and a second call about document B, both return the
     * LiveData holding A's cooperation result.
     */
    fun getLibCoop(
        docId: String,
        customerIDs: Set<String>,
        showLoading: Boolean
    ):     LiveData<Resource<List<CustomerIDs>>> {
        // already requested once: reuse the existing result
        bookCustomerIDsResult?.let { return it }
        val bookCustomerIDsList = bookCustomerIDsResult ?: MutableLiveData<Resource<List<CustomerIDs>>>().also {
            bookCustomerIDsResult = it
        }

        // dispose old request
        bookCustomerIDsDisposable?.let {
            it.dispose()
            bookCustomerIDsDisposable = null
        }

        if (showLoading) {
            bookCustomerIDsList.value = Resource.loading(bookCustomerIDsList.value?.data)
        }

        // This request always goes to the bravonor API; it checks neither loginType nor
        // connectDBStatus.
        bookCustomerIDsDisposable =
            bravonorPublicationApi.isLibCoop(docId, customerIDs).config()
                .subscribeWith(LibCoopObserver(bookCustomerIDsList))

        return bookCustomerIDsList
    }


    /**
     * Not cached: each call disposes the previous display type request and sends a new one.
     * Results land in the same LiveData, so an observer attached once sees every later answer.
     */
    fun getDisplayType(
        memberAccount: String, customerId: String,
        docId: String, showLoading: Boolean
    ):     LiveData<Resource<String>> {
        val displayTypeResult = this.displayTypeResult ?: MutableLiveData<Resource<String>>().also {
            this.displayTypeResult = it
        }

        // dispose old request
        displayTypeDisposable?.let {
            it.dispose()
            displayTypeDisposable = null
        }

        if (showLoading) {
            displayTypeResult.value = Resource.loading(displayTypeResult.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            // Both branches build the same DisplayTypeBody from memberAccount, customerId and
            // docId; only the endpoint and the observer class differ.
            displayTypeDisposable = ingramPublicationApi.ingramDisplayType(DisplayTypeBody(memberAccount, customerId, docId)).config()
                .subscribeWith(IngramDisplayTypeObserver(displayTypeResult))
        }else{
            displayTypeDisposable = bravonorPublicationApi.displayType(DisplayTypeBody(memberAccount, customerId, docId)).config()
                .subscribeWith(DisplayTypeObserver(displayTypeResult))
        }

        return displayTypeResult
    }

    /**
     * This is requested once per instance. It always uses the bravonor API, whatever the login type
     * or connectDBStatus.
     */
    fun getArticleDetail(docId: String, showLoading: Boolean):     LiveData<Resource<ArticleDetailResult>> {
        // already requested once: reuse the existing result
        this.articleDetailResult?.let { return it }
        // Reached only when no LiveData existed yet, so this creates it. As in getBookDetail, a
        // docId passed on a later call is ignored.
        val articleDetailResult = this.articleDetailResult ?: MutableLiveData<Resource<ArticleDetailResult>>().also {
            this.articleDetailResult = it
        }

        // dispose old request
        articleDetailResultDisposable?.let {
            it.dispose()
            articleDetailResultDisposable = null
        }

        if (showLoading) {
            articleDetailResult.value = Resource.loading(articleDetailResult.value?.data)
        }

        articleDetailResultDisposable =
            bravonorPublicationApi.getArticleDetail(ItemDetailQuery(docId)).config()
                .subscribeWith(ArticleDetailObserver(articleDetailResult))

        return articleDetailResult
    }

    /**
     * This is requested once per instance. It always uses the bravonor API.
     */
    fun getJournal(publicationId: String, showLoading: Boolean):     LiveData<Resource<JournalResult>> {
        // already requested once: reuse the existing result
        this.journalResult?.let { return it }
        // A publicationId passed on a later call is ignored once this LiveData exists. Another
        // journal's result can therefore only come from a new ViewModel instance.
        val journalResult = this.journalResult ?: MutableLiveData<Resource<JournalResult>>().also {
            this.journalResult = it
        }

        // dispose old request
        journalResultDisposable?.let {
            it.dispose()
            journalResultDisposable = null
        }

        if (showLoading) {
            journalResult.value = Resource.loading(journalResult.value?.data)
        }

        journalResultDisposable =
            bravonorPublicationApi.getJournal(JournalQuery(publicationId)).config()
                .subscribeWith(JournalObserver(journalResult))

        return journalResult
    }

    /**
     * Unlike getJournal, issues are fetched again on every call, so one ViewModel can switch
     * between issues while keeping a single LiveData for them.
     */
    fun getIssue(issueId: String, showLoading: Boolean):     LiveData<Resource<IssueResult>> {
        val issueResult = this.issueResult ?: MutableLiveData<Resource<IssueResult>>().also {
            this.issueResult = it
        }

        // dispose old request
        issueResultDisposable?.let {
            it.dispose()
            issueResultDisposable = null
        }

        // For example, after one issue has loaded and getIssue is called again with showLoading
        // true, observers first get a loading Resource that still carries the earlier issue's
        // data, and the new result follows.
        if (showLoading) {
            issueResult.value = Resource.loading(issueResult.value?.data)
        }

        issueResultDisposable =
            bravonorPublicationApi.getIssue(IssueQuery(issueId)).config()
                .subscribeWith(IssueObserver(issueResult))

        return issueResult
    }

    /**
     * Returns the Single without subscribing to it or storing a Disposable. Nothing is sent until
     * the caller subscribes, the caller owns cancelling it, and onCleared never touches it.
     */
    fun addFavorite(docId: String, source: FavoriteSource): Single<StandardResult>{
        return if(UserAccount.getInstance().connectDBStatus == "ingram"){
            // FavoriteData carries the value of AccountManager.createAccountId() at call time, the
            // docId and the source's src field. The same payload shape goes to either backend.
            ingramPublicationApi.addIngramFavorite(
                FavoriteData(
                    AccountManager.createAccountId(),
                    docId,
                    source.src
                )
            ).config()
        }else{
            bravonorPublicationApi.addFavorite(
                FavoriteData(
                    AccountManager.createAccountId(),
                    docId,
                    source.src
                )
            ).config()
        }
    }

    /**
     * Mirrors addFavorite with the delete endpoints: same payload, same connectDBStatus switch,
     * and likewise the caller must subscribe and dispose.
     */
    fun deleteFavorite(docId: String, source: FavoriteSource): Single<StandardResult>{
        return if(UserAccount.getInstance().connectDBStatus == "ingram"){
            ingramPublicationApi.delIngramFavorite(
                FavoriteData(
                    AccountManager.createAccountId(),
                    docId,
                    source.src
                )
            ).config()
        }else{
            bravonorPublicationApi.delFavorite(
                FavoriteData(
                    AccountManager.createAccountId(),
                    docId,
                    source.src
                )
            ).config()
        }

    }

    /**
     * Every call restarts the request. It always uses the bravonor API, with no ingram branch.
     */
    fun alRecommendPurchase(docId: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        // This result has its own LiveData, separate from recommendPurchase, so the two kinds of
        // recommendation can be observed independently.
        val alRecommendPurchaseResult = this.alRecommendPurchase ?: MutableLiveData<Resource<StandardResult>>().also {
            this.alRecommendPurchase = it
        }

        // dispose old request
        alRecommendPurchaseDisposable?.let {
            it.dispose()
            alRecommendPurchaseDisposable = null
        }

        if (showLoading) {
            alRecommendPurchaseResult.value = Resource.loading(alRecommendPurchaseResult.value?.data)
        }

        // The query pairs the current AccountManager.createAccountId() value with docId. The same
        // AuthenticatedDocIdQuery shape is used by recommendPurchase, renew, returnItem and
        // cancelReserve.
        alRecommendPurchaseDisposable =
            bravonorPublicationApi.alRecommendPurchase(AuthenticatedDocIdQuery(
                AccountManager.createAccountId(),
                docId)).config()
                .subscribeWith(AlRecommendPurchaseObserver(alRecommendPurchaseResult))

        return alRecommendPurchaseResult
    }

    /**
     * Every call restarts the request. The observer type follows the backend, so ingram and bravonor
     * results reach the same LiveData through different observers.
     */
    fun recommendPurchase(docId: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        val result = this.recommendPurchase ?: MutableLiveData<Resource<StandardResult>>().also {
            this.recommendPurchase = it
        }

        // dispose old request
        recommendPurchaseDisposable?.let {
            it.dispose()
            recommendPurchaseDisposable = null
        }

        if (showLoading) {
            result.value = Resource.loading(result.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            recommendPurchaseDisposable =
                ingramPublicationApi.ingramRecommendPurchase(AuthenticatedDocIdQuery(
                    AccountManager.createAccountId(),
                    docId)).config()
                    .subscribeWith(IngramRecommendPurchaseObserver(result))
        }else{
            recommendPurchaseDisposable =
                bravonorPublicationApi.recommendPurchase(AuthenticatedDocIdQuery(
                    AccountManager.createAccountId(),
                    docId)).config()
                    .subscribeWith(RecommendPurchaseObserver(result))
        }

        return result
    }

    /**
     * Every call restarts the request. It always uses the bravonor API.
     */
    fun getArticlePermission(docId: String, showLoading: Boolean):     LiveData<Resource<ArticlePermission>> {
        val articlePermissionResult = this.articlePermission ?: MutableLiveData<Resource<ArticlePermission>>().also {
            this.articlePermission = it
        }

        // dispose old request
        articlePermissionDisposable?.let {
            it.dispose()
            articlePermissionDisposable = null
        }

        if (showLoading) {
            articlePermissionResult.value = Resource.loading(articlePermissionResult.value?.data)
        }

        // Unlike the other account-bound requests here, this one sends only
        // AccountManager.account. A null account is replaced with an empty string, and the request
        // is still sent.
        articlePermissionDisposable =
            bravonorPublicationApi.getArticlePermission(ArticlePermissionQuery(
                AccountManager.account ?: "",
                docId)).config()
                .subscribeWith(ArticlePermissionObserver(articlePermissionResult))

        return articlePermissionResult
    }

    /**
     * Restarted on every call; the LiveData holds a list of contracts, and the backend is chosen
     * by the same connectDBStatus test used throughout.
     */
    fun getBookSellContract(docId: String, showLoading: Boolean):     LiveData<Resource<List<BookSellContract>>> {
        val bookSellContractResult = this.bookSellContract ?: MutableLiveData<Resource<List<BookSellContract>>>().also {
            this.bookSellContract = it
        }

        // dispose old request
        bookSellContractDisposable?.let {
            it.dispose()
            bookSellContractDisposable = null
        }

        if (showLoading) {
            bookSellContractResult.value = Resource.loading(bookSellContractResult.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            bookSellContractDisposable =
                ingramPublicationApi.getIngramBookSellContract(ItemDetailQuery(docId)).config()
                    .subscribeWith(IngramBookSellContractObserver(bookSellContractResult))
        }else{
            bookSellContractDisposable =
                bravonorPublicationApi.getBookSellContract(ItemDetailQuery(docId)).config()
                    .subscribeWith(BookSellContractObserver(bookSellContractResult))
        }

        return bookSellContractResult
    }

    /**
     * Restarted on every call. docId and customerId together pick the usage status list, and both
     * backends receive the same BookUsedStatusBody.
     */
    fun getBookUsedStatus(docId: String, customerId: String, showLoading: Boolean):     LiveData<Resource<List<BookUsedStatus>>> {
        val bookUsedStatusResult = this.bookUsedStatus ?: MutableLiveData<Resource<List<BookUsedStatus>>>().also {
            this.bookUsedStatus = it
        }

        // dispose old request
        bookUsedStatusDisposable?.let {
            it.dispose()
            bookUsedStatusDisposable = null
        }

        if (showLoading) {
            bookUsedStatusResult.value = Resource.loading(bookUsedStatusResult.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            bookUsedStatusDisposable =
                ingramPublicationApi.getIngramBookUsedStatus(BookUsedStatusBody(docId, customerId)).config()
                    .subscribeWith(IngramBookUsedStatusObserver(bookUsedStatusResult))
        }else{
            bookUsedStatusDisposable =
                bravonorPublicationApi.getBookUsedStatus(BookUsedStatusBody(docId, customerId)).config()
                    .subscribeWith(BookUsedStatusObserver(bookUsedStatusResult))
        }

        return bookUsedStatusResult
    }

    /**
     * Restarted on every call like the other status queries, with memberAccount added to the body.
     */
    fun getBookUsedStatusByTimes(docId: String, customerId: String, memberAccount: String, showLoading: Boolean):     LiveData<Resource<List<BookUsedStatusByTimes>>> {
        val bookUsedStatusByTimesResult = this.bookUsedStatusByTimes ?: MutableLiveData<Resource<List<BookUsedStatusByTimes>>>().also {
            this.bookUsedStatusByTimes = it
        }

        // dispose old request
        bookUsedStatusByTimesDisposable?.let {
            it.dispose()
            bookUsedStatusByTimesDisposable = null
        }

        if (showLoading) {
            bookUsedStatusByTimesResult.value = Resource.loading(bookUsedStatusByTimesResult.value?.data)
        }

        // Only backends other than ingram get a request here. Under ingram the method returns the
        // LiveData without subscribing, and the Disposable field stays null.
        if(UserAccount.getInstance().connectDBStatus != "ingram"){
            bookUsedStatusByTimesDisposable =
                bravonorPublicationApi.getBookUsedStatusByTime(BookUsedStatusByTimesBody(docId, customerId, memberAccount)).config()
                    .subscribeWith(BookUsedStatusByTimesObserver(bookUsedStatusByTimesResult))
        }

        return bookUsedStatusByTimesResult
    }

    /**
     * Restarted on every call. Unlike reserve, the account and password come from AccountManager,
     * not from the caller.
     */
    fun borrow(docId: String, customerID: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        val borrowResult = this.borrow ?: MutableLiveData<Resource<StandardResult>>().also {
            this.borrow = it
        }

        // dispose old request
        borrowDisposable?.let {
            it.dispose()
            borrowDisposable = null
        }

        if (showLoading) {
            borrowResult.value = Resource.loading(borrowResult.value?.data)
        }

        // createAccountId() is called once for the account and again for the password. Both values
        // go into the BorrowModel with docId and customerID, and the same model is sent to either
        // backend.
        val bo = BorrowModel(
            AccountManager.createAccountId().account,
            AccountManager.createAccountId().password,
            docId,
            customerID
        )
        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            borrowDisposable = ingramPublicationApi.ingramBorrow(bo).config()
                .subscribeWith(IngramBorrowObserver(borrowResult))
        }else{
            borrowDisposable = bravonorPublicationApi.borrow(bo).config()
                .subscribeWith(BorrowObserver(borrowResult))
        }

        return borrowResult
    }

    /**
     * Needs only docId, because the account comes from AccountManager.createAccountId() inside the
     * query built below.
     */
    fun renew(docId: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        val renewResult = this.renew ?: MutableLiveData<Resource<StandardResult>>().also {
            this.renew = it
        }

        // dispose old request
        renewDisposable?.let {
            it.dispose()
            renewDisposable = null
        }

        if (showLoading) {
            renewResult.value = Resource.loading(renewResult.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            renewDisposable = ingramPublicationApi.ingramRenew(AuthenticatedDocIdQuery(
                AccountManager.createAccountId(),
                docId)).config()
                .subscribeWith(IngramRenewObserver(renewResult))
        }else{
            renewDisposable = bravonorPublicationApi.renew(AuthenticatedDocIdQuery(
                AccountManager.createAccountId(),
                docId)).config()
                .subscribeWith(RenewObserver(renewResult))
        }

        return renewResult
    }

    /**
     * Same flow as renew, with the return endpoints and observers; the outcome goes into the
     * returnItem LiveData.
     */
    fun returnItem(docId: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        val returnResult = this.returnItem ?: MutableLiveData<Resource<StandardResult>>().also {
            this.returnItem = it
        }

        // dispose old request
        returnItemDisposable?.let {
            it.dispose()
            returnItemDisposable = null
        }

        if (showLoading) {
            returnResult.value = Resource.loading(returnResult.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            returnItemDisposable = ingramPublicationApi.ingramReturnItem(AuthenticatedDocIdQuery(
                AccountManager.createAccountId(),
                docId)).config()
                .subscribeWith(IngramReturnItemObserver(returnResult))
        }else{
            returnItemDisposable = bravonorPublicationApi.returnItem(AuthenticatedDocIdQuery(
                AccountManager.createAccountId(),
                docId)).config()
                .subscribeWith(ReturnItemObserver(returnResult))
        }

        return returnResult
    }

    /**
     * The only action here that takes memberAccount and password as parameters. They go straight
     * into ReserveBody with docId and customerId, for either backend.
     */
    fun reserve(memberAccount: String, password: String, docId: String, customerId: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        val reserveResult = this.reserve ?: MutableLiveData<Resource<StandardResult>>().also {
            this.reserve = it
        }

        // dispose old request
        reserveDisposable?.let {
            it.dispose()
            reserveDisposable = null
        }

        if (showLoading) {
            reserveResult.value = Resource.loading(reserveResult.value?.data)
        }

        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            reserveDisposable = ingramPublicationApi.ingramReserve(ReserveBody(memberAccount, password, docId, customerId)).config()
                .subscribeWith(IngramReserveObserver(reserveResult))
        }else{
            reserveDisposable = bravonorPublicationApi.reserve(ReserveBody(memberAccount, password, docId, customerId)).config()
                .subscribeWith(ReserveObserver(reserveResult))
        }


        return reserveResult
    }

    /**
     * Every call restarts the request. It always uses the bravonor API, with no ingram branch.
     */
    fun cancelReserve(docId: String, showLoading: Boolean):     LiveData<Resource<StandardResult>> {
        val cancelReserveResult = this.cancelReserve ?: MutableLiveData<Resource<StandardResult>>().also {
            this.cancelReserve = it
        }

        // dispose old request
        cancelReserveDisposable?.let {
            it.dispose()
            cancelReserveDisposable = null
        }

        if (showLoading) {
            cancelReserveResult.value = Resource.loading(cancelReserveResult.value?.data)
        }

        // Unlike reserve, this request names the account through AccountManager.createAccountId(),
        // not through the memberAccount and password that reserve was given.
        cancelReserveDisposable =
            bravonorPublicationApi.cancelReserve(AuthenticatedDocIdQuery(
                AccountManager.createAccountId(),
                docId)).config()
                .subscribeWith(CancelReserveObserver(cancelReserveResult))

        return cancelReserveResult
    }

    /**
     * Stops the pending issue request but leaves issueResult alone. The LiveData keeps its last
     * value, which can be a loading Resource if getIssue ran with showLoading true. Because the
     * Disposable is nulled, a later getIssue call starts with nothing left to dispose.
     */
    fun cancelIssueResult(){
        issueResultDisposable?.let {
            it.dispose()
        }
        issueResultDisposable = null
    }

    /**
     * The lifecycle library calls this once the ViewModel is discarded. Each dispose below stops a
     * request whose observer would otherwise still write into a LiveData that nobody observes any
     * longer.
     */
    public override fun onCleared() {
        super.onCleared()

        // call every time view model will be no used
        bookDetailResultDisposable?.let {
            it.dispose()
        }
        bookDetailResultDisposable = null

        articleDetailResultDisposable?.let {
            it.dispose()
        }
        articleDetailResultDisposable = null

        journalResultDisposable?.let {
            it.dispose()
        }
        journalResultDisposable = null

        issueResultDisposable?.let {
            it.dispose()
        }
        issueResultDisposable = null

        recommendPurchaseDisposable?.let {
            it.dispose()
        }
        recommendPurchaseDisposable = null

        articlePermissionDisposable?.let {
            it.dispose()
        }
        articlePermissionDisposable = null

        bookSellContractDisposable?.let {
            it.dispose()
        }
        bookSellContractDisposable = null

        borrowDisposable?.let {
            it.dispose()
        }
        borrowDisposable = null

        renewDisposable?.let {
            it.dispose()
        }
        renewDisposable = null

        returnItemDisposable?.let {
            it.dispose()
        }
        returnItemDisposable = null

        reserveDisposable?.let {
            it.dispose()
        }
        reserveDisposable = null

        cancelReserveDisposable?.let {
            it.dispose()
        }
        cancelReserveDisposable = null

        // The order of these disposals does not matter, since each subscription is independent of
        // the others.
        displayTypeDisposable?.let {
            it.dispose()
        }
        displayTypeDisposable = null

        bookUsedStatusDisposable?.let {
            it.dispose()
        }
        bookUsedStatusDisposable = null

        bookUsedStatusByTimesDisposable?.let {
            it.dispose()
        }
        bookUsedStatusByTimesDisposable = null

        bookCustomerIDsDisposable?.let {
            it.dispose()
        }
        bookCustomerIDsDisposable = null
    }
}
