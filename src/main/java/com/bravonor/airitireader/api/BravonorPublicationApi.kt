package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.ArticlePermissionQuery
import com.bravonor.airitireader.api.model.AuthenticatedDocIdQuery
import com.bravonor.airitireader.api.model.BookUsedStatusBody
import com.bravonor.airitireader.api.model.BookUsedStatusByTimesBody
import com.bravonor.airitireader.api.model.BorrowModel
import com.bravonor.airitireader.api.model.DisplayTypeBody
import com.bravonor.airitireader.api.model.FavoriteData
import com.bravonor.airitireader.api.model.IssueQuery
import com.bravonor.airitireader.api.model.ItemDetailQuery
import com.bravonor.airitireader.api.model.JournalQuery
import com.bravonor.airitireader.api.model.ReserveBody

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * One interface for Bravonor, TaazeViewer and Ingram routes, built three times over different
 * Retrofit instances. Every path is absolute, so the instance decides only the host and the method
 * decides the service. isLibCoop sends DocID as a URL query parameter and the customer IDs as a
 * JSON array body. Because that body is a Set, duplicate IDs are dropped before sending and their
 * order follows the Set implementation. getBookDetail, getTaazeBookDetail and getIngramBookDetail
 * take the same ItemDetailQuery and decode into the same BookDetailResult, so a caller can swap
 * the route without touching the result handling. displayType and ingramDisplayType answer with
 * StandardResultNoContent rather than StandardResult. Borrow, renew, return, reserve, favourite
 * and purchase-recommendation calls exist in both an Bravonor and an Ingram form with identical
 * bodies. Because the bodies match, the compiler never flags a call to the wrong service.
 */
interface BravonorPublicationApi {


    /**
     * 檢查期刊或專書狀態：在館期刊及專書
     * customerType	allow null
     * docID	allow null
     * Issue	allow null
     * IsReadModel	allow null
     * PurchaseSN
     */
    @POST("/BravonorService/api/Publication/BookUsedStatus")
    fun getBookUsedStatus(@Body query: BookUsedStatusBody): Single<BookUsedStatusResultResult>

    /**
     * 期刊或專書的借閱情況：提供使用者借用此篇文章的情形
     */
    @POST("/BravonorService/api/Publication/BookUsedStatusByTimes")
    fun getBookUsedStatusByTime(@Body query: BookUsedStatusByTimesBody): Single<BookUsedStatusByTimesResult>


    /**
     * 期刊頁面：取得一段期刊或專書的期刊或頁面
     */
    @POST("/BravonorService/api/Publication/Journal")
    fun getJournal(@Body query: JournalQuery): Single<JournalResult>

    /**
     * 期刊或專書期刊：取得某特定期刊或期刊的期刊期刊內容
     * docID	allow null
     * title	allow null
     * publH	allow null
     * java	allow null
     */
    @POST("/BravonorService/api/Publication/Issue")
    fun getIssue(@Body query: IssueQuery): Single<IssueResult>

    /**
     * 期刊或專書期刊：取得某特定期刊或專書的之間檔案位置
     * docID	allow null
     * title	allow null
     * publH	allow null
     */
    @POST("/BravonorService/api/Publication/ArticleDetail")
    fun getArticleDetail(@Body query: ItemDetailQuery): Single<ArticleDetailResult>

    /**
     * Takes its own ArticlePermissionQuery rather than the ItemDetailQuery used by the detail
     * routes around it.
     */
    @POST("/BravonorService/api/Publication/ArticlePermission")
    fun getArticlePermission(@Body query: ArticlePermissionQuery): Single<ArticlePermissionResult>

    /**
     * 書籍的詳細資訊
     * docID	allow null
     * title	allow null
     * publH	allow null
     */
    @POST("/BravonorService/api/Publication/BookDetail")
    fun getBookDetail(@Body query: ItemDetailQuery): Single<BookDetailResult>

    /**
     * 賣場自動出售
     * 圖書詳細資訊中，取得圖書的賣場的資訊：圖書的賣場資訊的數量，請參照 Publication /BookDetail 的 itemPermission
     * docID	allow null
     * title	allow null
     * publH	allow null
     */
    @POST("/BravonorService/api/Publication/BookSellContract")
    fun getBookSellContract(@Body query: ItemDetailQuery): Single<BookSellContractResult>

    /**
     * 書籍的詳細資訊
     * docID	allow null
     * title	allow null
     * publH	allow null
     */
    @POST("/BravonorService/api/TaazeViewer/BookDetail")
    fun getTaazeBookDetail(@Body query: ItemDetailQuery): Single<BookDetailResult>





    /*********************************     圖書服務    *************************************/

    /**
     * itemDateList: [{
     * "itemDate":"",
     * "itemPermission":"",
     * }]
     *
     * 寫文章展示方式
     * docID	allow null
     * readNo	allow null
     * customerType	allow null
     * graphFlag	allow null
     * freeReading	allow null
     */
    @POST("/BravonorService/api/Publication/DisplayType")
    fun displayType(@Body query: DisplayTypeBody): Single<StandardResultNoContent>

    /**
     * 預約
     * docID	allow null
     * account	allow null
     */
    @POST("/BravonorService/api/Publication/Reserve")
    fun reserve(@Body query: ReserveBody): Single<StandardResult>

    /**
     * 取消預約
     * DocId	allow null
     * accountID	allow null
     */
    @POST("/BravonorService/api/Publication/ReserveCancel")
    fun cancelReserve(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * 借出
     * 還有寫 log
     * accountID	allow null
     * docID	allow null
     * readMode	allow null
     * ip	allow null
     */
    @POST("/BravonorService/api/Publication/Borrow")
    fun borrow(@Body query: BorrowModel): Single<StandardResult>

    /**
     * 續借
     * accountID	allow null
     * docID	allow null
     */
    @POST("/BravonorService/api/Publication/Renew")
    fun renew(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * 歸還
     * still log
     * accountID	allow null
     * docID	allow null
     * ip	allow null
     */
    @POST("/BravonorService/api/Publication/Return")
    fun returnItem(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>
    
    /**
     * 加入最愛
     * accountID	allow null
     * docID	allow null
     */
    @POST("/BravonorService/api/Publication/AddFavorite")
    fun addFavorite(@Body favoriteData: FavoriteData): Single<StandardResult>

    /**
     * 刪除最愛
     * accountID	allow null
     * docID	allow null
     */
    @POST("/BravonorService/api/Publication/DelFavorite")
    fun delFavorite(@Body favoriteData: FavoriteData): Single<StandardResult>

    /**
     * 請賣場購買書
     * accountID	allow null
     * docID	allow null
     */
    @POST("/BravonorService/api/Publication/ALRecommendPurchase")
    fun alRecommendPurchase(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * Same AuthenticatedDocIdQuery body as alRecommendPurchase but a different route, so the types
     * cannot tell the two calls apart.
     */
    @POST("/BravonorService/api/Publication/RecommendPurchase")
    fun recommendPurchase(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * 此圖書所屬的圖書館是不是否在同一個借閱體系
     * docID	allow null
     * DocCustomerIDs	allow null
     */
    @POST("/BravonorService/api/Publication/IsLibCoop")
    fun isLibCoop(
        @Query("DocID") docID: String,
        @Body stringDocCustomerIDs: Set<String>
    ): Single<MutableList<CustomerIDs>>


    /******************************[Ingram]********************/

    /**
     * accountID	allow null
     * docID	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/AddFavorite")
    fun addIngramFavorite(@Body favoriteData: FavoriteData): Single<StandardResult>

    /**
     * Same FavoriteData body as addIngramFavorite. Called through bravonorPublicationApi, this
     * IngramServiceAPI path would still go to that instance's host, because an absolute path does
     * not choose the host.
     */
    @POST("/IngramServiceAPI/api/Publication/DelFavorite")
    fun delIngramFavorite(@Body favoriteData: FavoriteData): Single<StandardResult>


    /**
     * 借出
     * 還有寫 log
     * accountID	allow null
     * docID	allow null
     * readMode	allow null
     * ip	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/Borrow")
    fun ingramBorrow(@Body query: BorrowModel): Single<StandardResult>

    /**
     * 續借
     * accountID	allow null
     * docID	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/Renew")
    fun ingramRenew(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * 歸還
     * still log
     * accountID	allow null
     * docID	allow null
     * ip	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/Return")
    fun ingramReturnItem(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * 圖書詳細資訊
     * docID	allow null
     * title	allow null
     * publH	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/BookDetail")
    fun getIngramBookDetail(@Body query: ItemDetailQuery): Single<BookDetailResult>

    /**
     * 賣場自動出售
     * 圖書詳細資訊中，取得圖書的賣場的資訊：圖書的賣場資訊的數量，請參照 Publication /BookDetail 的 itemPermission
     * docID	allow null
     * title	allow null
     * publH	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/BookSellContract")
    fun getIngramBookSellContract(@Body query: ItemDetailQuery): Single<BookSellContractResult>

    /**
     * 圖書或期刊的可借狀態：在館期刊及專書
     * customerType	allow null
     * docID	allow null
     * Issue	allow null
     * IsReadModel	allow null
     * PurchaseSN
     */
    @POST("/IngramServiceAPI/api/Publication/BookUsedStatus")
    fun getIngramBookUsedStatus(@Body query: BookUsedStatusBody): Single<BookUsedStatusResultResult>

    /**
     * itemDateList: [{
     * "itemDate":"",
     * "itemPermission":"",
     * }]
     *
     * 寫文章展示方式
     * docID	allow null
     * readNo	allow null
     * customerType	allow null
     * graphFlag	allow null
     * freeReading	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/DisplayType")
    fun ingramDisplayType(@Body query: DisplayTypeBody): Single<StandardResultNoContent>

    /**
     * 請賣場購買書
     * accountID	allow null
     * docID	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/RecommendPurchase")
    fun ingramRecommendPurchase(@Body query: AuthenticatedDocIdQuery): Single<StandardResult>

    /**
     * 預約
     * docID	allow null
     * account	allow null
     */
    @POST("/IngramServiceAPI/api/Publication/Reserve")
    fun ingramReserve(@Body query: ReserveBody): Single<StandardResult>

}
