/*
 * Binds bookmarks to rows that show a thumbnail of the bookmarked page and its 1-based page
 * number. For each row it uses the downloaded page image in the book's local folder, named by the
 * 0-based page index plus ".jpg", when that file exists. Otherwise it looks up a remote URL in the
 * supplied list with findURL. Glide loads either one into the row's image view. A row tap goes to
 * the callback set through setBookMarkClickCallback, if one is set, with the row position and
 * holder.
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
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMark;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkAdapter.ViewHolder> {

    private List<DocBookMark> bookMarkList;
    private BookMarkClickCallback bookMarkClickCallback;
    private String docID;
    private Context context;
    /**
     * Local folder for this document's page images, resolved once from Utils.getBookFolderPath
     * with type "J".
     */
    private File dirD;

    /**
     * Remote page image URLs, searched by findURL only when a page has no local file.
     */
    private List<String> urlList;
    /**
     * Chooses findURL's rule: "Ebook" matches a PageNumV query value, and any other value matches
     * a 1-based ".jpg" file name.
     */
    private String EbookArticleType;

    BookMarkAdapter(List<DocBookMark> bookMarkList, String docID, Context context, List<String> iiifURLList, String ebookArticleType) {
        this.bookMarkList = bookMarkList;
        this.docID = docID;
        this.context = context;
        dirD = new File(Utils.getBookFolderPath(context, "J", this.docID));
        this.urlList = iiifURLList;
        this.EbookArticleType = ebookArticleType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_catalog_bookmark, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        DocBookMark docBookMark = bookMarkList.get(position);

        // Each bind creates its own spinning drawable as Glide's placeholder while the image
        // loads.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        RequestOptions r = new RequestOptions()
                .placeholder(circularProgressDrawable)
                .fitCenter();

        // The file name is the 0-based page index; for example, getPageNumV() 4 looks for "4.jpg".
        File downloadFile = new File(dirD.getAbsolutePath() + File.separator + docBookMark.getPageNumV() + ".jpg");

        if (downloadFile.exists()) {
            Glide.with(context)
                    .load(downloadFile.getAbsolutePath())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(r)
                    .into(holder.mBookMarkPage);
        } else {

            // When no entry matches, findURL returns "" and that is what Glide is asked to load.
            String iiifUrl = findURL(urlList, String.valueOf(docBookMark.getPageNumV()), EbookArticleType);

            Glide.with(context)
                    .load(iiifUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(r)
                    .into(holder.mBookMarkPage);
        }

        // Displayed 1-based: page index 4 shows as "5".
        holder.mPageIndex.setText(String.valueOf(docBookMark.getPageNumV() + 1));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookMarkClickCallback != null) {
                    // Reports the position captured when this row was bound.
                    bookMarkClickCallback.onClick(position, holder);
                }
            }
        });
    }

    /**
     * Returns the first list entry containing the built text, or "" if none does. Matching is by
     * substring, so list order decides among several hits. For "Ebook", keyword "4" looks for
     * "PageNumV=4". For other types, keyword "4" is parsed and incremented to look for "5.jpg".
     * type must be non-null, and keyword must parse as an int in the non-Ebook branch.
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
        return bookMarkList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView mBookMarkPage;
        public AppCompatTextView mPageIndex;


        public ViewHolder(View itemView) {
            super(itemView);
            mBookMarkPage = (AppCompatImageView) itemView.findViewById(R.id.bookMarkPage);
            mPageIndex = (AppCompatTextView) itemView.findViewById(R.id.pageIndex);

        }

    }

    /**
     * May be left unset or set to null; the click handler checks for null before calling it.
     */
    public void setBookMarkClickCallback(BookMarkClickCallback bookMarkClickCallback) {
        this.bookMarkClickCallback = bookMarkClickCallback;
    }

}
