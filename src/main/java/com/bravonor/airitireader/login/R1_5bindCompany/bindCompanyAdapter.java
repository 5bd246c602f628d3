/*
 * RecyclerView adapter that lists customer names and filters them by text. It keeps two lists:
 * exampleList, the caller's own list shown on screen, and exampleListFull, a snapshot that the
 * filter searches. A filter run collects matches from the snapshot, and publishResults rewrites
 * exampleList in place, so the caller's list holds what is displayed. Row taps reach
 * OnNoteListener with the adapter position.
 */
package com.bravonor.airitireader.login.R1_5bindCompany;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;

import java.util.ArrayList;
import java.util.List;

public class bindCompanyAdapter extends RecyclerView.Adapter<bindCompanyAdapter.ExampleViewHolder> implements Filterable {

    private static final String TAG = "NotesRecyclerAdapter";
    /**
     * Unfiltered snapshot that filtering searches. It is public so the activity can replace it
     * once loading has finished.
     */
    public List<R1_5ItemCompany> exampleListFull;
    Context context ;

    /**
     * The caller's list, kept by reference and rewritten in place by publishResults.
     */
    private List<R1_5ItemCompany> exampleList;
    private OnNoteListener mOnNoteListener;

    public bindCompanyAdapter(List<R1_5ItemCompany> exampleList, OnNoteListener onNoteListener , Context context) {
        this.exampleList = exampleList;
        this.exampleListFull = new ArrayList<>(exampleList);
        this.mOnNoteListener = onNoteListener;
        this.context = context ;
    }


    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_r1_5itemcell, parent, false);
        ExampleViewHolder evh = new ExampleViewHolder(v, mOnNoteListener);
        // The row's text view is looked up once here and kept in the holder for onBindViewHolder.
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

    class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView2;
        OnNoteListener onNoteListener;


        ExampleViewHolder(View itemView, OnNoteListener onNoteListener) {
            super(itemView);

            this.onNoteListener = onNoteListener;
            // The whole row is clickable, and a click reports getAdapterPosition to the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onNoteListener.onNoteClick(getAdapterPosition());
        }
    }

    public interface OnNoteListener {
        void onNoteClick(int position);
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<R1_5ItemCompany> filteredList = new ArrayList<>();
            // A null or empty constraint restores every item from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // Matching is a case-insensitive substring test on the name, using the trimmed
                // query. For example, " Lib " matches "City Library".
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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills the shared list rather than replacing it, so the caller's
            // reference stays current.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
