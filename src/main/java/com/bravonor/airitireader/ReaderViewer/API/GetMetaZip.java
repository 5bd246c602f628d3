/*
 * Downloads a file as a raw ResponseBody from a ViewerAPI built against the airitibooks base URL,
 * and streams it to a local path. getMetaZip enqueues the request. Only on a successful response
 * does the callback copy the body to disk with writeResponseBodyToDisk, and the callback does not
 * use that method's boolean result. writeFile2Disk is a second copier that reports start,
 * percentage progress and finish through DownloadListener.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetMetaZip {
    public GetMetaZip() {
    }
    public void getMetaZip(String ServerName, String FileName){
        // No converter factory is added; Retrofit allows this because a ResponseBody return type
        // uses its built-in converter.
        Retrofit retrofit = new Retrofit.Builder()//Retrofit創建對象
                .baseUrl("https://www.airitibooks.com/")//設置網路請求的Url
                .build();
        ViewerAPI jsonAPI = retrofit.create(ViewerAPI.class);//創建網路請求接口的實例－

        // 取得下載用化為 實體call
        Call<ResponseBody> call = jsonAPI.GetMetaZip(ServerName);
        // enqueue returns at once and the callback runs later, so getMetaZip gives its caller no
        // signal when the file has been written.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true only for 2xx codes; any other code ends without writing a
                // file.
                if(response.isSuccessful()) {
                    writeResponseBodyToDisk(response.body(), FileName);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** write file to disk -
     * 將下載的內容寫入指定路徑
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String filepath) {
        // The outer try catches IOException thrown by the close calls in the finally block, and
        // the inner try catches read or write failures; both return false.
        try {

            File outputFile = new File(filepath);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks, writing only the count each read returns, so a
                // 5000-byte body is written as 4096 then 904 bytes before read returns -1.
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                // FileOutputStream creates or truncates the file at filepath; a missing parent
                // directory makes it throw, which ends in false.
                outputStream = new FileOutputStream(outputFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // The finally block closes both streams whether the copy succeeded or failed, the
                // input first.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks and computes progress as sum*100/total, truncated to int: for a
     * 2500-byte body it reports 40, then 81, then 100, and reaching 100 also calls onFinish.
     * onFailure is not called here; I/O errors are only printed.
     */
    private void writeFile2Disk(retrofit2.Response<ResponseBody> response, File file,
                                DownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        // onStart fires before the response body is opened.
        listener.onStart();
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                int progress = (int) (sum * 100 / total);
                // 下载中
                listener.onProgress(progress);
                if(progress == 100){
                    // 下载完成
                    listener.onFinish(file.getAbsolutePath());
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Receives writeFile2Disk's events; onProgress is passed a whole percentage computed from
     * bytes written, not a byte length.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int currentLength);

        void onFinish(String localPath);

        void onFailure();
    }
}
