/*
 * Looks up a book by document ID and returns a BookInfo that the response callback later fills in
 * field by field. Callers receive an empty object at first, and its fields stay unset until a
 * successful reply arrives.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.BookInfo;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SearchByDocID {

    public static BookInfo searchByDocID(String docID) {
        // Scalars is registered before Gson, and Retrofit tries converters in order, so String and
        // primitive types go to scalars while BookInfo falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()//Retrofit創建對象
                .baseUrl("https://www.airitibooks.com/")//設置網路請求的Url
                .addConverterFactory(ScalarsConverterFactory.create())//設置數據解析器,
                .addConverterFactory(GsonConverterFactory.create())//設置數據解析器,
                .build();
        BrowseAPI jsonAPI = retrofit.create(BrowseAPI.class);//創建網路請求接口的實例－
        Call<BookInfo> call = jsonAPI.SearchByDocID(docID);
        // Created before the request so the method can return a reference that the callback later
        // writes into.
        BookInfo bookInfo = new BookInfo();
        new Gson();
        // 非同步請求，回傳的bookInfo於回應到達後才被填入
        call.enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                // Only 2xx replies copy the seven fields; other codes and failures leave the
                // returned object as it was created.
                if(response.isSuccessful()) {
                    bookInfo.setAuthor(response.body().getAuthor());
                    bookInfo.setCover(response.body().getCover());
                    bookInfo.setISBN(response.body().getISBN());
                    bookInfo.setKey(response.body().getKey());
                    bookInfo.setPublisher(response.body().getPublisher());
                    bookInfo.setTitle(response.body().getTitle());
                    bookInfo.setPublishYear(response.body().getPublishYear());
                }
            }

            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                //請求失敗

            }
        });
        return bookInfo;
    }
}
