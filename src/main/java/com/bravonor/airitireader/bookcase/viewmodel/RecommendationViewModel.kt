/*
 * Loads personal, keyword and banner recommendations for the current account and publishes them
 * together as one Resource through a LiveData. The account's connection status picks the Ingram or
 * the bravonor endpoints. The LiveData is created on the first call and shared by later calls, and
 * every request is tracked in a CompositeDisposable. Calling reset drops the LiveData and cancels
 * pending requests, so remove observers before calling it.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.CombinedRecommendationResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.bravonorBookcaseApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.ingramBookcaseApi
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.settings.AccountManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class RecommendationViewModel : ViewModel() {

    val selectedPersonal: MutableSet<String> = HashSet()
    val selectedKeyword: MutableSet<String> = HashSet()

    /**
     * Null until the first getRecommendations call. After reset it is null again, so the next call
     * hands out a new LiveData.
     */
    private var data: MutableLiveData<Resource<CombinedRecommendationResult>>? = null
    private var compositeDisposable = CompositeDisposable()


    fun getRecommendations(showLoading: Boolean): LiveData<Resource<CombinedRecommendationResult>> {
        if (data == null) {
            data = MutableLiveData()
        }

        // The local copy pins the instance this call returns, so the callbacks below write to it
        // even if reset later replaces the field.
        val data = data!!
        if (showLoading) {
            // Loading keeps the previous data, so the screen can keep showing the last result
            // while refreshing.
            data.value = Resource.loading(data.value?.data)
        }

        val id = AccountManager.createAccountId()

        // Only "ingram" picks the Ingram endpoints. Any other status uses the bravonor ones.
        val observer = if (UserAccount.getInstance().connectDBStatus == "ingram") {
            // zipWith waits for all three requests before building one combined result. If any
            // request fails, the whole chain goes to onError instead.
            ingramBookcaseApi.getIngramRecommendationPersonal(id)
                .zipWith(ingramBookcaseApi.getIngramRecommendationKeyword(id)) { personal, keyword ->
                    CombinedRecommendationResult().apply {
                        this.personal = personal
                        this.keyword = keyword
                    }
                }
                .zipWith(ingramBookcaseApi.getIngramRecommendationBanner()) { combinedData, banner ->
                    combinedData.apply {
                        this.banner = banner
                    }
                }
                .config()
                .subscribeWith(object : DisposableSingleObserver<CombinedRecommendationResult>() {
                    override fun onSuccess(result: CombinedRecommendationResult) {
                        // Success needs all three parts to succeed. Otherwise the error text comes
                        // from personal, so if only the banner failed, the message is personal's,
                        // or "" when that is null.
                        data.value = if (result.personal.isSuccess && result.keyword.isSuccess && result.banner.isSuccess) {
                            Resource.success(result)
                        } else {
                            // The error carries null data, so earlier results are no longer
                            // exposed.
                            Resource.error(result.personal.message ?: "", null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        data.value = Resource.error(e.message ?: "", null)
                    }
                })
        } else {
            // Same three-way combine as the Ingram branch, but against the bravonor API.
            bravonorBookcaseApi.getRecommendationPersonal(id)
                .zipWith(bravonorBookcaseApi.getRecommendationKeyword(id)) { personal, keyword ->
                    CombinedRecommendationResult().apply {
                        this.personal = personal
                        this.keyword = keyword
                    }
                }
                .zipWith(bravonorBookcaseApi.getRecommendationBanner()) { combinedData, banner ->
                    combinedData.apply {
                        this.banner = banner
                    }
                }
                .config()
                .subscribeWith(object : DisposableSingleObserver<CombinedRecommendationResult>() {
                    override fun onSuccess(result: CombinedRecommendationResult) {
                        data.value = if (result.personal.isSuccess && result.keyword.isSuccess && result.banner.isSuccess) {
                            Resource.success(result)
                        } else {
                            Resource.error(result.personal.message ?: "", null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        data.value = Resource.error(e.message ?: "", null)
                    }
                })
        }

        // Tracked so that onCleared or reset can cancel the request if it is still running.
        compositeDisposable.add(observer)

        return data
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the current requests but leaves the container usable, so calls after
        // reset can still add new ones.
        compositeDisposable.clear()
    }

    fun removeRecommendationObserver(observer: Observer<Resource<CombinedRecommendationResult>>) {
        // Does nothing once reset has nulled the field, so observers must be removed before reset.
        data?.removeObserver(observer)
    }

    fun reset() {
        // Calls onCleared directly to cancel any requests still in flight.
        data = null
        onCleared()
    }
}
