/*
 * Shows a cancelable dialog built from dialog_first_layout. Each show call creates a new Dialog
 * with a transparent window background, and the btn_dia button, Back or a touch outside dismisses
 * it.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bravonor.airitireader.R;

public class MyDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;

    private Button btn_dia;

    MyDialog(Context context) {
        this.mContext = context;
    }

    public MyDialog show() {
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_first_layout);
        mDialog.getWindow();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 一定要設透明
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true); // 外部點擊取消
        btn_dia = mDialog.findViewById(R.id.btn_dia);
        btn_dia.setOnClickListener(this);
        mDialog.show();
        return this;
    }

    @Override
    public void onClick(View view) {
        // This runs only after show, since show both creates mDialog and registers this listener.
        mDialog.dismiss();// 按下按鈕時關閉對話框
    }
}
