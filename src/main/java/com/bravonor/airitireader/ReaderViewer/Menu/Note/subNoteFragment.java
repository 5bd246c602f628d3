/*
 * Runs the reader's note panel, which shows a list of notes for the open document above a text bar
 * with a send button. The host must be a ViewerActivity, whose docID, account, account info and
 * viewerFragment (current page and noteList) feed every request and row. LoadNote builds the list
 * adapter over the viewer's noteList and wires deletion. Sending and deleting both change the list
 * first and then call APIClient, undoing the change in onFailure. onCreateView must run before
 * LoadNote, which uses the RecyclerView, and LoadNote before any send, since only it sets
 * subNoteAdapter.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.AddNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.bravonor.airitireader.integration.UserAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class subNoteFragment extends Fragment {

    private ViewerActivity act = null;
    private RecyclerView noteReceyclerView;
    private AppCompatEditText input_Txt;
    private AppCompatTextView send_btn;
    private LinearLayoutManager layoutManager;
    private SubNoteAdapter subNoteAdapter;
    private GetNoteReturnModel getNoteReturnModel;
    private List<GetNoteReturnModel.ContentsBean> noteList;

    private int screeRotate = 0;
    public int currentIndex = 0;
    private int LeftOrRight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_note2, container, false);

        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        act = (ViewerActivity) getActivity();
        noteReceyclerView = (RecyclerView) view.findViewById(R.id.noteList);
        // The default LinearLayoutManager gives a vertical, top-to-bottom list.
        layoutManager = new LinearLayoutManager(act);

        noteReceyclerView.setLayoutManager(layoutManager);

        getNoteReturnModel = new GetNoteReturnModel();
        noteList = new ArrayList<GetNoteReturnModel.ContentsBean>();

        input_Txt = (AppCompatEditText) view.findViewById(R.id.note_input_bar);
        // The keyboard's Send action reuses the button's click path, so both run the same empty
        // check and request. Returning false leaves the event unconsumed.
        input_Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                        send_btn.callOnClick();
                }
                return false;
            }
        });

        // send_btn is assigned after the editor listener is built, which works because that
        // listener reads the field only when an action fires.
        send_btn = (AppCompatTextView) view.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string stops a send; text made of spaces is still posted.
                if (input_Txt.getText().toString().equals("")) {
                    return;
                }
                /**
                 * POST 新增一筆筆記
                 */
                AddNoteInputModel addNoteInputModel = new AddNoteInputModel();
                addNoteInputModel.setDocID(act.docID);
                addNoteInputModel.setMemberAccount(act.account);
                addNoteInputModel.setNote(input_Txt.getText().toString());
                // Both page fields come from the same value: page 12 gives PageNumR "12" and
                // PageNumV 12.
                addNoteInputModel.setPageNumR(String.valueOf(act.viewerFragment.realCurrentPage));
                addNoteInputModel.setPageNumV(act.viewerFragment.realCurrentPage);

                addNoteInputModel.setSourceSys("B");
                addNoteInputModel.setNoteTime(GetCurrentDate());


                // 準備新增筆記的資料,直接把資料呈現在筆記頁
                GetNoteReturnModel.ContentsBean noteModel = new GetNoteReturnModel.ContentsBean();
                noteModel.setDocID(act.docID);
                noteModel.setMemberAccount(act.account);
                noteModel.setNote(input_Txt.getText().toString());
                noteModel.setPageNumR(String.valueOf(act.viewerFragment.realCurrentPage));
                noteModel.setPageNumV(act.viewerFragment.realCurrentPage);
                noteModel.setSourceSys("B");
                // The request's own NoteTime, which deletion later sends back.
                noteModel.setNoteTime(addNoteInputModel.getNoteTime());

                // Appending at the item count puts the row at the end and shows it before the
                // server answers.
                subNoteAdapter.addItem(subNoteAdapter.getItemCount(), noteModel);

                input_Txt.setText("");
                noteReceyclerView.scrollToPosition(subNoteAdapter.getItemCount());
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is open after typing, so toggling it here closes it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


                APIClient.AddNote(addNoteInputModel, new APIClient.OnAddNoteListener() {
                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onSuccess(AddNoteReturnModel addNoteReturnModel) {
                        addNoteReturnModel.isIsSuccess();
                    }

                    @Override
                    public void onFailure(String error) {
                        // The note was not saved, so it leaves the list again.
                        int index = act.viewerFragment.noteList.indexOf(noteModel);
                        // indexOf gives -1 when the row is no longer in the viewer's list, and
                        // then nothing is removed.
                        if (index >= 0) {
                            subNoteAdapter.removeItem(index);
                        }
                        Toast.makeText(act, "筆記新增失敗，請稍後再試", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


        return view;
    }

    /**
     * Builds a new formatter on each call and formats in the device's default time zone. The
     * result is a 14-digit string from four-digit year down to seconds, so values of this form
     * sort in time order.
     */
    private String GetCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    /**
     * Chooses the name and photo shown on rows, builds a new adapter over the viewer's noteList,
     * sets the delete callback and attaches the adapter. Each call replaces the previous adapter.
     */
    public void LoadNote() {

        // Takes the viewer's current page number; nothing else in this class reads currentIndex.
        currentIndex = act.viewerFragment.currentPageNumber;

        // 若有帳號可以抓取到姓名
        if (act.accountInfoReturnModel == null) {
            String name;
            // 登入類型為2L
            if (UserAccount.getInstance().getLoginType().equals("2L")) {
                name = UserAccount.getInstance().getName();
            } else {
                name = UserAccount.getInstance().getTaazeAccount();
            }

            // No photo URL is known in this branch, so an empty string is passed.
            subNoteAdapter = new SubNoteAdapter(act, act.viewerFragment.noteList,  act.docID,
                    "", name);
        } else {
            subNoteAdapter = new SubNoteAdapter(act, act.viewerFragment.noteList,  act.docID,
                    act.accountInfoReturnModel.getContents().getPhotoURL(),
                    act.accountInfoReturnModel.getContents().getName());
        }


        subNoteAdapter.setDeleteNoteClickCallback(new deleteNoteClickCallback() {
            @Override
            public void onClick(int position, GetNoteReturnModel.ContentsBean contentsBean) {


                // The delete request reuses the add model and copies every field from the stored
                // row, so the NoteTime set when the note was added is sent back.
                AddNoteInputModel addNoteInputModel = new AddNoteInputModel();
                addNoteInputModel.setDocID(contentsBean.getDocID());
                addNoteInputModel.setNoteTime(contentsBean.getNoteTime());
                addNoteInputModel.setNote(contentsBean.getNote());

                addNoteInputModel.setSourceSys(contentsBean.getSourceSys());
                addNoteInputModel.setPageNumV(contentsBean.getPageNumV());
                addNoteInputModel.setPageNumR(contentsBean.getPageNumR());
                addNoteInputModel.setMemberAccount(contentsBean.getMemberAccount());


                // The row is removed before the request is sent, and comes back if the note was
                // not deleted.
                subNoteAdapter.removeItem(position);
                APIClient.DelNote(addNoteInputModel, new APIClient.OnAddNoteListener() {
                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onSuccess(AddNoteReturnModel addNoteReturnModel) {
                        addNoteReturnModel.isIsSuccess();
                    }

                    @Override
                    public void onFailure(String error) {
                        // The row goes back at the same position it was removed from.
                        subNoteAdapter.addItem(position, contentsBean);
                        Toast.makeText(act, "筆記刪除失敗，請稍後再試", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        noteReceyclerView.setAdapter(subNoteAdapter);
    }
}
