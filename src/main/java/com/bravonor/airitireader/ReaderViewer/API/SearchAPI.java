/*
 * Declares article and ebook search calls, each posting its own query model as the request body
 * and parsing the matching result model.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.SearchArticle;
import com.bravonor.airitireader.ReaderViewer.Model.SearchArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SearchEbook;
import com.bravonor.airitireader.ReaderViewer.Model.SearchEbookReturnModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SearchAPI {
    @POST("/BravonorService/api/Search/SearchArticle")
    Call<SearchArticleReturnModel>SearchArticle(@Body SearchArticle item);
    @POST("/BravonorService/api/Search/SearchEbook")
    Call<SearchEbookReturnModel>SearchEbook(@Body SearchEbook item);
}
