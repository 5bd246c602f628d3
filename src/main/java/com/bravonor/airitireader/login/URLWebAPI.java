/*
 * Holds the service addresses used by the login screens as string constants fixed at class load.
 * Most endpoints are apiUrlPrefix + apiUrlSuffix + a path. The bookstore login page and the other
 * domains are given as full addresses. Only getCustomerDep builds its address at call time, and as
 * an instance method it needs a URLWebAPI object.
 */
package com.bravonor.airitireader.login;

public class URLWebAPI {
    public static final String apiUrlPrefixForWebView = "https://www.ebookshop.example/";
    public static final String apiUrlPrefix = "https://www.ebookshop.example/";
    public static final String apiUrlSuffix = "/BravonorService";
    /**
     * Same value as apiUrlPrefix.
     */
    public static final String PRE_LOAD =  apiUrlPrefix;

    public static final String ACCOUNT_UPDATEBINDING = apiUrlPrefix + apiUrlSuffix + "/api/Account/UpdateBinding"; //更新機構內的所有單位類型

    public static final String FOLLOWER = apiUrlPrefix + apiUrlSuffix + "/api/Account/Follower"; //帳號是否已被follow
    public static final String ACCOUNT_LOGIN = apiUrlPrefix + apiUrlSuffix + "/api/Account/Login";
    public static final String LOGIN_OAUTH = apiUrlPrefix + apiUrlSuffix + "/api/Account/LoginOAuth"; //第三方登入
    public static final String ACCOUNT_REGISTER = apiUrlPrefix + apiUrlSuffix + "/api/Account/Register";
    public static final String BINDINGUNIT = apiUrlPrefix +apiUrlSuffix + "/api/Account/Binding"; //確認所屬單位
    public static final String FORGETPASSWORD = apiUrlPrefix + apiUrlSuffix + "/api/Account/ForgetPassword";

    public static final String ACCOUNT_INFO = apiUrlPrefix + apiUrlSuffix + "/api/Profile/AccountInfo"; //取得用戶資料
    public static final String BINDING_DELETE = apiUrlPrefix + apiUrlSuffix + "/api/Profile/DelLinkAccount"; //解除綁定
    public static final String BINDING_FB = apiUrlPrefix + apiUrlSuffix + "/api/Profile/LinkAccountFB"; //綁定臉書帳號
    public static final String BINDING_GOOGLE = apiUrlPrefix +apiUrlSuffix + "/api/Profile/LinkAccountGmail"; //綁定Google帳號
    public static final String BINDING_THIRDPARTY = apiUrlPrefix +apiUrlSuffix + "/api/Profile/LinkAccount"; //綁定其他第三方帳號

    /**
     * Unlike its neighbours, this one ends with "/".
     */
    public static final String API_SEARCHCUSTOMER = apiUrlPrefix + apiUrlSuffix + "/api/Account/SearchCustomer/";
    public static final String API_GETCUSTOMERBYIP = apiUrlPrefix +  apiUrlSuffix + "/api/Account/GetCustomerByIP";
    /**
     * Appends cid unencoded as the CustomerID query value. E.g. "A1" gives
     * ".../api/Account/GetCustomerDepartment?CustomerID=A1".
     */
    public String getCustomerDep(String cid) {
        return apiUrlPrefix + apiUrlSuffix + "/api/Account/GetCustomerDepartment?CustomerID=" + cid;
    }


    /**
     * Only a path with no host; it is not joined to apiUrlPrefix here.
     */
    public final static String API_TAAZE_ACCOUNT_Login_Verify = "/api/user";

    public static final String MAIL_CERTIFICATION = apiUrlPrefix + apiUrlSuffix + "/api/Account/Certification"; //驗證信箱
    public static final String MAIL_RECERTIFICATION = apiUrlPrefix + apiUrlSuffix + "/api/Account/ReCertification"; //重寄驗證信

    public static final String ACCOUNT_REGISTER_FROM_CUSTOMER = apiUrlPrefix + apiUrlSuffix + "/api/Account/RegisterFromCustomer";
    public static final String CHANGEPASSWORD = apiUrlPrefix + apiUrlSuffix + "/api/Account/ChangePassword";
    public static final String DELETEBINDING = apiUrlPrefix + apiUrlSuffix + "/api/Account/DeleteBinding"; //刪除帳號綁定單位
    public static final String ACCOUNT_ACCOUNTBINDING = apiUrlPrefix + apiUrlSuffix + "/api/Account/AccountBinding"; //帳號綁定單位

    public static final String apiTaazeDomain = "https://app.bookstore.example/";
    public static final String apiIngramDomain = "https://media.bookmedia.example/";
    public static final String apiALDomain = "https://www.paperlibrary.example/";
    /**
     * LoginTaazeActivity loads this page first and reloads it after a failed verify. Its result
     * page is recognised by a URL containing "memberLoginForAppResult".
     */
    public final static String apiUrlTaazeLoginWebview = "https://www.bookstore.example/memberLoginForApp.html";
}
