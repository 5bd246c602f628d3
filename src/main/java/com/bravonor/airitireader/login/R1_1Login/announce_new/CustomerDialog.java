/*
 * Shows a confirmation dialog built from a title, a message and two button labels given at
 * construction, then reports which button was tapped through onClickListener. show inflates a
 * fresh Dialog each time. Each button calls its callback first and then dismisses. An empty left
 * label turns it into a single-button dialog the user must answer.
 */
package com.bravonor.airitireader.login.R1_1Login.announce_new;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravonor.airitireader.R;

public class CustomerDialog {
    Context mContext;
    Dialog mDialog;
    TextView title_txt, message_txt;
    View divider;
    Button yes_btn, cancel_btn;
    String title, message, rightButtonText, leftButtonText;

    /**
     * rightButtonText labels the yes button and leftButtonText labels the cancel button;
     * leftButtonText must not be null, because show calls isEmpty on it.
     */
    public CustomerDialog(Context mContext, String title, String message, String rightButtonText, String leftButtonText) {
        this.mContext = mContext;
        this.title = title;
        this.message = message;
        this.rightButtonText = rightButtonText;
        this.leftButtonText = leftButtonText;
    }

    public CustomerDialog show(onClickListener onClickListener) {
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_register_right_now_or_not);
        mDialog.getWindow();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        title_txt = mDialog.findViewById(R.id.title_txt);
        title_txt.setText(title);
        message_txt = mDialog.findViewById(R.id.message_txt);
        message_txt.setText(message);
        divider = mDialog.findViewById(R.id.divider);

        cancel_btn = mDialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(view -> {
            onClickListener.cancelOnClick();
            mDialog.dismiss();
        });
        // Example: with leftButtonText "" the cancel button and its divider are hidden.
        // setCancelable(false) then stops back presses and the outside-touch cancel enabled above,
        // so only the yes button closes the dialog.
        if (leftButtonText.isEmpty()) {
            cancel_btn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            mDialog.setCancelable(false);
        } else {
            // The cancel listener is attached before this branch, so it is in place whenever the
            // button is visible.
            cancel_btn.setText(leftButtonText);
        }

        yes_btn = mDialog.findViewById(R.id.yes_btn);
        yes_btn.setText(rightButtonText);
        yes_btn.setOnClickListener(view -> {
            onClickListener.yesOnClick();
            mDialog.dismiss();
        });
        mDialog.show();
        return this;
    }

    //建置一個介面，透過 interface 透過方法名稱來 callback 回主程式
    /**
     * 定義介面，實現兩個方法，一個是yesOnClick，一個是cancelOnClick。
     * 這兩個方法會在創建 Dialog 時候實現。
     */
    public interface onClickListener {
        void yesOnClick();

        void cancelOnClick();
    }

}
