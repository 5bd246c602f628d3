/*
 * Declares, as a Retrofit interface that Retrofit implements at runtime, the HTTP endpoints the
 * app calls for customer lookup by IP, version checks, account and library binding, certification,
 * login, registration and password handling. Most methods return RxJava Single or Observable
 * streams, which need an RxJava call adapter registered on the Retrofit builder. UpdateBinding and
 * AccountBinding instead return plain Call objects that the caller must execute or enqueue itself.
 * Paths beginning with a slash resolve against the host of the configured base URL, while the full
 * URLs replace that base entirely.
 */
package com.bravonor.airitireader.login.API;

import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.login.Model.AccountBindingInputModel;
import com.bravonor.airitireader.login.Model.AppVersionCheckInputModel;
import com.bravonor.airitireader.login.Model.AppVersionCheckReturnModel;
import com.bravonor.airitireader.login.Model.CertificationInputModel;
import com.bravonor.airitireader.login.Model.ForgetPasswordInputModel;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.Model.GetPromptMessageReturnModel;
import com.bravonor.airitireader.login.Model.IsLoginOKReturnModel;
import com.bravonor.airitireader.login.Model.LoginForLibraryAccountInputModel;
import com.bravonor.airitireader.login.Model.LoginForLibraryAccountReturnModel;
import com.bravonor.airitireader.login.Model.LoginInputModel;
import com.bravonor.airitireader.login.Model.LoginOAuthReturnModel;
import com.bravonor.airitireader.login.Model.LoginReturnModel;
import com.bravonor.airitireader.login.Model.ReCertificationInputModel;
import com.bravonor.airitireader.login.Model.RegisterFromCustomerInputModel;
import com.bravonor.airitireader.login.Model.RegisterInputModel;
import com.bravonor.airitireader.login.Model.RegisterReturnModel;
import com.bravonor.airitireader.login.Model.ReturnModel;
import com.bravonor.airitireader.login.Model.TaazeLoginVerifyInputModel;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountAPI {

    /**
     * This GET takes no parameters, so the server must work out the customer from the request
     * itself; the Single emits one parsed model or an error.
     */
    @GET("/BravonorService/api/Account/GetCustomerByIP")
    Single<GetCustomerByIPReturnModel> GetCustomerByIP();

    @POST("/BravonorService/Service/AppVersionCheck")
    Single<AppVersionCheckReturnModel> AppVersionCheck(@Body AppVersionCheckInputModel inputModel);

    /**
     * Query names are sent exactly as written, so this endpoint gets "CustomerID" while the
     * binding calls below send lowercase "customerID"; keep each spelling matching its server
     * parameter. A null argument drops the parameter from the URL.
     */
    @POST("/BravonorService/api/Account/IsIntegrationUnit")
    Single<ReturnModel> IsIntegrationUnit(@Query("CustomerID") String CustomerID);

    @POST("/BravonorService/api/Account/IDorIP")
    Single<ReturnModel> IDorIP(@Query("CustomerID") String CustomerID);

    @POST("/BravonorService/api/Account/GetPromptMessage")
    Single<GetPromptMessageReturnModel> GetPromptMessage(@Query("CustomerID") String CustomerID);

    @POST("/BravonorService/api/Account/getDepartmentList")
    Single<GetDepartmentListReturnModel> GetDepartmentList(@Query("CustomerID") String CustomerID);

    /**
     * Each boolean query value is written as the text true or false, and all six values travel in
     * the URL rather than in a body.
     */
    @POST("/BravonorService/api/Account/IPBinding")
    Single<ReturnModel> IPBinding(@Query("customerID") String customerID,
                                  @Query("memberaccount") String memberaccount,
                                  @Query("schoolIdentity") String schoolIdentity,
                                  @Query("department") String department,
                                  @Query("userNo") String userNo,
                                  @Query("renew") boolean renew);

    @POST("/BravonorService/api/Account/IDBinding")
    Single<ReturnModel> IDBinding(@Query("subAccount") String subAccount,
                                  @Query("password") String password,
                                  @Query("customerID") String customerID,
                                  @Query("memberaccount") String memberaccount,
                                  @Query("renew") boolean renew);

    @POST("/BravonorService/api/Account/Certification")
    Single<ReturnModel> Certification(@Body CertificationInputModel inputModel);

    @POST("/BravonorService/api/Account/ReCertification")
    Single<ReturnModel> ReCertification(@Body ReCertificationInputModel inputModel);

    /**
     * The absolute URL bypasses the base URL. Login2 posts the same model relative to the base
     * host with a trailing slash, which Retrofit keeps, and returns a Single instead of this
     * Observable.
     */
    @POST("https://www.reader-service.example//BravonorService/api/Account/Login")
    Observable<LoginReturnModel> Login(@Body LoginInputModel inputModel);

    @POST("/BravonorService/api/Account/Login/")
    Single<LoginReturnModel> Login2(@Body LoginInputModel inputModel);

    /**
     * This shares its path with the overload below: this one sends the input model as a serialized
     * body, while the other sends four values as query parameters.
     */
    @POST("/Account/LoginForLibraryAccount")
    Single<LoginForLibraryAccountReturnModel> LoginForLibraryAccount(@Body LoginForLibraryAccountInputModel inputModel);

    @POST("/BravonorService/api/Account/RegisterFromCustomer")
    Single<RegisterReturnModel> RegisterFromCustomer(@Body RegisterFromCustomerInputModel inputModel);

    @POST("/BravonorService/api/Account/Register")
    Single<RegisterReturnModel> Register(@Body RegisterInputModel inputModel);

    @POST("/Account/LoginForLibraryAccount")
    Single<LoginForLibraryAccountReturnModel> LoginForLibraryAccount(
            @Query("Account") String Account,
            @Query("Pwd") String Pwd,
            @Query("CustomerName") String CustomerName,
            @Query("ForApp") boolean ForApp);

    @POST("/BravonorService/api/Account/ForgetPassword")
    Single<ReturnModel> ForgetPassword(@Body ForgetPasswordInputModel inputModel);

    /**
     * Returns a Call, so nothing is sent until execute or enqueue is called, and each Call object
     * can run only once; clone it to retry.
     */
    @POST("https://www.reader-service.example//BravonorService/api/Account/UpdateBinding")
    Call<ReturnModel> UpdateBinding(@Body AccountBindingInputModel inputModel);

    @POST("https://www.reader-service.example//BravonorService/api/Account/AccountBinding")
    Call<ReturnModel> AccountBinding(@Body AccountBindingInputModel inputModel);

    @POST("/BravonorService/api/Account/ChangePassword")
    Single<ReturnModel> ChangePassword(@Query("Account") String Account,
                                       @Query("PasswordNew") String PasswordNew);

    /**
     * Emits the raw response as a String, so the Retrofit instance needs a converter that can
     * produce String. IsLoginOK at the end hits the same path but sends a Code query and parses
     * the response into a model.
     */
    @POST("/BravonorService/api/TaazeViewer/IsLoginOK")
    Single<String> TaazeLoginVerify(@Body TaazeLoginVerifyInputModel inputModel);

    @POST("/BravonorService/api/Account/IsRedirectURL")
    Single<ReturnModel> IsRedirectURL(@Query("CustomerID") String CustomerID);

    @POST("/BravonorService/api/Account/GetMemberAccountBindingLibraryFromABCorAE")
    Single<ReturnModel> GetMemberAccountBindingLibraryFromABCorAE(@Body AccountInfoInputModel inputModel);

    /**
     * This shares its path with CheckIngramContracts below. The Single suits one-shot use, and the
     * Observable variant composes with other Observable chains such as Login.
     */
    @POST("/BravonorService/api/Account/CheckIngramContract")
    Single<ReturnModel> CheckIngramContract(@Query("customerID") String customerID);

    @POST("/BravonorService/api/Account/CheckIngramContract")
    Observable<ReturnModel> CheckIngramContracts(@Query("customerID") String customerID);

    /**
     * Apart from GetCustomerByIP, this is the only GET, and both of its values go in the query
     * string.
     */
    @GET("/BravonorService/api/Account/LoginOAuth")
    Single<LoginOAuthReturnModel> LoginOAuth(@Query("LinkAccount") String LinkAccount,
                                             @Query("SourceSys") String SourceSys);

    @POST("/BravonorService/api/TaazeViewer/IsLoginOK")
    Single<IsLoginOKReturnModel> IsLoginOK(@Query("Code") String Code);
}
