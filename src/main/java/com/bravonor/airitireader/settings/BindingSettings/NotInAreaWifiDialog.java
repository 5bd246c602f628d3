/*
 * Shows a cancelable custom dialog built from dialog_how_wifi2; its btn_dialog2 button dismisses
 * it. judgeIsInArea shows it when the network does not match the chosen customer.
 */
package com.bravonor.airitireader.settings.BindingSettings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.bravonor.airitireader.R;

public class NotInAreaWifiDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private Button btn_dialog2;

    NotInAreaWifiDialog(Context context){
        mContext = context;
    }
    /**
     * Each call builds a new Dialog, so calling show twice creates two dialogs.
     */
    public NotInAreaWifiDialog show(){
        //設定 xml 檔
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_how_wifi2);

        Window window = mDialog.getWindow();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(true); //可不可以按返回鍵取消
        mDialog.setCanceledOnTouchOutside(true); //點空白處dialog會消失，需配合mDialog.setCancelable(true)

        //設定 dialog 元件
        btn_dialog2 = mDialog.findViewById(R.id.btn_dialog2);
        btn_dialog2.setOnClickListener(this);

        mDialog.show();
        return this;
    }
    @Override
    public void onClick(View v) {
        // Dismisses the dialog created by the most recent show call.
        mDialog.dismiss();
    }
}
