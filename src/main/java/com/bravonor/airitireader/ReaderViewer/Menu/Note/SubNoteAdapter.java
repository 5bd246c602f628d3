/*
 * Binds a list of page notes into cell_note rows. Each row shows the avatar and user name given at
 * construction, plus the note's text and reformatted time. The avatar is loaded through Glide with
 * a spinner placeholder and a cross-fade. A row's delete button passes its current position and
 * note to the registered callback. addItem and removeItem change the list and notify only the
 * affected row.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.integration.UserAccount;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubNoteAdapter extends RecyclerView.Adapter<SubNoteAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor. addItem and removeItem change it in place, so the
     * caller's list sees the same changes.
     */
    private List<GetNoteReturnModel.ContentsBean> noteList ;
    private deleteNoteClickCallback deleteNoteClickCallback;
    /**
     * Avatar URL and user name are the same on every row.
     */
    private String photoURL, userName, docID;
    private Context context;

    public SubNoteAdapter(Context context, List<GetNoteReturnModel.ContentsBean> noteList, String docID, String photo, String userName)
    {
        this.context = context;
        this.noteList = noteList;
        this.docID = docID;
        this.photoURL = photo;
        this.userName = userName;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView userPhoto;
        public AppCompatTextView userName, noteTime, noteText;
        public AppCompatImageButton delete_btn;

        public ViewHolder(View view) {
            super(view);
            userPhoto = view.findViewById(R.id.img_avatar);
            userName =  view.findViewById(R.id.text_name);
            noteTime =  view.findViewById(R.id.text_date);
            noteText =  view.findViewById(R.id.text_note);
            delete_btn = view.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_note, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Notifies only the inserted position, so that row animates in. pos must lie between 0 and the
     * list size, or List.add throws.
     */
    public void addItem(int pos,GetNoteReturnModel.ContentsBean note) {
        noteList.add(pos, note);
        notifyItemInserted(pos);
    }

    /**
     * Removes the row and notifies only that position. position must be a valid index, or
     * List.remove throws.
     */
    public void removeItem(int position) {
        noteList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetNoteReturnModel.ContentsBean note = noteList.get(position);

        // Make the PlaceHolder
        CircularProgressDrawable placeholder = new CircularProgressDrawable(context);
        placeholder.setStrokeWidth(5f);
        placeholder.setCenterRadius(30f);
        placeholder.start();
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .fitCenter();
        Glide.with(context).load(photoURL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(holder.userPhoto);
        holder.userName.setText(userName);

        // For login type 2C the name is hidden but keeps its space, as INVISIBLE does.
        if(UserAccount.getInstance().getLoginType().equals("2C"))
            holder.userName.setVisibility(View.INVISIBLE);

        holder.noteText.setText(note.getNote());
        // If the time fails to parse, the stack trace is printed and the time field is not
        // updated.
        try {
            holder.noteTime.setText(ConvertApiToDateFormat(note.getNoteTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteNoteClickCallback != null) {
                    // getLayoutPosition is read at click time, so the index reflects rows added or
                    // removed since this holder was bound.
                    deleteNoteClickCallback.onClick(holder.getLayoutPosition(),note);
                }
            }
        });

    }

    /**
     * Reads the first 14 characters as yyyyMMddHHmmss and rewrites them as yyyy/MM/dd HH:mm:ss,
     * dropping anything after. Both formats use the default time zone, so the clock time is
     * unchanged. Input shorter than 14 characters makes substring throw
     * StringIndexOutOfBoundsException rather than ParseException.
     */
    private String ConvertApiToDateFormat(String oldDate) throws ParseException {

        SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dInput = in.parse(oldDate.substring(0, 14));  //input date format
        SimpleDateFormat out = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//required date format

        return out.format(dInput);
    }
    @Override
    public int getItemCount() {
        return noteList.size();
    }

    /**
     * Only one callback is kept: a later call replaces it, and null makes delete taps do nothing.
     */
    public void setDeleteNoteClickCallback(deleteNoteClickCallback deleteNoteClickCallback) {
        this.deleteNoteClickCallback = deleteNoteClickCallback;
    }

}
