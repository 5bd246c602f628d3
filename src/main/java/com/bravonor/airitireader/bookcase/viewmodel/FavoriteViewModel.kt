/*
 * Loads the user's favorite books and articles page by page and merges each page into one
 * accumulated result exposed as LiveData. Each kind keeps one lazily created MutableLiveData and
 * one in-flight Disposable. A call disposes the previous request, optionally posts a loading state
 * that carries the existing data, then subscribes. On success it either builds a fresh result or
 * appends to the stored one. Calls for a page below the last received page number return the
 * stored LiveData without a request. The reset methods drop the stored LiveData so the next call
 * starts a new accumulation.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.AlHistoryProcessedResult
import com.bravonor.airitireader.api.AlHistoryResult
import com.bravonor.airitireader.api.FavoriteProcessedResult
import com.bravonor.airitireader.api.FavoriteResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.bravonorBookcaseApi
import com.bravonor.airitireader.api.bravonorPublicationApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.ingramBookcaseApi
import com.bravonor.airitireader.api.model.FavoriteData
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.api.model.SearchHistory
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.settings.AccountManager
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

/**
 * 我的收藏 書籍/文章
 */
class FavoriteViewModel : ViewModel() {
    /** 當前瀏覽的種類 */
    var displayType = DisplayType.Default

    // 書籍
    private var historyData: MutableLiveData<Resource<FavoriteProcessedResult>>? = null
    /**
     * Only the latest book request stays subscribed, because each new call disposes this one
     * first. A slow response for an older page therefore cannot write into the LiveData.
     */
    private var historyDisposable: Disposable? = null
    var history: FavoriteProcessedResult? = null
    fun getFavorite(
        showLoading: Boolean,
        classifyId: String,
        loadPage: Int,
        pageSize: Int = 20,
    ): LiveData<Resource<FavoriteProcessedResult>> {
        // 如果請求的 page 已處理過 則直接回傳原本結果
        history = null
        // For example, if the last response had pageNum 3, then loadPage 1 or 2 returns the stored
        // LiveData unchanged, while 3 or 4 sends a request. With no data yet, the bound is 0, so
        // any non-negative page proceeds.
        if (historyData != null && loadPage < (historyData!!.value?.data?.page?.pageNum ?: 0)) {
            return historyData!!
        }

        // The same LiveData instance is reused across calls, so observers attached after the first
        // call keep receiving every later page.
        val local = historyData ?: MutableLiveData<Resource<FavoriteProcessedResult>>().also { historyData = it }

        historyDisposable?.dispose()
        historyDisposable = null

        if (showLoading) {
            // The loading state keeps the current data, so a list being extended is not blanked
            // while the next page loads.
            local.value = Resource.loading(local.value?.data)
        }

        val history =
            SearchHistory(
                AccountManager.createAccountId(),
                classifyId,
                null,
                loadPage,
                pageSize,
            )

        val observer =
            object : DisposableSingleObserver<FavoriteResult>() {
                override fun onSuccess(result: FavoriteResult) {
                    local.value =
                        if (result.isSuccess) {
                            // Null previous data means the first load after a reset, or a load
                            // after an error, since error states carry null data.
                            val lastData = local.value?.data
                            val processed =
                                // 如果 lastData 為空 表示重新搜尋或第一次搜
                                if (lastData == null) {
                                    // The response lists are copied into mutable collections, so
                                    // later pages can be appended in place through the casts
                                    // below.
                                    FavoriteProcessedResult(
                                        page = result.page,
                                        contents = result.contents.toMutableList(),
                                        facetClassifies = result.facetClassifies.toMutableList(),
                                        facetGroupIdSet = result.facetClassifies.map { it.groupId }.toMutableSet(),
                                        classifyId = classifyId,
                                    )
                                }
                                // 處理 facetClassifies, 只加入尚未出現的 groupId
                                else {
                                    // The page is replaced by the latest response while contents
                                    // build up across pages, and classifyId keeps its
                                    // first-page value.
                                    lastData.page = result.page
                                    (lastData.contents as MutableList).addAll(result.contents)
                                    // Only facet groups not yet seen are added. For example, if
                                    // the stored groupIds are {A, B} and the page brings A and C,
                                    // only C is appended.
                                    result.facetClassifies.filterNot {
                                        lastData.facetGroupIdSet.contains(it.groupId)
                                    }.forEach {
                                        (lastData.facetGroupIdSet as MutableSet).add(it.groupId)
                                        (lastData.facetClassifies as MutableList).add(it)
                                    }
                                    // The same mutated object is posted again, so observers
                                    // receive the instance they already hold, now with more
                                    // contents.
                                    lastData
                                }
                            Resource.success(processed)
                        } else {
                            // The error state carries null data, so the accumulated pages are
                            // dropped. The next successful response then starts a new result from
                            // that page alone.
                            Resource.error(result.message ?: "", null)
                        }
                }

                override fun onError(e: Throwable) {
                    local.value = Resource.error(e.message ?: "", null)
                }
            }

        // The account's connectDBStatus picks the endpoint: "ingram" uses the ingram bookcase API,
        // and any other value uses the bravonor one.
        historyDisposable =
            if (UserAccount.getInstance().connectDBStatus == "ingram") {
                ingramBookcaseApi.getIngramFavorite(history).config().subscribeWith(observer)
            } else {
                bravonorBookcaseApi.getFavorite(history).config().subscribeWith(observer)
            }

        return local
    }

    // 文章
    private var alHistoryData: MutableLiveData<Resource<AlHistoryProcessedResult>>? = null
    private var alHistoryDisposable: Disposable? = null
    var alHistory: AlHistoryProcessedResult? = null
    fun getAlFavorite(
        showLoading: Boolean,
        classifyId: String,
        loadPage: Int,
        pageSize: Int = 20,
    ): LiveData<Resource<AlHistoryProcessedResult>> {

        alHistory = null
        // 如果請求的 page 已處理過 則直接回傳原本結果
        if (alHistoryData != null && loadPage < (alHistoryData!!.value?.data?.page?.pageNum ?: 0)) {
            // The article path mirrors getFavorite, with its own LiveData and Disposable, so book
            // and article paging never affect each other.
            return alHistoryData!!
        }

        val local =
            alHistoryData ?: MutableLiveData<Resource<AlHistoryProcessedResult>>().also { alHistoryData = it }

        alHistoryDisposable?.dispose()
        alHistoryDisposable = null

        if (showLoading) {
            local.value = Resource.loading(local.value?.data)
        }

        val history =
            SearchHistory(
                AccountManager.createAccountId(),
                classifyId,
                null,
                loadPage,
                pageSize,
            )

        // Articles always use the bravonor endpoint, whatever the connected database.
        alHistoryDisposable = bravonorBookcaseApi.getAlFavorite(history).config().subscribeWith(
            object : DisposableSingleObserver<AlHistoryResult>() {
                override fun onSuccess(result: AlHistoryResult) {
                    local.value =
                        if (result.isSuccess) {
                            val lastData = local.value?.data
                            val processed =
                                // 如果 lastData 為空 表示重新搜尋或第一次搜
                                if (lastData == null) {
                                    // First page after a reset or error. The classifyId stored
                                    // here stays fixed while later pages are appended.
                                    AlHistoryProcessedResult(
                                        page = result.page,
                                        contents = result.contents.toMutableList(),
                                        facetClassifies = result.facetClassifies.toMutableList(),
                                        facetGroupIdSet = result.facetClassifies.map { it.groupId }.toMutableSet(),
                                        classifyId = classifyId,
                                    )
                                }
                                // 處理 facetClassifies, 只加入尚未出現的 groupId
                                else {
                                    // Appending pages follows the same rules as for books: the
                                    // latest page info replaces the old, contents accumulate, and
                                    // only unseen facet groups are added.
                                    lastData.page = result.page
                                    (lastData.contents as MutableList).addAll(result.contents)
                                    result.facetClassifies.filterNot {
                                        lastData.facetGroupIdSet.contains(it.groupId)
                                    }.forEach {
                                        (lastData.facetGroupIdSet as MutableSet).add(it.groupId)
                                        (lastData.facetClassifies as MutableList).add(it)
                                    }
                                    lastData
                                }
                            Resource.success(processed)
                        } else {
                            Resource.error(result.message ?: "", null)
                        }
                }

                override fun onError(e: Throwable) {
                    local.value = Resource.error(e.message ?: "", null)
                }
            },
        )

        return local
    }

    /**
     * Declared public so reset can call it. It disposes both in-flight requests but leaves the
     * LiveData fields untouched.
     */
    public override fun onCleared() {
        super.onCleared()
        historyDisposable?.dispose()
        historyDisposable = null
        alHistoryDisposable?.dispose()
        alHistoryDisposable = null
    }

    /**
     * This acts only on the currently stored LiveData. After a reset has dropped it, observers
     * still attached to the old instance cannot be removed through this method.
     */
    fun removeHistoryObserver(observer: Observer<Resource<FavoriteProcessedResult>>) {
        historyData?.removeObserver(observer)
    }

    fun removeAlHistoryObserver(observer: Observer<Resource<AlHistoryProcessedResult>>) {
        alHistoryData?.removeObserver(observer)
    }

    /**
     * Returns an unsubscribed Single, so nothing is sent until the caller subscribes. The
     * accumulated favorite lists are not changed by a deletion.
     */
    fun deleteFavorite(docId: String, source: FavoriteSource): Single<StandardResult> {
        return bravonorPublicationApi.delFavorite(
                FavoriteData(AccountManager.createAccountId(), docId, source.src),
            ).config(
        )
    }

    /**
     * Set to 1 by the per-kind resets and to 0 by the full reset.
     */
    var dataRetrievalCount = 0

    /**
     * Dropping the stored LiveData makes the next getFavorite create a new one and skip the page
     * check. Observers of the old instance stop receiving updates and must observe the returned
     * LiveData again.
     */
    fun resetFavoriteData() {
        historyData = null
        historyDisposable?.dispose()
        historyDisposable = null
        history = null
        dataRetrievalCount = 1
    }

    fun resetAlFavoriteData() {
        alHistoryData = null
        alHistoryDisposable?.dispose()
        alHistoryDisposable = null
        alHistory = null
        dataRetrievalCount = 1
    }

    /**
     * Clears both caches, then calls onCleared to dispose any book or article request still
     * running.
     */
    fun reset() {
        historyData = null
        alHistoryData = null

        history = null
        alHistory = null

        dataRetrievalCount = 0
        onCleared()
    }
}
