/*
 * Displays a list of media tracks as numbered rows, each showing the track's ID and a duration
 * text, with one row highlighted. The constructor builds durationList with one extendBean per
 * Media, so index i in both lists refers to the same row. onBindViewHolder reads that per-row
 * state and updateTrackDuration writes it. Row taps are passed to an optional
 * MediaItemClickCallback with the position, holder and Media.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder>
{
    private List<Media> mediaList = new ArrayList<>();
    /**
     * Matches mediaList by index and holds per-row display state that Media itself does not carry.
     */
    private List<extendBean> durationList = new ArrayList<>();;
    private TreeMap<String, List<Media>> mediaHashMap;
    private Context context;
    /**
     * Index of the currently highlighted row, or -1 before any track has been selected.
     */
    private int selectedPosition = -1;

    private MediaItemClickCallback mediaItemClickCallback;

    MediaListAdapter(List<Media> mediaList, Context context)
    {
        this.mediaList = mediaList;
        this.context = context;
        // Adds one default bean per track, because onBindViewHolder indexes durationList by the
        // same position as mediaList.
        for(int i = 0; i < this.mediaList.size(); i++)
            durationList.add(new extendBean());
    }


    @Override
    public MediaListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_medialist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaListAdapter.ViewHolder holder, final int position)
    {
        final Media m = mediaList.get(position);
        extendBean bean = durationList.get(position);
        // Track numbers are one-based, so position 0 shows as 1.
        holder.mTrackNumber.setText(String.valueOf(position + 1));
        holder.mTrackName.setText(m.getID());
        holder.mTrackDuration.setText(durationList.get(position).duration);
        // Colors are set in both branches because a recycled holder keeps the colors of the row it
        // last showed.
        if(bean.isSelected)
        {
            holder.mTrackName.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary));
            holder.mTrackNumber.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary));
            holder.mTrackDuration.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary));
        }else{

            holder.mTrackName.setTextColor(ContextCompat.getColorStateList(context, R.color.mediaGray));
            holder.mTrackNumber.setTextColor(ContextCompat.getColorStateList(context, R.color.mediaGray));
            holder.mTrackDuration.setTextColor(ContextCompat.getColorStateList(context, R.color.mediaGray));

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no callback is set, taps are ignored; position is the value captured at
                // bind time.
                if(mediaItemClickCallback != null)
                    mediaItemClickCallback.onClick(position, holder, m);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public AppCompatTextView mTrackNumber, mTrackName, mTrackDuration;
        public ViewHolder(View view){
            super(view);
            mTrackNumber = view.findViewById(R.id.trackNumber);
            mTrackName = view.findViewById(R.id.trackName);
            mTrackDuration = view.findViewById(R.id.trackDuration);
        }
    }

    /**
     * Per-row mutable state: the duration text starts at 00:00 and the row starts unselected.
     */
    public class extendBean
    {
        public String duration;
        public boolean isSelected;
        extendBean()
        {
            duration = "00:00";
            isSelected = false;
        }
    }
    @Override
    public int getItemCount()
    {
        return mediaList.size();
    }
    public void setMediaItemClickCallback(MediaItemClickCallback mediaItemClickCallback)
    {
        this.mediaItemClickCallback = mediaItemClickCallback;
    }
    public MediaItemClickCallback getMediaItemClickCallback()
    {
        return mediaItemClickCallback;
    }
    // Marks the given track as selected and clears the highlight of the previously selected one
    public void updateTrackDuration(int selectedPosition, String duration)
    {
        // selectedPosition must be a valid index into durationList. Example: with row 2
        // highlighted, a call with 4 sets row 4's text and flag, clears row 2's flag, refreshes
        // row 2 and stores 4.
        durationList.get(selectedPosition).duration = duration;
        durationList.get(selectedPosition).isSelected = true;
        // A repeat call with the same index only updates that row's text and flag.
        if(this.selectedPosition != selectedPosition)
        {
            if(this.selectedPosition != -1)
            {
                durationList.get(this.selectedPosition).isSelected = false;
                notifyItemChanged(this.selectedPosition);
            }
            this.selectedPosition = selectedPosition;
        }

    }
}
