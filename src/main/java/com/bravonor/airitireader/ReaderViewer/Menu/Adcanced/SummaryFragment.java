/*
 * Shows a text summary of the current page from a remote service, with buttons to copy or share it
 * and a back button to the reader. onCreateView caches the host activity and views, so getSummary
 * must be called after it. getSummary clears the text and shows the progress bar. It then sends
 * the filtered page text through APIClient and fills the text view with the summary or a fixed
 * message, hiding the bar in both outcomes. Copy and share read whatever the text view holds at
 * tap time, including those messages.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.AbstractOfPage;
import com.bravonor.airitireader.ReaderViewer.Model.ServiceReturnModel;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

public class SummaryFragment extends Fragment {

    private AppCompatTextView summary_text;
    private AppCompatImageButton copy_btn;
    private AppCompatImageButton share_btn;
    private ViewerActivity act = null;

    private LinearLayout backView;

    private ProgressBar loading_pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_summary, container, false);


        // The cast assumes the host is a ViewerActivity; any other host throws ClassCastException.
        act = (ViewerActivity) this.getActivity();


        loading_pb = (ProgressBar) view.findViewById(R.id.summary_loading);


        summary_text = (AppCompatTextView) view.findViewById(R.id.text_summary);


        backView = (LinearLayout) view.findViewById(R.id.backView);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.switchFragment(act.viewerFragment).commit();

            }
        });

        copy_btn = view.findViewById(R.id.summary_copy);
        copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the current summary text on the clipboard as a plain-text clip, then
                // confirms with a dialog whose button listener takes no further action.
                ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("summery content", summary_text.getText().toString());
                clipboard.setPrimaryClip(clip);
                Utils.ErrorAlertDialog(act, "提示", "複製完成", null, "確認", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();

            }
        });

        share_btn = view.findViewById(R.id.summary_share);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A text/plain ACTION_SEND wrapped in a chooser with an empty title, so the user
                // picks the target app on each share.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = summary_text.getText().toString();
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, ""));
            }
        });
        return view;
    }

    public void getSummary(String docText) {
        // Cleared first so the previous page's summary is not shown while the new request is
        // pending.
        summary_text.setText("");
        AbstractOfPage abstractOfPage = new AbstractOfPage();
        String resultPage = Utils.xmlSymbolFilter(docText);
        abstractOfPage.setDocOfPage(resultPage);
        loading_pb.setVisibility(View.VISIBLE);
        APIClient.GetAbstractOfPageForEpub(abstractOfPage, new APIClient.OnServiceResultListener() {
            @Override
            public void onSuccess(ServiceReturnModel model) {
                // 0 with non-empty data shows the summary. 0 with null or empty data, and any
                // other value, show "尚無摘要".
                if (model.getReturnValue() == 0) {
                    summary_text.setText(model.getReturnData());

                    if (model.getReturnData() == null || model.getReturnData().equals("")) {
                        summary_text.setText("尚無摘要");
                    }
                } else {
                    summary_text.setText("尚無摘要");
                }
                loading_pb.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                // A transport failure gets its own message, distinct from the empty-result text.
                summary_text.setText("取得摘要失敗");
                loading_pb.setVisibility(View.GONE);
            }
        });
    }
}
