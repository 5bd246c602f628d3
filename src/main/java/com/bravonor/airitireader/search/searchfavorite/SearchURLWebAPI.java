/*
 * Holds the endpoint URLs that the call classes post to. Each URL is built once, when the class
 * loads, by joining the shared https prefix with a service path.
 */
package com.bravonor.airitireader.search.searchfavorite;

public class SearchURLWebAPI {
    public static final String API_DOMAIN = "http://www.ebookhost.example/";
    public static final String apiUrlPrefix = "https://www.ebookhost.example/";
    public static final String apiUrlPrefixForWebView = "https://www.ebookhost.example/";

    public static final String ALListHistory = apiUrlPrefix + "/BravonorService/api/Bookcase/ALHistory";
    public static final String FavoriteHistory = apiUrlPrefix + "/BravonorService/api/Bookcase/FavoriteHistory";
    public static final String ALFavoriteHistory = apiUrlPrefix + "/BravonorService/api/Bookcase/ALFavoriteHistory";
    public static final String BorrowedHistory = apiUrlPrefix + "/BravonorService/api/Profile/NewBorrowedHistory";
    public static final String FollowedJournal = apiUrlPrefix + "/BravonorService/api/Profile/FollowedJournal";


    /**
     * Builds the department lookup URL by appending userId unencoded as the CustomerID query
     * value; a null id becomes the text "null".
     */
    public String getCustomerDep(String userId) {
        return apiUrlPrefix + "/BravonorService/api/Account/GetCustomerDepartment?CustomerID="+userId;
    }
}
