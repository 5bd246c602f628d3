/*
 * Declares book-detail, read-count, borrow and return calls. The detail and read-count calls
 * return RxJava Singles, which need an RxJava call adapter on the building Retrofit instance and
 * send nothing until subscribed. Borrow and return use plain Calls that run through execute or
 * enqueue. Both BookDetail variants take the same query and result types and differ only in the
 * service path.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.api.model.BorrowModel;
import com.bravonor.airitireader.ReaderViewer.Model.ByTimesReadInputModel;
import com.bravonor.airitireader.api.model.AuthenticatedDocIdQuery;
import com.bravonor.airitireader.api.BookDetailResult;
import com.bravonor.airitireader.api.StandardResultNoContent;
import com.bravonor.airitireader.api.model.ItemDetailQuery;
import com.bravonor.airitireader.login.Model.ReturnModel;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PublicationAPI {

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                      airitibooks
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @POST("/BravonorService/api/Publication/BookDetail")
    Single<BookDetailResult> BookDetail(@Body ItemDetailQuery body);

    /**
     * Subscribing to the returned Single performs the POST, and each further subscription sends it
     * again.
     */
    @POST("/BravonorService/api/Publication/ByTimesRead")
    Single<StandardResultNoContent> ByTimesRead(@Body ByTimesReadInputModel body);

    /**
     * 借閱
     */
    @POST("/BravonorService/api/Publication/Borrow/")
    Call<ReturnModel> Borrow(@Body BorrowModel body);

    /**
     * 還書
     */
    @POST("/BravonorService/api/Publication/Return/")
    Call<ReturnModel> Return(@Body AuthenticatedDocIdQuery body);

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                      airitibooksIngram
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @POST("/IngramServiceAPI/api/Publication/BookDetail")
    Single<BookDetailResult> BookDetailIngram(@Body ItemDetailQuery body);
}
