/*
 * Manages per-book downloads and the download state kept in SPreferences. DownloadPDF requests
 * every page of a document through ViewerAPI, writes each one as a numbered .jpg under the app
 * folder, and reports combined progress, completion and a single failure to the caller's listener.
 * The isDownloaded and progress methods read a per-ID boolean flag and a separate int stored under
 * the ID plus "_progress". getDownloadedType maps a record's type code to a DownloadType. init
 * must run before getInstance, which returns null until then.
 */
package com.bravonor.airitireader.integration;

import android.content.Context;

import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.API.ApiHelper;
import com.bravonor.airitireader.ReaderViewer.API.ViewerAPI;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.Meta;
import com.bravonor.airitireader.model.RecordItem;
import com.bravonor.airitireader.settings.AppSettings.Preferences.Companion.DownloadType;
import com.bravonor.airitireader.utils.SPreferences;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadManager {
    private static DownloadManager instance;
    private APIClient.DownloadListener listener;

    public static void init() {
        instance = new DownloadManager();
    }
    public static DownloadManager getInstance() {
        return instance;
    }
    private DownloadManager(){

    }
    public boolean isDownloaded(RecordItem recordItem) {
        return recordItem.hashCode() % 2 == 0;
    }

    public interface DownloadListener {
        void onStart();
        void onProgress(int i);
        void onFinish(String filePath);
        void onFailure();
    }

    /**
     * Returns true as soon as every page request is subscribed, before any page has been written,
     * so results arrive only through listener. If the book has zero pages, the loop never runs and
     * listener is never called.
     */
    public boolean DownloadPDF(final Context context, final RecordItem recordItem, Meta bookMeta, APIClient.DownloadListener listener) {

        // 建立 API 連線
        String tmp = "https://reader.example/";
        ApiHelper indexApiClient = ApiHelper.getInstance().buildRetrofit(tmp);
        final ViewerAPI viewerAPI = indexApiClient.createService(ViewerAPI.class);

        // 逐頁批次下載
        final int[] count = {0};
        // The listener hears of the first failed page only.
        final boolean[] failed = {false};

        for (int i = 0; i < bookMeta.getTotalPages(); i++) {
            // Copies the loop index into a final local so each callback writes its own page number
            // into the file name, e.g. page 3 of document X goes to <folder>/X/3.jpg.
            final int page = i;
            viewerAPI
                    .DownloadPageRx(recordItem.getDocId(), i, false)
                    .subscribeOn(Schedulers.io())//網络请求在子线程中执行
                    .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程执行
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(final ResponseBody value) {
                            APIClient.writeFile2Disk(value,
                                    new File(Utils.getFolderPath(context) +
                                            File.separator + recordItem.getDocId() + File.separator + page + ".jpg"),
                                    new APIClient.DownloadListener() {
                                        @Override
                                        public void onStart() {}

                                        @Override
                                        public void onProgress(int currentLength) {}

                                        @Override
                                        public void onFinish(String localPath) {
                                            // Progress uses integer division over finished pages,
                                            // so 3 of 8 pages gives 300 / 8 = 37. onFinish fires
                                            // only once all pages succeed, and it receives the
                                            // path of whichever page finished last. After any
                                            // failure the count can never reach the total.
                                            count[0]++;
                                            listener.onProgress((100 * count[0]) / bookMeta.getTotalPages());
                                            if (count[0] == bookMeta.getTotalPages()) listener.onFinish(localPath);
                                        }

                                        @Override
                                        public void onFailure() {
                                            if (!failed[0]) {
                                                failed[0] = true;
                                                listener.onFailure();
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Request errors share the flag with write failures, so the whole book
                            // reports at most one failure, while the remaining page requests keep
                            // running.
                            if (!failed[0]) {
                                failed[0] = true;
                                listener.onFailure();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

        return true;
    }

    // 把 File 寫入系統內存
    private void writeFile(InputStream inputString, File file) {
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputString.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            inputString.close();
            output.close();
        } catch (IOException e) {
            listener.onFailure();
        }
    }

    public void delete(String id) {

    }

    public void deleteArticle(String id) {

    }

    public boolean isDownloaded(Context context, com.bravonor.airitireader.model.RecordItem recordItem) {

        SPreferences sPreferences = new SPreferences(context);
        // A missing flag (null) counts as not downloaded, so only a stored true returns true.
        Boolean finished = sPreferences.getValueBoolean(recordItem.getDocId()) == null? false : sPreferences.getValueBoolean(recordItem.getDocId());
        return finished;
    }

    public boolean isDownloaded(Context context, String id) {

        SPreferences sPreferences = new SPreferences(context);
        Boolean finished = sPreferences.getValueBoolean(id) == null? false : sPreferences.getValueBoolean(id);
        return finished;
    }

    public DownloadType getDownloadedType(com.bravonor.airitireader.model.RecordItem recordItem) {
        // Matches the record's type code exactly: "E" gives EPUB, "J" gives PDF and anything else
        // gives OTHER. A null code throws NullPointerException because equals is called on it.
        if(recordItem.get_downloadType().equals("E"))
            return DownloadType.EPUB;
        else if(recordItem.get_downloadType().equals("J"))
            return DownloadType.PDF;
        else
            return DownloadType.OTHER;
    }

    public DownloadType getDownloadedType(String id) {
        // Returns EPUB whatever id is passed.
        return DownloadType.EPUB;
    }

    public int getDownloadProgress(Context context, String id) {
        SPreferences sPreferences = new SPreferences(context);
        // Progress is returned only when the id's flag is true; a missing or false flag gives 0
        // even if a progress value is stored. For id "A1" the value is read from key
        // "A1_progress".
        if(sPreferences.getValueBoolean(id) == null)
            return 0;
        if(sPreferences.getValueBoolean(id))
            return sPreferences.getValueInt(id + "_progress");
        return 0;
    }

    public void setDownloadProgress(Context context, String id, int progress) {
        SPreferences sPreferences = new SPreferences(context);
        // Writes only the progress key and leaves the id's flag untouched, so getDownloadProgress
        // shows this value only once that flag is true.
        sPreferences.setValueInt(id + "_progress", progress);
    }
}
