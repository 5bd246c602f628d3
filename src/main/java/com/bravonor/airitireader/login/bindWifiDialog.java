/*
 * Shows a dismissible popup built from the dialog_how_wifi layout, with a transparent window
 * background.
 */
package com.bravonor.airitireader.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bravonor.airitireader.R;

public class bindWifiDialog implements View.OnClickListener{

    private Context mContext;
    private Dialog mDialog;

    public bindWifiDialog(Context context){
        this.mContext = context;
    }

    /**
     * Builds a new Dialog on each call and returns this for chaining. onClick dismisses the most
     * recent one, so show() must have run first; mDialog is null before that.
     */
    public bindWifiDialog show(){
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_how_wifi);

        Window window = mDialog.getWindow();

        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
        return this;
    }


    @Override
    public void onClick(View view) {
        mDialog.dismiss();
    }
}
