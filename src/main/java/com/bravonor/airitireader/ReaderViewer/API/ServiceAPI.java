/*
 * Declares per-document and per-page text-analysis calls on the Service path. Page-level requests
 * come in two forms. One is addressed by DocKey and printed page number in the query string. The
 * Epub forms post an AbstractOfPage body, which is shared by the abstract, entity, key-sentence
 * and keyword requests.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.AbstractOfPage;
import com.bravonor.airitireader.ReaderViewer.Model.EntitiesReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetContentByDocIdReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SentenceKeyReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.ServiceReturnModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServiceAPI {

    /**
     * 依DocKey取得內容
     * @param DocKey - 書/論文/期刊的DocID
     */
    @POST("/BravonorService/Service/GetContentByDocId/")
    Call<GetContentByDocIdReturnModel>GetContentByDocId(@Query("DocKey")String DocKey);

    /**
     * 取得關鍵句API
     * @param DocKey - 書/論文/期刊的DocID
     * @param PageNumV - 該頁實際頁碼
     */
    @POST("/BravonorService/Service/GetKeySentencesOfPage/")
    Call<SentenceKeyReturnModel>GetKeySentencesOfPage(@Query("DocKey")String DocKey, @Query("PageNumV")int PageNumV);


    @POST("/BravonorService/Service/GetAbstractOfPageForEpub/")
    Call<ServiceReturnModel>GetAbstractOfPageForEpub(@Body AbstractOfPage body);

    @POST("/BravonorService/Service/GetEntitiesOfPageForEpub/")
    Call<EntitiesReturnModel> GetEntitiesOfPageForEpub(@Body AbstractOfPage body);

    /**
     * 取得關鍵句
     */
    @POST("/BravonorService/Service/GetKeySentencesOfPageForEpub/")
    Call<SentenceKeyReturnModel>GetKeySentencesOfPageForEpub(@Body AbstractOfPage body);

    /**
     * Keywords reuse the key-sentence result model, so callers read both kinds of reply through
     * the same fields.
     */
    @POST("/BravonorService/Service/GetKeywordOfPageForEpub/")
    Call<SentenceKeyReturnModel>GetKeywordOfPageForEpub(@Body AbstractOfPage body);


}
