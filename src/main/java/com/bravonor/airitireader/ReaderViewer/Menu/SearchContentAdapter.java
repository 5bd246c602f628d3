/*
 * Lists in-book text search hits, each showing a snippet with the keyword tinted red and a
 * one-based number taken from getNo(). Taps go to a SearchContentClickCallback together with the
 * tapped ViewHolder. ArticleSearchAdapter also uses the static matcherSearchText.
 */
package com.bravonor.airitireader.ReaderViewer.Menu;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.SearchContentResult;

import java.util.List;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.ViewHolder> {

    private Context context;
    private List<SearchContentResult> results;
    private String target;
    private SearchContentClickCallback searchContentClickCallback;

    SearchContentAdapter(List<SearchContentResult> results, Context context, String target) {
        this.results = results;
        this.context = context;
        this.target = target;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_content, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchContentResult result = results.get(position);
        holder.content.setText(matcherSearchText(Color.RED, result.getContent(), target));
        // These rows carry no title, so the view is blanked on every bind.
        holder.title.setText("");
        // getNo() holds the zero-based value, and adding 1 shows it one-based;
        // SearchContentFragment parses this text and subtracts 1 to get the value back, so No 4
        // shows "5" and returns 4.
        holder.pageNo.setText(String.valueOf(result.getNo() + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchContentClickCallback != null) {
                    // The holder is passed so the listener can read the displayed number from
                    // pageNo.
                    searchContentClickCallback.onClick(position, holder);
                }
            }
        });
    }

    /**
     * Tints only the first case-sensitive occurrence of keyword. For example, text "abcabc" with
     * keyword "bc" gives start 1 and end 3, so characters 1–2 turn red and the second "bc" stays
     * plain. When keyword is absent, indexOf returns -1 and the text comes back without a span.
     */
    public static CharSequence matcherSearchText(int color, String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(color);
        int keyWordStartIndex = text.indexOf(keyword);
        int keyWordLength = keyword.length();
        int keyWordEndIndex = keyWordStartIndex + keyWordLength;
        if (keyWordStartIndex != (-1)) {
            builder.setSpan(redForegroundColorSpan, keyWordStartIndex, keyWordEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;
        public AppCompatTextView content;
        public AppCompatTextView pageNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            pageNo = itemView.findViewById(R.id.tv_page_number);
        }
    }

    public void setSearchContentClickCallback(SearchContentClickCallback callback) {
        this.searchContentClickCallback = callback;
    }

}
