/*
 * Shows a styled Android dialog with a fixed layout that closes when its one button is tapped or
 * when the user cancels it. show() must run before onClick, because it creates the Dialog and
 * registers this object as the button's listener.
 */
package com.bravonor.airitireader.login.R1_1Login;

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
        // Each call builds a new Dialog and overwrites the field, so onClick dismisses only the
        // latest one.
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_first_layout);
        mDialog.getWindow();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        btn_dia = (Button) mDialog.findViewById(R.id.btn_dia);
        btn_dia.setOnClickListener(this);

        mDialog.show();
        return this;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }
}
