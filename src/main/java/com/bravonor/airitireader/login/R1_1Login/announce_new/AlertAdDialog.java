/*
 * Shows an ad image in a dialog with a transparent window background and reports a tap on the
 * image through a callback. Each show call builds a fresh Dialog and stores it in mDialog,
 * replacing the reference to any earlier one.
 */
package com.bravonor.airitireader.login.R1_1Login.announce_new;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravonor.airitireader.R;

public class AlertAdDialog {
    Context mContext;
    Dialog mDialog;

    ImageButton alert_x_btn;
    ImageView ad_img;

    public AlertAdDialog(Context mContext) {
        this.mContext = mContext;
    }

    public AlertAdDialog show(onClickListener onClickListener) {
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_ad_alert);
        mDialog.getWindow();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        alert_x_btn = mDialog.findViewById(R.id.alert_x_btn);
        // The close button, back and outside touches all dismiss without calling the listener.
        alert_x_btn.setOnClickListener(view -> mDialog.dismiss());

        ad_img = mDialog.findViewById(R.id.ad_img);
        ad_img.setOnClickListener(view -> {
            // The listener runs before the dialog is dismissed.
            onClickListener.yesOnClick();
            mDialog.dismiss();
        });
        mDialog.show();
        // Returned so the caller can chain the call or keep the instance.
        return this;
    }

    //建置一個介面，透過 interface 透過方法名稱來 callback 回主程式
    /**
     * 定義介面，實現一個方法 yesOnClick。
     * 這個方法會在創建 Dialog 時候實現。
     */
    public interface onClickListener {
        void yesOnClick();
    }

}
