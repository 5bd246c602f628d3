/*
 * Declares bookcase, profile-history and home-recommendation endpoints as Retrofit POST calls
 * returning RxJava Singles. Five calls have IngramServiceAPI twins that take the same arguments
 * and return the same result types. The rest exist only under BravonorService, including one
 * TaazeViewer path. No method mixes a JSON body with query values.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.ProfileItemQuery
import com.bravonor.airitireader.api.model.SearchHistory
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Shared by the bravonor, taaze and ingram instances. The path prefix picks the service, and the
 * instance picks the host and the signing.
 */
interface BravonorBookcaseApi {

    /* ****************************************
     * Bookcase
     */
    @POST("/BravonorService/api/Bookcase/FavoriteHistory")
    fun getFavorite(@Body searchAlHistory: SearchHistory): Single<FavoriteResult>

    /**
     * Takes the same ProfileItemQuery and returns the same RecordItemResult as the TaazeViewer and
     * IngramServiceAPI history calls.
     */
    @POST("/BravonorService/api/Profile/NewBorrowedHistory")
    fun getBorrowedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>

    /**
     * Deletion is keyed by two query values rather than a body, and it answers with the generic
     * StandardResult.
     */
    @POST("/BravonorService/api/Bookcase/DelALHistory")
    fun delALHistory(@Query("MemberAccount") memberAccount: String, @Query("DocID") docId: String): Single<StandardResult>

    /**
     * Same SearchHistory body as getFavorite, but it returns AlHistoryResult, matching
     * searchAlHistory.
     */
    @POST("/BravonorService/api/Bookcase/AlFavoriteHistory")
    fun getAlFavorite(@Body searchAlHistory: SearchHistory): Single<AlHistoryResult>

    /* 取得首頁推薦Banner */
    @POST("/BravonorService/api/Bookcase/RecommendBanner")
    fun getRecommendationBanner(): Single<RecommendationBannerResult>

    /* 取得首頁推薦關鍵字書櫃 */
    @POST("/BravonorService/api/Bookcase/RecommendKeyword")
    fun getRecommendationKeyword(@Body accountId: AccountId): Single<RecommendationKeywordResult>

    /* 取得首頁推薦個人書櫃 */
    @POST("/BravonorService/api/Bookcase/RecommendPersonal")
    fun getRecommendationPersonal(@Body accountId: AccountId): Single<RecommendationPersonalResult>

    /**
     * Same SearchHistory body and FavoriteResult as getFavorite; only the service prefix differs.
     */
    @POST("/IngramServiceAPI/api/Bookcase/FavoriteHistory")
    fun getIngramFavorite(@Body searchAlHistory: SearchHistory): Single<FavoriteResult>

    /**
     * Uses BorrowedHistory, while the BravonorService version uses NewBorrowedHistory.
     */
    @POST("/IngramServiceAPI/api/Profile/BorrowedHistory")
    fun getIngramBorrowedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>

    /* 取得首頁推薦Banner */
    @POST("/IngramServiceAPI/api/Bookcase/RecommendBanner")
    fun getIngramRecommendationBanner(): Single<RecommendationBannerResult>

    /* 取得首頁推薦關鍵字書櫃 */
    @POST("/IngramServiceAPI/api/Bookcase/RecommendKeyword")
    fun getIngramRecommendationKeyword(@Body accountId: AccountId): Single<RecommendationKeywordResult>

    /* 取得首頁推薦個人書櫃 */
    @POST("/IngramServiceAPI/api/Bookcase/RecommendPersonal")
    fun getIngramRecommendationPersonal(@Body accountId: AccountId): Single<RecommendationPersonalResult>

    //ALHistory
    @POST("/BravonorService/api/Bookcase/ALHistory")
    fun searchAlHistory(@Body searchAlHistory: SearchHistory): Single<AlHistoryResult>

    //2C 最近瀏覽
    @POST("/BravonorService/api/TaazeViewer/BorrowedHistory")
    fun getTaazeBorrowedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>

}
