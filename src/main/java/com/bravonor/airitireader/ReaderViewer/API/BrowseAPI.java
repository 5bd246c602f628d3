/*
 * Declares a Retrofit lookup that sends the document ID as the DocID query parameter and parses a
 * BookInfo reply.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.BookInfo;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BrowseAPI {
    @POST("/BravonorService/api/Browse/SearchByDocID/")
    Call<BookInfo>SearchByDocID(@Query("DocID") String DocID);
}
