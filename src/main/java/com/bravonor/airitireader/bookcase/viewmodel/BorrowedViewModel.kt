/*
 * Fetches one page of borrowed history for the signed-in account and publishes it through one
 * cached LiveData of Resource. getBorrowed returns the cached LiveData when the requested page is
 * below the stored page number. Otherwise it cancels any pending request, picks an API from the
 * account's login type and database status, can emit a loading state, and then replaces the value
 * with the response. Unlike the article history, each page replaces the previous result instead of
 * being merged into it. reset clears the cached LiveData and cancels the request, so the next call
 * starts over.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.RecordItemResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.bravonorBookcaseApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.ingramBookcaseApi
import com.bravonor.airitireader.api.taazeBookcaseApi
import com.bravonor.airitireader.api.model.ProfileItemQuery
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.settings.AccountManager
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

class BorrowedViewModel : ViewModel() {

    /**
     * The single pending request, disposed before each new one.
     */
    private var disposable: Disposable? = null

    /**
     * Null until the first call and again after reset.
     */
    private var data: MutableLiveData<Resource<RecordItemResult>>? = null

    var displayType: Int = 1

    fun getBorrowed(
        showLoading: Boolean,
        classifyId: String,
        loadPage: Int,
        type: String
    ): LiveData<Resource<RecordItemResult>> {
        // The requested page is already covered by the loaded data
        data?.let {
            // Example: a stored pageNum of 2 with loadPage 1 returns the cached LiveData without a
            // request, while loadPage 2 fetches. If there is a LiveData but no loaded data, the
            // bound is 0 and every page fetches.
            if (loadPage < (it.value?.data?.page?.pageNum ?: 0)) return it
        }

        val mutableLiveData = data
            ?: MutableLiveData<Resource<RecordItemResult>>().also {
                data = it
            }
        // Cancel the earlier request so its response cannot overwrite this page.
        disposable?.run {
            dispose()
            disposable = null
        }
        // Only loginType "2L" chooses between the ingram and bravonor APIs. Any other value goes to
        // the taaze API.
        if (UserAccount.getInstance().loginType == "2L") {
            // The loading state keeps the current data, and it is emitted before the request
            // starts in both branches.
            if (showLoading) mutableLiveData.value?.data.let(Resource.Companion::loading).also {
                mutableLiveData.value = it
            }
            // Within login type "2L", connectDBStatus "ingram" selects the ingram API, and any
            // other status uses bravonor.
            if (UserAccount.getInstance().connectDBStatus == "ingram") {
                // This query carries no customerId, unlike the bravonor branch below.
                disposable = ingramBookcaseApi.getIngramBorrowedHistory(
                    ProfileItemQuery(
                        AccountManager.createAccountId(), loadPage, classifyId = classifyId, type = "0"
                    )
                ).config().subscribeWith(
                    object : DisposableSingleObserver<RecordItemResult>() {
                        override fun onSuccess(result: RecordItemResult) {
                            // Each success replaces the value with this page alone. An
                            // unsuccessful result becomes an error carrying its message, or empty
                            // text when there is none.
                            mutableLiveData.value = if (result.isSuccess) {
                                Resource.success(result)
                            } else {
                                Resource.error(result.message.orEmpty(), null)
                            }
                        }

                        // Transport failures become an error state with null data.
                        override fun onError(e: Throwable) {
                            mutableLiveData.value = Resource.error(e.message.orEmpty(), null)
                        }
                    }
                )
            } else {
                // Sends type "0" whatever the type argument is, and adds the account's customer
                // id.
                disposable = bravonorBookcaseApi.getBorrowedHistory(
                    ProfileItemQuery(
                        AccountManager.createAccountId(),
                        loadPage,
                        classifyId = classifyId,
                        type = "0",
                        customerID = AccountManager.customerID
                    )
                ).config().subscribeWith(
                    object : DisposableSingleObserver<RecordItemResult>() {
                        override fun onSuccess(result: RecordItemResult) {
                            // Handled the same way as the ingram branch: this page replaces the
                            // value, and a failed result becomes an error.
                            mutableLiveData.value = if (result.isSuccess) {
                                Resource.success(result)
                            } else {
                                Resource.error(result.message.orEmpty(), null)
                            }
                        }

                        override fun onError(e: Throwable) {
                            mutableLiveData.value = Resource.error(e.message.orEmpty(), null)
                        }
                    }
                )
            }
        } else {
            if (showLoading) mutableLiveData.value?.data.let(Resource.Companion::loading).also {
                mutableLiveData.value = it
            }
            // Only this branch forwards the caller's type argument.
            disposable = taazeBookcaseApi
                .getTaazeBorrowedHistory(
                    ProfileItemQuery(
                        AccountManager.createAccountId(),
                        loadPage,
                        classifyId = classifyId,
                        type = type
                    )
                )
                .config()
                .subscribeWith(
                    object : DisposableSingleObserver<RecordItemResult>() {
                        // Like the other branches, a success replaces the value with this page
                        // alone.
                        override fun onSuccess(result: RecordItemResult) {
                            mutableLiveData.value = if (result.isSuccess) {
                                Resource.success(result)
                            } else {
                                Resource.error(result.message.orEmpty(), null)
                            }
                        }

                        override fun onError(e: Throwable) {
                            mutableLiveData.value = Resource.error(e.message.orEmpty(), null)
                        }
                    }
                )
        }
        return mutableLiveData
    }

    /**
     * Cancels the pending request; reset also goes through here.
     */
    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        disposable = null
    }

    /**
     * Data is cleared first, so a later getBorrowed creates a new LiveData, and observers of the
     * old one stop receiving values.
     */
    fun reset() {
        data = null
        onCleared()
    }

    /**
     * Detaches only from the current LiveData; does nothing when data is null.
     */
    fun removeObserver(observer: Observer<Resource<RecordItemResult>>) {
        data?.removeObserver(observer)
    }
}
