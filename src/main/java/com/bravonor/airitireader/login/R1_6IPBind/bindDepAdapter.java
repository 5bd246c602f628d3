/*
 * RecyclerView adapter listing department items as radio buttons with a single selection. It keeps
 * one selected index, starting at the first row. Tapping a row's button records its adapter
 * position and rebinds every row so that only that row stays checked. Callers read the choice
 * through getLastSelectedPosition.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.ArrayList;

public class bindDepAdapter extends RecyclerView.Adapter<bindDepAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<R1_6DepartItem> mData;
    /**
     * Starts at 0, so the first row shows as checked before any tap; with an empty list the getter
     * still reports 0.
     */
    private int lastSelectedPosition = 0;


    public bindDepAdapter(Context context, ArrayList<R1_6DepartItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflater = LayoutInflater.from(mContext).inflate(R.layout.activity_r1_6_department_cell, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(inflater);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        R1_6DepartItem d = mData.get(i);
        viewHolder.rbtn.setText(d.getDepartName());
        // The checked state is set on every bind because holders are recycled, so a reused holder
        // must not keep an old check.
        viewHolder.rbtn.setChecked(lastSelectedPosition == i);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public int getLastSelectedPosition() {
        return lastSelectedPosition;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton rbtn;
        Context context;
        SPreferences sp;

        public ViewHolder(View item) {
            super(item);
            rbtn = item.findViewById(R.id.rbtn);
            sp = new SPreferences(context);
            rbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding every row is what unchecks the previously selected button.
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
