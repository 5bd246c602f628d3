/*
 * Adapter that lists search result titles, tints the first occurrence of the search keyword red,
 * and passes row taps to an optional ArticleClickCallback. Each title has its font tags stripped
 * before highlighting, so the red comes from SearchContentAdapter.matcherSearchText and not from
 * the markup.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Menu.SearchContentAdapter;
import com.bravonor.airitireader.ReaderViewer.Model.SearchResult;

import java.util.List;

public class ArticleSearchAdapter extends RecyclerView.Adapter<ArticleSearchAdapter.ViewHolder>{
    Context context;
    List<SearchResult> resultList;
    String target;
    private ArticleClickCallback articleClickCallback;

    ArticleSearchAdapter(List<SearchResult> resultList, Context context, String target) {
        this.resultList = resultList;
        this.context = context;
        this.target = target;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_article, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The title is cleaned first, so a keyword that font tags split in the raw title can still
        // match; a null title throws NullPointerException inside ReplaceHtmlTag.
        holder.title.setText(SearchContentAdapter.matcherSearchText(Color.RED, ReplaceHtmlTag(resultList.get(position).getTitle()), target));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setArticleClickCallback has supplied a listener.
                if (articleClickCallback != null) {
                    articleClickCallback.onClick(resultList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.articleTitle);
        }
    }

    public void setArticleClickCallback(ArticleClickCallback articleClickCallback) {
        this.articleClickCallback = articleClickCallback;
    }

    /**
     * Removes the red font tags and the literal two characters "/n", and replaces every "All" with
     * "關鍵字"; for example <font color="Red">All</font> becomes "關鍵字".
     */
    public String ReplaceHtmlTag(String target) {
        return target.replace("<font color=\"Red\">", "").replace("</font>", "").replace("/n", "").replace("All", "關鍵字");
    }
}
