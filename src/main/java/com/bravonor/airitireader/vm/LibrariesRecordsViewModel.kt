/*
 * Loads book lists for library screens: new and custom books per customer, a subject list, co-list
 * books per subject, and classified search results. Each public getter disposes the previous
 * request through the one shared disposable, then picks a page and starts a fetch. The fetch runs
 * on the io scheduler and posts to its LiveData on the main thread, and the getter returns that
 * LiveData. New-and-custom and classified requests go to the Ingram or Bravonor API depending on
 * the account's connectDBStatus. Paging state lives in coListPageNum, totalPage and the stored
 * SearchEbookParameter, so a call with newList false continues from the previous request.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.bravonorBrowseApi
import com.bravonor.airitireader.api.bravonorSearchApi
import com.bravonor.airitireader.api.ingramBrowseApi
import com.bravonor.airitireader.api.ingramSearchApi
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardParsedListResult
import com.bravonor.airitireader.api.model.BookInfoResponse
import com.bravonor.airitireader.api.model.CustomerIds
import com.bravonor.airitireader.api.model.SearchEBook
import com.bravonor.airitireader.api.model.SearchEbookParameter
import com.bravonor.airitireader.api.model.SubjectInfoResponse
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.model.Customer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LibrariesRecordsViewModel : ViewModel() {


    /**
     * Only the most recent request is kept. Starting a fetch from any getter cancels whichever
     * request was still running, even one that feeds a different LiveData.
     */
    private var disposable: Disposable? = null
    /**
     * Kept between calls so paging continues with the same search parameters, and replaced when
     * newList is true.
     */
    private var searchBodyForClassifyLib: SearchEbookParameter? = null


    private val newCustomLibData = MutableLiveData<Resource<List<BookInfoResponse>>>()
    private val classifyLibData = MutableLiveData<Resource<SearchEBook>>()


    private val subjectInfoData = MutableLiveData<Resource<StandardParsedListResult<SubjectInfoResponse>>>()
    private val coListData = MutableLiveData<Resource<List<BookInfoResponse>>>()

    // coListPageNum is working like a infinite scroll
    // it is reset to 1 whenever a new list is requested
    private var coListPageNum = 1
    /**
     * Updated from the page info of each co-list response. getCoListBook stops requesting once the
     * page number goes past it.
     */
    private var totalPage = 1

    fun nextPage() {
        coListPageNum++
    }

    /**
     * Returns null for a null customer list without touching the paging state. Customers without
     * an ID are skipped, so a list where every ID is null sends an empty ID list. The page size is
     * fixed at 60.
     */
    fun getNewAndCustomBooks(customers: List<Customer>?, newList: Boolean): LiveData<Resource<List<BookInfoResponse>>>? {

        if (customers == null)
            return null

        disposable?.dispose()

        val customerIDs = mutableListOf<String>().apply {
            customers.forEach {
                it.customerId?.let {
                    add(it)
                }
            }
        }

        if (newList) {
            coListPageNum = 1
        } else {
            nextPage()
        }

        fetchNewAndCustomData(customerIDs = customerIDs, pageNum = coListPageNum, pageSize = 60)

        return newCustomLibData

    }

    /**
     * Returns null for a null ID list; otherwise it always fetches, with no paging.
     */
    fun getSubjectList(customerIDs: List<String>?): LiveData<Resource<StandardParsedListResult<SubjectInfoResponse>>>? {

        if(customerIDs == null) return null

        disposable?.dispose()

        fetchSubjectList(customerIDs)

        return subjectInfoData
    }

    /**
     * For example, with subID "12" and newList true, the page goes to 1 and page 1 of 20 items is
     * fetched. If responses report 3 total pages, the fourth call in a row moves to page 4,
     * returns null and requests nothing, while coListPageNum stays at 4. subID must be numeric,
     * because toInt throws otherwise.
     */
    fun getCoListBook(subID: String?, newList: Boolean): LiveData<Resource<List<BookInfoResponse>>>? {

        if (subID == null) return null

        disposable?.dispose()

        if (newList) {
            coListPageNum = 1
        } else {
            nextPage()
        }

        if (totalPage >= coListPageNum) {
            fetchCoListBooks(subID.toInt(), coListPageNum, 20)
            return coListData
        }

        return null

    }


    /**
     * Unlike the other getters, this one never returns null. Missing input is reported as an error
     * that carries whatever data the current value holds.
     */
    fun getClassifyBooks(accountInfo: AccountInfo?, classifyId: String?, newList: Boolean): LiveData<Resource<SearchEBook>> {

        if (accountInfo == null || classifyId == null) {
            classifyLibData.value = Resource.error("Account Info or ClassifyId is not valid", classifyLibData.value?.data)

            return classifyLibData
        }

        disposable?.dispose()

        if (newList) {
            searchBodyForClassifyLib = accountInfo.transformToSearchBody(classifyId.trim())
        } else {
            // The property is copied to a local so the smart cast holds for the mutable property.
            val searchBody = searchBodyForClassifyLib
            if (searchBody != null) {
                // The stored parameters are advanced and reused, so the search stays the same and
                // only the page moves.
                searchBody.nextPage()
            } else {
                // With no stored parameters, a continuation call acts like a new list.
                searchBodyForClassifyLib = accountInfo.transformToSearchBody(classifyId.trim())
            }
        }

        searchBodyForClassifyLib?.let { fetchClassifyData(it) }

        return classifyLibData

    }


    /**
     * Remove observers for new & custom and co-list data
     */
    fun removeNewAndCustomBooksObserver(observer: LifecycleOwner) {
        newCustomLibData.removeObservers(observer)
        coListData.removeObservers(observer)
    }

    fun removeClassifyObserver(observer: LifecycleOwner) {
        classifyLibData.removeObservers(observer)
    }

    private fun fetchClassifyData(searchBodyForClassifyLib: SearchEbookParameter) {

        classifyLibData.value = Resource.loading(null)

        // The value "ingram" selects the Ingram backend; any other value uses the Bravonor one.
        if (UserAccount.getInstance().connectDBStatus == "ingram") {
            // Both branches post the same success and error values; only the API that is called
            // differs.
            disposable = ingramSearchApi.getIngramSearchEbook(searchBodyForClassifyLib)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchEBook>() {
                    override fun onSuccess(result: SearchEBook) {
                        classifyLibData.value = Resource.success(result)
                    }

                    override fun onError(e: Throwable) {
                        classifyLibData.value = Resource.error("Failed to fetch Classify Data", classifyLibData.value?.data)
                    }
                })
        } else {
            disposable = bravonorSearchApi.getSearchEbook(searchBodyForClassifyLib)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchEBook>() {
                    override fun onSuccess(result: SearchEBook) {
                        classifyLibData.value = Resource.success(result)
                    }

                    override fun onError(e: Throwable) {
                        classifyLibData.value = Resource.error("Failed to fetch Classify Data", classifyLibData.value?.data)
                    }
                })
        }
    }

    private fun fetchNewAndCustomData(customerIDs: List<String>, pageNum: Int, pageSize: Int) {
        newCustomLibData.value = Resource.loading(null)

        if (UserAccount.getInstance().connectDBStatus == "ingram") {
            // The Ingram request carries only the customer IDs. pageNum and pageSize are used only
            // by the Bravonor branch.
            disposable = ingramBrowseApi.getIngramNewBooks(CustomerIds(customerIDs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<BookInfoResponse>>() {
                    override fun onSuccess(t: List<BookInfoResponse>) {
                        newCustomLibData.value = Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        newCustomLibData.value = Resource.error("Error fetching library data", null)
                    }
                })
        } else {
            disposable = bravonorBrowseApi.getCustomerNewBooks(customerIds = customerIDs, pageNum = pageNum, pageSize = pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StandardParsedListResult<BookInfoResponse>>() {
                    override fun onSuccess(t: StandardParsedListResult<BookInfoResponse>) {
                        // The Bravonor call can succeed at the transport level while its body
                        // reports failure. That case is posted as the same error as a network
                        // failure.
                        if (t.isSuccess) {
                            newCustomLibData.value = Resource.success(t.contents)
                        } else {
                            newCustomLibData.value = Resource.error("Error fetching library data", null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        newCustomLibData.value = Resource.error("Error fetching library data", null)
                    }
                })
        }
    }

    private fun fetchCoListBooks(subID: Int, pageNum: Int, pageSize: Int) {
        coListData.value = Resource.loading(null)

        disposable = bravonorBrowseApi.getCoList(subID = subID, pageNum = pageNum, pageSize = pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<StandardParsedListResult<BookInfoResponse>>() {
                override fun onSuccess(t: StandardParsedListResult<BookInfoResponse>) {

                    // A response without page info leaves totalPage unchanged.
                    t.page?.totalPages?.let { totalPage = it }

                    coListData.value = Resource.success(t.contents)
                }

                override fun onError(e: Throwable) {
                    coListData.value = Resource.error("Error fetching coList data", null)
                }
            })
    }

    private fun fetchSubjectList(customerIDs: List<String>) {
        subjectInfoData.value = Resource.loading(null)

        disposable = bravonorBrowseApi.getSubjectList(customerIds = customerIDs)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<StandardParsedListResult<SubjectInfoResponse>>() {
                override fun onSuccess(t: StandardParsedListResult<SubjectInfoResponse>) {
                    if (t.isSuccess) {
                        subjectInfoData.value = Resource.success(t)
                    } else {
                        subjectInfoData.value = Resource.error("Error fetching subject data", null)
                    }
                }

                override fun onError(e: Throwable) {
                    // The string template yields "null" when the exception has no message.
                    subjectInfoData.value = Resource.error("${e.message}", null)
                }
            })
    }


    override fun onCleared() {
        // Only the latest request can still be running, because each getter disposed the one
        // before it.
        disposable?.dispose()
        disposable = null
        super.onCleared()
    }
}
