package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.SearchArticle
import com.bravonor.airitireader.api.model.SearchArticleParameter
import com.bravonor.airitireader.api.model.SearchEBook
import com.bravonor.airitireader.api.model.SearchEbookParameter
import com.bravonor.airitireader.api.model.SearchJournal
import com.bravonor.airitireader.api.model.SearchJournalParameter
import com.bravonor.airitireader.api.model.SearchedKeyword

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths are absolute, so retrofit or retrofitIngram supplies only the host. getRelatedWords and
 * getIngramRelatedWords are POSTs but send the keyword as the URL query parameter Keyword,
 * URL-encoded by Retrofit, with an empty body. An empty keyword still sends "Keyword=". The Ingram
 * ebook search reuses SearchEbookParameter and SearchEBook, so its request body holds exactly the
 * fields that class serializes. Its results are decoded the same way as the Bravonor ebook search.
 */
interface BravonorSearchApi {
    /**
     * 搜尋相關字詞
     * keyword	allow null
     */
    @POST("/BravonorService/api/Search/GetRelatedWords")
    fun getRelatedWords(@Query("Keyword") keyword: String): Single<SearchedKeyword>

    /**
     * 搜尋歷史關鍵字
     * accountID	allow null
     */
    @POST("/BravonorService/api/Search/RecentSearchHistory")
    fun getRecentSearchHistory(@Body account: AccountId): Single<SearchedKeyword>

    /**
     * 搜尋期刊
     * cht	allow null
     * abs	allow null
     * fullText	allow null
     * pubInfo	allow null
     * pubH	allow null
     * journalTitle	allow null
     * year	allow null
     * org	allow null
     * chtAuthor	allow null
     * engAuthor	allow null
     * quickSearch	allow null
     * searchMode	allow null
     * ISBN	allow null
     * journalType	allow null
     * expression	allow null
     * rowsPerPage	allow null
     * sortBy	allow null
     * accountID	allow null
     * Indexing	allow null
     */
    @POST("/BravonorService/api/Search/SearchJournal")
    fun getSearchJournal(@Body searchParams: SearchJournalParameter): Single<SearchJournal>

    /**
     * 搜尋電子書
     * cht	allow null
     * abs	allow null
     * fullText	allow null
     * pubInfo	allow null
     * pubH	allow null
     * ISBN	allow null
     * journalTitle	allow null
     * year	allow null
     * org	allow null
     * chtAuthor	allow null
     * engAuthor	allow null
     * quickSearch	allow null
     * searchMode	allow null
     * expression	allow null
     * rowsPerPage	allow null
     * sortBy	allow null
     * accountID	allow null
     */
    @POST("/BravonorService/api/Search/SearchEbook")
    fun getSearchEbook(@Body searchParams: SearchEbookParameter): Single<SearchEBook>

    /**
     * 搜尋文章
     * journalTitle	allow null
     * year	allow null
     * org	allow null
     * chtTitle	allow null
     * engTitle	allow null
     * chtAuthor	allow null
     * engAuthor	allow null
     * chtAbs	allow null
     * engAbs	allow null
     * quickSearch	allow null
     * isENG	allow null
     * fullText	allow null
     * orgID	allow null
     * expression	allow null
     * rowsPerPage	allow null
     * sortBy	allow null
     * accountID	allow null
     */
    @POST("/BravonorService/api/Search/SearchArticle")
    fun getSearchArticle(@Body searchParams: SearchArticleParameter): Single<SearchArticle>


    //**************************【Ingram】**************************************************
    /**
     * 1.
     *
     * {"accountID":""}
     */
    @POST("/IngramServiceAPI/api/Search/RecentSearchHistory")
    fun getIngramRecentSearchHistory(@Body account: AccountId): Single<SearchedKeyword>

    /**
     * 2.
     * keyword	allow null
     */
    @POST("/IngramServiceAPI/api/Search/GetRelatedWords")
    fun getIngramRelatedWords(@Query("Keyword") keyword: String) : Single<SearchedKeyword>

    /**
     * 3.
     *
     *{
     *"chtTitle":"",
     *"chtAbs":"",
     *"fullText":"",
     *"bookEditor":"",
     *"pubH":"",
     *"ISBN":"",
     *"publicationTitle":"",
     *"disWebPubTime":"",
     *"disWebOrg":"",
     *"author":"",
     *"authorAffiliate":"",
     *"freeService":"",
     *"serialNumber":"",
     * "quickSearch":"",
     * "detailSearchHandler":"",
     * "expression":"",
     * "rowsPerPage":"",
     * "isMobile":"",
     * "isTablet":"",
     * "sortBy":"",
     * "accountID":"",
     * "Indexing":""
     * }
     * chtTitle allow null
     * chtAbs allow null
     * fullText allow null
     * bookEditor allow null
     * pubH allow null
     * ISBN allow null
     * publicationTitle allow null
     * disWebPubTime allow null
     * disWebOrg allow null
     * author allow null
     * authorAffiliate allow null
     * freeService allow null
     * serialNumber allow null
     * quickSearch allow null
     * detailSearchHandler allow null
     * expression allow null
     * rowsPerPage allow null
     * isMobile allow null
     * isTablet allow null
     * sortBy allow null
     * accountID allow null
     * Indexing allow null
     */
    @POST("/IngramServiceAPI/api/Search/SearchEbook")
    fun getIngramSearchEbook(@Body searchParams: SearchEbookParameter): Single<SearchEBook>


}
