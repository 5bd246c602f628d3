/*
 * Holds the signed-in account's details as a LiveData of Resource, fetched from one of two profile
 * APIs chosen by the account's connectDBStatus. getAccountInfo creates the LiveData on first use
 * and fetches; refreshAccountInfo posts loading, cancels the request in flight and writes success
 * or error on the main thread. Callbacks write to whatever LiveData the field holds when the
 * result arrives, so after clearAccount the result is dropped.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.bravonorProfileApi
import com.bravonor.airitireader.api.ingramProfileApi
import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.AccountIdIngram
import com.bravonor.airitireader.api.model.SettingResult
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.AccountInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AccountInfoViewModel : ViewModel() {
    /**
     * The one request in flight; each refresh disposes it before starting another, so only the
     * latest result is written.
     */
    private var disposable: Disposable? = null

    private var accountInfo: MutableLiveData<Resource<AccountInfo>>? = null
    /**
     * When true, the next getAccountInfo call swaps in a new LiveData, refetches and resets the
     * flag; observers of the old LiveData get no further updates.
     */
    var hasAccountInfoRefreshed = false

    override fun onCleared() {
        disposable?.dispose()
        disposable = null
        super.onCleared()
    }

    fun getAccountInfo(accountId: AccountId): LiveData<Resource<AccountInfo>>? {
        // A stored error result triggers a fresh fetch, so asking again after a failure retries.
        if (accountInfo != null && accountInfo!!.value?.status?.equals(Status.ERROR) == true)
                refreshAccountInfo(accountId)
        if (accountInfo == null || hasAccountInfoRefreshed) {
            hasAccountInfoRefreshed = false
            accountInfo = MutableLiveData()
            refreshAccountInfo(accountId)
        }
        return accountInfo
    }

    fun removeAccountObserver(observer: LifecycleOwner) {
        accountInfo?.removeObservers(observer)
    }

    fun getAccountInfoValue(): AccountInfo? {
        // Fills a null photoUrl on the held data object itself, so callers read a non-null value;
        // with no data the result is null.
        if (accountInfo?.value?.data?.photoUrl == null) {
            accountInfo?.value?.data?.photoUrl = ""
        }
        return accountInfo?.value?.data
    }

    fun hasAccountInfo(): Boolean {
        return accountInfo != null
    }

    fun setNewAccountData(accountInfo: AccountInfo) {
        this.accountInfo?.value = Resource.success(accountInfo)
    }

    fun clearAccount() {
        accountInfo = null
    }

    fun refreshAccountInfo(accountId: AccountId) {
        // Before fetching, marks the current value as loading but keeps its old data so observers
        // can still show it.
        accountInfo?.let {
            accountInfo?.value.apply {
                accountInfo?.value = Resource.loading(accountInfo?.value?.data)
            }
        }
        disposable?.dispose()
        if (UserAccount.getInstance().connectDBStatus == "abcin") {
            disposable = bravonorProfileApi
                    .getAccountInfo(accountId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SettingResult<AccountInfo>>() {
                        override fun onSuccess(result: SettingResult<AccountInfo>) {
                            // A reply without contents counts as an error, and like onError it
                            // posts null data, dropping the account shown before.
                            if (result.contents == null)
                                accountInfo?.value = Resource.error("failed to load data", null)
                            else result.contents?.let {
                                accountInfo?.value = Resource.success(it)
                            }
                        }

                        override fun onError(e: Throwable) {
                            accountInfo?.value = Resource.error("Failed to load data", null)
                        }
                    })
        } else {
            // This API takes its own id type, built from the same account, password and
            // customerID.
            val accountId = AccountIdIngram(accountId.account, accountId.password, accountId.customerID)
            disposable = ingramProfileApi
                    .getIngramAccountInfo(accountId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SettingResult<AccountInfo>>() {
                        override fun onSuccess(result: SettingResult<AccountInfo>) {
                            if (result.contents == null)
                                accountInfo?.value = Resource.error("failed to load data", null)
                            else result.contents?.let {
                                accountInfo?.value = Resource.success(it)
                            }
                        }

                        override fun onError(e: Throwable) {
                            accountInfo?.value = Resource.error("Failed to load data", null)
                        }
                    })
        }
    }
}
