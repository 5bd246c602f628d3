/*
 * Loads paged history results from the bookcase API and merges them into one LiveData of Resource
 * that callers observe. searchAlHistory returns the cached LiveData when the requested page is
 * below the stored page number. Otherwise it cancels any pending request, can emit a loading state
 * that carries the current data, and appends the response to the existing result. The private data
 * field and the disposable are shared across calls, and reset drops both so the next search starts
 * fresh. deleteFavorite is separate and returns a Single for the caller to subscribe to.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.AlHistoryProcessedResult
import com.bravonor.airitireader.api.AlHistoryResult
import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.bravonorBookcaseApi
import com.bravonor.airitireader.api.bravonorPublicationApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.model.FavoriteData
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.api.model.SearchHistory
import com.bravonor.airitireader.settings.AccountManager
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

class ArticleViewModel : ViewModel() {

    /**
     * The single pending search; it is disposed before each new request so an older response
     * cannot overwrite newer state.
     */
    private var disposable: Disposable? = null

    /**
     * Accumulated result across pages; null until the first search and again after reset, which
     * makes the next search create a new LiveData.
     */
    private var data: MutableLiveData<Resource<AlHistoryProcessedResult>>? = null

    /**
     * Null before any data has loaded.
     */
    val alHistoryProcessedResult: AlHistoryProcessedResult?
        get() = data?.value?.data

    fun deleteFavorite(
        docId: String,
        source: FavoriteSource
    ): Single<StandardResult> = bravonorPublicationApi.delFavorite(
        FavoriteData(AccountManager.createAccountId(), docId, source.src)
    ).config()

    fun searchAlHistory(
        showLoading: Boolean,
        classifyId: String,
        loadPage: Int
    ): LiveData<Resource<AlHistoryProcessedResult>> {
        // The requested page is already covered by the loaded data
        data?.let {
            // Example: with a stored pageNum of 3, requesting page 2 returns the same LiveData
            // without a request, while page 3 fetches. With no loaded data the bound is 0, so
            // every page fetches.
            it as? MutableLiveData<Resource<AlHistoryProcessedResult>>
        }?.let {
            (it.value?.data?.page?.pageNum ?: 0).let { total ->
                if (loadPage < total) return it
            }
        }

        // The same LiveData is reused across pages, so observers keep receiving the merged result.
        val liveData = (data
            ?: MutableLiveData<Resource<AlHistoryProcessedResult>>().also {
                data = it
            })
        // Cancel a pending request before starting another, so only one response updates liveData.
        disposable?.run {
            dispose()
            disposable = null
        }
        // The loading state keeps the already loaded data rather than clearing it.
        if (showLoading) liveData.value?.data.let(Resource.Companion::loading).also {
            liveData.value = it
        }
        // The third field is "Y" only when a classification id is given; an empty id sends null.
        val searchHistory = SearchHistory(
            AccountManager.createAccountId(),
            classifyId,
            if (classifyId.isEmpty()) null else "Y",
            loadPage
        )
        disposable = bravonorBookcaseApi
            .searchAlHistory(searchHistory)
            .config()
            .subscribeWith(
                object : DisposableSingleObserver<AlHistoryResult>() {
                    override fun onSuccess(result: AlHistoryResult) {
                        // When data already exists, the page is appended in place: contents grow
                        // and page is overwritten, so the coverage check above moves forward.
                        liveData.value =
                            if (result.isSuccess) {
                                (liveData.value?.data?.apply {
                                    page = result.page
                                    (contents as MutableList).addAll(result.contents)
                                    // Facets are added only for group ids not yet seen, keeping
                                    // facetGroupIdSet and facetClassifies in step. Example: with
                                    // groups A and B held, a response with B and C adds only the C
                                    // classify.
                                    val currentGroupId = facetGroupIdSet
                                    result.facetClassifies.filter {
                                        it.groupId !in currentGroupId
                                    }.forEach {
                                        (facetGroupIdSet as MutableSet).add(it.groupId)
                                        (facetClassifies as MutableList).add(it)
                                    }
                                } ?: AlHistoryProcessedResult(
                                    result.page,
                                    result.contents.toMutableList(),
                                    result.facetClassifies.toMutableList(),
                                    result
                                        .facetClassifies
                                        .map(Classify::groupId)
                                        .toMutableSet(),
                                    classifyId
                                )).let(Resource.Companion::success)
                            } else {
                                // The error state is given null data, so the next successful
                                // response builds a new result instead of appending.
                                Resource.error(result.message.orEmpty(), null)
                            }
                    }

                    override fun onError(e: Throwable) {
                        liveData.value = Resource.error(e.message.orEmpty(), null)
                    }
                }
            )

        return liveData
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
     * Data is cleared first, so the next search builds a new LiveData, and observers of the old
     * one receive no further values.
     */
    fun reset() {
        data = null
        onCleared()
    }

    /**
     * Detaches only from the current LiveData; does nothing when data is null.
     */
    fun removeObserver(observer: Observer<Resource<AlHistoryProcessedResult>>) {
        data?.removeObserver(observer)
    }
}
