/*
 * Binds two-page spreads for landscape reading, with each row pairing a left and a right page
 * file. Any missing page is downloaded from its URL. Once both files exist, they are decoded and
 * joined side by side into one bitmap, which is shown in a zoomable PhotoView. A finished download
 * rebinds its row on the UI thread, which is how a spread moves from the loading spinner to the
 * merged image. Optional .png masks next to each page are overlaid separately, and taps report the
 * row position through PageClickCallback.
 */
package com.bravonor.airitireader.ReaderViewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.DownloadUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class ViewerAdapterLandscape extends RecyclerView.Adapter<ViewerAdapterLandscape.ViewHolderLandscape> {

    private ViewerActivity context;
    private List<String> doubleLeftList;
    private List<String> doubleRightList;

    private List<String> doubleLeftURLList;
    private List<String> doubleRightURLList;

    /**
     * Holds the larger of the two list sizes. onBindViewHolder reads both path lists at every
     * position below it, so each list needs that many entries, and the URL lists need them
     * wherever a page file is missing.
     */
    private int size;

    //即時翻頁效果
    private PageClickCallback pageClickCallback;

    ViewerAdapterLandscape(ViewerActivity context, List<String> doubleLeftList, List<String> doubleRightList, String requestFlg, List<String> doubleLeftURLList, List<String> doubleRightURLList) {

        this.context = context;
        this.doubleLeftList = doubleLeftList;
        this.doubleRightList = doubleRightList;
        this.doubleLeftURLList = doubleLeftURLList;
        this.doubleRightURLList = doubleRightURLList;

        if (doubleRightList.size() > doubleLeftList.size()) {
            this.size = doubleRightList.size();
        } else {
            this.size = doubleLeftList.size();
        }
    }

    @Override
    public ViewHolderLandscape onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell2_viewer, parent, false);

        return new ViewHolderLandscape(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderLandscape holder, final int position) {

        // Left page
        String leftPath = doubleLeftList.get(position);
        File leftImgFile = new File(leftPath);

        // Right page
        String rightPath = doubleRightList.get(position);
        File rightImgFile = new File(rightPath);

        //設定loading效果
        CircularProgressDrawable p = new CircularProgressDrawable(context);
        p.setStrokeWidth(5f);
        p.setCenterRadius(30f);
        // Started so the spinner animates when it is shown as the spread's image while pages are
        // missing or cannot be decoded.
        p.start();
        RequestOptions option = new RequestOptions().placeholder(p).fitCenter();

        // Check if need to download or not.
        if (!leftImgFile.exists()) {
            // A missing page is downloaded here; once it is written, this position is bound again
            // on the UI thread so the merged pages appear.
            DownloadUtil.downloadPageByURL(doubleLeftURLList.get(position), leftImgFile.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                @Override
                public void onFinish(String localPath) {
                    context.runOnUiThread(() -> notifyItemChanged(position));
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

        //設定loading效果
        CircularProgressDrawable p2 = new CircularProgressDrawable(context);
        p2.setStrokeWidth(5f);
        p2.setCenterRadius(30f);
        p2.start();
        RequestOptions option2 = new RequestOptions().placeholder(p2).fitCenter();

        // Check if need to download or not.
        if (!rightImgFile.exists()) {
            // With both pages missing, each finished download rebinds the row. A rebind that still
            // finds a page absent starts another download for it, and the spread is merged only on
            // the bind that finds both files.
            DownloadUtil.downloadPageByURL(doubleRightURLList.get(position), rightImgFile.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                @Override
                public void onFinish(String localPath) {
                    context.runOnUiThread(() -> notifyItemChanged(position));
                }

                @Override
                public void onProgress(int currentLength) {

                }

                @Override
                public void onUnzipProgress(int currentLength) {

                }

                // A failed download never rebinds the row, so it keeps the spinner until something
                // binds it again.
                @Override
                public void onFailure() {

                }

                @Override
                public void onStart() {
                }


            });
        }

        // Masks bypass Glide's caches, so a mask rewritten at the same path is reloaded instead of
        // being served stale.
        RequestOptions option3 = new RequestOptions().
                fitCenter().
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true);

        // Load mask of left side.
        File leftMaskFile = new File(leftPath.replace(".jpg", ".png"));
        // The mask path swaps every ".jpg" for ".png", so p7.jpg maps to p7.png.
        if (leftMaskFile.exists()){

            holder.double_left_draw.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(leftMaskFile.getAbsolutePath())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(option3)
                    .into(holder.double_left_draw);

        } else {
            // A recycled holder may still show the previous page's mask.
            holder.double_left_draw.setVisibility(View.GONE);
        }

        RequestOptions option4 = new RequestOptions().
                fitCenter().
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true);

        // Load mask of right side.
        File RightMaskFile = new File(rightPath.replace(".jpg", ".png"));
        // Same rule as the left mask, applied to the right page.
        if (RightMaskFile.exists()){

            holder.double_right_draw.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(RightMaskFile.getAbsolutePath())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(option4)
                    .into(holder.double_right_draw);

        } else {
            // A recycled holder may still show the previous page's mask.
            holder.double_right_draw.setVisibility(View.GONE);
        }

        //即時翻頁效果
        holder.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, but the callback field is read at click
                // time. A later setPageClickCallback still takes effect, and taps are ignored
                // while the callback is null.
                if (pageClickCallback != null) {
                    pageClickCallback.onClick(position);
                }
            }
        });


        // Merge two pages to a double page.
        if (leftImgFile.exists() && rightImgFile.exists()){

            // The pages are merged only when both files exist at bind time; a page downloaded
            // during this bind appears when its download binds this position again.
            Bitmap firstBitmap = BitmapFactory.decodeFile(leftPath);
            Bitmap secondBitamap = BitmapFactory.decodeFile(rightPath);
            // A file still being written or unreadable decodes to null and shows as loading.
            if (firstBitmap == null || secondBitamap == null) {
                holder.photoImg.setImageDrawable(p);
                return;
            }

            // The spread is as wide as both pages together and as tall as the left page, using the
            // left page's config. For example, two 800x1200 pages give 1600x1200 with the right
            // page drawn from x=800, and a right page taller than the left is cut off at the
            // bottom.
            Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth() + secondBitamap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(firstBitmap, new Matrix(), null);
            canvas.drawBitmap(secondBitamap, firstBitmap.getWidth(), 0, null);

            // The sources are recycled only after both draws, because by then the canvas has
            // copied their pixels into the new bitmap.
            firstBitmap.recycle();
            secondBitamap.recycle();

            holder.photoImg.setImageBitmap(bitmap);
        } else {
            // A recycled holder would still show the previous position's pages.
            holder.photoImg.setImageDrawable(p);
        }
    }


    @Override
    public int getItemCount() {
        return size;
    }

    public class ViewHolderLandscape extends RecyclerView.ViewHolder {
        public AppCompatImageView mImg1;
        public AppCompatImageView mImg2;
        public AppCompatImageView double_left_draw;
        public AppCompatImageView double_right_draw;

        public LinearLayout zoomView;

        /**
         * Shows either the merged spread or the spinner, and being a PhotoView it lets the whole
         * spread zoom as one image.
         */
        public PhotoView photoImg;

        public ViewHolderLandscape(View v) {
            super(v);
            mImg1 = (AppCompatImageView) v.findViewById(R.id.item1_img);
            mImg2 = (AppCompatImageView) v.findViewById(R.id.item2_img);
            double_left_draw = (AppCompatImageView) v.findViewById(R.id.double_left_draw);
            double_right_draw = (AppCompatImageView) v.findViewById(R.id.double_right_draw);


            //放大縮小設定
            zoomView = (LinearLayout) v.findViewById(R.id.doubleView);

            photoImg = (PhotoView) v.findViewById(R.id.item_img);


        }
    }

    //即時翻頁效果
    public void setPageClickCallback(PageClickCallback pageClickCallback) {
        // Replacing the callback also affects taps on rows already bound, since their listeners
        // read this field when clicked.
        this.pageClickCallback = pageClickCallback;
    }

}
