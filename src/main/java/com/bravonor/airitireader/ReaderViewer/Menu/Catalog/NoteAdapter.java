/*
 * Binds notes to rows showing the page image, the note text, the 1-based page number and, for
 * drawing notes, an overlay image. Page images follow the same rule as bookmarks: the local
 * "<index>.jpg" in the book folder if it exists, otherwise a remote URL from findURL. A note whose
 * text equals "劃線內容" also shows the local "<index>.png" over the page when that file exists. That
 * overlay is loaded with disk and memory caching off, so Glide reads the file again on each bind.
 * Taps go to NoteClickCallback with the position and the note object.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {
    /**
     * Rows in display order; each element supplies page index and note text.
     */
    private List<GetNoteReturnModel.ContentsBean> totalNoteList;

    private NoteClickCallback noteClickCallback;
    private String docID;
    private Context context;
    private File dirD;

    private List<String> urlList;
    private String EbookArticleType;

    NoteAdapter(List<GetNoteReturnModel.ContentsBean> totalNoteList, String docID, Context context, List<String> iiifURLList, String ebookArticleType) {
        this.context = context;
        this.totalNoteList = totalNoteList;
        this.docID = docID;
        dirD = new File(Utils.getBookFolderPath(context, "J", this.docID));
        this.urlList = iiifURLList;
        this.EbookArticleType = ebookArticleType;
    }

    @NonNull
    @Override
    public NoteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_catalog_note, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteAdapter.ViewHolder holder, final int position) {

        GetNoteReturnModel.ContentsBean contentsBean = totalNoteList.get(position);


        // Spinning placeholder for the page image only; the overlay request below has no
        // placeholder.
        CircularProgressDrawable circularProgressDrawable_jpg = new CircularProgressDrawable(context);
        circularProgressDrawable_jpg.setStrokeWidth(5f);
        circularProgressDrawable_jpg.setCenterRadius(30f);
        circularProgressDrawable_jpg.start();

        RequestOptions r_jpg = new RequestOptions()
                .placeholder(circularProgressDrawable_jpg)
                .fitCenter();


        CircularProgressDrawable circularProgressDrawable_png = new CircularProgressDrawable(context);
        circularProgressDrawable_png.setStrokeWidth(5f);
        circularProgressDrawable_png.setCenterRadius(30f);

        // Overlay options skip both Glide caches, so a changed PNG at the same path is not served
        // from an earlier load.
        RequestOptions r_png = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        // Both files share the 0-based page index as their name; for example, index 2 maps to
        // "2.jpg" and "2.png".
        File downloadFile_jpg = new File(dirD.getAbsolutePath() + File.separator + contentsBean.getPageNumV() + ".jpg");
        File downloadFile_png = new File(dirD.getAbsolutePath() + File.separator + contentsBean.getPageNumV() + ".png");


        if (downloadFile_jpg.exists()) {
            Glide.with(context)
                    .load(downloadFile_jpg.getAbsolutePath())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(r_jpg)
                    .into(holder.mNotePage);
        } else {
            // With no matching URL, findURL returns "" and Glide is given that.
            String iiifUrl = findURL(urlList, String.valueOf(contentsBean.getPageNumV()), EbookArticleType);
            Glide.with(context)
                    .load(iiifUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(r_jpg)
                    .into(holder.mNotePage);
        }

        // getNote() must be non-null here, or equals throws NullPointerException.
        if (contentsBean.getNote().equals("劃線內容")) {
            if (downloadFile_png.exists()) {
                holder.mDrawPage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(downloadFile_png.getAbsolutePath())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(r_png)
                        .into(holder.mDrawPage);
            } else {
                // Visibility is set in every branch because a recycled holder may still show a
                // previous row's overlay.
                holder.mDrawPage.setVisibility(View.GONE);
            }
        } else {
            holder.mDrawPage.setVisibility(View.GONE);
        }


        holder.mNoteText.setText(contentsBean.getNote());

        // Displayed 1-based: index 2 shows as "3".
        holder.mPageIndex.setText(String.valueOf(contentsBean.getPageNumV() + 1));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noteClickCallback != null) {
                    // Passes the note object itself, so the receiver needs no lookup by position.
                    noteClickCallback.onClick(position, contentsBean);
                }
            }
        });
    }

    /**
     * Same lookup as BookMarkAdapter.findURL: the first entry containing "PageNumV=<index>" for
     * "Ebook", otherwise the first containing "<index+1>.jpg", or "" if none.
     */
    private String findURL(List<String> fileNames, String keyword, String type) {
        String resultString = "";
        for (String name : fileNames) {
            if (type.equals("Ebook")) {
                if (name.contains("PageNumV=" + keyword)) {
                    resultString = name;
                    return resultString;
                }
            } else {
                if (name.contains(Integer.parseInt(keyword) + 1 + ".jpg")) {
                    resultString = name;
                    return resultString;
                }
            }
        }
        return resultString;
    }


    @Override
    public int getItemCount() {
        return totalNoteList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView mNotePage;
        public AppCompatTextView mNoteText;
        public AppCompatTextView mPageIndex;
        public AppCompatImageView mDrawPage;

        public ViewHolder(View itemView) {
            super(itemView);

            mNotePage = (AppCompatImageView) itemView.findViewById(R.id.notePage);
            mNoteText = (AppCompatTextView) itemView.findViewById(R.id.noteText);
            mPageIndex = (AppCompatTextView) itemView.findViewById(R.id.notePageIndex);
            mDrawPage = (AppCompatImageView) itemView.findViewById(R.id.drawPage);

        }

    }

    /**
     * Optional; the click handler skips the call while this is null.
     */
    public void setNoteClickCallback(NoteClickCallback noteClickCallback) {
        this.noteClickCallback = noteClickCallback;
    }


}
