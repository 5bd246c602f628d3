/*
 * Declares the Retrofit endpoints of the BravonorService viewer: starting and closing an online
 * read, reading records, table of contents, view status, bookmarks, notes, page memo images, and
 * downloads of EPUB, article pages, page media and metadata. Every method except GetMeta returns a
 * Retrofit Call, which the caller must execute or enqueue. GetMeta returns an RxJava Single.
 * Because each path starts with a slash, it replaces any path in the shared retrofit base URL and
 * keeps only its host. The file-level bravonorViewerApi property builds a single implementation
 * from that instance.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.ReaderViewer.Model.AddNoteInputModel
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteReturnModel
import com.bravonor.airitireader.ReaderViewer.Model.BookMark
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMark
import com.bravonor.airitireader.ReaderViewer.Model.DownloadArticleReturnModel
import com.bravonor.airitireader.ReaderViewer.Model.GetMemosReturnModel
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel
import com.bravonor.airitireader.ReaderViewer.Model.SetReadingRecordInputModel
import com.bravonor.airitireader.ReaderViewer.Model.ViewStatusReturnModel
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface BravonorViewerApi {
    /**
     *  Connection API
     */
    @POST("/BravonorService/api/Viewer/StartOnlineRead/")
    fun StartOnlineRead(
        @Query("SessionID") SessionID: String,
        @Query("Account") Account: String,
        @Query("DocID") DocID: String,
        @Query("CustomerID") CustomerID: String
    ): Call<Boolean>

    /**
     * Only SessionID is sent here, unlike StartOnlineRead, so the caller has to keep the id it
     * used when starting in order to close the read.
     */
    @POST("/BravonorService/api/Viewer/CloseOnlineRead/")
    fun CloseOnlineRead(
        @Query("SessionID") SessionID: String
    ): Call<Boolean>

    /**
     *  閱讀資訊進行更新
     *  http:/{fas-host}/BravonorService/api/Viewer/SetReadingRecord/
     */
    @POST("/BravonorService/api/Viewer/SetReadingRecord/")
    fun SetReadingRecord(@Body setReadingRecordInputModel: SetReadingRecordInputModel): Call<String>

    /**
     *  取得目次資訊
     *  http:/{fas-host}/BravonorService/api/Viewer/GetTocInfo/
     */
    @GET("/BravonorService/api/Viewer/GetTocInfo/")
    fun GetTocInfo(@Query ("DocID") docId: String
    ): Call<ResponseBody>

    /**
     *  依c1取得每一篇文章的權限
     *  http:/{fas-host}/BravonorService/api/Viewer/ViewStatus/
     */
    @POST("/BravonorService/api/Viewer/ViewStatus/")
    fun ViewStatus(@Query ("DocID") docId: String): Call<ViewStatusReturnModel>

    /**
     *  移除書籤
     */
    @GET("/BravonorService/api/Viewer/DelBookMark/")
    fun DelBookMark(
        @Query("DocID") DocID: String,
        @Query("MemeberAccount") MemeberAccount: String,
        @Query("PageNumV") PageNumV:Int
    ): Call<String>

    /**
     *  加入書籤
     */
    @POST("/BravonorService/api/Viewer/AddBookMark/")
    fun AddBookMark(@Body bookMark: BookMark): Call<String>

    /**
     *  取得個人書籤
     */
    @GET("/BravonorService/api/Viewer/GetBookMark")
    fun GetBookMark(
        @Query("DocID") DocID: String,
        @Query("Account") Account: String
    ): Call<List<DocBookMark>>

    /**
     *  下載議題整冊
     */
    @GET("/BravonorService/api/Viewer/DownloadEpub/")
    fun DownloadEpub(
        @Query("Account") Account: String,
        @Query("DocID") DocID: String
    ): Call<ResponseBody>

    /**
     *  下載文章下載內頁
     */
    @POST("/BravonorService/api/Viewer/DownloadArticle/")
    fun DownloadArticle(
        @Query("MemberAccount") MemberAccount: String,
        @Query("DocID") DocID: String
    ): Call<DownloadArticleReturnModel>

    /**
     *  下載文章內頁
     */
    @GET("/BravonorService/api/Viewer/DownloadPage/")
    fun DownloadPage(
        @Query("DocID") DocID:String,
        @Query("PageNumV") PageNumV: Int,
        @Query("IsScaleImg") IsScaleImg: Boolean
    ): Call<ResponseBody>

    @GET
    @Streaming
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>

     /**
     *  取得文章個人筆記
     */
    @POST("/BravonorService/api/Viewer/GetNote/")
    fun GetNote(
        @Query("SourceSys") SourceSys:String,
        @Query("DocID") DocID:String,
        @Query("MemberAccount") MemberAccount:String,
        @Query("PageNumV") PageNumV:Int
    ) : Call<GetNoteReturnModel>

    /**
     *  文章新增個人筆記
     */
    @POST("/BravonorService/api/Viewer/AddNote/")
    fun AddNote(@Body addNoteInputModel: AddNoteInputModel) : Call<AddNoteReturnModel>

    /**
     * Reuses AddNoteInputModel and AddNoteReturnModel, so deleting a note posts the same body
     * shape as adding one and reads back the same result type.
     */
    @POST("/BravonorService/api/Viewer/DelNote/")
    fun DelNote(@Body addNoteInputModel: AddNoteInputModel) : Call<AddNoteReturnModel>

    /**
     *  文章下載中文格式全文檔
     */
    @GET("/BravonorService/api/Viewer/GetMetaZip/")
    fun GetMetaZip(@Query("DocID") docId: String) : Call<ResponseBody>


    /**
     *  下載文章內頁圖片
     */
    @GET("/BravonorService/api/Viewer/DownloadPageMedia")
    @Streaming
    fun DownloadPageMedia(
        @Query("DocID") docId: String,
        @Query("PageNumV") pageNumber: String,
        @Query("MediaID") mediaId: String) : Call<ResponseBody>

    /**
     *  取得圖片上的備註
     */
    @GET("/BravonorService/api/Viewer/GetPageMemoImage")
    @Streaming
    fun GetPageMemoImage(
        @Query("PublicationID") publicationID: String,
        @Query("PageNo") pageNo: String,
        @Query("Account") account: String
    ) : Call<ResponseBody>

    /**
     *  設定圖片上的備註
     */
    @Multipart
    @POST("/BravonorService/api/Viewer/SetPageMemoImage/")
    fun SetPageMemoImage(
        @Query("PublicationID") publicationID: String,
        @Query("PageNo") pageNo: String,
        @Query("Account") account: String,
        @Part file: MultipartBody.Part
    ) : Call<ResponseBody>

    /**
     *  歷史資料的筆記
     */
    @POST("/BravonorService/api/Viewer/GetMemos/")
    fun GetMemos(
        @Query("SourceSys") SourceSys: String,
        @Query("DocID") DocID: String,
        @Query("MemberAccount") MemberAccount: String
    ) : Call<GetMemosReturnModel>


    /**
     *  移除圖片上的備註
     */
    @POST("/BravonorService/api/Viewer/DelPageMemoImage/")
    fun DelPageMemoImage(
        @Query("PublicationID") PublicationID: String,
        @Query("PageNo") PageNo: String,
        @Query("Account") Account: String
    ) : Call<Boolean>

    /**
     *  取得文章meta資料
     */
    @GET("/BravonorService/api/Viewer/GetMeta")
    fun GetMeta(
        @Query("DocID") DocID: String
    ) : Single<ResponseBody>

}

/**
 * Retrofit.create returns a proxy that parses each method's annotations when that method is first
 * used. This one instance is shared by every caller in the program, so a change to the retrofit
 * base URL or client affects all viewer calls.
 */
val bravonorViewerApi: BravonorViewerApi = retrofit.create(BravonorViewerApi::class.java)
