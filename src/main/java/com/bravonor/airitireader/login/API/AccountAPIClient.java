/*
 * Static wrappers that send account, login, registration, certification, binding, contract and
 * version-check requests through the AccountAPI Retrofit service and report results to listener
 * interfaces declared next to each method. Each method gets an ApiHelper, some with the "abcin"
 * key and some with the no-argument form. It then builds the service, fills an input model or
 * passes raw arguments, and subscribes. Most requests run on the RxJava IO scheduler and deliver
 * results on the Android main thread. The two binding-update pair instead use Retrofit's enqueue
 * callback. The class holds no fields, so calls share nothing beyond whatever ApiHelper keeps.
 */
package com.bravonor.airitireader.login.API;

import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.API.ApiHelper;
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
import com.bravonor.airitireader.login.Model.LoginForLibraryAccountReturnModel;
import com.bravonor.airitireader.login.Model.LoginInputModel;
import com.bravonor.airitireader.login.Model.LoginOAuthReturnModel;
import com.bravonor.airitireader.login.Model.LoginReturnModel;
import com.bravonor.airitireader.login.Model.ReCertificationInputModel;
import com.bravonor.airitireader.login.Model.RegisterFromCustomerInputModel;
import com.bravonor.airitireader.login.Model.RegisterInputModel;
import com.bravonor.airitireader.login.Model.RegisterReturnModel;
import com.bravonor.airitireader.login.Model.ReturnModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every operation is a static method paired with a listener interface declared just above it, and
 * results are reported only through that listener, never returned.
 */
public class AccountAPIClient {

    /**
     * Each constant stores its own name as its private string value, so AE holds "AE" and Both
     * holds "Both".
     */
    public enum ContractType {
        ABC("ABC"),
        AE("AE"),
        Both("Both");

        private String value;
        private ContractType(String s) {
            this.value = s;
        }
    }

    /**
     * Callback for operations reduced to a yes/no outcome. Every caller in this class calls
     * onSuccess only inside an IsSuccess-true branch, so its argument is true there. onFailure
     * carries either the server's Message or a transport error text.
     */
    public interface OnAccountBindingListener {
        void onSuccess(boolean result);
        void onFailure(String errorMsg);
    }

    /**
     * Sends a Retrofit Call with enqueue rather than RxJava, so the request runs off the calling
     * thread and Retrofit delivers the callback on Android's main thread. The three arguments are
     * copied into an AccountBindingInputModel first.
     */
    @SuppressWarnings("Duplicate")
    public static void AccountBinding(String account, String customerID, String memberAccount, final OnAccountBindingListener listener) {
        // Passes the "abcin" key to getInstance, as the IP, prompt, department, library-login and
        // binding calls do. The plain member calls use the no-argument form, so moving a call
        // between the two groups changes which helper configures it.
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        // buildRetrofit and createService run on every invocation; nothing in this class keeps the
        // resulting service for reuse.
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        // memberAccount ends up in the model's CustomerAccount, paired with customerID, while
        // account is the app-side account.
        AccountBindingInputModel data = new AccountBindingInputModel();
        data.setAccount(account);
        data.setCustomerID(customerID);
        data.setCustomerAccount(memberAccount);

        service.AccountBinding(data).enqueue(new Callback<ReturnModel>(){

            @Override
            public void onResponse(Call<ReturnModel> call, Response<ReturnModel> response) {
                // isSuccessful is true only for HTTP 2xx codes. Any other status skips the body
                // and reports the HTTP reason phrase, e.g. a 500 reply passes "Internal Server
                // Error" style text to onFailure.
                if (response.isSuccessful()) {

                    // A 2xx reply can still carry a server-side rejection, so the IsSuccess flag
                    // in the body decides between the two callbacks.
                    if (response.body().isIsSuccess()) {
                        // The flag is already known to be true on this branch, so onSuccess always
                        // receives true.
                        listener.onSuccess(response.body().isIsSuccess());
                    } else {
                        // The server's own Message goes to onFailure even though the HTTP exchange
                        // itself succeeded.
                        listener.onFailure(response.body().getMessage());
                    }
                } else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<ReturnModel> call, Throwable t) {
                // Reached on network errors or when the body cannot be converted; the throwable's
                // message is the only detail passed on.
                listener.onFailure(t.getMessage());

            }
        });

    }



    /**
     * Same input model and same three-way result handling as AccountBinding, but sent to the
     * service's UpdateBinding method.
     */
    @SuppressWarnings("Duplicate")
    public static void UpdateBinding(String account, String customerID, String memberAccount, final OnAccountBindingListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        AccountBindingInputModel data = new AccountBindingInputModel();
        data.setAccount(account);
        data.setCustomerID(customerID);
        data.setCustomerAccount(memberAccount);

        service.UpdateBinding(data).enqueue(new Callback<ReturnModel>(){

            @Override
            public void onResponse(Call<ReturnModel> call, Response<ReturnModel> response) {
                if (response.isSuccessful()) {

                    if (response.body().isIsSuccess()) {
                        listener.onSuccess(response.body().isIsSuccess());
                    } else {
                        listener.onFailure(response.body().getMessage());
                    }
                } else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<ReturnModel> call, Throwable t) {
                listener.onFailure(t.getMessage());

            }
        });

    }

    @SuppressWarnings("Duplicate")
    public static void Login(LoginInputModel model, final OnAccountBindingListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.Login(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginReturnModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginReturnModel value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Verifies a login by its guid through the service's IsLoginOK call and forwards only the
     * Contents field of the reply to a listener type declared in APIClient, with no further check
     * of the reply here.
     */
    @SuppressWarnings("Duplicate")
    public static void TaazeLoginVerify(String guid, APIClient.OnTaazeLoginVerifyListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        // subscribeOn moves the request onto the RxJava IO pool and observeOn returns the result
        // to the Android main thread, so listeners may update views directly. Every Rx call in
        // this class uses this same pair.
        service.IsLoginOK(guid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<IsLoginOKReturnModel>() {

                    @Override
                    public void onSuccess(IsLoginOKReturnModel value) {
                        listener.onSuccess(value.getContents());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Throwable.getMessage may return null, so listeners across this class can
                        // receive a null error string.
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Receives the whole customer reply. GetCustomerByIP never inspects the body, so onFailure
     * fires only for transport or conversion errors.
     */
    public interface OnGetCustomerByIPListener {
        void onSuccess(GetCustomerByIPReturnModel model);
        void onFailure(String errorMsg);
    }

    /**
     * Sends no client-supplied value and hands the whole reply to onSuccess unchecked.
     */
    @SuppressWarnings("Duplicate")
    public static void GetCustomerByIP(OnGetCustomerByIPListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.GetCustomerByIP().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetCustomerByIPReturnModel>() {
                    @Override
                    public void onSuccess(GetCustomerByIPReturnModel returnModel) {
                        listener.onSuccess(returnModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Used by the account-and-password Login overload. onSuccess gets the raw LoginReturnModel
     * whether or not the server accepted the credentials.
     */
    public interface OnLoginListener {
        void onSuccess(LoginReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Wraps account and password in a LoginInputModel and sends them through the service's Login2
     * method, not Login. The caller must inspect the returned model to tell an accepted login from
     * a rejected one, since only thrown errors reach onFailure.
     */
    @SuppressWarnings("Duplicate")
    public static void Login(String memberAccount, String memberPassword, final OnLoginListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        LoginInputModel model = new LoginInputModel();
        model.setAccount(memberAccount);
        model.setPassword(memberPassword);

        service.Login2(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<LoginReturnModel>() {
                    @Override
                    public void onSuccess(LoginReturnModel returnModel) {
                        listener.onSuccess(returnModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * The full ReturnModel is passed so the caller reads IsSuccess and Message itself.
     */
    public interface onForgetPasswordListener {
        void onSuccess(ReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Sends only the account. As with the login overload, the reply goes to onSuccess unchecked,
     * and onFailure sees only thrown errors.
     */
    @SuppressWarnings("Duplicate")
    public static void ForgetPassword(String account, final onForgetPasswordListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        ForgetPasswordInputModel model = new ForgetPasswordInputModel();
        model.setAccount(account);

        service.ForgetPassword(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Shared by the IP, integration, redirect, contract and ABCorAE calls. Both callbacks carry a
     * plain string, which for server replies is the Message field, so the callback chosen is the
     * only sign of the IsSuccess flag.
     */
    public interface onListener {
        void onSuccess(String result);
        void onFailure(String errorMsg);
    }

    /**
     * Sends clientIP and maps the reply's IsSuccess flag onto the two callbacks, passing Message
     * either way. For example, a reply with IsSuccess false and Message "X" calls onFailure("X").
     */
    @SuppressWarnings("Duplicate")
    public static void IDorIP(String clientIP, final onListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");

        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.IDorIP(clientIP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        // A server-side rejection and a transport error both end in onFailure, so
                        // the listener cannot tell them apart from the string alone.
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.getMessage());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Same flow as IDorIP, with a token in place of the client IP and the IsIntegrationUnit
     * endpoint.
     */
    @SuppressWarnings("Duplicate")
    public static void IsIntegrationUnit(String token, final onListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");

        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.IsIntegrationUnit(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.getMessage());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Same flow as IDorIP, with clientIP sent to IsRedirectURL; on success the listener receives
     * the Message string.
     */
    @SuppressWarnings("Duplicate")
    public static void IsRedirectURL(String clientIP, final onListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.IsRedirectURL(clientIP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.getMessage());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Receives the whole prompt reply on success.
     */
    public interface onGetPromptMessageListener {
        void onSuccess(GetPromptMessageReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Sends clientIP and passes the reply to onSuccess only when its IsSuccess flag is set. A
     * reply with the flag false calls neither callback, so the listener is notified only on
     * success or on a thrown error.
     */
    @SuppressWarnings("Duplicate")
    public static void GetPromptMessage(String clientIP, final onGetPromptMessageListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.GetPromptMessage(clientIP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetPromptMessageReturnModel>() {
                    @Override
                    public void onSuccess(GetPromptMessageReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Carries the raw library-login reply.
     */
    public interface onLoginForLibraryAccountListener {
        void onSuccess(LoginForLibraryAccountReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Passes account, password, customerID and thirdPartForceVerify as separate service arguments
     * rather than a model. The reply goes to onSuccess without any IsSuccess check.
     */
    @SuppressWarnings("Duplicate")
    public static void LoginForLibraryAccount(String account, String password, String customerID, boolean thirdPartForceVerify, final onLoginForLibraryAccountListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.LoginForLibraryAccount(account, password, customerID, thirdPartForceVerify).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<LoginForLibraryAccountReturnModel>() {
                    @Override
                    public void onSuccess(LoginForLibraryAccountReturnModel returnModel) {
                        listener.onSuccess(returnModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Receives the department reply only when the server flagged it successful.
     */
    public interface onGetDepartmentListListener {
        void onSuccess(GetDepartmentListReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Looks up departments by departmentSN. As with GetPromptMessage, only a reply flagged
     * IsSuccess is forwarded, and a reply flagged false calls neither callback.
     */
    @SuppressWarnings("Duplicate")
    public static void GetDepartmentList(String departmentSN, final onGetDepartmentListListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.GetDepartmentList(departmentSN).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetDepartmentListReturnModel>() {
                    @Override
                    public void onSuccess(GetDepartmentListReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Shared by Register and RegisterFromCustomer. onSuccess receives the reply only when
     * IsSuccess is set; otherwise onFailure gets its Message.
     */
    public interface onRegisterListener {
        void onSuccess(RegisterReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Copies account, password, email and the fromOAuth flag into a RegisterInputModel and splits
     * the reply on IsSuccess.
     */
    @SuppressWarnings("Duplicate")
    public static void Register(String account, String password, String email, Boolean fromOAuth, final onRegisterListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        RegisterInputModel data = new RegisterInputModel();
        data.setAccount(account);
        data.setPassword(password);
        data.setEmail(email);
        data.setFromOAuth(fromOAuth);

        service.Register(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<RegisterReturnModel>() {
                    @Override
                    public void onSuccess(RegisterReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel);
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Registers a member tied to a customer. Account, password and email map directly, but the two
     * customer fields cross over by name, as the next block shows.
     */
    @SuppressWarnings("Duplicate")
    public static void RegisterFromCustomer(String ID, String PWD, String EMail, String CustomerIdentification, String CustomerID, final onRegisterListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        RegisterFromCustomerInputModel data = new RegisterFromCustomerInputModel();
        data.setAccount(ID);
        data.setPassword(PWD);
        data.setEmail(EMail);
        // CustomerIdentification is stored as the model's CustomerID, and the parameter named
        // CustomerID goes into CustomerAccount on the next line. This matches how AccountBinding
        // stores customerID and memberAccount.
        data.setCustomerID(CustomerIdentification);
        data.setCustomerAccount(CustomerID);

        service.RegisterFromCustomer(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<RegisterReturnModel>() {
                    @Override
                    public void onSuccess(RegisterReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel);
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Shared by Certification and ReCertification. Success carries the full reply; failure carries
     * only its Message or the error text.
     */
    public interface onCertificationListener {
        void onSuccess(ReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Submits the account together with vCode stored as the model's VerifyCode.
     */
    @SuppressWarnings("Duplicate")
    public static void Certification(String account, String vCode, final onCertificationListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        CertificationInputModel data = new CertificationInputModel();
        data.setAccount(account);
        data.setVerifyCode(vCode);

        service.Certification(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel);
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Sends only the account to the ReCertification endpoint, with the same IsSuccess split as
     * Certification.
     */
    @SuppressWarnings("Duplicate")
    public static void ReCertification(String account, final onCertificationListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        ReCertificationInputModel data = new ReCertificationInputModel();
        data.setAccount(account);

        service.ReCertification(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel);
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Binds a member (mbrID, PWD, EMail) to a library account and reports through
     * OnAccountBindingListener, so onSuccess always gets true.
     */
    @SuppressWarnings("Duplicate")
    public static void IPBinding(String mbrID, String PWD, String EMail, String libraryID, String libraryACct, boolean thirdPartForceVerify, final OnAccountBindingListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        // The service method takes libraryID and libraryACct first and the member fields after, so
        // its argument order differs from this method's parameter order. Keep both in step when
        // editing either signature.
        service.IPBinding(libraryID, libraryACct, mbrID, PWD, EMail, thirdPartForceVerify).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.isIsSuccess());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Same as IPBinding without an email. Here the member fields come first in the service call,
     * matching this method's own order.
     */
    @SuppressWarnings("Duplicate")
    public static void IDBinding(String mbrID, String PWD, String libraryID, String libraryACct, boolean thirdPartForceVerify, final OnAccountBindingListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance("abcin");
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.IDBinding(mbrID, PWD, libraryID, libraryACct, thirdPartForceVerify).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.isIsSuccess());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * The boolean passed to onSuccess is the IsSuccess flag, which is true on every call made from
     * this class.
     */
    public interface OnChangePasswordListener {
        void onSuccess(boolean result);
        void onFailure(String errorMsg);
    }

    /**
     * Sends oldPwd and newPwd as direct service arguments; a reply with IsSuccess false reports
     * its Message through onFailure.
     */
    @SuppressWarnings("Duplicate")
    public static void ChangePassword(String oldPwd, String newPwd, final OnChangePasswordListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.ChangePassword(oldPwd, newPwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.isIsSuccess());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Carries the raw OAuth login reply.
     */
    public interface OnLoginOAuthListener {
        void onSuccess(LoginOAuthReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Passes the OAuth type and ID token straight to the service and forwards the reply without
     * checking a success flag.
     */
    @SuppressWarnings("Duplicate")
    public static void LoginOAuth(String OAuthType, String IDToken, final OnLoginOAuthListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.LoginOAuth(OAuthType, IDToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<LoginOAuthReturnModel>() {
                    @Override
                    public void onSuccess(LoginOAuthReturnModel returnModel) {
                        listener.onSuccess(returnModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /****** Ingram ******/
    @SuppressWarnings("Duplicate")
    public static void CheckIngramContract(String bookID, final onListener listener) {
        // Checks a single bookID through CheckIngramContract and maps the reply onto onListener
        // exactly as IDorIP does.
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        service.CheckIngramContract(bookID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.getMessage());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Checks several books at once by calling the service's CheckIngramContracts method once per
     * ID. It reduces the answers to a single "Y" or "N" delivered through onSuccess.
     */
    @SuppressWarnings("Duplicate")
    public static void CheckIngramContracts(List<String> bookIDs, final onListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        // Collects the Message of each successful reply. It is created per call and only touched
        // in onNext and onComplete, which observeOn runs on the main thread, so the parallel
        // requests never write to it directly.
        final List<String> messageList = new ArrayList<>();

        // flatMap subscribes to one request per ID and merges their replies in arrival order, not
        // input order. The reduction in onComplete does not depend on that order.
        Observable.fromIterable(bookIDs)
                .flatMap(service::CheckIngramContracts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ReturnModel>() {
                    @Override
                    public void onNext(ReturnModel value) {
                        // Replies flagged unsuccessful are dropped, so their Message never counts
                        // towards the result, even if it is "Y".
                        if (value.isIsSuccess()) {
                            messageList.add(value.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // One failing request ends the whole stream: onComplete is not called, so
                        // the listener gets onFailure and no Y/N answer.
                        listener.onFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // For example, IDs a, b and c whose successful replies say "N", "Y" and
                        // "N" give "Y". If b's reply were flagged unsuccessful, the list would be
                        // [N, N] and the result "N". An empty bookIDs list completes at once and
                        // yields "N".
                        if (messageList.contains("Y")) {//只要其中一筆是Y就是Y
                            listener.onSuccess("Y");
                        } else {
                            listener.onSuccess("N");//都是N才是N
                        }
                    }
                });
    }
    /****** Ingram ******/

    /****** ABCorAE ******/
    @SuppressWarnings("Duplicate")
    public static void GetMemberAccountBindingLibraryFromABCorAE(String account, String password, String ip, final onListener listener) {
        // Sends account, password and ip in an AccountInfoInputModel from the ReaderViewer
        // package. The reply's Message goes to onSuccess or onFailure according to IsSuccess.
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        AccountInfoInputModel model = new AccountInfoInputModel();
        model.setAccount(account);
        model.setPassword(password);
        // The ip argument is stored in the model's CustomerID field; the model has no separate IP
        // field in use here.
        model.setCustomerID(ip);

        service.GetMemberAccountBindingLibraryFromABCorAE(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        if (returnModel.isIsSuccess()) {
                            listener.onSuccess(returnModel.getMessage());
                        } else {
                            listener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }
    /****** ABCorAE ******/

    /****** AppVersionCheck ******/
    public interface OnAppVersionCheckListener {
        /**
         * Receives the full version-check reply; deciding whether an update is needed is left to
         * the caller.
         */
        void onSuccess(AppVersionCheckReturnModel result);
        void onFailure(String errorMsg);
    }

    /**
     * Sends the platform string as the model's Type and forwards the reply unchecked; only thrown
     * errors reach onFailure.
     */
    @SuppressWarnings("Duplicate")
    public static void AppVersionCheck(String platform, final OnAppVersionCheckListener listener) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        AccountAPI service = apiHelper.buildRetrofit("https://www.ebookreader.example/").createService(AccountAPI.class);

        AppVersionCheckInputModel model = new AppVersionCheckInputModel();
        model.setType(platform);

        service.AppVersionCheck(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<AppVersionCheckReturnModel>() {
                    @Override
                    public void onSuccess(AppVersionCheckReturnModel returnModel) {
                        listener.onSuccess(returnModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }
    /****** AppVersionCheck ******/
}
