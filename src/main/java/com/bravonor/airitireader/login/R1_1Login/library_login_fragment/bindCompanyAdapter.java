/*
 * Lists related company units in a RecyclerView, showing each item's getText2 text, and filters
 * them by a case-insensitive substring. The constructor keeps the caller's list as the displayed
 * list and copies a snapshot of it to filter from. publishResults refills the displayed list in
 * place and refreshes the view. A click on a row reports its adapter position to the
 * OnNoteListener.
 */
package com.bravonor.airitireader.login.R1_1Login.library_login_fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5ItemCompany;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *    說明: 關聯的公司單位清單用
 *
 *
 */

public class bindCompanyAdapter extends RecyclerView.Adapter<bindCompanyAdapter.ExampleViewHolder> implements Filterable {

    private static final String TAG = "NotesRecyclerAdapter";

    Context context;


    private List<R1_5ItemCompany> exampleList;
    /**
     * A snapshot copied once in the constructor. Filtering always starts from it, so items added
     * to the caller's list later are not searched.
     */
    List<R1_5ItemCompany> exampleListFull;

    private OnNoteListener mOnNoteListener;

    bindCompanyAdapter(List<R1_5ItemCompany> exampleList, OnNoteListener onNoteListener, Context context) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        this.mOnNoteListener = onNoteListener;
        this.context = context;

    }


    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_r1_5itemcell, parent, false);

        ExampleViewHolder evh = new ExampleViewHolder(v, mOnNoteListener);
        // The text view is attached here rather than in the holder constructor, so
        // onBindViewHolder relies on holders coming from this method.
        evh.textView2 = v.findViewById(R.id.text_view2);

        return evh;
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {

        R1_5ItemCompany currentItem = exampleList.get(position);
        holder.textView2.setText(currentItem.getText2());

    }

    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    // 篩選器生成並初始化
    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {

        // 開始過濾，一個費時的操作應該在後台執行
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<R1_5ItemCompany> filteredList = new ArrayList<>();

            // A null or empty query restores every item from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // Lowercases and trims the query, so "  Tai" becomes "tai" and matches an item
                // whose text is "Taipei Library".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (R1_5ItemCompany item : exampleListFull) {
                    if (item.getText2().toLowerCase().contains(filterPattern)) {


                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        //實作過濾投入UI修改，這個方法是在UI線程上執行的
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Clears and refills the same list object the constructor received, so the caller's
            // list also holds only the filtered items afterwards.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView2;
        OnNoteListener onNoteListener;

        ExampleViewHolder(View itemView, OnNoteListener onNoteListener) {
            super(itemView);
            this.onNoteListener = onNoteListener;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is not bound to
            // a position, so listeners may receive -1.
            onNoteListener.onNoteClick(getAdapterPosition());
        }
    }

    public interface OnNoteListener {
        void onNoteClick(int position);
    }
}
