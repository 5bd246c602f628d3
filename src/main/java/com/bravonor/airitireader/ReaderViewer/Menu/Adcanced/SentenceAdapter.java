/*
 * Shows a list of sentences, one cell_sentence row each. A tap on a row's search button passes
 * that row's position and sentence text to the SentenceClickCallback.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;

import java.util.List;

public class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.ViewHolder>{
    private Context context;
    /**
     * Rows to show, read by position; the list object belongs to the caller.
     */
    private List<String> sentenceList;
    /**
     * Set after construction; while null, search taps do nothing.
     */
    private SentenceClickCallback sentenceClickCallback;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView sentence;
        public AppCompatImageButton search;

        public ViewHolder(View view){
            super(view);
            sentence = view.findViewById(R.id.tv_sentence);
            search = view.findViewById(R.id.sentenceSearch_btn);
        }
    }


    SentenceAdapter(List<String> sentenceList, Context context) {
        this.sentenceList = sentenceList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sentence, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
        // The click listener is replaced on each bind, so a recycled row reports the position it
        // was last bound to and reads that sentence from the list at tap time.
        holder.sentence.setText(sentenceList.get(position));

        holder.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sentenceClickCallback != null){
                    sentenceClickCallback.onClick(position, sentenceList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sentenceList.size();
    }

    public void setSentenceClickCallback(SentenceClickCallback callback){
        sentenceClickCallback = callback;
    }
}
