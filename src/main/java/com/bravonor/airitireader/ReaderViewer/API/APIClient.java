/*
 * Static helpers that send the reader's network requests (bookmarks, notes, hand-drawn page memos,
 * page and metadata downloads, reading positions, search, account linking and lending) and turn
 * each response into calls on a small listener interface declared alongside them. Many methods
 * read the login type and connection status from the UserAccount singleton, use them to pick a
 * default or partner base URL for ApiHelper's Retrofit builder, and then pick one of up to three
 * endpoint variants on the resulting service. Requests run either as queued Retrofit Calls or as
 * RxJava Singles subscribed on the io scheduler and observed on the Android main thread.
 * Downloaded bodies go through writeFile2Disk, which streams them to a file and reports start,
 * progress, finish or failure. The one mutable static field, bookMarkStatus, is overwritten by the
 * bookmark add and delete callbacks.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.AbstractOfPage;
import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddBookMarkEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddLastReadEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.BookMark;
import com.bravonor.airitireader.api.model.BorrowModel;
import com.bravonor.airitireader.ReaderViewer.Model.ByTimesReadInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMark;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMarkEpubs;
import com.bravonor.airitireader.ReaderViewer.Model.DownloadArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.EntitiesReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetContentByDocIdReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetLastPageInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetLastReadEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetMemosReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.ReIPCheckInputModel;
import com.bravonor.airitireader.api.model.AuthenticatedDocIdQuery;
import com.bravonor.airitireader.ReaderViewer.Model.SearchArticle;
import com.bravonor.airitireader.ReaderViewer.Model.SearchArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SearchEbook;
import com.bravonor.airitireader.ReaderViewer.Model.SearchEbookReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SentenceKeyReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.ServiceReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SetReadingRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.UpdateReadRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.ViewStatusReturnModel;
import com.bravonor.airitireader.api.BravonorNotificationApi;
import com.bravonor.airitireader.api.BookDetailResult;
import com.bravonor.airitireader.api.StandardResult;
import com.bravonor.airitireader.api.StandardResultNoContent;
import com.bravonor.airitireader.api.model.ItemDetailQuery;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.Model.ReturnModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has only static members, so callers never create an instance; every request method asks
 * ApiHelper for a service bound to the base URL it has chosen, and nothing about a request is kept
 * between calls except bookMarkStatus.
 */
public class APIClient {
    private static final String TAG = "APIClient";

    /**
     * Holds the last Boolean parsed by addBookMark or delBookMark; both write it from their
     * response callbacks and hand the same value to their listener, so it reflects only the most
     * recently completed of those two calls, whichever one it was.
     */
    private static Boolean bookMarkStatus = false;

    /**
     * Contract for file downloads fed through writeFile2Disk: onStart before any bytes, onProgress
     * with an integer percent only when the content length is known, onFinish with the file's
     * absolute path, onFailure with no detail. When the target file already exists,
     * downloadPageMedia, getTocInfo and GetPageMemoImage call onFinish alone, without onStart.
     */
    public interface DownloadListener{
        void onStart();
        void onFinish(String s);
        void onProgress(int progress);
        void onFailure();
    }

    /**
     * Same four callbacks as DownloadListener, but SetPageMemoImage, its only user here, calls
     * just onFinish with a fixed success message or onFailure; onStart and onProgress are never
     * reached by that upload.
     */
    public interface UploadListener{
        void onStart();
        void onFinish(String s);
        void onProgress(int progress);
        void onFailure();
    }

    /**
     * onSuccess is overloaded: getBookMark reaches the List form, while addBookMark and
     * delBookMark reach the Boolean form, so an implementation shared by those calls must handle
     * both. onFailure receives Throwable.getMessage(), which can be null.
     */
    public interface OnResultListener{
        void onSuccess(List<DocBookMark> mList);
        void onSuccess(Boolean status);
        void onFailure(String error);
    }

    /**
     * Used by SetAccountPhoto and SendProblemFile; both call onFinish with a fixed message on a
     * 2xx response and onFailure otherwise, and neither calls onStart or onProgress.
     */
    public interface UploadPhotoListener{
        void onStart();
        void onFinish(String s);
        void onProgress(int progress);
        void onFailure();
    }

    /**
     * Receives GetAbstractOfPageForEpub results; onSuccess gets the deserialized body as Retrofit
     * produced it.
     */
    public interface OnServiceResultListener {
        void onSuccess(ServiceReturnModel result);
        void onFailure(String message);
    }

    /**
     * Shared by getKeySentencesOfPage, getKeySentencesOfPageForEpub and getKeywordOfPageForEpub.
     * onProgress is called only by the two EPUB methods, right after their request is queued, and
     * never by getKeySentencesOfPage.
     */
    public interface OnSentenceKeyResultListener {
        void onProgress();
        void onSuccess(SentenceKeyReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by getEntitiesOfPageForEpub, which calls onSuccess for any HTTP response, so the model
     * handed over may be null.
     */
    public interface OnEntitiesResultListener {
        void onProgress();
        void onSuccess(EntitiesReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by SearchEbook; onProgress fires once after queuing and onSuccess receives whatever
     * body Retrofit deserialized, possibly null.
     */
    public interface OnSearchEbookListener {
        void onProgress();
        void onSuccess(SearchEbookReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by SearchArticle with the same progress and null-body behaviour as the ebook search
     * listener.
     */
    public interface OnSearchArticleListener {
        void onProgress();
        void onSuccess(SearchArticleReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by DownloadArticle, which maps a missing contents field, a non-2xx status and a
     * transport error to three different onFailure messages.
     */
    public interface OnDownloadArticleListener {
        void onProgress();
        void onSuccess(DownloadArticleReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by getContentByDocId, which never calls onProgress; onSuccess only sees a model whose
     * getReturnData() is non-null.
     */
    public interface OnGetContentByDocIdListener {
        void onProgress();
        void onSuccess(GetContentByDocIdReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by ViewStatus, which never calls onProgress; onSuccess only sees a model whose
     * getContents() is non-null.
     */
    public interface OnViewStatusListener {
        void onProgress();
        void onSuccess(ViewStatusReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by GetNote; onSuccess only receives a model whose isIsSuccess() is true, and onProgress
     * is not called.
     */
    public interface OnGetNoteListener {
        void onProgress();
        void onSuccess(GetNoteReturnModel result);
        void onFailure(String message);
    }

    /**
     * Shared by AddNote and DelNote. onFailure receives null when the server answers with
     * isIsSuccess() false, and the Throwable message when the request itself fails.
     */
    public interface OnAddNoteListener {
        void onProgress();
        void onSuccess(AddNoteReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by AccountInfo with the same "Content null" / "fail" / exception-message failure
     * strings as DownloadArticle; onProgress is not called.
     */
    public interface OnAccountInfoListener {
        void onProgress();
        void onSuccess(AccountInfoReturnModel result);
        void onFailure(String message);
    }

    /**
     * DelPageMemoImage passes true to onSuccess and false to onFailure in every case, so the
     * boolean argument adds nothing beyond which method was called.
     */
    public interface OnDelPageMemoImageListener {
        void onProgress();
        void onSuccess(boolean result);
        void onFailure(boolean result);
    }

    /**
     * Shared by StartOnlineRead and CloseOnlineRead, which pass true on a 2xx status and false on
     * any other status or transport error; the Boolean body returned by the server is not read.
     */
    public interface OnStartOnlineReadListener {
        void onSuccess(boolean result);
        void onFailure(boolean result);
    }

    /**
     * Used by GetMemos; onFailure can receive "Content null", the HTTP reason phrase of an error
     * response, or a Throwable message.
     */
    public interface OnGetMemosListener {
        void onSuccess(GetMemosReturnModel model);
        void onFailure(String message);
    }

    /**
     * Shared by LinkAccount and DelLinkAccount; on a 2xx answer with isIsSuccess() false,
     * onFailure gets the server's own message instead of a fixed string.
     */
    public interface OnLinkAccountListener {
        void onSuccess(LinkAccountReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by ReIPCheck. onSuccess carries the verdict, and false is also what a non-2xx status
     * produces; onFailure is reserved for transport errors.
     */
    public interface OnReIPCheckListener {
        void onSuccess(boolean result);
        void onFailure(String message);
    }

    public interface OnSetReadingRecordListener {
        void onSuccess(boolean result);
        void onFailure(String message);
    }

    /**
     * Shared by GetLastPage, which uses a queued Call, and GetLastPagePdf, which uses an RxJava
     * Single; the Integer result is unboxed into the int parameter.
     */
    public interface OnGetLastPageListener {
        void onSuccess(int result);
        void onFailure(String message);
    }

    /**
     * Used by Borrow; onSuccess is only reached when the server sets isIsSuccess(), so its
     * argument is true whenever it is called.
     */
    public interface OnBorrowListener{
        void onSuccess(boolean result);
        void onFailure(String message);
    }

    /**
     * Used by Return and DownloadCompleted; as with borrowing, onSuccess is only called with true
     * and the server's message goes to onFailure.
     */
    public interface OnReturnListener{
        void onSuccess(boolean result);
        void onFailure(String message);
    }

    public interface OnTaazeLoginVerifyListener{
        void onSuccess(String result);
        void onFailure(String message);
    }

    /**
     * Used by AddLastReadEpub; onSuccess is only called with true, and a rejected save passes the
     * server message to onFailure.
     */
    public interface OnAddLastReadEpubListener{
        void onSuccess(boolean result);
        void onFailure(String message);
    }

    /**
     * Shared by GetLastReadEpub and GetBookMarkEpub, both of which deliver a
     * GetLastReadEpubReturnModel only when its isIsSuccess() is true.
     */
    public interface OnGetLastReadEpubListener{
        void onSuccess(GetLastReadEpubReturnModel result);
        void onFailure(String message);
    }

    /**
     * Both methods return boolean, but AddBookMarkEpubs and AddNoteEpubs discard the returned
     * values, so they have no effect on those calls; onSuccess is only ever given true.
     */
    public interface OnAddBookMarkEpubListener{
        boolean onSuccess(boolean result);
        boolean onFailure(String message);
    }

    /**
     * Used by GetNoteEpub; onSuccess only receives a model whose isIsSuccess() is true, and
     * otherwise its message goes to onFailure.
     */
    public interface OnGetNoteEpubListener{
        void onSuccess(GetNoteEpubReturnModel result);
        void onFailure(String message);
    }

    /**
     * Used by OpenAnnouncement, which passes the server's message text to onSuccess or onFailure
     * depending on isSuccess().
     */
    public interface OnOpenAnnouncementListener{
        void onSuccess(String result);
        void onFailure(String message);
    }

    /**
     * Used by BookDetail; onSuccess only receives a result whose isSuccess() is true, and
     * onFailure only a transport or parsing error message.
     */
    public interface OnBookDetailListener{
        void onSuccess(BookDetailResult result);
        void onFailure(String message);
    }

    /**
     * Used by GetBookUpdateTime, whose onSuccess receives the result contents converted to a
     * string.
     */
    public interface OnStandResultListener{
        void onSuccess(String result);
        void onFailure(String message);
    }

    /**
     * Used by UpdateReadRecord; onSuccess always gets true, and a rejected update produces the
     * fixed message "UpdateReadRecord fail".
     */
    public interface OnUpdateReadRecordListener{
        void onSuccess(boolean result);
        void onFailure(String message);
    }

    /*
    * 增加書籤
    *
    * */
    public static void addBookMark(BookMark bookMark, OnResultListener onResultListener){
        // loginType and connectDBStatus must be non-null, since equals is called on them directly.
        // Host and endpoint are chosen in two steps: the partner host only when loginType is "2L"
        // and the status matches the partner value, otherwise the default host; then "2L" picks
        // between the partner and standard add calls, and any other login type uses the third
        // variant. Example: "2L" with another status gives the standard call on the default host.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        // The condition needs both parts, so a non-"2L" login with the partner status still goes
        // to the default host; the two branches build the same ViewerAPI type and differ only in
        // the base URL.
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }
        Call<String> call = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                call = viewerAPI.AddBookMarkIngram(bookMark);
            } else{
                call = viewerAPI.AddBookMark(bookMark);
            }
        }else{
            call = viewerAPI.AddBookMarkTaaze(bookMark);
        }

        // enqueue returns at once; the result arrives later through this callback on Retrofit's
        // callback thread, so the listener is never called before addBookMark returns.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    // The body is read as text that may carry JSON quotes, so they are removed
                    // before parsing: a body of "\"true\"" becomes "true" and parses to true,
                    // while anything other than a case-insensitive "true" parses to false. The
                    // shared field is written before the listener sees the value.
                    bookMarkStatus = Boolean.parseBoolean(response.body().replace("\"",""));
                    onResultListener.onSuccess(bookMarkStatus);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached for transport problems such as no connection or a timeout, not for HTTP
                // error statuses; the message passed on may be null.
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 刪除書籤
    *
    * */
    public static void delBookMark(String docId, String memberAccount, int bookMarkPage, OnResultListener onResultListener){
        // Same host and variant selection as addBookMark, with the page number sent alongside
        // docId and memberAccount to identify which bookmark to remove; loginType and
        // connectDBStatus must again be non-null.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }
        Call<String> call = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                call = viewerAPI.DelBookMarkIngram(docId,memberAccount,bookMarkPage);
            } else{
                call = viewerAPI.DelBookMark(docId,memberAccount,bookMarkPage);
            }
        }else{
            call = viewerAPI.DelBookMarkTaaze(docId,memberAccount,bookMarkPage);
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    // Parsed exactly as in addBookMark and written to the same shared
                    // bookMarkStatus, so a delete that completes after an add replaces the add's
                    // result.
                    bookMarkStatus = Boolean.parseBoolean(response.body().replace("\"",""));
                    onResultListener.onSuccess(bookMarkStatus);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 取得書籤清單
    *
    * */
    public static void getBookMark(String docId, String memberAccount, OnResultListener onResultListener) {
        // Same host and variant selection as addBookMark, but the answer is a deserialized list of
        // DocBookMark objects for this document and account.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }
        Call<List<DocBookMark>> call = null;
        if (loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                call = viewerAPI.GetBookMarkIngram(docId,memberAccount);
            } else{
                call = viewerAPI.GetBookMark(docId,memberAccount);
            }
        }else{
            call = viewerAPI.GetBookMarkTaaze(docId, memberAccount);
        }

        call.enqueue(new Callback<List<DocBookMark>>() {
            @Override
            public void onResponse(Call<List<DocBookMark>> call, Response<List<DocBookMark>> response) {
                if (response.isSuccessful()) {
                    // A 2xx response with no body is turned into an empty list, so the List form
                    // of onSuccess does not receive null from this path; a non-empty body is
                    // passed on as Retrofit built it.
                    List<DocBookMark> mList = new ArrayList<>();
                    if(response.body() != null){
                        mList = response.body();
                    }
                    onResultListener.onSuccess(mList);
                }
            }

            @Override
            public void onFailure(Call<List<DocBookMark>> call, Throwable t) {
                // Transport errors only; the Throwable message goes to the shared failure
                // callback, which may receive null.
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 下載pdf
    *
    * */
    public static void downloadPageMedia(String docId, String memberAccount, String page, final String filePath, final DownloadListener downloadListener) {
        // loginType and connectDBStatus drive the same host and variant choice as the bookmark
        // methods; docId, memberAccount and the page string are passed through to the chosen
        // endpoint unchanged.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        // filePath acts as a cache key: whatever file already exists there is treated as the
        // finished download for this page.
        final File mFile = new File(filePath);

        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }
        // Only a missing file triggers a request; an existing file goes straight to onFinish with
        // its absolute path and no network call, so a partial file left at filePath would be
        // returned as if complete.
        if (!mFile.exists()) {
            if(viewerAPI == null) {
                return;
            }
            Call<ResponseBody> call = null;
            if (loginType.equals("2L")) {
                if(connectDBStatus.equals("ingram")) {
                    call = viewerAPI.DownloadPageMediaIngram(docId,memberAccount, page);
                } else{
                    call = viewerAPI.DownloadPageMedia(docId,memberAccount, page);
                }
            }else{
                call = viewerAPI.DownloadPageMediaTaaze(docId, memberAccount, page);
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // An error status or a 2xx response without a body ends here with onFailure,
                    // before writeFile2Disk runs, so onStart is not reported for such a download.
                    if (!response.isSuccessful() || response.body() == null) {
                        downloadListener.onFailure();
                        return;
                    }
                    // The copy blocks on network and disk reads, so it is moved to a new thread
                    // instead of running on the Retrofit callback thread; listener code that
                    // updates views must switch back to the main thread itself.
                    new Thread() {
                        public void run() {
                            super.run();
                            writeFile2Disk(response.body(), mFile, downloadListener);
                        }
                    }.start();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    downloadListener.onFailure();
                }
            });
        } else {
            downloadListener.onFinish(mFile.getAbsolutePath());
        }
    }

    /*
    * 取得此頁摘要
    *
    * */
    public static void GetAbstractOfPageForEpub(AbstractOfPage abstractOfPage, OnServiceResultListener onResultListener){
        // Always uses the default host whatever the login; the AbstractOfPage body is posted to
        // the service API and only a 2xx response reaches onSuccess, with the body as Retrofit
        // deserialized it.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ServiceAPI.class).GetAbstractOfPageForEpub(abstractOfPage).enqueue(new Callback<ServiceReturnModel>() {
            @Override
            public void onResponse(Call<ServiceReturnModel> call, Response<ServiceReturnModel> response) {
                if(response.isSuccessful()) {
                    ServiceReturnModel model = response.body();
                    onResultListener.onSuccess(model);
                }
            }

            @Override
            public void onFailure(Call<ServiceReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 取得關鍵句
    *
    * */
    public static void getKeySentencesOfPage(String docId, int page, OnSentenceKeyResultListener onResultListener){
        // Page-based form of the key-sentence request: sends docId and the page number directly
        // instead of an AbstractOfPage, and, unlike the EPUB variants, never calls onProgress.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ServiceAPI.class).GetKeySentencesOfPage(docId, page).enqueue(new Callback<SentenceKeyReturnModel>() {

            @Override
            public void onResponse(Call<SentenceKeyReturnModel> call, Response<SentenceKeyReturnModel> response) {
                if(response.isSuccessful()) {
                    SentenceKeyReturnModel model = response.body();
                    onResultListener.onSuccess(model);
                }
            }

            @Override
            public void onFailure(Call<SentenceKeyReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * EPUB form of the key-sentence request: posts the AbstractOfPage to the default host and
     * delivers a SentenceKeyReturnModel for a 2xx response.
     */
    public static void getKeySentencesOfPageForEpub(AbstractOfPage abstractOfPage, OnSentenceKeyResultListener onResultListener){
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ServiceAPI.class).GetKeySentencesOfPageForEpub(abstractOfPage).enqueue(new Callback<SentenceKeyReturnModel>() {
            @Override
            public void onResponse(Call<SentenceKeyReturnModel> call, Response<SentenceKeyReturnModel> response) {
                if(response.isSuccessful()) {
                    SentenceKeyReturnModel model = response.body();
                    onResultListener.onSuccess(model);
                }
            }

            @Override
            public void onFailure(Call<SentenceKeyReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
        // Runs on the caller's thread immediately after enqueue returns, so it signals that the
        // request is in flight, not that any data has arrived.
        onResultListener.onProgress();
    }

    /**
     * Same flow as getKeySentencesOfPageForEpub against the keyword endpoint; the keywords come
     * back in the same SentenceKeyReturnModel type, so callers can share one listener for
     * sentences and keywords.
     */
    public static void getKeywordOfPageForEpub(AbstractOfPage abstractOfPage, OnSentenceKeyResultListener onResultListener){
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ServiceAPI.class).GetKeywordOfPageForEpub(abstractOfPage).enqueue(new Callback<SentenceKeyReturnModel>() {
            @Override
            public void onResponse(Call<SentenceKeyReturnModel> call, Response<SentenceKeyReturnModel> response) {
                if(response.isSuccessful()) {
                    SentenceKeyReturnModel model = response.body();
                    onResultListener.onSuccess(model);
                }
            }

            @Override
            public void onFailure(Call<SentenceKeyReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
        // As in the key-sentence variant, called right after queuing on the caller's thread,
        // typically before the response callback runs.
        onResultListener.onProgress();
    }

    /*
    * 使用abstractOfPage取得epub頁面的實體
    * */
    public static void getEntitiesOfPageForEpub(AbstractOfPage abstractOfPage, OnEntitiesResultListener onResultListener){
        // Posts the AbstractOfPage to the default host and returns the page's entities in an
        // EntitiesReturnModel.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ServiceAPI.class).GetEntitiesOfPageForEpub(abstractOfPage).enqueue(new Callback<EntitiesReturnModel>() {
            @Override
            public void onResponse(Call<EntitiesReturnModel> call, Response<EntitiesReturnModel> response) {
                // No status check here: any HTTP response reaches onSuccess. Retrofit's body() is
                // null for a non-2xx status, so the listener must accept a null model.
                EntitiesReturnModel model = response.body();
                onResultListener.onSuccess(model);
            }

            @Override
            public void onFailure(Call<EntitiesReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
        onResultListener.onProgress();
    }

    /*
    * 搜尋書
    *
    * */
    public static void SearchEbook(SearchEbook searchEbook, OnSearchEbookListener onResultListener){
        // Posts the SearchEbook query to the search service on the default host; onProgress is
        // signalled after queuing.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(SearchAPI.class).SearchEbook(searchEbook).enqueue(new Callback<SearchEbookReturnModel>() {
            @Override
            public void onResponse(Call<SearchEbookReturnModel> call, Response<SearchEbookReturnModel> response) {
                // As with entities, an error status still calls onSuccess, in that case with a
                // null body, so callers have to null-check the model.
                SearchEbookReturnModel model = response.body();
                onResultListener.onSuccess(model);
            }

            @Override
            public void onFailure(Call<SearchEbookReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
        onResultListener.onProgress();
    }

    /*
    * 搜尋文獻
    *
    * */
    public static void SearchArticle(SearchArticle searchArticle, OnSearchArticleListener onResultListener){
        // Posts the SearchArticle query to the search service on the default host, mirroring
        // SearchEbook.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(SearchAPI.class).SearchArticle(searchArticle).enqueue(new Callback<SearchArticleReturnModel>() {
            @Override
            public void onResponse(Call<SearchArticleReturnModel> call, Response<SearchArticleReturnModel> response) {
                // Any HTTP response is forwarded to onSuccess; for a non-2xx status the model is
                // null.
                SearchArticleReturnModel model = response.body();
                onResultListener.onSuccess(model);
            }

            @Override
            public void onFailure(Call<SearchArticleReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
        onResultListener.onProgress();
    }

    /*
    * 下載文獻
    *
    * */
    public static void DownloadArticle(String articleId, String docId, OnDownloadArticleListener onResultListener){
        // Outcomes: a 2xx response with contents goes to onSuccess; a 2xx response whose
        // getContents() is null gives onFailure("Content null"); any other status gives
        // onFailure("fail"); a transport error passes the Throwable message. onProgress fires once
        // after queuing.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ViewerAPI.class).DownloadArticle(articleId, docId).enqueue(new Callback<DownloadArticleReturnModel>() {
            @Override
            public void onResponse(Call<DownloadArticleReturnModel> call, Response<DownloadArticleReturnModel> response) {
                if(response.isSuccessful()) {
                    // The body is dereferenced without a null check, so this branch assumes a 2xx
                    // response always carries a body.
                    if(response.body().getContents() == null)
                    {
                        onResultListener.onFailure("Content null");
                    }else {
                        DownloadArticleReturnModel model = response.body();
                        onResultListener.onSuccess(model);
                    }
                }else{
                    onResultListener.onFailure("fail");
                }
            }

            @Override
            public void onFailure(Call<DownloadArticleReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
        onResultListener.onProgress();
    }

    /*
    * 取得書的內容
    *
    * */
    public static void getContentByDocId(String docId, OnGetContentByDocIdListener onResultListener){
        // Same outcome mapping as DownloadArticle, but the emptiness test uses getReturnData()
        // instead of getContents(), and the service API is used on the default host regardless of
        // login.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ServiceAPI.class).GetContentByDocId(docId).enqueue(new Callback<GetContentByDocIdReturnModel>() {
            @Override
            public void onResponse(Call<GetContentByDocIdReturnModel> call, Response<GetContentByDocIdReturnModel> response) {
                if(response.isSuccessful()) {
                    if(response.body().getReturnData() == null)
                    {
                        onResultListener.onFailure("Content null");
                    }else {
                        GetContentByDocIdReturnModel model = response.body();
                        onResultListener.onSuccess(model);
                    }
                }else{
                    onResultListener.onFailure("fail");
                }
            }

            @Override
            public void onFailure(Call<GetContentByDocIdReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 取得檢視狀態
    *
    * */
    public static void ViewStatus(String docId, OnViewStatusListener onResultListener){
        // Same outcome mapping as DownloadArticle for the view-status endpoint on the default
        // host; only a non-null getContents() counts as success.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ViewerAPI.class).ViewStatus(docId).enqueue(new Callback<ViewStatusReturnModel>() {

            @Override
            public void onResponse(Call<ViewStatusReturnModel> call, Response<ViewStatusReturnModel> response) {
                if(response.isSuccessful()) {
                    if(response.body().getContents() == null)
                    {
                        onResultListener.onFailure("Content null");
                    }else {
                        ViewStatusReturnModel model = response.body();
                        onResultListener.onSuccess(model);
                    }
                }else{
                    onResultListener.onFailure("fail");
                }
            }

            @Override
            public void onFailure(Call<ViewStatusReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 取得筆記
    *
    * */
    public static void GetNote(String docId, String memberAccount, String sectionNumber, int page, OnGetNoteListener onResultListener){
        // Chooses host and variant exactly as the bookmark methods do, then fetches the notes for
        // one section and page number of the document.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        // This request is an RxJava Single: it runs on the io scheduler and results are observed
        // on the Android main thread, so listener code can touch views directly. The returned
        // Disposable is not kept, so the request cannot be cancelled from here.
        Single<GetNoteReturnModel> rx = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                rx = viewerAPI.GetNoteRxIngram(docId, memberAccount, sectionNumber, page);
            } else {
                rx = viewerAPI.GetNoteRx(docId, memberAccount, sectionNumber, page);
            }
        }else{
            rx = viewerAPI.GetNoteRxTaaze(docId, memberAccount, sectionNumber, page);
        }
        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetNoteReturnModel>() {
                    @Override
                    public void onSuccess(GetNoteReturnModel model) {
                        // Only a model flagged isIsSuccess() reaches the listener; onError is the
                        // only path to onFailure.
                        if(model.isIsSuccess()) {
                            onResultListener.onSuccess(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    * 增加筆記
    *
    * */
    public static void AddNote(AddNoteInputModel addNoteInputModel, OnAddNoteListener onResultListener) {
        // Host and variant selection match GetNote; the whole AddNoteInputModel is sent as the
        // request body.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<AddNoteReturnModel> rx = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                rx = viewerAPI.AddNoteRxIngram(addNoteInputModel);
            } else {
                rx = viewerAPI.AddNoteRx(addNoteInputModel);
            }
        }else{
            rx = viewerAPI.AddNoteRxTaaze(addNoteInputModel);
        }
        // Subscribed on io and observed on the main thread, so both listener callbacks run on the
        // main thread.
        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<AddNoteReturnModel>() {
                    @Override
                    public void onSuccess(AddNoteReturnModel model) {
                        // A result with isIsSuccess false is reported as a failure.
                        if(model.isIsSuccess()) {
                            onResultListener.onSuccess(model);
                        } else {
                            onResultListener.onFailure(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    * 刪除筆記
    *
    * */
    public static void DelNote(AddNoteInputModel addNoteInputModel, OnAddNoteListener onResultListener) {
        // Same host and variant selection as AddNote; the full AddNoteInputModel is posted to the
        // delete endpoint to identify the note.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<AddNoteReturnModel> rx = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                rx = viewerAPI.DelNoteRxIngram(addNoteInputModel);
            } else {
                rx = viewerAPI.DelNoteRx(addNoteInputModel);
            }
        }else{
            rx = viewerAPI.DelNoteRxTaaze(addNoteInputModel);
        }
        // Threading matches AddNote: network work on io, listener calls on the main thread.
        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<AddNoteReturnModel>() {
                    @Override
                    public void onSuccess(AddNoteReturnModel model) {
                        // DelNote shares AddNoteInputModel and OnAddNoteListener with AddNote. A
                        // false isIsSuccess is reported as a failure.
                        if(model.isIsSuccess()) {
                            onResultListener.onSuccess(model);
                        } else {
                            onResultListener.onFailure(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    *
    * 帳戶資訊
    * */
    public static void AccountInfo(AccountInfoInputModel accountInfoInputModel, OnAccountInfoListener onResultListener){
        // Posts the AccountInfoInputModel to the profile service on the default host; the model
        // type lives in the settings package, so account screens and the reader share it.
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ProfileAPI.class).AccountInfo(accountInfoInputModel).enqueue(new Callback<AccountInfoReturnModel>() {
            @Override
            public void onResponse(Call<AccountInfoReturnModel> call, Response<AccountInfoReturnModel> response) {
                if(response.isSuccessful()) {
                    // A 2xx response without contents is treated as a failure with the fixed text
                    // "Content null", keeping onSuccess free of empty models.
                    if(response.body().getContents() == null)
                    {
                        onResultListener.onFailure("Content null");
                    }else {
                        AccountInfoReturnModel returnModel = response.body();
                        onResultListener.onSuccess(returnModel);
                    }
                }else{
                    onResultListener.onFailure("fail");
                }
            }

            @Override
            public void onFailure(Call<AccountInfoReturnModel> call, Throwable t) {
                onResultListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 取得電子書的所有資訊metadata
    *
    * */
    public static void getMeta(String docId, final String filePath, final DownloadListener downloadListener) {
        // Host and variant follow the same loginType and connectDBStatus rules as the bookmark
        // methods, here for the document's metadata file.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        // Unlike getTocInfo and downloadPageMedia there is no existing-file check, so every call
        // downloads again and FileOutputStream replaces whatever is at filePath.
        final File mFile = new File(filePath);

        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<ResponseBody> rx = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                rx = viewerAPI.GetMetaIngramRx(docId);
            } else{
                rx = viewerAPI.GetMetaRx(docId);
            }
        }else{
            rx = viewerAPI.GetMetaTaazeRx(docId);
        }

        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        // The body has arrived through the Single; writeFile2Disk then reads it to
                        // the end and closes it, calling onStart, onProgress and onFinish in that
                        // order.
                        writeFile2Disk(responseBody, mFile, downloadListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error of the Single, including an HTTP error status turned into an
                        // exception, maps to the detail-free onFailure.
                        downloadListener.onFailure();
                    }
                });
    }

    /**
     * Fetches the table-of-contents file for docId into filePath, using the same host and variant
     * rules as the bookmark methods, but only when nothing exists at filePath yet.
     */
    public static void getTocInfo(String docId, final String filePath, final DownloadListener downloadListener){
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        final File mFile = new File(filePath);

        ViewerAPI viewerAPI = null;
        // The service is only built when a download is needed; an existing file skips straight to
        // onFinish, with no onStart and no network call.
        if(!mFile.exists()) {
            if (loginType.equals("2L") && connectDBStatus.equals("ingram")) {
                EndPoint = "https://content.partner-service.example/";
                viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
            } else {
                viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
            }
            Call<ResponseBody> call = null;
            if (loginType.equals("2L")) {
                if (connectDBStatus.equals("ingram")) {
                    call = viewerAPI.GetTocInfoIngram(docId);
                } else {
                    call = viewerAPI.GetTocInfo(docId);
                }
            } else {
                call = viewerAPI.GetTocInfoTaaze(docId);
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()) {
                        // On a 2xx status the body is written on this callback's thread; the file
                        // copy finishes before this callback returns.
                        writeFile2Disk(response.body(), mFile, downloadListener);
                    } else {
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure is printed and reported through downloadListener.onFailure.
                    // A non-2xx response is reported the same way.
                    t.printStackTrace();
                    downloadListener.onFailure();
                }
            });
        }else{
            downloadListener.onFinish(mFile.getAbsolutePath());
        }

    }

    /*
    * 上傳手繪的筆記
    *
    * */
    public static void SetPageMemoImage(String docId, String memberAccount, String page, final String filePath, final UploadListener uploadListener) {
        // Uploads a hand-drawn memo image for one page, with host and variant chosen from
        // loginType and connectDBStatus exactly as in the download methods.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        final File mFile = new File(filePath);

        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        // The local image must exist; otherwise onFailure is called at once and no request is
        // made.
        if (mFile.exists()) {
            if(viewerAPI == null) {
                return;
            }

            Map<String,RequestBody> params = new HashMap<>();

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), mFile);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", mFile.getName(), requestBody);
            Call<ResponseBody> call = null;

            if(loginType.equals("2L")) {
                if(connectDBStatus.equals("ingram")) {
                    call = viewerAPI.SetPageMemoImageIngram(docId, memberAccount, page, filePart);
                } else {
                    call = viewerAPI.SetPageMemoImage(docId, memberAccount, page, filePart);
                }
            }else{
                call = viewerAPI.SetPageMemoImageTaaze(docId, memberAccount, page, filePart);
            }

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only the status code is checked; the response body is neither read nor
                    // passed on.
                    if(response.isSuccessful()) {
                        uploadListener.onFinish("劃線筆跡上傳成功");
                    } else{
                        uploadListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    uploadListener.onFailure();
                }
            });
        } else{
            uploadListener.onFailure();
        }
    }

    /*
     * 取得手畫的筆記
     *
     * */
    public static void GetPageMemoImage(String docId, String memberAccount, String page, final String filePath, final DownloadListener downloadListener) {
        // Fetches the hand-drawn memo image for a page into filePath, with the same cache check as
        // downloadPageMedia: an existing file is returned through onFinish without a request.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        final File mFile = new File(filePath);

        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        if (!mFile.exists()) {
            if(viewerAPI == null) {
                return;
            }
            Call<ResponseBody> call = null;
            if (loginType.equals("2L")) {
                if(connectDBStatus.equals("ingram")) {
                    call = viewerAPI.GetPageMemoImageIngram(docId,memberAccount, page);
                } else{
                    call = viewerAPI.GetPageMemoImage(docId,memberAccount, page);
                }
            }else{
                call = viewerAPI.GetPageMemoImageTaaze(docId, memberAccount, page);
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // A null response re-sends a clone of the call with this same callback,
                    // because a Retrofit Call can be executed only once.
                    if (response == null) {
                        call.clone().enqueue(this);
                        return;
                    }

                    // Only a 2xx response with a body is written; the copy runs on a new thread so
                    // blocking reads stay off the callback thread.
                    if(response.isSuccessful() && response.body() != null){
                        new Thread() {
                            public void run() {
                                super.run();
                                writeFile2Disk(response.body(), mFile, downloadListener);
                            }
                        }.start();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    downloadListener.onFailure();
                }
            });
        } else {
            downloadListener.onFinish(mFile.getAbsolutePath());
        }
    }

    /*
    * 刪除手繪的筆記
    *
    * */
    public static void DelPageMemoImage(String docId, String memberAccount, String page, final OnDelPageMemoImageListener onDelPageMemoImageListener) {
        // Deletes the memo image for one page, with host and variant chosen the same way as for
        // the upload and download of that image.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(loginType.equals("2L") && connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        if(viewerAPI == null) {
            return;
        }

        Call<Boolean> call = null;

        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                call = viewerAPI.DelPageMemoImageIngram(docId, memberAccount, page);
            } else{
                call = viewerAPI.DelPageMemoImage(docId, memberAccount, page);
            }
        }else{
            call = viewerAPI.DelPageMemoImageTaaze(docId, memberAccount, page);
        }

        call.enqueue(new Callback<Boolean>() {

            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // The Boolean body is not inspected; a 2xx status alone counts as a successful
                // delete.
                if(response.isSuccessful()) {
                    onDelPageMemoImageListener.onSuccess(true);
                }else{
                    onDelPageMemoImageListener.onFailure(false);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                onDelPageMemoImageListener.onFailure(false);
            }
        });
    }
    /*
    * 更換大頭照
    *
    * */
    public static void SetAccountPhoto(final String account, String filePath, final UploadPhotoListener uploadPhotoListener) {

        // The host depends on connectDBStatus alone; loginType is not read, so the partner status
        // picks the partner host even for non-"2L" logins.
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
        }

        final File mFile = new File(filePath);
        ProfileAPI profileAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ProfileAPI.class);

        if (mFile.exists()) {

            try {
                // The chosen photo is first recompressed into a JPEG named after the account in
                // the app's external files directory, and that copy, not the original at filePath,
                // is what gets uploaded. A FileNotFoundException from compression is printed and
                // the method continues to the existence check.
                Utils.compressImage(mFile.getAbsolutePath(), "/storage/emulated/0/Android/data/com.bravonor.airitireader/files/", account + ".jpg", 50);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            File mFileTemp = new File("/storage/emulated/0/Android/data/com.bravonor.airitireader/files/", account + ".jpg");

            // If the compressed file is not there, the method returns without calling the
            // listener, so the caller receives neither onFinish nor onFailure.
            if(!mFileTemp.exists()) {
                return;
            }

            if(profileAPI == null) {
                return;
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), mFileTemp);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", mFileTemp.getName(), requestBody);
            Call<ResponseBody> call = null;

            // The partner status selects the partner photo endpoint; any other status uses the
            // standard one.
            if(connectDBStatus.equals("ingram")) {
                call = profileAPI.SetIngramAccountPhoto(account, filePart);
            } else {
                call = profileAPI.SetAccountPhoto(account, filePart);
            }

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()) {
                        uploadPhotoListener.onFinish("大頭照上傳成功");
                    } else{
                        uploadPhotoListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    uploadPhotoListener.onFailure();
                }
            });
        }
        else{
            uploadPhotoListener.onFailure();
        }
    }

    /*
    * 上傳問題
    *
    * */
    public static void SendProblemFile(String account, String filePath, final UploadPhotoListener uploadPhotoListener){
        // Always targets the default host. loginType "2L" chooses the standard problem-report
        // endpoint and any other login type the alternative one; connectDBStatus is not consulted.
        final String loginType = UserAccount.getInstance().getLoginType();
        final File mFile = new File(filePath);
        ProfileAPI profileAPI = ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ProfileAPI.class);

        // A missing file yields onFailure straight away; nothing is compressed or renamed, so the
        // original file is sent as is.
        if(mFile.exists()) {

            if (profileAPI == null) {
                return;
            }

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), mFile);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", mFile.getName(), requestBody);
            Call<ResponseBody> call = null;

            if (loginType.equals("2L")) {
                // The file name is sent both as its own argument and as the multipart filename, so
                // the server receives it twice.
                call = profileAPI.SendProblemFile(account, mFile.getName(), filePart);
            } else {
                call = profileAPI.SendTaazeProblemFile(account, mFile.getName(), filePart);
            }

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        uploadPhotoListener.onFinish("問題照片上傳成功");
                    } else {
                        uploadPhotoListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    uploadPhotoListener.onFailure();
                }
            });

        } else {
            uploadPhotoListener.onFailure();
        }
    }

    /*
    * 開始上線閱讀
    *
    * */
    public static void StartOnlineRead(String docId, String memberAccount, String sessionID, String sourceSys, final OnStartOnlineReadListener onStartOnlineReadListener){
        // Starts an online-reading session for the document; only connectDBStatus is read,
        // choosing both the host and the start endpoint, while sessionID and sourceSys are passed
        // through.
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        if(viewerAPI == null) {
            return;
        }
        Call<Boolean> call = null;

        if(connectDBStatus.equals("ingram")) {
            call = viewerAPI.StartOnlineReadIngram(docId,memberAccount,sessionID,sourceSys);
        } else {
            call = viewerAPI.StartOnlineRead(docId,memberAccount,sessionID,sourceSys);
        }

        call.enqueue(new Callback<Boolean>() {

            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // Success is decided from the HTTP status alone; the Boolean returned by the
                // server is ignored and the listener gets a fixed true.
                if(response.isSuccessful()) {
                    onStartOnlineReadListener.onSuccess(true);
                }else{
                    onStartOnlineReadListener.onFailure(false);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                onStartOnlineReadListener.onFailure(false);
            }
        });
    }

    /*
     * 結束上線閱讀
     *
     * */
    public static void CloseOnlineRead(String sessionID, final OnStartOnlineReadListener onStartOnlineReadListener){
        // Ends the session identified by sessionID alone, with host and endpoint chosen from
        // connectDBStatus as in StartOnlineRead, and reports through the same listener type so one
        // implementation can serve both.
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        if(viewerAPI == null) {
            return;
        }

        Call<Boolean> call = null;

        if(connectDBStatus.equals("ingram")) {
            call = viewerAPI.CloseOnlineReadIngram(sessionID);
        } else {
            call = viewerAPI.CloseOnlineRead(sessionID);
        }

        call.enqueue(new Callback<Boolean>() {

            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                if(response.isSuccessful()) {
                    onStartOnlineReadListener.onSuccess(true);
                }else{
                    onStartOnlineReadListener.onFailure(false);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                onStartOnlineReadListener.onFailure(false);
            }
        });
    }

    /*
     * 取得此頁的備忘
     * */
    public static void GetMemos(String docId, String sectionNum, String pageNum, final OnGetMemosListener onGetMemosListener) {
        // Fetches memos for one section and page of the document; the section and page travel as
        // strings, and only connectDBStatus selects host and endpoint.
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        if(viewerAPI == null) {
            return;
        }

        Call<GetMemosReturnModel> call = null;

        if(connectDBStatus.equals("ingram")) {
            call = viewerAPI.GetMemosIngram(docId, sectionNum, pageNum);
        } else {
            call = viewerAPI.GetMemos(docId, sectionNum, pageNum);
        }

        call.enqueue(new Callback<GetMemosReturnModel>() {
            @Override
            public void onResponse(Call<GetMemosReturnModel> call, Response<GetMemosReturnModel> response) {
                if(response.isSuccessful()) {
                    // A 2xx response with null contents becomes onFailure("Content null"), so
                    // onSuccess always receives a body with contents.
                    if(response.body().getContents() == null) {
                        onGetMemosListener.onFailure("Content null");
                    } else {
                        onGetMemosListener.onSuccess(response.body());
                    }
                } else {
                    // response.message() is the HTTP reason phrase of the error response, which
                    // can be empty.
                    onGetMemosListener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetMemosReturnModel> call, Throwable t) {
                onGetMemosListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    * 連結帳號
    * */
    public static void LinkAccount(String account, String linkAccount, String sourceSys, final OnLinkAccountListener onLinkAccountListener){
        // Wraps the account, the account to link and sourceSys in a LinkAccountInputModel and
        // posts it to the profile service on the default host.
        ProfileAPI profileAPI = ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ProfileAPI.class);
        if(profileAPI == null) {
            return;
        }

        LinkAccountInputModel inputModel = new LinkAccountInputModel();

        inputModel.setMemberAccount(account);
        inputModel.setLinkAccount(linkAccount);
        inputModel.setSourceSys(sourceSys);

        profileAPI.LinkAccount(inputModel).enqueue(new Callback<LinkAccountReturnModel>() {
            @Override
            public void onResponse(Call<LinkAccountReturnModel> call, Response<LinkAccountReturnModel> response) {
                // Three outcomes: a 2xx body with isIsSuccess() true reaches onSuccess, a 2xx body
                // with it false passes the server's message to onFailure, and any other status
                // gives onFailure("fail").
                if(response.isSuccessful()) {
                    if(response.body().isIsSuccess()){
                        onLinkAccountListener.onSuccess(response.body());
                    }else{
                        onLinkAccountListener.onFailure(response.body().getMessage());
                    }
                }else{
                    onLinkAccountListener.onFailure("fail");
                }
            }

            @Override
            public void onFailure(Call<LinkAccountReturnModel> call, Throwable t) {

                onLinkAccountListener.onFailure(t.getMessage());
            }
        });
    }

    /*
     * 刪除連結帳號
     * */
    public static void DelLinkAccount(String account, String linkAccount, String sourceSys, final OnLinkAccountListener onLinkAccountListener){
        // Builds the same LinkAccountInputModel as LinkAccount and posts it to the delete
        // endpoint, with identical outcome mapping.
        ProfileAPI profileAPI = ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(ProfileAPI.class);
        if(profileAPI == null) {
            return;
        }

        LinkAccountInputModel inputModel = new LinkAccountInputModel();

        inputModel.setMemberAccount(account);
        inputModel.setLinkAccount(linkAccount);
        inputModel.setSourceSys(sourceSys);

        profileAPI.DelLinkAccount(inputModel).enqueue(new Callback<LinkAccountReturnModel>() {
            @Override
            public void onResponse(Call<LinkAccountReturnModel> call, Response<LinkAccountReturnModel> response) {
                if(response.isSuccessful()) {
                    if(response.body().isIsSuccess()){
                        onLinkAccountListener.onSuccess(response.body());
                    }else{
                        onLinkAccountListener.onFailure(response.body().getMessage());
                    }
                }else{
                    onLinkAccountListener.onFailure("fail");
                }
            }

            @Override
            public void onFailure(Call<LinkAccountReturnModel> call, Throwable t) {

                onLinkAccountListener.onFailure(t.getMessage());
            }
        });
    }

    /*
     * 重新判斷IP
     * */
    public static void ReIPCheck(String account, String customerId, final OnReIPCheckListener onReIPCheckListener){
        // Asks the account service on the default host to re-run the IP check for this member and
        // customer ID.
        AccountAPI accountAPI = ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(AccountAPI.class);
        if(accountAPI == null) {
            return;
        }

        ReIPCheckInputModel inputModel = new ReIPCheckInputModel();

        inputModel.setMemberAccount(account);
        inputModel.setCustomerID(customerId);

        Call<Boolean> call = accountAPI.ReIPCheck(inputModel);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // A 2xx true body gives onSuccess(true); a 2xx false body and any error status
                // both give onSuccess(false), so only a transport failure reaches onFailure.
                if(response.isSuccessful()) {
                    if(response.body()){
                        onReIPCheckListener.onSuccess(true);
                    }else{
                        onReIPCheckListener.onSuccess(false);
                    }
                }else{
                    onReIPCheckListener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                onReIPCheckListener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts the reading record to the host picked by connectDBStatus, using the matching partner
     * or standard endpoint; loginType is not consulted.
     */
    public static void SetReadingRecord(SetReadingRecordInputModel setReadingRecordInputModel, final OnSetReadingRecordListener onSetReadingRecordListener) {
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Call<String> call = null;

        if (connectDBStatus.equals("ingram")) {
            call = viewerAPI.SetReadingRecordIngram(setReadingRecordInputModel);
        } else {
            call = viewerAPI.SetReadingRecord(setReadingRecordInputModel);
        }

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Posts GetLastPageInputModel to the host and endpoint chosen by connectDBStatus; a 2xx
     * Integer body is unboxed into the int that onSuccess takes.
     */
    public static void GetLastPage(GetLastPageInputModel getLastPageInputModel, final OnGetLastPageListener onGetLastPageListener) {
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Call<Integer> call = null;

        if (connectDBStatus.equals("ingram")) {
            call = viewerAPI.GetLastPageIngram(getLastPageInputModel);
        } else {
            call = viewerAPI.GetLastPage(getLastPageInputModel);
        }

        call.enqueue(new Callback<Integer>() {

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    onGetLastPageListener.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                onGetLastPageListener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * PDF form of the last-page lookup: takes docId and the account directly and returns through
     * an RxJava Single observed on the main thread instead of a queued Call.
     */
    public static void GetLastPagePdf(String docId, String memberaAcount, final OnGetLastPageListener onGetLastPageListener) {
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<Integer> call = null;

        if (connectDBStatus.equals("ingram")) {
            call = viewerAPI.GetLastPagePdfIngram(docId, memberaAcount);
        } else {
            call = viewerAPI.GetLastPagePdf(docId, memberaAcount);
        }

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        onGetLastPageListener.onSuccess(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetLastPageListener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Posts the BorrowModel to the publication service on the default host; the answer uses the
     * login package's ReturnModel.
     */
    public static void Borrow(BorrowModel borrowInputModel, final OnBorrowListener onBorrowListener){
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(PublicationAPI.class).Borrow(borrowInputModel).enqueue(new Callback<ReturnModel>() {
            @Override
            public void onResponse(Call<ReturnModel> call, Response<ReturnModel> response) {
                if(response.isSuccessful()) {
                    // A 2xx body with isIsSuccess() true gives onSuccess(true); with it false, the
                    // server's message goes to onFailure.
                    if(response.body().isIsSuccess()){
                        onBorrowListener.onSuccess(response.body().isIsSuccess());
                    }else{
                        onBorrowListener.onFailure(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ReturnModel> call, Throwable t) {
                onBorrowListener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Posts the AuthenticatedDocIdQuery to the return endpoint on the default host, with the same
     * mapping of isIsSuccess() and message as Borrow.
     */
    public static void Return(AuthenticatedDocIdQuery returnInputModel, final OnReturnListener onReturnListener){
        ApiHelper.getInstance().buildRetrofit("https://www.reader-service.example/").createService(PublicationAPI.class).Return(returnInputModel).enqueue(new Callback<ReturnModel>() {
            @Override
            public void onResponse(Call<ReturnModel> call, Response<ReturnModel> response) {
                if(response.isSuccessful()) {
                    if(response.body().isIsSuccess()){
                        onReturnListener.onSuccess(response.body().isIsSuccess());
                    }else{
                        onReturnListener.onFailure(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ReturnModel> call, Throwable t) {
                onReturnListener.onFailure(t.getMessage());
            }
        });
    }

    /*
    *
    * Add Last Read Epub
    *
    * */
    public static void AddLastReadEpub(String docId, String memberAccount, String sortIndex, String chapterNumber, String cfi, final OnAddLastReadEpubListener onResultListener){
        // The host follows connectDBStatus, but one AddLastReadEpubRx endpoint method is used on
        // both hosts; sortIndex, chapterNumber and cfi are passed through unchanged as strings.
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }


        viewerAPI.AddLastReadEpubRx(docId, memberAccount, sortIndex, chapterNumber, cfi).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<AddLastReadEpubReturnModel>() {
                    @Override
                    public void onSuccess(AddLastReadEpubReturnModel addLastReadEpubReturnModel) {
                        if(addLastReadEpubReturnModel.isIsSuccess()){
                            onResultListener.onSuccess(addLastReadEpubReturnModel.isIsSuccess());
                        }else{
                            onResultListener.onFailure(addLastReadEpubReturnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    *
    * Get Last Read Epub
    *
    * */
    public static void GetLastReadEpub(String docId, String memberAccount, final OnGetLastReadEpubListener onResultListener){
        // Reads the saved last-read EPUB position for this document and account from the host and
        // endpoint chosen by connectDBStatus.
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<GetLastReadEpubReturnModel> call = null;

        if (connectDBStatus.equals("ingram")) {
            call = viewerAPI.GetLastReadEpubIngram(docId, memberAccount);
        } else {
            call = viewerAPI.GetLastReadEpub(docId, memberAccount);
        }

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetLastReadEpubReturnModel>() {
                    @Override
                    public void onSuccess(GetLastReadEpubReturnModel getLastReadEpubReturnModel) {
                        if(getLastReadEpubReturnModel.isIsSuccess()){
                            onResultListener.onSuccess(getLastReadEpubReturnModel);
                        }else{
                            onResultListener.onFailure(getLastReadEpubReturnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    *
    * Add Bookmark Epubs
    *
    * */
    public static void AddBookMarkEpubs(String docId, String memberAccount, List<DocBookMarkEpubs.DocBookMarkEpub> inputModels, final OnAddBookMarkEpubListener onResultListener){
        // Sends the whole list of EPUB bookmarks in one request; as with AddLastReadEpub, a single
        // endpoint method serves both hosts and only the base URL differs.
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        viewerAPI.AddBookMarkEpubsRx(docId, memberAccount, inputModels).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<AddBookMarkEpubReturnModel>() {
                    @Override
                    public void onSuccess(AddBookMarkEpubReturnModel addBookMarkEpubReturnModel) {
                        if(addBookMarkEpubReturnModel.isIsSuccess()){
                            onResultListener.onSuccess(addBookMarkEpubReturnModel.isIsSuccess());
                        }else{
                            onResultListener.onFailure(addBookMarkEpubReturnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    * Add note Epubs
    *
    * */
    public static void AddNoteEpubs(String docId, String memberAccount, List<GetNoteEpubReturnModel.ContentsBean> inputModels, final OnAddBookMarkEpubListener onResultListener) {
        // Saves the given list of EPUB notes in one request, reusing the bookmark result model and
        // OnAddBookMarkEpubListener; like AddBookMarkEpubs, one endpoint method is used on both
        // hosts.
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        viewerAPI.AddNoteEpubsRx(docId, memberAccount, inputModels).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<AddBookMarkEpubReturnModel>() {
                    @Override
                    public void onSuccess(AddBookMarkEpubReturnModel addBookMarkEpubReturnModel) {
                        if(addBookMarkEpubReturnModel.isIsSuccess()){
                            onResultListener.onSuccess(addBookMarkEpubReturnModel.isIsSuccess());
                        }else{
                            onResultListener.onFailure(addBookMarkEpubReturnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    * 取得Epub書籤
    *
    * */
    public static void GetBookMarkEpub(String docId, String memberAccount, String cfi, final OnGetLastReadEpubListener onResultListener){
        // Looks up an EPUB bookmark by its cfi, returning a GetLastReadEpubReturnModel through the
        // last-read listener type; host and endpoint follow connectDBStatus.
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<GetLastReadEpubReturnModel> call = null;

        if (connectDBStatus.equals("ingram")) {
            call = viewerAPI.GetBookMarkEpubIngram(docId, memberAccount, cfi);
        } else {
            call = viewerAPI.GetBookMarkEpub(docId, memberAccount, cfi);
        }

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetLastReadEpubReturnModel>() {
                    @Override
                    public void onSuccess(GetLastReadEpubReturnModel getLastReadEpubReturnModel) {
                        if(getLastReadEpubReturnModel.isIsSuccess()){
                            onResultListener.onSuccess(getLastReadEpubReturnModel);
                        }else{
                            onResultListener.onFailure(getLastReadEpubReturnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
    * 取得筆記列表
    *
    * */
    public static void GetNoteEpub(String docId, String memberAccount, final OnGetNoteEpubListener onResultListener){
        // Fetches all EPUB notes for this document and account from the host and endpoint chosen
        // by connectDBStatus.
        String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if (connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        } else {
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<GetNoteEpubReturnModel> call = null;

        if (connectDBStatus.equals("ingram")) {
            call = viewerAPI.GetNoteEpubIngram(docId, memberAccount);
        } else {
            call = viewerAPI.GetNoteEpub(docId, memberAccount);
        }

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<GetNoteEpubReturnModel>() {
                    @Override
                    public void onSuccess(GetNoteEpubReturnModel getNoteEpubReturnModel) {
                        if(getNoteEpubReturnModel.isIsSuccess()){
                            onResultListener.onSuccess(getNoteEpubReturnModel);
                        }else{
                            onResultListener.onFailure(getNoteEpubReturnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /*
     * 下載已完成
     *
     * */
    public static void DownloadCompleted(String docId, String memberAccount, String downloadedTime, String sessionId, String authorizeTime, final OnReturnListener onResultListener){
        // The host comes from connectDBStatus alone, while the endpoint depends on loginType
        // first. Example: a non-"2L" login with the partner status sends the third variant to the
        // partner host, a pairing the bookmark methods never produce.
        final String loginType = UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<ReturnModel> call = null;
        if(loginType.equals("2L")) {
            if(connectDBStatus.equals("ingram")) {
                call = viewerAPI.DownloadCompletedIngram(docId, memberAccount, downloadedTime, sessionId, authorizeTime);
            } else {
                call = viewerAPI.DownloadCompleted(docId, memberAccount, downloadedTime, sessionId, authorizeTime);
            }
        }else{
            call = viewerAPI.DownloadCompletedTaaze(docId, memberAccount, downloadedTime, sessionId, authorizeTime);
        }

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ReturnModel>() {
                    @Override
                    public void onSuccess(ReturnModel returnModel) {
                        // isIsSuccess() true gives onSuccess(true); otherwise the server's message
                        // goes to onFailure.
                        if(returnModel.isIsSuccess()){
                            onResultListener.onSuccess(returnModel.isIsSuccess());
                        }else{
                            onResultListener.onFailure(returnModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResultListener.onFailure(e.getMessage());
                    }
                });

    }

    /**
     * Takes no arguments and always uses the default host; the server's message is forwarded to
     * onSuccess or onFailure depending on isSuccess(), so both branches carry text.
     */
    public static void OpenAnnouncement(final OnOpenAnnouncementListener onOpenAnnouncementListener){
        UserAccount.getInstance().getLoginType();
        String EndPoint = "https://www.reader-service.example/";
        BravonorNotificationApi bravonorNotificationApi = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(BravonorNotificationApi.class);
        bravonorNotificationApi.OpenAnnouncement().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<StandardResultNoContent>() {
                    @Override
                    public void onSuccess(StandardResultNoContent result) {
                        if (result.isSuccess()) {
                            onOpenAnnouncementListener.onSuccess(result.getMessage());
                        } else {
                            onOpenAnnouncementListener.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onOpenAnnouncementListener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Looks up an item's details with the publication service; connectDBStatus alone chooses both
     * the host and the partner or standard endpoint.
     */
    public static void BookDetail(ItemDetailQuery query, final OnBookDetailListener onBookDetailListener){
        UserAccount.getInstance().getLoginType();
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        PublicationAPI publicationAPI = null;
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            publicationAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(PublicationAPI.class);
        }else{
            publicationAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(PublicationAPI.class);
        }

        Single<BookDetailResult> rx = null;

        if(connectDBStatus.equals("ingram")) {
            rx = publicationAPI.BookDetailIngram(query);
        } else {
            rx = publicationAPI.BookDetail(query);
        }

        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<BookDetailResult>() {
                    @Override
                    public void onSuccess(BookDetailResult result) {
                        // Only a result flagged isSuccess() is forwarded; onFailure is reached
                        // only from onError.
                        if (result.isSuccess()) {
                            onBookDetailListener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onBookDetailListener.onFailure(e.getMessage());
                    }
                });

    }

    /**
     * Default host only; on success the result's contents are read with getAsString() and handed
     * to the listener as text.
     */
    public static void GetBookUpdateTime(String docId,int pageNumber, final OnStandResultListener onStandResultListener){
        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);

        viewerAPI.GetBookUpdateTime(docId, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<StandardResult>() {
                    @Override
                    public void onSuccess(StandardResult result) {
                        if (result.isSuccess()) {
                            onStandResultListener.onSuccess(result.getContents().getAsString());
                        } else {
                            onStandResultListener.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onStandResultListener.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Fills a ByTimesReadInputModel with the account, password and docId and posts it to the
     * publication service on the default host.
     */
    public static void ByTimesRead(String account, String password, String docId, final OnStandResultListener onStandResultListener){

        ByTimesReadInputModel byTimesReadInputModel = new ByTimesReadInputModel();
        byTimesReadInputModel.setAccount(account);
        byTimesReadInputModel.setPassword(password);
        byTimesReadInputModel.setDocID(docId);

        String EndPoint = "https://www.reader-service.example/";
        PublicationAPI api = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(PublicationAPI.class);
        api.ByTimesRead(byTimesReadInputModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<StandardResultNoContent>() {
                    @Override
                    public void onSuccess(StandardResultNoContent standardResultNoContent) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    /**
     * Copies the body into file in 1024-byte chunks and reports progress as an integer percent of
     * contentLength. onStart is called first, on the caller's thread. So in downloadPageMedia and
     * GetPageMemoImage every listener call comes from a background thread, while getMeta and
     * getTocInfo run this on the main thread. On an IOException the partial file is deleted and
     * the listener gets onFailure.
     */
    public static void writeFile2Disk(ResponseBody response, File file, APIClient.DownloadListener downloadListener) {
        downloadListener.onStart();
        long currentLength = 0;
        OutputStream os = null;
        InputStream is = null;

        // the response body is closed once the copy ends
        try (ResponseBody body = response) {
            is = body.byteStream();
            os = new FileOutputStream(file);
            // OkHttp reports -1 when the server sends no length, which sends the method down the
            // totalLength <= 0 paths: no progress reports and a single onFinish after the loop.
            long totalLength = body.contentLength();
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                if (totalLength > 0) {
                    // The multiplication happens in long before the division so small chunks don't
                    // truncate to 0. Example: contentLength 3000 read as 1024, 1024 and 952 bytes
                    // gives totals of 1024, 2048 and 3000, so 100*1024/3000 = 34, then 68, then
                    // 100.
                    downloadListener.onProgress((int) (100 * currentLength / totalLength));
                }
                // When contentLength is known, onFinish fires only for a chunk whose integer
                // percent is exactly 100. That first
                // happens once the running total reaches contentLength, so in the example above it
                // fires once, after the third chunk.
                if(totalLength > 0 && (int) (100 * currentLength / totalLength) == 100){
                    downloadListener.onFinish(file.getAbsolutePath());
                }

            }
            // Without a known contentLength, onFinish fires once the stream is fully read.
            if (totalLength <= 0) {
                downloadListener.onFinish(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is deleted because the download methods treat any file at the
            // target path as a finished download; a leftover fragment would otherwise be returned
            // through onFinish on the next call.
            file.delete();
            downloadListener.onFailure();
        } finally {
            // The output stream and the body's input stream are closed here too, each in its own
            // try, so a failure closing the output does not stop the input from being closed.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the UpdateReadRecordInputModel to the host and endpoint picked by connectDBStatus;
     * loginType is not read.
     */
    public static void UpdateReadRecord(UpdateReadRecordInputModel updateReadRecordInputModel, final OnUpdateReadRecordListener onUpdateReadRecordListener){
        final String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();

        String EndPoint = "https://www.reader-service.example/";
        ViewerAPI viewerAPI = null;
        if(connectDBStatus.equals("ingram")) {
            EndPoint = "https://content.partner-service.example/";
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }else{
            viewerAPI = ApiHelper.getInstance().buildRetrofit(EndPoint).createService(ViewerAPI.class);
        }

        Single<StandardResultNoContent> rx = null;

        if(connectDBStatus.equals("ingram")) {
            rx = viewerAPI.UpdateReadRecordIngram(updateReadRecordInputModel);
        } else {
            rx = viewerAPI.UpdateReadRecord(updateReadRecordInputModel);
        }

        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<StandardResultNoContent>() {
                    @Override
                    public void onSuccess(StandardResultNoContent standardResultNoContent) {
                        // isSuccess() true gives onSuccess(true); false gives the fixed message
                        // "UpdateReadRecord fail" rather than the server's text.
                        if(standardResultNoContent.isSuccess()){
                            onUpdateReadRecordListener.onSuccess(true);
                        }else{
                            onUpdateReadRecordListener.onFailure("UpdateReadRecord fail");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onUpdateReadRecordListener.onFailure(e.getMessage());
                    }
                });
    }

}
