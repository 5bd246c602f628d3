/*
 * Declares the viewer's HTTP endpoints for Retrofit. Each method maps to one request on a relative
 * path, and Retrofit builds the implementation from these annotations. The methods fall into three
 * groups by path prefix, plus a reading-record group and one download by full URL. Many endpoints
 * appear twice: once returning a Retrofit Call, run with execute or enqueue, and once returning an
 * RxJava Single or Observable, which sends only when subscribed. Query values travel in the URL,
 * @Body models are serialized by the Retrofit instance's converter, and every path starts with a
 * slash, so it resolves against the base URL's host and drops any base path.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.AddBookMarkEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddLastReadEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.BookMark;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMark;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMarkEpubs;
import com.bravonor.airitireader.ReaderViewer.Model.DownloadArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetLastPageInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetLastReadEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetMemosReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SetReadingRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.StartReadRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.UpdateReadRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.ViewStatusReturnModel;
import com.bravonor.airitireader.api.StandardResult;
import com.bravonor.airitireader.api.StandardResultNoContent;
import com.bravonor.airitireader.login.Model.ReturnModel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ViewerAPI {

    //region Viewer
    /*1*/  @GET("/BravonorService/api/Viewer/GetMeta")
    Call<ResponseBody> GetMeta(@Query("DocID") String docID);

    /**
     * Same request as GetMeta, but as a Single: nothing is sent until subscription. The raw body
     * arrives as the one success value, while network failures and non-2xx replies come through
     * onError instead.
     */
    @GET("/BravonorService/api/Viewer/GetMeta")
    Single<ResponseBody> GetMetaRx(@Query("DocID") String docID);

    /*2*/  @GET("/BravonorService/api/Viewer/DownloadPage/")
    Call<ResponseBody> DownloadPage(@Query("DocID") String docID, @Query("PageNumV") int PageNumV, @Query("IsScaleImg") boolean IsScaleImg,@Query("Account") String Account);

    /*2*/  @GET("/BravonorService/api/Viewer/DownloadPage/")
    Observable<ResponseBody> DownloadPageRx(@Query("DocID") String docID, @Query("PageNumV") int PageNumV, @Query("IsScaleImg") boolean IsScaleImg);

    /*3*/  @POST("/BravonorService/api/Viewer/AddBookMark/")
    Call<String> AddBookMark(@Body BookMark bookMark);

    /*4*/  @GET("/BravonorService/api/Viewer/DelBookMark/")
    Call<String> DelBookMark(@Query("DocID") String docID, @Query("MemeberAccount") String MemeberAccount, @Query("PageNumV") int PageNumV);

    /*5*/  @POST("/BravonorService/api/Viewer/AddNote/")
    Call<AddNoteReturnModel> AddNote(@Body AddNoteInputModel AddNoteInput);

    /*6*/  @POST("/BravonorService/api/Viewer/GetNote/")
    Call<GetNoteReturnModel> GetNote(@Query("SourceSys") String SourceSys, @Query("DocID") String docID, @Query("MemberAccount") String MemberAccount, @Query("PageNumV") int PageNumV);

    /*7*/  @POST("/BravonorService/api/Viewer/DelNote/")
    Call<AddNoteReturnModel> DelNote(@Body AddNoteInputModel DelNoteInput);

    /*8*/  @GET("/BravonorService/api/Viewer/GetTocInfo/")
    Call<ResponseBody> GetTocInfo(@Query("DocID") String docID);

    /*9*/  @GET("/BravonorService/api/Viewer/GetBookMark")
    Call<List<DocBookMark>> GetBookMark(@Query("DocID") String DocID, @Query("Account") String Account);

    /*10*/  @POST("/BravonorService/api/Viewer/ViewStatus/")
    Call<ViewStatusReturnModel> ViewStatus(@Query("DocID") String DocID);

    /*11*/  @POST("/BravonorService/api/Viewer/GetMemos/")
    Call<GetMemosReturnModel> GetMemos(@Query("SourceSys") String SourceSys, @Query("DocID") String DocID, @Query("MemberAccount") String MemberAccount);

    /*12*/  @POST("/BravonorService/api/Viewer/StartOnlineRead/")
    Call<Boolean> StartOnlineRead(@Query("SessionID") String SessionID, @Query("Account") String Account,@Query("DocID") String DocID,@Query("CustomerID") String CustomerID);

    /*13*/  @POST("/BravonorService/api/Viewer/CloseOnlineRead/")
    Call<Boolean> CloseOnlineRead(@Query("SessionID") String SessionID);

    /*14*/  @POST("/BravonorService/api/Viewer/SetPageMemoImage/")
    @Multipart
    Call<ResponseBody> SetPageMemoImage(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account,  @Part MultipartBody.Part requestFile );

    /*15*/  @GET("/BravonorService/api/Viewer/GetPageMemoImage")
    @Streaming
    Call<ResponseBody> GetPageMemoImage(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account);

    /*16*/  @POST("/BravonorService/api/Viewer/SetReadingRecord/")
    Call<String> SetReadingRecord(@Body SetReadingRecordInputModel SetReadingRecordInput);

    /*17*/  @POST("/BravonorService/api/Viewer/DelPageMemoImage/")
    Call<Boolean> DelPageMemoImage(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account);

    /*18*/  @POST("/BravonorService/api/Viewer/GetLastPage/")
    Call<Integer> GetLastPage(@Body GetLastPageInputModel getLastPageInput);

    /*19*/  @POST("/BravonorService/api/Viewer/AddLastReadEpub/")
    Single<AddLastReadEpubReturnModel> AddLastReadEpubRx(@Query("Account") String Account, @Query("DocID") String DocID, @Query("Chapter") String Chapter, @Query("Paragraph") String Paragraph, @Query("Epubcfi") String Epubcfi);

    @POST("/BravonorService/api/Viewer/AddLastReadEpub/")
    Call<AddLastReadEpubReturnModel> AddLastReadEpub(@Query("Account") String Account,@Query("DocID") String DocID,@Query("Chapter") String Chapter,@Query("Paragraph") String Paragraph,@Query("Epubcfi") String Epubcfi);

    @GET("/BravonorService/api/Viewer/GetMetaZip/")
    Observable<ResponseBody> GetMetaZipRx(@Query("DocID") String DocID);

    @GET("/BravonorService/api/Viewer/GetMetaZip/")
    Call<ResponseBody> GetMetaZip(@Query("DocID") String DocID);

    /*20*/  @POST("/BravonorService/api/Viewer/GetLastReadEpub/")
    Single<GetLastReadEpubReturnModel> GetLastReadEpub(@Query("Account") String Account, @Query("DocID") String DocID);

    /**
     * Fetches EPUB notes for an account and document as a typed model. Its ContentsBean entries
     * are the element type that AddNoteEpubs and AddNoteEpubsRx send as their body list, so notes
     * read here can be posted back in the same shape.
     */
    @POST("/BravonorService/api/Viewer/GetNoteEpub")
    Single<GetNoteEpubReturnModel> GetNoteEpub(@Query("Account") String Account,@Query("DocID") String DocID);

    /**
     * Single twin of GetNote, sent as POST with all four values in the query string and no body.
     * PageNumV is a primitive int, so a page number is always included and cannot be skipped the
     * way a null String key would be.
     */
    @POST("/BravonorService/api/Viewer/GetNote/")
    Single<GetNoteReturnModel> GetNoteRx(@Query("SourceSys") String SourceSys, @Query("DocID") String DocID, @Query("MemberAccount") String MemberAccount, @Query("PageNumV") int PageNumV);

    /**
     * Reactive form of AddNote: the AddNoteInputModel becomes the request body and the reply is
     * decoded into AddNoteReturnModel.
     */
    @POST("/BravonorService/api/Viewer/AddNote/")
    Single<AddNoteReturnModel> AddNoteRx(@Body AddNoteInputModel AddNoteInput);

    /**
     * Delete counterpart of AddNoteRx, taking the same input model and returning the same reply
     * type, so one model shape serves both adding and removing a note.
     */
    @POST("/BravonorService/api/Viewer/DelNote/")
    Single<AddNoteReturnModel> DelNoteRx(@Body AddNoteInputModel DelNoteInput);

    /**
     * Account and DocID go in the query string, while the list of bookmark entries is serialized
     * as the request body. An empty list is still sent as a body; what happens next is decided by
     * the server, not here.
     */
    @POST("/BravonorService/api/Viewer/AddBookMarkEpubs")
    Single<AddBookMarkEpubReturnModel> AddBookMarkEpubsRx(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<DocBookMarkEpubs.DocBookMarkEpub> DocBookMarkEpubs);

    /**
     * Call twin of AddBookMarkEpubsRx with the same path, query keys and body list.
     */
    @POST("/BravonorService/api/Viewer/AddBookMarkEpubs")
    Call<AddBookMarkEpubReturnModel> AddBookMarkEpubs(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<DocBookMarkEpubs.DocBookMarkEpub> DocBookMarkEpubs);

    /**
     * Posts note entries in the ContentsBean shape from GetNoteEpubReturnModel. The reply is
     * decoded with AddBookMarkEpubReturnModel, the same model the bookmark upload uses.
     */
    @POST("/BravonorService/api/Viewer/AddNoteEpubs")
    Call<AddBookMarkEpubReturnModel> AddNoteEpubs(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<GetNoteEpubReturnModel.ContentsBean> ContentsBeanList);

    /**
     * Single form of AddNoteEpubs, with the same path, query keys and body list; the request goes
     * out only when subscribed.
     */
    @POST("/BravonorService/api/Viewer/AddNoteEpubs")
    Single<AddBookMarkEpubReturnModel> AddNoteEpubsRx(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<GetNoteEpubReturnModel.ContentsBean> ContentsBeanList);

    /**
     * Returns a decoded DownloadArticleReturnModel rather than raw bytes, so this reply passes
     * through the converter instead of being handed over as a stream.
     */
    @POST("/BravonorService/api/Viewer/DownloadArticle/")
    Call<DownloadArticleReturnModel> DownloadArticle(@Query("MemberAccount") String MemberAccount, @Query("DocID") String DocID);

    /**
     * Reads EPUB bookmarks for an account and document, passing the Type query value through
     * unchanged. The reply is decoded into GetLastReadEpubReturnModel, the same model
     * GetLastReadEpub returns, so one parser can handle both.
     */
    @POST("/BravonorService/api/Viewer/GetBookMarkEpub/")
    Single<GetLastReadEpubReturnModel> GetBookMarkEpub(@Query("Account") String Account, @Query("DocID") String docID, @Query("Type") String Type);

    /**
     * Reports a finished download, with start time, OS type and machine code as query values, and
     * decodes the reply into ReturnModel from the login models. As a Single it sends nothing until
     * subscribed, so a caller that never subscribes never reports.
     */
    @POST("/BravonorService/api/Viewer/DownloadCompleted/")
    Single<ReturnModel> DownloadCompleted(@Query("Account") String Account, @Query("DocID") String DocID, @Query("StartTime") String StartTime, @Query("OSType") String OSType, @Query("MachineCode") String MachineCode);

    /**
     * Unlike GetLastPage, which posts a GetLastPageInputModel body, this sends AccountID and
     * PublicationID as query keys and expects a bare integer reply wrapped in a Single.
     */
    @POST("/BravonorService/api/Viewer/GetLastPagePdf")
    Single<Integer> GetLastPagePdf(@Query("AccountID") String AccountID, @Query("PublicationID") String PublicationID);

    @Streaming
    @GET("/BravonorService/api/Viewer/DownloadPageMedia")
    Call<ResponseBody> DownloadPageMedia(@Query("DocID") String DocID, @Query("PageNumV") String PageNumV, @Query("MediaID") String MediaID);

    /**
     * Streams the EPUB file through a POST that carries only query values and no body. The caller
     * reads the ResponseBody stream and must close it when done.
     */
    @Streaming
    @POST("/BravonorService/api/Viewer/DownloadEpub/")
    Call<ResponseBody> DownloadEpub(@Query("Account") String Account, @Query("DocID") String DocID);

    //endregion

    //region Ingram
    /*1*/  @GET("/IngramServiceAPI/api/Viewer/GetMeta")
    Call<ResponseBody> GetMetaIngram(@Query("DocID") String docID);

    /**
     * Single twin of GetMetaIngram, with the same DocID key as GetMetaRx, so callers choose the
     * service prefix by choosing the method.
     */
    @GET("/IngramServiceAPI/api/Viewer/GetMeta")
    Single<ResponseBody> GetMetaIngramRx(@Query("DocID") String docID);

    /*2*/  @GET("/IngramServiceAPI/api/Viewer/DownloadPage/")
    Call<ResponseBody> DownloadPageIngram(@Query("DocID") String docID, @Query("PageNumV") int PageNumV, @Query("IsScaleImg") boolean IsScaleImg,@Query("Account") String Account);

    /*3*/  @POST("/IngramServiceAPI/api/Viewer/AddBookMark/")
    Call<String> AddBookMarkIngram(@Body BookMark bookMark);

    /*4*/  @GET("/IngramServiceAPI/api/Viewer/DelBookMark/")
    Call<String> DelBookMarkIngram(@Query("DocID") String docID, @Query("MemeberAccount") String MemeberAccount, @Query("PageNumV") int PageNumV);

    /*8*/  @GET("/IngramServiceAPI/api/Viewer/GetTocInfo/")
    Call<ResponseBody> GetTocInfoIngram(@Query("DocID") String docID);

    /*9*/  @GET("/IngramServiceAPI/api/Viewer/GetBookMark")
    Call<List<DocBookMark>> GetBookMarkIngram(@Query("DocID") String DocID, @Query("Account") String Account);

    /*11*/  @POST("/IngramServiceAPI/api/Viewer/GetMemos/")
    Call<GetMemosReturnModel> GetMemosIngram(@Query("SourceSys") String SourceSys, @Query("DocID") String DocID, @Query("MemberAccount") String MemberAccount);

    /*12*/  @POST("/IngramServiceAPI/api/Viewer/StartOnlineRead/")
    Call<Boolean> StartOnlineReadIngram(@Query("SessionID") String SessionID, @Query("Account") String Account, @Query("DocID") String DocID, @Query("CustomerID") String CustomerID);

    /*13*/  @POST("/IngramServiceAPI/api/Viewer/CloseOnlineRead/")
    Call<Boolean> CloseOnlineReadIngram(@Query("SessionID") String SessionID);

    /*14*/  @POST("/IngramServiceAPI/api/Viewer/SetPageMemoImage/")
    @Multipart
    Call<ResponseBody> SetPageMemoImageIngram(@Query("PublicationID") String PublicationID,@Query("PageNo") String PageNo, @Query("Account") String Account, @Part MultipartBody.Part image);

    /*15*/  @GET("/IngramServiceAPI/api/Viewer/GetPageMemoImage")
    @Streaming
    Call<ResponseBody> GetPageMemoImageIngram(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account);

    /*16*/  @POST("/IngramServiceAPI/api/Viewer/SetReadingRecord/")
    Call<String> SetReadingRecordIngram(@Body SetReadingRecordInputModel SetReadingRecordInput);

    /*17*/  @POST("/IngramServiceAPI/api/Viewer/DelPageMemoImage/")
    Call<Boolean> DelPageMemoImageIngram(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account);

    /*18*/  @POST("/IngramServiceAPI/api/Viewer/GetLastPage/")
    Call<Integer> GetLastPageIngram(@Body GetLastPageInputModel getLastPageInput);

    /*19*/  @POST("/IngramServiceAPI/api/Viewer/AddLastReadEpub/")
    Call<AddLastReadEpubReturnModel> AddLastReadEpubIngram(@Query("Account") String Account,@Query("DocID") String DocID,@Query("Chapter") String Chapter,@Query("Paragraph") String Paragraph,@Query("Epubcfi") String Epubcfi);

    /**
     * Call-only archive request under the second prefix; the Observable form of this request
     * exists only under the first prefix in this interface.
     */
    @GET("/IngramServiceAPI/api/Viewer/GetMetaZip/")
    Call<ResponseBody> GetIngramMetaZip(@Query("DocID") String DocID);

    /**
     * Second-prefix counterpart of GetLastReadEpub. Both decode into GetLastReadEpubReturnModel,
     * so the code consuming the reply can serve either prefix.
     */
    @POST("/IngramServiceAPI/api/Viewer/GetLastReadEpub/")
    Single<GetLastReadEpubReturnModel> GetLastReadEpubIngram(@Query("Account") String Account, @Query("DocID") String DocID);

    /**
     * Second-prefix counterpart of GetNoteEpub, with the same query keys and reply model.
     */
    @POST("/IngramServiceAPI/api/Viewer/GetNoteEpub")
    Single<GetNoteEpubReturnModel> GetNoteEpubIngram(@Query("Account") String Account,@Query("DocID") String DocID);

    /**
     * Second-prefix counterpart of GetNoteRx, with the int page number always sent.
     */
    @POST("/IngramServiceAPI/api/Viewer/GetNote/")
    Single<GetNoteReturnModel> GetNoteRxIngram(@Query("SourceSys") String SourceSys, @Query("DocID") String DocID, @Query("MemberAccount") String MemberAccount, @Query("PageNumV") int PageNumV);

    /**
     * Second-prefix counterpart of AddNoteRx, with the same body and reply types.
     */
    @POST("/IngramServiceAPI/api/Viewer/AddNote/")
    Single<AddNoteReturnModel> AddNoteRxIngram(@Body AddNoteInputModel AddNoteInput);

    /**
     * Second-prefix counterpart of DelNoteRx, taking the same AddNoteInputModel as the add call.
     */
    @POST("/IngramServiceAPI/api/Viewer/DelNote/")
    Single<AddNoteReturnModel> DelNoteRxIngram(@Body AddNoteInputModel DelNoteInput);

    /**
     * Second-prefix bookmark-list upload, offered only as a Call here, with the list as the body.
     */
    @POST("/IngramServiceAPI/api/Viewer/AddBookMarkEpubs")
    Call<AddBookMarkEpubReturnModel> AddBookMarkEpubsIngram(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<DocBookMarkEpubs.DocBookMarkEpub> DocBookMarkEpubs);

    /**
     * Second-prefix note-list upload, also Call-only, reusing AddBookMarkEpubReturnModel as its
     * reply type.
     */
    @POST("/IngramServiceAPI/api/Viewer/AddNoteEpubs")
    Call<AddBookMarkEpubReturnModel> AddNoteEpubsIngram(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<GetNoteEpubReturnModel.ContentsBean> ContentsBeanList);

    /**
     * Second-prefix counterpart of GetBookMarkEpub, passing Type through unchanged.
     */
    @POST("/IngramServiceAPI/api/Viewer/GetBookMarkEpub/")
    Single<GetLastReadEpubReturnModel> GetBookMarkEpubIngram(@Query("Account") String Account, @Query("DocID") String docID, @Query("Type") String Type);

    /**
     * Second-prefix download report, with the same five query keys as DownloadCompleted; it is
     * sent only on subscription.
     */
    @POST("/IngramServiceAPI/api/Viewer/DownloadCompleted/")
    Single<ReturnModel> DownloadCompletedIngram(@Query("Account") String Account, @Query("DocID") String DocID, @Query("StartTime") String StartTime, @Query("OSType") String OSType, @Query("MachineCode") String MachineCode);

    /**
     * Second-prefix counterpart of GetLastPagePdf, with the same query keys and integer reply.
     */
    @POST("/IngramServiceAPI/api/Viewer/GetLastPagePdf")
    Single<Integer> GetLastPagePdfIngram(@Query("AccountID") String AccountID, @Query("PublicationID") String PublicationID);

    @Streaming
    @GET("/IngramServiceAPI/api/Viewer/DownloadPageMedia")
    Call<ResponseBody> DownloadPageMediaIngram(@Query("DocID") String DocID, @Query("PageNumV") String PageNumV, @Query("MediaID") String MediaID);

    /**
     * This path has no trailing slash, while the BravonorService DownloadEpub path has one; each is
     * sent as written.
     */
    @Streaming
    @POST("/IngramServiceAPI/api/Viewer/DownloadEpub")
    Call<ResponseBody> DownloadEpubIngram(@Query("Account") String Account, @Query("DocID") String DocID);

    //endregion

    //region Taaze
    /*1*/ @GET("/BravonorService/api/TaazeViewer/DownloadPage/")
    Call<ResponseBody> DownloadPageTaaze(@Query("DocID") String docID, @Query("PageNumV") int PageNumV, @Query("IsScaleImg") boolean IsScaleImg);

    /*2*/ @POST("/BravonorService/api/TaazeViewer/AddBookMark/")
    Call<String> AddBookMarkTaaze(@Body BookMark bookMark);

    /**
     * Removes a bookmark in the third group with GET and three query values, mirroring
     * DelBookMark. Like that method, it sends the page as an int.
     */
    @GET("/BravonorService/api/TaazeViewer/DelBookMark/")
    Call<String> DelBookMarkTaaze(@Query("DocID") String docID, @Query("MemeberAccount") String MemeberAccount, @Query("PageNumV") int PageNumV);

    /*3*/ @GET("/BravonorService/api/TaazeViewer/DownloadPageMedia")
    @Streaming
    Call<ResponseBody> DownloadPageMediaTaaze(@Query("DocID") String DocID, @Query("PageNumV") String PageNumV, @Query("MediaID") String MediaID);

    /*5*/ @GET("/BravonorService/api/TaazeViewer/GetTocInfo/")
    Call<ResponseBody> GetTocInfoTaaze(@Query("DocID") String docID);

    /*6*/ @GET("/BravonorService/api/TaazeViewer/GetBookMark")
    Call<List<DocBookMark>> GetBookMarkTaaze(@Query("DocID") String DocID, @Query("Account") String Account);

    /*7*/ @POST("/BravonorService/api/TaazeViewer/SetPageMemoImage/")
    @Multipart
    Call<ResponseBody> SetPageMemoImageTaaze(@Query("PublicationID") String PublicationID,@Query("PageNo") String PageNo, @Query("Account") String Account, @Part MultipartBody.Part image);

    /*8*/ @GET("/BravonorService/api/TaazeViewer/GetPageMemoImage")
    @Streaming
    Call<ResponseBody> GetPageMemoImageTaaze(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account);

    /*9*/ @POST("/BravonorService/api/TaazeViewer/DelPageMemoImage/")
    Call<Boolean> DelPageMemoImageTaaze(@Query("PublicationID") String PublicationID, @Query("PageNo") String PageNo, @Query("Account") String Account);

    /*10*/ @POST("/BravonorService/api/TaazeViewer/DelNote/")
    Single<AddNoteReturnModel> DelNoteRxTaaze(@Body AddNoteInputModel DelNoteInput);

    /*11*/ @POST("/BravonorService/api/TaazeViewer/AddNote/")
    Single<AddNoteReturnModel> AddNoteRxTaaze(@Body AddNoteInputModel AddNoteInput);

    /*12*/ @POST("/BravonorService/api/TaazeViewer/AddNoteEpubs")
    Call<AddBookMarkEpubReturnModel> AddNoteEpubsTaaze(@Query("Account") String Account, @Query("DocID") String DocId, @Body List<GetNoteEpubReturnModel.ContentsBean> ContentsBeanList);

    /*13*/ @POST("/BravonorService/api/TaazeViewer/GetNote/")
    Single<GetNoteReturnModel> GetNoteRxTaaze(@Query("SourceSys") String SourceSys, @Query("DocID") String DocID, @Query("MemberAccount") String MemberAccount, @Query("PageNumV") int PageNumV);

    /*14*/ @POST("/BravonorService/api/TaazeViewer/GetBookUpdateTime")
    Single<StandardResult> GetBookUpdateTime(@Query("BookID") String BookID,@Query("BookType") int BookType);

    /*15*/ @POST("/BravonorService/api/TaazeViewer/DownloadEpub/")
    @Streaming
    Call<ResponseBody> DownloadEpubTaaze(@Query("Account") String Account, @Query("DocID") String DocID);

    /*15*/ @POST("/BravonorService/api/TaazeViewer/DownloadCompleted/")
    Single<ReturnModel> DownloadCompletedTaaze(@Query("Account") String Account, @Query("DocID") String DocID, @Query("StartTime") String StartTime, @Query("OSType") String OSType, @Query("MachineCode") String MachineCode);

    /*15*/ @GET("/BravonorService/api/TaazeViewer/GetMetaZip/")
    Call<ResponseBody> GetTaazeMetaZip(@Query("DocID") String DocID);

    /*15*/ @GET("/BravonorService/api/TaazeViewer/GetMeta")
    Call<ResponseBody> GetMetaTaaze(@Query("DocID") String docID);

    /**
     * Single twin of GetMetaTaaze: the raw metadata body arrives as the one success value and must
     * be closed after reading.
     */
    @GET("/BravonorService/api/TaazeViewer/GetMeta")
    Single<ResponseBody> GetMetaTaazeRx(@Query("DocID") String docID);

    //endregion

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    //region Reading Record

    /*1*/ @POST("/BravonorService/api/Viewer/StartReadRecord")
    Call<StandardResultNoContent> StartReadRecord(@Body StartReadRecordInputModel StartReadRecordInput);

    /**
     * Second-prefix counterpart of StartReadRecord. The reply is StandardResultNoContent, so
     * callers check the result wrapper rather than a payload.
     */
    @POST("/IngramServiceAPI/api/Viewer/StartReadRecord")
    Call<StandardResultNoContent> StartReadRecordIngram(@Body StartReadRecordInputModel StartReadRecordInput);

    /*2*/ @POST("/BravonorService/api/Viewer/UpdateReadRecord")
    Single<StandardResultNoContent> UpdateReadRecord(@Body UpdateReadRecordInputModel UpdateReadRecordInput);

    /**
     * Second-prefix counterpart of UpdateReadRecord, with the same body model and reply wrapper,
     * sent only when the Single is subscribed.
     */
    @POST("/IngramServiceAPI/api/Viewer/UpdateReadRecord")
    Single<StandardResultNoContent> UpdateReadRecordIngram(@Body UpdateReadRecordInputModel UpdateReadRecordInput);


    //endregion
}
