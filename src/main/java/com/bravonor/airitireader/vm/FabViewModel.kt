/*
 * Fetches search keywords related to a typed keyword and publishes them through one LiveData that
 * lives across calls. Each getRelatedKeywords call cancels the previous request and starts a new
 * one against the API chosen by connectDBStatus, so only the reply for the latest keyword is
 * written. Loading and error states carry over the last data.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.bravonorSearchApi
import com.bravonor.airitireader.api.ingramSearchApi
import com.bravonor.airitireader.api.model.SearchedKeyword
import com.bravonor.airitireader.integration.UserAccount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FabViewModel : ViewModel() {

   private var disposable: Disposable? = null

    /**
     * The same instance is returned on every call, so observers attach once and see each new
     * fetch.
     */
    private val relatedKeywords: MutableLiveData<Resource<SearchedKeyword>> = MutableLiveData()

    fun getRelatedKeywords(keyword: String): LiveData<Resource<SearchedKeyword>> {
        fetchRelatedKeywords(keyword)
        return relatedKeywords
    }

    /**
     * After disposal no pending callback writes, so the LiveData keeps its last state, which may
     * be loading.
     */
    fun stopOnGoingRequest() {
        disposable?.dispose()
        disposable = null
    }

    override fun onCleared() {
        stopOnGoingRequest()
        super.onCleared()
    }

    private fun fetchRelatedKeywords(keyword: String) {
        stopOnGoingRequest()
        // For example, with success(r1) stored, a new call posts loading with r1's data; a failed
        // reply then posts error with r1's data, so the old list can stay on screen.
        relatedKeywords.value = Resource.loading(relatedKeywords.value?.data)
        if (UserAccount.getInstance().connectDBStatus == "ingram") {
            disposable = ingramSearchApi
                    .getIngramRelatedWords(keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SearchedKeyword>() {
                        override fun onSuccess(result: SearchedKeyword) {
                            // A reply that arrives but does not report success becomes an error
                            // with a fixed message.
                            if (result.isSuccess) {
                                relatedKeywords.value = Resource.success(result)
                            } else
                                relatedKeywords.value = Resource.error("發生錯誤，請重新嘗試", relatedKeywords.value?.data)
                        }

                        override fun onError(e: Throwable) {
                            // The message is the exception's localized text, which can be null.
                            relatedKeywords.value = Resource.error(e.localizedMessage, relatedKeywords.value?.data)
                        }
                    })
        } else {
            disposable = bravonorSearchApi
                    .getRelatedWords(keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SearchedKeyword>() {
                        override fun onSuccess(result: SearchedKeyword) {
                            if (result.isSuccess) {
                                relatedKeywords.value = Resource.success(result)
                            } else
                                relatedKeywords.value = Resource.error("發生錯誤，請重新嘗試", relatedKeywords.value?.data)
                        }

                        override fun onError(e: Throwable) {
                            relatedKeywords.value = Resource.error(e.localizedMessage, relatedKeywords.value?.data)
                        }
                    })
        }
    }
}
