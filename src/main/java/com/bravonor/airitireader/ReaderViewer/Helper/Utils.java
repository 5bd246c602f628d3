package com.bravonor.airitireader.ReaderViewer.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Helpers shared by the reader and the other screens.
 *
 * Book folders: a page-image book lives in getPdfFolderPath()/getDirectoryPath()/docID and an EPUB
 * in getEpubFolderPath()/getDirectoryPath()/docID (its zip beside it as docID.zip).
 * getBookFolderPath(ctx, "J", docID) and getFolderPath(ctx)/docID name the same page-image folder.
 * The folders sit under the app's internal files directory, because MainActivity deletes the
 * external files directory on every start.
 */
public class Utils {

    private static final String PDF_FOLDER = "PDF";
    private static final String EPUB_FOLDER = "EPUB";
    private static final String DIRECTORY = "Books";

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime = 0;

    // ---------------------------------------------------------------- time

    /** The current time in milliseconds since the epoch. */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    /** Formats a time from getNow() with the device's time zone. */
    public static String convertUnixToDataFormat(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /** Formats a time from getNow() in the given time zone, e.g. "GMT+8". */
    public static String convertUnixToDataFormat(long time, String format, String timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        return sdf.format(new Date(time));
    }

    /**
     * True when time1 is at least the given number of minutes after time2. Both are
     * yyyyMMddHHmmss strings; a string that does not parse gives false.
     */
    public static boolean checkTwoTimeOverTime(String time1, String time2, int minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            return date1.getTime() - date2.getTime() >= minutes * 60L * 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- hashing and ids

    /** The MD5 digest of the UTF-8 text as 32 lowercase hex digits. */
    public static String md5_toLowerCase(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /** Decodes Base64 text into a UTF-8 string. */
    public static String Decode64(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- folders

    public static String getPdfFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + PDF_FOLDER;
    }

    public static String getEpubFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + EPUB_FOLDER;
    }

    /** The sub-directory, under the PDF and EPUB folders, that holds one folder per book. */
    public static String getDirectoryPath() {
        return DIRECTORY;
    }

    /** The folder holding the page-image books, one sub-folder per docID. */
    public static String getFolderPath(Context context) {
        return getPdfFolderPath(context) + File.separator + getDirectoryPath();
    }

    /** The folder of one book: type "E" is the EPUB folder, any other type the page-image one. */
    public static String getBookFolderPath(Context context, String type, String docID) {
        String root = "E".equals(type) ? getEpubFolderPath(context) : getPdfFolderPath(context);
        return root + File.separator + getDirectoryPath() + File.separator + docID;
    }

    /** Creates the PDF and EPUB book folders. */
    public static void createFolder(Context context) {
        new File(getPdfFolderPath(context) + File.separator + getDirectoryPath()).mkdirs();
        new File(getEpubFolderPath(context) + File.separator + getDirectoryPath()).mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    // ---------------------------------------------------------------- files

    /** Writes the text as UTF-8, replacing the file. */
    public static void writeToFile(String data, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads a whole UTF-8 text file. */
    public static String ReadJson(File file) throws FileNotFoundException {
        try (Scanner scanner = new Scanner(new FileInputStream(file), "UTF-8")) {
            scanner.useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** Copies an asset file into the cache directory under the same name. */
    public static void copyAssetToCache(Context context, String assetName) {
        File outFile = new File(context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            copyStream(in, outFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies an asset folder, with its sub-folders, into destPath. */
    public static void copyFilesFromAssets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            if (names != null && names.length > 0) {
                new File(destPath).mkdirs();
                for (String name : names) {
                    copyFilesFromAssets(context, assetPath + "/" + name, destPath + File.separator + name);
                }
            } else {
                try (InputStream in = assets.open(assetPath)) {
                    copyStream(in, new File(destPath));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyStream(InputStream in, File outFile) throws IOException {
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /** The file-system path behind a file:// or content:// Uri, or null when it has none. */
    public static String getAbsolutePath(Context context, Uri uri) {
        return getAbsolutePathFromUri(context, uri, false);
    }

    /**
     * Like getAbsolutePath. When the provider gives no path and copyToCache is true, the content
     * is copied into the cache directory and that copy's path is returned.
     */
    public static String getAbsolutePathFromUri(Context context, Uri uri, boolean copyToCache) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path == null && copyToCache) {
            File outFile = new File(context.getCacheDir(), "picked_" + getNow() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in != null) {
                    copyStream(in, outFile);
                    path = outFile.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /** The total size in bytes of the files in a folder and its sub-folders. */
    public static long getDirectorySize(File directory) {
        long size = 0;
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirectorySize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    public static double bytesToMegabytes(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    /** Re-encodes an image as JPEG at the given quality into destDir/fileName. */
    public static void compressImage(String srcPath, String destDir, String fileName, int quality)
            throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            throw new FileNotFoundException(srcPath);
        }
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap.recycle();
        }
    }

    // ---------------------------------------------------------------- page counts

    /** The number of downloaded pages ("<n>.jpg") in a book folder. */
    public static int countPageFromFile(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".jpg")) {
                count++;
            }
        }
        return count;
    }

    /** The paths of the drawing masks ("<n>.png") in a book folder. */
    public static List<String> countDrawPageFromFile(String folderPath) {
        List<String> list = new ArrayList<>();
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".png")) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- display

    public static int dpsToPixels(Context context, int dps) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dps * density + 0.5f);
    }

    /** 0 in portrait, 1 in landscape. */
    public static int getRotateMode(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        return 0;
    }

    // ---------------------------------------------------------------- text

    /**
     * Removes the characters that break the XML the text services wrap the page in: the markup
     * symbols & < > " ' and control characters other than tab and line breaks.
     */
    public static String xmlSymbolFilter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'') {
                continue;
            }
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Drops the items that are blank or contain whitespace. */
    public static List<String> filterListContainSpace(List<String> list) {
        List<String> result = new ArrayList<>();
        for (String item : list) {
            if (item == null || item.trim().isEmpty()) {
                continue;
            }
            boolean hasSpace = false;
            for (int i = 0; i < item.length(); i++) {
                if (Character.isWhitespace(item.charAt(i)) || item.charAt(i) == '\u3000') {
                    hasSpace = true;
                    break;
                }
            }
            if (!hasSpace) {
                result.add(item);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- UI

    /** True when called again within a second of the last accepted click. */
    public static boolean isFastClick() {
        long now = getNow();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Builds a message dialog. A button whose text is null is left out; a null listener just
     * dismisses.
     */
    public static AlertDialog ErrorAlertDialog(Context context, String title, String message,
                                               String negativeText, String positiveText,
                                               DialogInterface.OnClickListener negativeListener,
                                               DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        return builder.create();
    }
}
