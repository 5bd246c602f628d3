/*
 * Binds one reader page per RecyclerView row from parallel lists of local file paths and remote
 * URLs. When the page file exists, it is loaded from disk. Otherwise Glide loads the URL with a
 * time-based Authorization header while DownloadUtil saves the page to that same path, so a later
 * bind of the row reads the file instead. A .png next to each .jpg, if present, is drawn as an
 * overlay on the page, and taps report the row position through the PageClickCallback.
 */
package com.bravonor.airitireader.ReaderViewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.DownloadUtil;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class ViewerAdapter extends RecyclerView.Adapter<ViewerAdapter.ViewHolder> {

    private ViewerActivity context;
    private List<String> filePathList;
    private List<String> urlList;

    private PageClickCallback pageClickCallback;

    /**
     * Both lists are read at the same position, so urlList needs an entry for every path whose
     * file is missing. The item count comes from filePathList alone.
     */
    ViewerAdapter(ViewerActivity context, List<String> filePathList, String requestFlg, List<String> urlList) {

        this.context = context;
        this.filePathList = filePathList;
        this.urlList = urlList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_viewer, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {

        String filePath = filePathList.get(position);
        File img_file = new File(filePath);
        // Every ".jpg" in the path becomes ".png", so /books/p3.jpg maps to /books/p3.png. A path
        // without ".jpg" maps to itself, which makes the page file count as its own mask.
        File maskFile = new File(img_file.getAbsolutePath().replace(".jpg", ".png"));
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        RequestOptions option = new RequestOptions().
                placeholder(circularProgressDrawable).fitCenter();

        // Normal img
        if (img_file.exists()) {



            Glide
                    .with(context)
                    .load(img_file)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(option)
                    .into(vh.mImg);

        } else {

            // The header value is base64 of "hash:timestamp". The timestamp is the device time as
            // 14 digits in yyyyMMddHHmmss form, and the hash is the lowercase MD5 of a fixed
            // prefix followed by that timestamp. NO_WRAP keeps the encoding on one line, as an
            // HTTP header value requires.
            long nowDeviceTime = Utils.getNow();

            String nowTimeStamp = Utils.convertUnixToDataFormat(nowDeviceTime, "yyyyMMddHHmmss");
            String md5NowTime = Utils.md5_toLowerCase("API_CREDENTIALS_PLACEHOLDER" + nowTimeStamp);
            String finalAuthenticationHeader = md5NowTime + ":" + nowTimeStamp;

            String finalAuthenticationHeaderBase64Encode = Base64.encodeToString(finalAuthenticationHeader.getBytes(), Base64.NO_WRAP);

            GlideUrl glideUrl = new GlideUrl(urlList.get(position), new LazyHeaders.Builder()
                    .addHeader("Authorization", "Basic " + finalAuthenticationHeaderBase64Encode)
                    .build());

            Glide
                    .with(context)
                    .load(glideUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(option)
                    .into(vh.mImg);

            // The download callbacks do nothing, so this row keeps the network image, and only a
            // later bind of the position sees the saved file.
            DownloadUtil.downloadPageByURL(urlList.get(position), img_file.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                @Override
                public void onFinish(String localPath) {

                }

                @Override
                public void onProgress(int currentLength) {

                }

                @Override
                public void onUnzipProgress(int currentLength) {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onStart() {
                }

            });
        }

        CircularProgressDrawable c2 = new CircularProgressDrawable(context);
        c2.setStrokeWidth(5f);
        c2.setCenterRadius(30f);

        // The mask skips both caches, so a mask rewritten at the same path shows its new content
        // on the next bind.
        RequestOptions option2 = new RequestOptions().
                fitCenter().
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true);

        // Mask img
        if (maskFile.exists()) {

            vh.mDrawing.setVisibility(View.VISIBLE);

            Glide
                    .with(context)
                    .load(filePath.replace(".jpg", ".png"))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(option2)
                    .into(vh.mDrawing);

        } else {
            // Hiding the overlay clears a mask left over from the page this recycled holder showed
            // before.
            vh.mDrawing.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time but reads pageClickCallback at click
        // time. A callback set after binding therefore still receives taps, and with no callback
        // set, taps are ignored.
        vh.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageClickCallback != null) {
                    pageClickCallback.onClick(position);
                }
            }
        });
    }


    /**
     * Draws the second bitmap over the first at the top-left corner of a new bitmap sized like the
     * first, so any part of the second beyond those bounds is cut off.
     */
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);
        canvas.drawBitmap(secondBitmap, 0, 0, null);
        return bitmap;

    }

    @Override
    public int getItemCount() {
        return filePathList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public PhotoView mImg;
        public AppCompatImageView mDrawing;

        public ViewHolder(View v) {
            super(v);
            mImg = (PhotoView) v.findViewById(R.id.item_img);
            mDrawing = (AppCompatImageView) v.findViewById(R.id.drawing_img);
        }
    }

    public void setPageClickCallback(PageClickCallback pageClickCallback) {
        this.pageClickCallback = pageClickCallback;
    }

}
