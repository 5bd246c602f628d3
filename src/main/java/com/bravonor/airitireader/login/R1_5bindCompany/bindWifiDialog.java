/*
 * Shows the Wi-Fi instructions layout in a dialog with a transparent window background. The dialog
 * closes on back press or a touch outside it, and onClick dismisses it.
 */
package com.bravonor.airitireader.login.R1_5bindCompany;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bravonor.airitireader.R;

public class bindWifiDialog implements View.OnClickListener{
    private Context mContext;
    private Dialog mDialog;

    public bindWifiDialog(Context pContext) {
        mContext = pContext;
    }

    /**
     * Builds a new Dialog on each call and returns this, so construction and show can be chained.
     */
    public bindWifiDialog show(){
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_how_wifi);
        mDialog.getWindow();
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
