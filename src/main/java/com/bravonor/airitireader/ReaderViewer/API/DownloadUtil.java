/*
 * Downloads book files from one of two base addresses, chosen by UserAccount's connect-DB status,
 * and writes each response stream to a local file, extracting zip archives when needed and
 * reporting through DownloadListener. Each public download method builds a ViewerAPI service
 * through ApiHelper, picks a call from the login type and that status, and enqueues it. A
 * successful response goes to a new thread, where one of the writeFile2Disk variants copies the
 * bytes to disk with percent progress and then either reports onFinish or passes the file to
 * unZip. unZip checks every entry path with ensureZipPathSafety against the target directory
 * before creating it. Every download method except downloadEpub skips the network and reports
 * onFinish at once when the destination file already exists.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import android.content.Context;

import com.bravonor.airitireader.integration.UserAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtil
{
    private static final String TAG = "DownloadUtil";

    /**
     * Callbacks for the second unZip overload. onProgress gets each entry's own size rather than a
     * running total, onFinish gets a fixed message, and onFailure gets the exception message.
     */
    public interface UnZipListener {
        void onProgress(long progress);
        void onFinish(String message);
        void onFailure(String message);
   }

    /**
     * Used by the download methods and the first unZip overload. onProgress carries the download
     * percent, onUnzipProgress the extraction percent, and onFinish the path of the finished file
     * or extracted directory. After a successful response, all callbacks run on the worker thread
     * started in onResponse, not on the caller's thread.
     */
    public interface DownloadListener {
        void onStart();
        void onUnzipProgress(int progress);
        void onProgress(int progress);
        void onFinish(String path);
        void onFailure();
    }

    /**
     * Adds up the uncompressed size of every entry in the archive's central directory, giving the
     * denominator for extraction progress. If opening or reading fails, the exception is swallowed
     * and the sum so far is returned, which is 0 when the file cannot be opened.
     */
    private static long getZipSize(String zipFilePath) {
        long length = 0;
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                length += zipEntry.getSize();
            }
        } catch (IOException e) {
        }
        return length;
    }

    /**
     * Extraction reports progress through DownloadListener.onUnzipProgress. A rejected entry path
     * ends extraction with onFailure, and entries already written stay on disk.
     */
    public static void unZip(String archive, String decompressDir, final DownloadListener downloadListener) {
        // Declared outside the try so the finally block can close whichever streams were opened,
        // including after an early return on a rejected entry.
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        // Set only at the end of the try, so a caught exception or an early return leaves it
        // false.
        boolean done = false;
        try {
            // Read before streaming so the percent compares uncompressed bytes read from
            // ZipInputStream against the total uncompressed size of all entries.
            long zipSize = getZipSize(archive);
            File decompressDirFile = new File(decompressDir);
            FileInputStream fis = new FileInputStream(archive);
            // Created before the entry loop so that entries at the archive root have an existing
            // parent directory.
            if (!decompressDirFile.exists()) decompressDirFile.mkdirs();
            zis = new ZipInputStream(fis);
            ZipEntry ze = null;
            // Running count across all entries and never reset per entry, so the reported percent
            // covers the whole archive rather than one file.
            long size = 0;
            while ((ze = zis.getNextEntry()) != null) {
                String fileNameStr = ze.getName();
                if(ze.isDirectory()){
                    File fileDir = new File(decompressDir + File.separator + fileNameStr);
                    try {
                        // Checked before mkdirs so that a directory entry resolving outside
                        // decompressDir is never created.
                        ensureZipPathSafety(fileDir, decompressDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadListener.onFailure();
                        return;
                    }
                    fileDir.mkdirs();
                    continue;
                }

                File targetFile = new File(decompressDir + File.separator + fileNameStr);
                File targetDirFile = targetFile.getParentFile();
                // Zip archives need not contain directory entries, so the parent of each file
                // entry is created here if missing.
                targetDirFile.mkdirs();
                try {
                    ensureZipPathSafety(targetFile, decompressDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.onFailure();
                    return;
                }
                // fos is reassigned for each file entry; if a write throws, the finally block
                // closes the current stream.
                fos = new FileOutputStream(decompressDir + File.separator + fileNameStr);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = zis.read(buffer)) != -1) {
                    int percent = 0;
                    size += count;
                    // For example, 512 bytes read so far of a 2048-byte total gives (512 * 100) /
                    // 2048 = 25; the multiplication is done in long before the cast.
                    percent = (int) ((size * 100) / zipSize);
                    downloadListener.onUnzipProgress(percent);
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                // Closed per entry so each file is complete before the next getNextEntry; the
                // second close in finally has no effect on a FileOutputStream that is already
                // closed.
                fos.close();
            }
            zis.close();
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
            // done stays false here, so this call ends with onFailure and never sends onFinish.
            downloadListener.onFailure();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException c) {
                c.printStackTrace();
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent only after every entry has been extracted and the stream closed.
        if (done) {
            downloadListener.onFinish(decompressDir);
        }
    }


    /**
     * Extracts without a percent: after each entry, whether file or directory, it reports that
     * entry's ZipEntry size. A rejected path returns from the method without calling the listener,
     * so neither onFinish nor onFailure fires.
     */
    public static void unZip(String archive, String decompressDir, final UnZipListener listener) {
        try {

            File decompressDirFile = new File(decompressDir);

            FileInputStream fis = new FileInputStream(archive);
            if (!decompressDirFile.exists()) decompressDirFile.mkdirs();

            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                String fileNameStr = ze.getName();

                if (!ze.isDirectory()) {
                    File targetFile = new File(decompressDir + File.separator + fileNameStr);
                    File targetDirFile = targetFile.getParentFile();
                    targetDirFile.mkdirs();
                    try {
                        ensureZipPathSafety(targetFile, decompressDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Each file entry gets its own stream, which is closed before the loop moves
                    // to the next entry.
                    FileOutputStream fos = new FileOutputStream(decompressDir + File.separator + fileNameStr);
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                    fos.close();
                }else{
                    File targetFile = new File(decompressDir + File.separator + fileNameStr);
                    try {
                        ensureZipPathSafety(targetFile, decompressDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    targetFile.mkdirs();
                }

                // Read after the entry's data has been consumed, when ZipInputStream has filled in
                // the entry's size; for a directory entry it is whatever the header records.
                listener.onProgress(ze.getSize());
            }
            // Reported before zis.close(), so the listener runs while the archive stream is still
            // open.
            listener.onFinish("解壓縮成功");
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception, including failure to open the archive, ends extraction and passes its
            // message, which can be null.
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * getCanonicalPath resolves "." and ".." segments and symbolic links before the prefix
     * comparison. For example, with destDirectory /data/book an entry named ../x resolves to
     * /data/x, which does not start with /data/book, so the method throws and the caller stops
     * extracting.
     */
    private static void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
        // Rejects entries whose canonical path lies outside destDirectory
        String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
        String outputFilePath = outputFile.getCanonicalPath();
        if (!outputFilePath.startsWith(destDirCanonicalPath)) {
            throw new Exception("Found Zip Path Traversal Vulnerability with");
        }
    }

    public static void downloadFile(String bid, String dst, final DownloadListener downloadListener) {
        // The login type selects the call family: "2L" picks one of two calls by connect-DB
        // status, and any other value uses the third call.
        String type = UserAccount.getInstance().getLoginType();
        String connectDB = UserAccount.getInstance().getConnectDBStatus();

        final File mFile = new File(dst);
        ApiHelper mRetrofit1;
        // The base address depends only on the connect-DB status: the value tested here selects
        // the first host, and any other status selects the second.
        if(connectDB.equals("ingram")) {
            mRetrofit1 = ApiHelper.getInstance().buildRetrofit("https://media.ainoscoebooks.com/");
        }
        else{
            mRetrofit1 = ApiHelper.getInstance().buildRetrofit("https://www.airitibooks.com/");
        }
        //--------------------------------------------------------------------------------------------------
        ViewerAPI jsonPost = mRetrofit1.createService(ViewerAPI.class);


        // local file not exist, download
        if (!mFile.exists()) {
            // Without a service, nothing is enqueued and no listener callback fires.
            if (jsonPost == null)
                return;
            Call<ResponseBody> mCall;
            if (type.equals("2L"))
            {
                if(connectDB.equals("ingram")){
                    mCall = jsonPost.GetIngramMetaZip(bid);
                }
                else{
                    mCall = jsonPost.GetMetaZip(bid);
                }
            }
            else
            {
                mCall = jsonPost.GetTaazeMetaZip(bid);
            }
            // enqueue returns at once. Retrofit on Android delivers onResponse on the main thread,
            // so the file copy moves to a new thread and every later callback arrives on that
            // thread.
            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // A null body and an unsuccessful status both end in onFailure before any
                    // thread is started.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    writeFile2DiskUnzip(response, mFile, downloadListener);
                                }
                            }.start();
                        } else {
                            downloadListener.onFailure();
                        }
                    } else {
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    downloadListener.onFailure();
                }
            });
        } else {
            // An existing file counts as complete and is reported by absolute path without any
            // check of its contents or size.
            downloadListener.onFinish(mFile.getAbsolutePath());
        }
    }

    /**
     * Fetches one page unless the file already exists. forceDownload fetches it again and
     * overwrites the file, using the same call choice as the missing-file branch. token is sent
     * only by the two "2L" calls.
     */
    public static void downloadPage(String bid, int pid, boolean useSzp, String dst, final boolean forceDownload, String token, final DownloadListener downloadListener) {
        String type = UserAccount.getInstance().getLoginType(); // 2L or Taaze
        String connectDB = UserAccount.getInstance().getConnectDBStatus();

        final File mFile = new File(dst);
        ApiHelper mRetrofit1;
        if(connectDB.equals("ingram")) {
            mRetrofit1 = ApiHelper.getInstance().buildRetrofit("https://media.ainoscoebooks.com/");
        }
        else{
            mRetrofit1 = ApiHelper.getInstance().buildRetrofit("https://www.airitibooks.com/");
        }
        //--------------------------------------------------------------------------------------------------
        ViewerAPI jsonPost = mRetrofit1.createService(ViewerAPI.class);

        // local file not exist, download
        if (!mFile.exists()) {
            if (jsonPost == null)
                return;
            Call<ResponseBody> mCall;
            if (type.equals("2L"))
            {
                if(connectDB.equals("ingram")){
                    mCall = jsonPost.DownloadPageIngram(bid, pid, useSzp, token);
                }
                else{
                    mCall = jsonPost.DownloadPage(bid, pid, useSzp, token);
                }
            }
            else
            {
                mCall = jsonPost.DownloadPageTaaze(bid, pid, useSzp);
            }

            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Unlike downloadFile, this does not check for a null body; in that case
                    // writeFile2Disk returns after onStart with no further callback.
                    if (response.isSuccessful()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeFile2Disk(response, mFile, downloadListener);
                            }
                        }.start();
                    }
                    else{
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    downloadListener.onFailure();
                }
            });
        } else if (forceDownload) {
            // Reached only when the file exists and forceDownload is set; opening the
            // FileOutputStream in writeFile2Disk truncates the old file when writing starts.
            if (jsonPost == null)
                return;
            Call<ResponseBody> mCall;
            if (type.equals("2L"))
            {
                if(connectDB.equals("ingram")){
                    mCall = jsonPost.DownloadPageIngram(bid, pid, useSzp, token);
                }
                else{
                    mCall = jsonPost.DownloadPage(bid, pid, useSzp, token);
                }
            }
            else
            {
                mCall = jsonPost.DownloadPageTaaze(bid, pid, useSzp);
            }

            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeFile2Disk(response, mFile, downloadListener);
                            }
                        }.start();
                    }
                    else{
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    downloadListener.onFailure();
                }
            });
        } else {
            // The file exists and no refresh was asked for, so the result is reported without a
            // request.
            downloadListener.onFinish(mFile.getAbsolutePath());
        }
    }

    public static void downloadPageByURL(String url, String dst, final DownloadListener downloadListener) {

        final File mFile = new File(dst);
        ApiHelper mRetrofit1;
        // Uses a fixed host whatever the connect-DB status or login type.
        mRetrofit1 = ApiHelper.getInstance().buildRetrofit("https://www.airitibooks.com/");

        //--------------------------------------------------------------------------------------------------
        ViewerAPI jsonPost = mRetrofit1.createService(ViewerAPI.class);

        // local file not exist, download
        if (!mFile.exists()) {
            if (jsonPost == null)
                return;
            // Although the method name ends in Sync, the call runs asynchronously through enqueue
            // like every other download here.
            final Call<ResponseBody> mCall = jsonPost.downloadFileWithDynamicUrlSync(url);
            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeFile2Disk(response, mFile, downloadListener);
                            }
                        }.start();
                    }
                    else{
                        downloadListener.onFailure();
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
    public static void downloadArticle(String path1, String path2, String dst, final DownloadListener downloadListener) {

        final File mFile = new File(dst);
        ApiHelper mRetrofit1;
        mRetrofit1 = ApiHelper.getInstance().buildRetrofit("https://www.airitibooks.com/");

        //--------------------------------------------------------------------------------------------------
        ViewerAPI jsonPost = mRetrofit1.createService(ViewerAPI.class);

        // local file not exist, download
        if (!mFile.exists()) {
            if (jsonPost == null)
                return;
            // Joins the two parts with File.separator, which is "/" on Android; for example,
            // "docs" and "a.pdf" give "docs/a.pdf".
            final Call<ResponseBody> mCall = jsonPost.downloadFileWithDynamicUrlSync(path1 + File.separator + path2);
            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeFile2Disk(response, mFile, downloadListener);
                            }
                        }.start();
                    }
                    else{
                        downloadListener.onFailure();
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

    /**
     * Always downloads, even when dst exists. It writes the response to dst and, when dst ends in
     * .zip, extracts it into epubPath; context is not read.
     */
    public static void downloadEpub(final Context context, String sid, final String bid, String dst, final String epubPath, final DownloadListener downloadListener) {
        String type = UserAccount.getInstance().getLoginType(); // 2L or Taaze
        String connectDB = UserAccount.getInstance().getConnectDBStatus();
        final File mFile = new File(dst);
        final ApiHelper mRetrofit;
        if(connectDB.equals("ingram")) {
            mRetrofit = ApiHelper.getInstance().buildRetrofit("https://media.ainoscoebooks.com/");
        }
        else{
            mRetrofit = ApiHelper.getInstance().buildRetrofit("https://www.airitibooks.com/");
        }

        final ViewerAPI jsonPost = mRetrofit.createService(ViewerAPI.class);
        Call<ResponseBody> mCall;
        // Same call selection as the other downloads: "2L" plus connect-DB status picks one of two
        // calls, and any other login type uses the third.
        if (type.equals("2L"))
        {
            if(connectDB.equals("ingram")){
                mCall = jsonPost.DownloadEpubIngram(sid, bid);
            }
            else{
                mCall = jsonPost.DownloadEpub(sid, bid);
            }
        }
        else
        {
            mCall = jsonPost.DownloadEpubTaaze(sid, bid);
        }
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Stored from the body's declared length before the copy starts;
                            // OkHttp reports -1 when the length is unknown, and that value is
                            // stored as is.
                            UserAccount.getInstance().setBookSize(bid, response.body().contentLength());
                            writeFile2EpubUnzip(response, mFile, epubPath, downloadListener);
                        }
                    }.start();
                }
                else{
                    downloadListener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadListener.onFailure();
            }
        });
    }

    /**
     * Runs on the worker thread started in onResponse, so onStart and all later callbacks arrive
     * on that thread.
     */
    private static void writeFile2DiskUnzip(Response<ResponseBody> response, File file, final DownloadListener downloadListener) {
        downloadListener.onStart();
        long currentLength = 0;
        OutputStream os = null;
        InputStream is = null;

        try (ResponseBody body = response.body()) {
            // A null body returns after onStart with neither onFinish nor onFailure.
            if (body == null) {
                return;
            }

            is = body.byteStream();

            // -1 when the server sent no Content-Length.
            long totalLength = body.contentLength();

            // Opening truncates any existing file at this path.
            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                // Percent of the declared length, for example 1024 of 2048 bytes gives 50. An
                // unknown length reports 0 until the copy ends.
                int percent = totalLength > 0 ? (int) ((currentLength * 100) / totalLength) : 0;
                downloadListener.onProgress(percent);
            }
            // With an unknown length of -1, any byte count passes. If the stream ends short of a
            // known length without an exception, no final callback is sent.
            if (currentLength >= totalLength) {
                // Searching backward from the name's length covers the whole name, so book.zip
                // gives ".zip" and book.tar.zip also gives ".zip".
                String extension = file.getName().substring(file.getName().lastIndexOf('.', file.getName().length()));
                // os is still open here, but FileOutputStream writes go straight to the file, so
                // unZip reads every downloaded byte.
                if (extension.equals(".zip")) {
                    // Extracts next to the archive into the same path with ".zip" removed, for
                    // example /a/book.zip into /a/book. unZip reports onFinish or onFailure.
                    unZip(file.getAbsolutePath(), file.getAbsolutePath().replace(".zip", ""), downloadListener);
                } else {
                    // Reported as the path with ".zip" removed.
                    downloadListener.onFinish(file.getAbsolutePath().replace(".zip", ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed, so the next downloadFile call finds no file and
            // downloads again instead of reporting the partial file as finished.
            file.delete();
            downloadListener.onFailure();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException c) {
                c.printStackTrace();
            }

            // The try-with-resources closes body before this finally block runs, so this closes
            // the stream a second time.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same copy loop as writeFile2DiskUnzip but with no extraction; onFinish carries the written
     * file's absolute path.
     */
    private static void writeFile2Disk(Response<ResponseBody> response, File file, final DownloadListener downloadListener) {
        downloadListener.onStart();
        long currentLength = 0;
        OutputStream os = null;
        InputStream is = null;

        try (ResponseBody body = response.body()) {
            if (body == null) {
                return;
            }

            is = body.byteStream();

            long totalLength = body.contentLength();

            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                int percent = totalLength > 0 ? (int) ((currentLength * 100) / totalLength) : 0;
                downloadListener.onProgress(percent);
            }
            // A length of -1 always passes this check; a short stream with a known length sends no
            // final callback.
            if (currentLength >= totalLength) {
                downloadListener.onFinish(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file keeps downloadPage and the other callers from treating it
            // as a finished file later.
            file.delete();
            downloadListener.onFailure();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException c) {
                c.printStackTrace();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts into epubPath instead of a path derived from the file name, and reports epubPath
     * whether or not extraction runs.
     */
    private static void writeFile2EpubUnzip(Response<ResponseBody> response, File file, String epubPath, final DownloadListener downloadListener) {
        downloadListener.onStart();
        long currentLength = 0;
        OutputStream os = null;
        InputStream is = null;

        try (ResponseBody body = response.body()) {
            if (body == null) {
                return;
            }
            is = body.byteStream();
            long totalLength = body.contentLength();

            os = new FileOutputStream(file);
            int len;
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                int percent = totalLength > 0 ? (int) ((currentLength * 100) / totalLength) : 0;
                downloadListener.onProgress(percent);
            }
            if (currentLength >= totalLength) {
                String extension = file.getName().substring(file.getName().lastIndexOf('.', file.getName().length()));
                if (extension.equals(".zip")) {
                    // unZip receives epubPath as decompressDir, so its onFinish also reports
                    // epubPath, sent only after every entry has been written.
                    unZip(file.getAbsolutePath(), epubPath, downloadListener);
                } else {
                    downloadListener.onFinish(epubPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial download leaves nothing at this path after a failed copy; a
            // later downloadEpub downloads again in any case.
            file.delete();
            downloadListener.onFailure();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException c) {
                c.printStackTrace();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
