/*
 * Drives a search screen's three result lists (e-books, articles and journals) and its keyword
 * suggestions by turning RxJava Single requests into Resource values on LiveData, which the UI
 * reads through the subscribe methods. Each category keeps a mutable parameter object: trigger
 * methods replace it, while paging, filter, sort and field methods change it in place and re-run
 * the fetch. A new search is two requests in sequence: the filtered query first, then a default
 * query built from the stored account and keyword, with both responses combined into one success
 * value. Callbacks are delivered on the main thread. Result requests share one disposable and
 * keyword requests another, and cleanup disposes both.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.bravonorSearchApi
import com.bravonor.airitireader.api.ingramSearchApi
import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.SearchArticle
import com.bravonor.airitireader.api.model.SearchArticleParameter
import com.bravonor.airitireader.api.model.SearchEBook
import com.bravonor.airitireader.api.model.SearchEbookParameter
import com.bravonor.airitireader.api.model.SearchJournal
import com.bravonor.airitireader.api.model.SearchJournalParameter
import com.bravonor.airitireader.api.model.SearchedKeyword
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.CombinedSearchArticle
import com.bravonor.airitireader.model.CombinedSearchEbook
import com.bravonor.airitireader.model.CombinedSearchJournal
import com.bravonor.airitireader.search.filter.ArticleFilterAttributes
import com.bravonor.airitireader.search.filter.EBookFilterAttributes
import com.bravonor.airitireader.search.filter.FilterAttributes
import com.bravonor.airitireader.search.filter.JournalFilterAttributes
import com.bravonor.airitireader.view.SearchCategoryView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class SearchViewModel : ViewModel() {

    /**
     * Tags each value in searchedKeyword with the request that produced it, because recent-history
     * and related-word results share one LiveData.
     */
    enum class SearchKeywordType { Recent, Related }

    /**
     * Holds the latest result request of any category, including the default follow-up started by
     * the fetchDefault methods. Each fetch assigns it directly. The paging, filter, sort and field
     * methods call clearOngoingSearchRequest before fetching, so the request held here is disposed
     * first.
     */
    private var searchKeywordDisposable: Disposable? = null
    /**
     * Shared by fetchRelatedKeywords and fetchRecentSearch, so starting one disposes the request
     * held for the other.
     */
    private var searchedKeywordDisposable: Disposable? = null
    /**
     * Last e-book search parameters. triggerEBookSearch replaces them, and paging, filter, sort
     * and field updates change them in place. fetchDefaultEbook reads accountId and keyword from
     * here and falls back to empty strings when this is null.
     */
    private var searchEbookParam: SearchEbookParameter? = null
    /**
     * Last article search parameters, with the same replace and change-in-place rules as
     * searchEbookParam. fetchDefaultArticles reads its accountId and keyword from here.
     */
    private var searchArticleParam: SearchArticleParameter? = null
    /**
     * Last journal search parameters, with the same rules as searchEbookParam.
     * fetchDefaultJournals reads its accountId and keyword from here.
     */
    private var searchJournalParam: SearchJournalParameter? = null

    /**
     * The first element says whether recent history or related words produced the second. Loading
     * and error values carry the previous data, whichever type produced that data.
     */
    private val searchedKeyword =
        MutableLiveData<Pair<SearchKeywordType, Resource<SearchedKeyword>>>()
    /**
     * Holds the combined default and filtered e-book responses. It is written by fetchEbooks and
     * fetchDefaultEbook and read by hasSearchedResult and generateFilterAttributes.
     */
    internal val eBooksResult = MutableLiveData<Resource<CombinedSearchEbook>>()
    internal val articlesResult = MutableLiveData<Resource<CombinedSearchArticle>>()
    internal val journalsResult = MutableLiveData<Resource<CombinedSearchJournal>>()

    /**
     * Observers receive both Recent and Related values on this one stream, so they must check the
     * pair's first element.
     */
    fun subscribeSearchKeyword(): LiveData<Pair<SearchKeywordType, Resource<SearchedKeyword>>> = searchedKeyword

    fun subscribeEbookResult(): LiveData<Resource<CombinedSearchEbook>> = eBooksResult
    fun subscribeArticles(): LiveData<Resource<CombinedSearchArticle>> = articlesResult
    fun subscribeJournals(): LiveData<Resource<CombinedSearchJournal>> = journalsResult

    /**
     * Disposing stops the pending keyword callback, so it sets no later value. The last value
     * stays in searchedKeyword.
     */
    fun removeSearchKeywordListener() {
        searchedKeywordDisposable?.dispose()
        searchedKeywordDisposable = null
    }

    /**
     * Sets a Related loading value that keeps the previous data, then requests related words for
     * keyword. A response with isSuccess false becomes an error with a fixed message, and a thrown
     * error uses its localized message; both keep the previous data. Disposing first means an
     * earlier request, related or recent, that is slower cannot overwrite this one's result.
     */
    fun fetchRelatedKeywords(keyword: String) {
        searchedKeywordDisposable?.dispose()
        searchedKeyword.value = SearchKeywordType.Related to
                Resource.loading(searchedKeyword.value?.second?.data)
        // The "ingram" status routes to ingramSearchApi. Every other value, including null, uses
        // bravonorSearchApi.
        if (UserAccount.getInstance().connectDBStatus == "ingram"){
            // subscribeOn runs the call on the io pool. observeOn delivers the callbacks on the
            // main thread, where LiveData.value may be set.
            searchedKeywordDisposable =
                ingramSearchApi.getIngramRelatedWords(keyword).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SearchedKeyword>() {
                        override fun onSuccess(t: SearchedKeyword) {
                            if (t.isSuccess)
                                searchedKeyword.value = SearchKeywordType.Related to
                                        Resource.success(t)
                            else
                                searchedKeyword.value = SearchKeywordType.Related to
                                        Resource.error(
                                            "發生錯誤，請重新嘗試",
                                            searchedKeyword.value?.second?.data
                                        )
                        }

                        override fun onError(e: Throwable) {
                            searchedKeyword.value = SearchKeywordType.Related to
                                    Resource.error(e.localizedMessage,
                                        searchedKeyword.value?.second?.data)
                        }

                    })
        }else{
            searchedKeywordDisposable =
                bravonorSearchApi.getRelatedWords(keyword).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SearchedKeyword>() {
                        override fun onSuccess(t: SearchedKeyword) {
                            if (t.isSuccess)
                                searchedKeyword.value = SearchKeywordType.Related to
                                        Resource.success(t)
                            else
                                searchedKeyword.value = SearchKeywordType.Related to
                                        Resource.error(
                                            "發生錯誤，請重新嘗試",
                                            searchedKeyword.value?.second?.data
                                        )
                        }

                        override fun onError(e: Throwable) {
                            searchedKeyword.value = SearchKeywordType.Related to
                                    Resource.error(e.localizedMessage,
                                        searchedKeyword.value?.second?.data)
                        }

                    })
        }


    }

    /**
     * Same flow as fetchRelatedKeywords, but keyed by accountId instead of a keyword and tagged
     * Recent in every value it sets, including loading and error.
     */
    fun fetchRecentSearch(accountId: AccountId) {
        searchedKeywordDisposable?.dispose()
        searchedKeyword.value = SearchKeywordType.Recent to
                Resource.loading(searchedKeyword.value?.second?.data)
        // Same routing as fetchRelatedKeywords: only the exact "ingram" status uses
        // ingramSearchApi, and a null status falls to bravonorSearchApi.
        if(UserAccount.getInstance().connectDBStatus == "ingram"){
            searchedKeywordDisposable =
                ingramSearchApi.getIngramRecentSearchHistory(accountId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SearchedKeyword>() {
                        override fun onError(e: Throwable) {
                            searchedKeyword.value = SearchKeywordType.Recent to
                                    Resource.error(e.localizedMessage,
                                        searchedKeyword.value?.second?.data)
                        }

                        override fun onSuccess(t: SearchedKeyword) {
                            if (t.isSuccess)
                                searchedKeyword.value = SearchKeywordType.Recent to
                                        Resource.success(t)
                            else
                                searchedKeyword.value = SearchKeywordType.Recent to
                                        Resource.error(
                                            "發生錯誤，請重新嘗試",
                                            searchedKeyword.value?.second?.data
                                        )
                        }

                    })
        }else{
            searchedKeywordDisposable =
                bravonorSearchApi.getRecentSearchHistory(accountId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<SearchedKeyword>() {
                        override fun onError(e: Throwable) {
                            searchedKeyword.value = SearchKeywordType.Recent to
                                    Resource.error(e.localizedMessage,
                                        searchedKeyword.value?.second?.data)
                        }

                        override fun onSuccess(t: SearchedKeyword) {
                            if (t.isSuccess)
                                searchedKeyword.value = SearchKeywordType.Recent to
                                        Resource.success(t)
                            else
                                searchedKeyword.value = SearchKeywordType.Recent to
                                        Resource.error(
                                            "發生錯誤，請重新嘗試",
                                            searchedKeyword.value?.second?.data
                                        )
                        }

                    })
        }

    }

    //搜尋電子書
    private fun fetchEbooks(searchEbookParam: SearchEbookParameter, isNewSearch: Boolean) {
        // Sets loading with the previous data, then runs the filtered query. On a new search every
        // outcome goes on to fetchDefaultEbook, passing the response if isSuccess and null
        // otherwise. On a page request, success becomes CombinedSearchEbook(null, t, false) and
        // failure an error that keeps the previous data. Example: a new search whose request
        // throws calls fetchDefaultEbook(null, true).
        eBooksResult.value = Resource.loading(eBooksResult.value?.data)
        // The "ingram" status routes to ingramSearchApi. Every other value uses bravonorSearchApi.
        if(UserAccount.getInstance().connectDBStatus =="ingram"){
            // Stored in the shared result disposable; on a new search fetchDefaultEbook later
            // replaces it with the follow-up request.
            searchKeywordDisposable = ingramSearchApi.getIngramSearchEbook(searchEbookParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchEBook>() {
                    override fun onSuccess(t: SearchEBook) {
                        if (t.isSuccess) {
                            if (isNewSearch) {
                                fetchDefaultEbook(
                                    t, isNewSearch
                                )
                            } else {
                                // A page response has no default half, so the first slot is null.
                                eBooksResult.value =
                                    Resource.success(CombinedSearchEbook(null, t, isNewSearch))
                            }
                        } else {
                            // A response with isSuccess false on a new search still runs the
                            // default query, with null as the filtered part.
                            if (isNewSearch) {
                                fetchDefaultEbook(
                                    null, isNewSearch
                                )
                            } else {
                                eBooksResult.value =
                                    Resource.error("發生錯誤，請重新嘗試", eBooksResult.value?.data)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (isNewSearch) {
                            fetchDefaultEbook(
                                null, isNewSearch
                            )
                        } else {
                            eBooksResult.value =
                                Resource.error(e.localizedMessage, eBooksResult.value?.data)
                        }
                    }
                })
        }else{
            // Same outcomes as the ingram branch, using bravonorSearchApi.
            searchKeywordDisposable = bravonorSearchApi.getSearchEbook(searchEbookParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchEBook>() {
                    override fun onSuccess(t: SearchEBook) {
                        if (t.isSuccess) {
                            if (isNewSearch) {
                                fetchDefaultEbook(
                                    t, isNewSearch
                                )
                            } else {
                                eBooksResult.value =
                                    Resource.success(CombinedSearchEbook(null, t, isNewSearch))
                            }
                        } else {
                            if (isNewSearch) {
                                fetchDefaultEbook(
                                    null, isNewSearch
                                )
                            } else {
                                eBooksResult.value =
                                    Resource.error("發生錯誤，請重新嘗試", eBooksResult.value?.data)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (isNewSearch) {
                            fetchDefaultEbook(
                                null, isNewSearch
                            )
                        } else {
                            eBooksResult.value =
                                Resource.error(e.localizedMessage, eBooksResult.value?.data)
                        }
                    }
                })
        }

    }

    /**
     * Runs the default query from the stored accountId and keyword and merges the result with
     * filtered. Default success gives CombinedSearchEbook(default, filtered), and filtered may be
     * null. If the default fails, a non-null filtered still gives success with null in the first
     * slot. An error that keeps the previous data is set only when both failed. No loading value
     * is set here; the one from fetchEbooks stays until a callback runs.
     */
    internal fun fetchDefaultEbook(filtered: SearchEBook?, isNewSearch: Boolean) {
        // Routes by the same status check as fetchEbooks, so under one status both halves of a new
        // search use the same API.
        if (UserAccount.getInstance().connectDBStatus == "ingram"){
            searchKeywordDisposable = ingramSearchApi.getIngramSearchEbook(
                SearchEbookParameter.getDefaultValue(
                    searchEbookParam?.accountId ?: "",
                    searchEbookParam?.keyword ?: "", 40
                )
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchEBook>() {
                    override fun onSuccess(t: SearchEBook) {
                        if (t.isSuccess) {
                            // The default response fills the first slot. Example: if the filtered
                            // query threw, this gives CombinedSearchEbook(t, null, true).
                            eBooksResult.value =
                                Resource.success(CombinedSearchEbook(t, filtered, isNewSearch))
                        } else {
                            // With no filtered result to fall back on, a failed default leaves
                            // nothing to show, so an error is set.
                            if (filtered == null) {
                                eBooksResult.value =
                                    Resource.error("發生錯誤，請重新嘗試", eBooksResult.value?.data)
                            } else {
                                eBooksResult.value =
                                    Resource.success(CombinedSearchEbook(null, filtered, isNewSearch))
                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        if (filtered == null) {
                            eBooksResult.value =
                                Resource.error(e.localizedMessage, eBooksResult.value?.data)
                        } else {
                            eBooksResult.value =
                                Resource.success(CombinedSearchEbook(null, filtered, isNewSearch))
                        }
                    }
                })
        }else{
            // Same outcomes as the ingram branch above. When searchEbookParam is null, the default
            // query gets empty account and keyword strings.
            searchKeywordDisposable = bravonorSearchApi.getSearchEbook(
                SearchEbookParameter.getDefaultValue(
                    searchEbookParam?.accountId ?: "",
                    searchEbookParam?.keyword ?: "", 40
                )
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchEBook>() {
                    override fun onSuccess(t: SearchEBook) {
                        if (t.isSuccess) {
                            eBooksResult.value =
                                Resource.success(CombinedSearchEbook(t, filtered, isNewSearch))
                        } else {
                            if (filtered == null) {
                                eBooksResult.value =
                                    Resource.error("發生錯誤，請重新嘗試", eBooksResult.value?.data)
                            } else {
                                eBooksResult.value =
                                    Resource.success(CombinedSearchEbook(null, filtered, isNewSearch))
                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        if (filtered == null) {
                            eBooksResult.value =
                                Resource.error(e.localizedMessage, eBooksResult.value?.data)
                        } else {
                            eBooksResult.value =
                                Resource.success(CombinedSearchEbook(null, filtered, isNewSearch))
                        }
                    }
                })
        }

    }


    /**
     * Articles always use bravonorSearchApi, whatever connectDBStatus holds.
     */
    private fun fetchArticles(searchArticleParameter: SearchArticleParameter, isNewSearch: Boolean) {
        // Loading keeps the previous data, so the list it came from stays in the value. On a page
        // request, success becomes CombinedSearchArticle(null, t, false) and failure an error that
        // keeps that data.
        articlesResult.value = Resource.loading(articlesResult.value?.data)
        searchKeywordDisposable = bravonorSearchApi.getSearchArticle(searchArticleParameter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SearchArticle>() {
                override fun onSuccess(t: SearchArticle) {
                    // On a new search a failed response is passed on as a null filtered result.
                    if (isNewSearch) {
                        fetchDefaultArticles(
                            if (t.isSuccess) t else null, isNewSearch
                        )
                    } else {
                        if (t.isSuccess) {
                            articlesResult.value =
                                Resource.success(CombinedSearchArticle(null, t, isNewSearch))
                        } else {
                            articlesResult.value =
                                Resource.error("發生錯誤，請重新嘗試", articlesResult.value?.data)
                        }
                    }
                }

                // A thrown error on a new search still runs the default query, so the result may
                // hold default articles alone.
                override fun onError(e: Throwable) {
                    if (isNewSearch) {
                        fetchDefaultArticles(
                            null, isNewSearch
                        )
                    } else {
                        articlesResult.value =
                            Resource.error(e.localizedMessage, articlesResult.value?.data)
                    }
                }
            })
    }

    /**
     * Article counterpart of fetchDefaultEbook. Default success gives
     * CombinedSearchArticle(default, filtered). If the default fails, filtered alone is set as
     * success, and an error with the previous data is set only when filtered is null too. It reads
     * accountId and keyword from searchArticleParam, with empty strings when that is null.
     */
    internal fun fetchDefaultArticles(filtered: SearchArticle?, isNewSearch: Boolean) {
        searchKeywordDisposable = bravonorSearchApi.getSearchArticle(
            SearchArticleParameter.getDefaultValue(
                searchArticleParam?.accountId ?: "",
                searchArticleParam?.keyword ?: "", 40
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SearchArticle>() {
                override fun onSuccess(t: SearchArticle) {
                    if (t.isSuccess) {
                        articlesResult.value =
                            Resource.success(CombinedSearchArticle(t, filtered, isNewSearch))
                    } else {
                        // Both the filtered and the default query failed here, so nothing new can
                        // be shown.
                        if (filtered == null) {
                            articlesResult.value =
                                Resource.error("發生錯誤，請重新嘗試", articlesResult.value?.data)
                        } else {
                            articlesResult.value =
                                Resource.success(CombinedSearchArticle(null, filtered, isNewSearch))
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    if (filtered == null) {
                        articlesResult.value =
                            Resource.error(e.localizedMessage, articlesResult.value?.data)
                    } else {
                        articlesResult.value =
                            Resource.success(CombinedSearchArticle(null, filtered, isNewSearch))
                    }
                }
            })
    }

    /**
     * Journals always use bravonorSearchApi, whatever connectDBStatus holds.
     */
    private fun fetchJournals(searchJournalParameter: SearchJournalParameter, isNewSearch: Boolean) {
        // Sets loading with the previous data. The flow matches fetchArticles: a new search always
        // continues to fetchDefaultJournals, while a page request sets CombinedSearchJournal(null,
        // t, false) or an error.
        journalsResult.value = Resource.loading(journalsResult.value?.data)
        searchKeywordDisposable = bravonorSearchApi.getSearchJournal(searchJournalParameter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SearchJournal>() {
                override fun onSuccess(t: SearchJournal) {
                    // On a new search a failed response is passed on as a null filtered result.
                    if (isNewSearch) {
                        fetchDefaultJournals(
                            if (t.isSuccess) t else null, isNewSearch
                        )
                    } else {
                        if (t.isSuccess) {
                            journalsResult.value =
                                Resource.success(CombinedSearchJournal(null, t, isNewSearch))
                        } else {
                            journalsResult.value =
                                Resource.error("發生錯誤，請重新嘗試", journalsResult.value?.data)
                        }
                    }
                }

                // A thrown error on a new search still fetches default journals, passing null as
                // the filtered part.
                override fun onError(e: Throwable) {
                    if (isNewSearch) {
                        fetchDefaultJournals(
                            null, isNewSearch
                        )
                    } else {
                        journalsResult.value =
                            Resource.error(e.localizedMessage, journalsResult.value?.data)
                    }
                }
            })
    }

    /**
     * Journal counterpart of fetchDefaultArticles. Default success gives
     * CombinedSearchJournal(default, filtered). If the default fails, filtered alone is set as
     * success, or an error with the previous data when filtered is null as well.
     */
    internal fun fetchDefaultJournals(filtered: SearchJournal?, isNewSearch: Boolean) {
        searchKeywordDisposable = bravonorSearchApi.getSearchJournal(
            SearchJournalParameter.getDefaultValue(
                searchJournalParam?.accountId ?: "",
                searchJournalParam?.keyword ?: "", 40
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SearchJournal>() {
                override fun onSuccess(t: SearchJournal) {
                    if (t.isSuccess) {
                        journalsResult.value =
                            Resource.success(CombinedSearchJournal(t, filtered, isNewSearch))
                    } else {
                        // Reached only when both queries failed.
                        if (filtered == null) {
                            journalsResult.value =
                                Resource.error("發生錯誤，請重新嘗試", journalsResult.value?.data)
                        } else {
                            journalsResult.value =
                                Resource.success(CombinedSearchJournal(null, filtered, isNewSearch))
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    if (filtered == null) {
                        journalsResult.value =
                            Resource.error(e.localizedMessage, journalsResult.value?.data)
                    } else {
                        journalsResult.value =
                            Resource.success(CombinedSearchJournal(null, filtered, isNewSearch))
                    }
                }
            })
    }

    /**
     * Disposes both the keyword request and the result request. None of the LiveData values are
     * cleared, so observers keep the last ones.
     */
    fun cleanup() {
        removeSearchKeywordListener()
        clearOngoingSearchRequest()
    }

    /**
     * Only the request currently stored is disposed. Setting null makes a repeated call do
     * nothing.
     */
    fun clearOngoingSearchRequest() {
        searchKeywordDisposable?.dispose()
        searchKeywordDisposable = null
    }

    /**
     * Starts a fresh e-book search. The stored parameter is replaced with defaults for the account
     * and keyword, which also disposes the stored result request. A non-null isBuy overrides the
     * default, and isNewSearch decides whether the default follow-up runs.
     */
    fun triggerEBookSearch(
        accountId: AccountId,
        keyword: String,
        isNewSearch: Boolean,
        isBuy: String?
    ) {
        setSearchEbookParam(SearchEbookParameter.getDefaultValue(accountId.account, keyword))
        isBuy?.let {
            // searchEbookParam was assigned on the line above, so the non-null assertion finds a
            // value.
            searchEbookParam!!.isBuy = it
        }
        searchEbookParam?.let { fetchEbooks(it, isNewSearch) }
    }

    /**
     * Does nothing before the first triggerEBookSearch, because the parameter is null until then.
     */
    fun requestNextEbookPage() {
        searchEbookParam?.let {
            clearOngoingSearchRequest()
            // nextPage changes the stored parameter itself. The fetch then runs as a page request,
            // without the default search, after the stored request is disposed.
            it.nextPage()
            fetchEbooks(it, false)
        }
    }

    /**
     * Like triggerEBookSearch without the isBuy override. setSearchArticleParam disposes the
     * stored request before the fetch starts.
     */
    fun triggerArticleSearch(accountId: AccountId, keyword: String, isNewSearch: Boolean) {
        setSearchArticleParam(SearchArticleParameter.getDefaultValue(accountId.account, keyword))
        searchArticleParam?.let { fetchArticles(it, isNewSearch) }
    }

    /**
     * Same order as requestNextEbookPage: dispose, advance the stored parameter in place, then
     * fetch as a page request.
     */
    fun requestNextArticlePage() {
        searchArticleParam?.let {
            clearOngoingSearchRequest()
            it.nextPage()
            fetchArticles(it, false)
        }
    }

    /**
     * Always runs as a new search, so every journal search from here goes on to
     * fetchDefaultJournals.
     */
    fun triggerJournalSearch(accountId: AccountId, keyword: String) {
        setSearchJournalParam(SearchJournalParameter.getDefaultValue(accountId.account, keyword))
        searchJournalParam?.let { fetchJournals(it, true) }
    }

    /**
     * Does nothing before the first triggerJournalSearch. Otherwise it disposes, advances the
     * stored parameter and fetches without the default follow-up.
     */
    fun requestNextJournalPage() {
        searchJournalParam?.let {
            clearOngoingSearchRequest()
            it.nextPage()
            fetchJournals(it, false)
        }
    }

    /**
     * True when any of the three results holds data. Loading and error values count too, because
     * they keep the previous data. Example: if only journals were ever loaded, the result is true;
     * if nothing has been fetched yet, it is false.
     */
    fun hasSearchedResult(): Boolean =
        !(eBooksResult.value?.data == null
                && articlesResult.value?.data == null
                && journalsResult.value?.data == null)

    /**
     * Builds filter attributes for the chosen tab from that tab's stored parameter and the facet
     * or subject-class list of its filtered response. The list is null before a filtered response
     * arrives, or when only the default query succeeded and the filtered slot is null.
     */
    fun generateFilterAttributes(position: SearchCategoryView.TabPosition): FilterAttributes {
        var data: List<*>? = null
        return when (position) {
            SearchCategoryView.TabPosition.LEFT -> {
                data = eBooksResult.value?.data?.filteredSearchEBook?.facetClassifies
                EBookFilterAttributes.generateAttribute(searchEbookParam, data)
            }
            SearchCategoryView.TabPosition.MIDDLE -> {
                data = articlesResult.value?.data?.filteredSearchArticle?.contents?.subjectClasses
                ArticleFilterAttributes.generateAttribute(searchArticleParam, data)
            }
            SearchCategoryView.TabPosition.RIGHT -> {
                data = journalsResult.value?.data?.filteredSearchJournal?.contents?.subjectClasses
                JournalFilterAttributes.generateAttribute(searchJournalParam, data)
            }
        }
    }

    /**
     * Disposes the stored request before the type check, so it runs even when no branch matches or
     * the parameter is null. The matching category's parameter is changed in place and searched
     * again as new, which includes the default follow-up.
     */
    fun updateWithFilterAttributes(filterAttributes: FilterAttributes) {
        clearOngoingSearchRequest()
        when (filterAttributes) {
            is EBookFilterAttributes -> {
                searchEbookParam?.let { param ->
                    param.updateWithFilterAttributes(filterAttributes)
                    fetchEbooks(param, true)
                }
            }
            is ArticleFilterAttributes -> {
                searchArticleParam?.let { param ->
                    param.updateWithFilterAttributes(filterAttributes)
                    fetchArticles(param, true)
                }
            }
            is JournalFilterAttributes -> {
                searchJournalParam?.let { param ->
                    param.updateWithFilterAttributes(filterAttributes)
                    fetchJournals(param, true)
                }
            }
        }
    }

    /**
     * Sort changes alter the parameter and re-run the search as new. Like
     * updateWithFilterAttributes, this disposes the stored request first.
     */
    fun updateEbookSearchSort(sortValue: Int) {
        // If no e-book search has been set up, only the disposal happens.
        clearOngoingSearchRequest()
        searchEbookParam?.let { param ->
            param.sort = sortValue
            fetchEbooks(param, true)
        }
    }

    /**
     * Field changes alter the parameter and re-run the search as new, after disposing the stored
     * request.
     */
    fun updateEbookSearchField(field: String) {
        clearOngoingSearchRequest()
        searchEbookParam?.let { param ->
            param.field = field
            fetchEbooks(param, true)
        }
    }

    /**
     * Returns "Y" when no e-book search has been set up yet.
     */
    fun getIsBuy() = searchEbookParam?.isBuy ?: "Y"

    /**
     * Each of these returns false before its category's first search, while the parameter is null.
     */
    fun isEbookSearchParamModified() = searchEbookParam?.isModified() ?: false
    fun isArticleSearchParamModified() = searchArticleParam?.isModified() ?: false
    fun isJournalSearchParamModified() = searchJournalParam?.isModified() ?: false

    /**
     * Pairs field with sort. Both are null before the first search of that category.
     */
    fun getEbookLeftRightFilter() = searchEbookParam?.field to searchEbookParam?.sort
    fun getArticleLeftRightFilter() = searchArticleParam?.field to searchArticleParam?.sort
    fun getJournalLeftRightFilter() = searchJournalParam?.field to searchJournalParam?.sort

    /**
     * Replacing the parameter disposes the stored result request, whichever category started it.
     */
    private fun setSearchEbookParam(value: SearchEbookParameter) {
        searchEbookParam = value
        clearOngoingSearchRequest()
    }

    /**
     * Sort changes alter the parameter and re-run the search as new, after disposing the stored
     * request.
     */
    fun updateArticleSearchSort(sortValue: Int) {
        clearOngoingSearchRequest()
        searchArticleParam?.let { param ->
            param.sort = sortValue
            fetchArticles(param, true)
        }
    }

    /**
     * Field changes alter the parameter and re-run the search as new, after disposing the stored
     * request.
     */
    fun updateArticleSearchField(filterValue: String) {
        clearOngoingSearchRequest()
        searchArticleParam?.let { param ->
            param.field = filterValue
            fetchArticles(param, true)
        }
    }

    /**
     * Same order as the article field update: dispose, change the field in place, then re-run as a
     * new search with the default follow-up.
     */
    fun updateJournalSearchField(filterValue: String) {
        clearOngoingSearchRequest()
        searchJournalParam?.let { param ->
            param.field = filterValue
            fetchJournals(param, true)
        }
    }

    /**
     * Sets sort in place and re-runs as a new search after disposing the stored request. Does
     * nothing more when no journal search exists.
     */
    fun updateJournalSearchSort(filterValue: Int) {
        clearOngoingSearchRequest()
        searchJournalParam?.let { param ->
            param.sort = filterValue
            fetchJournals(param, true)
        }
    }

    /**
     * Same as setSearchEbookParam: assign, then dispose whichever result request is stored.
     */
    private fun setSearchArticleParam(value: SearchArticleParameter) {
        searchArticleParam = value
        clearOngoingSearchRequest()
    }

    /**
     * Same assign-then-dispose order, used by triggerJournalSearch before fetching.
     */
    private fun setSearchJournalParam(value: SearchJournalParameter) {
        searchJournalParam = value
        clearOngoingSearchRequest()
    }
}
