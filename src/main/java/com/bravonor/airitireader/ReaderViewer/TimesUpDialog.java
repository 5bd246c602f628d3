/*
 * Shows a dialog that back presses and outside taps cannot dismiss. Its btn_dia_time_correct
 * button restarts the ViewerActivity's timer, and its close button turns the alarm preference off.
 * The constructor needs a ViewerActivity as its context. Each call to show builds a fresh Dialog
 * and wires both buttons to the shared listener, which dismisses that dialog.
 */
package com.bravonor.airitireader.ReaderViewer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.bravonor.airitireader.R;

public class TimesUpDialog {

    private Context mContext;
    private Dialog mDialog;
    private ViewerActivity activity;
    private Button btn_dia;
    private Button btn_dia_time_close;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_dia_time_correct:
                    activity.restartTimer();
                    mDialog.dismiss();
                    break;
                case R.id.btn_dia_time_close:
                    // Writes false under "alarm_enabled" in the private "app_config" preferences,
                    // and apply() saves it in the background without blocking the click.
                    SharedPreferences prefs = mContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
                    prefs.edit().putBoolean("alarm_enabled" ,false).apply();
                    mDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * The cast means passing any Context other than a ViewerActivity throws ClassCastException
     * here.
     */
    TimesUpDialog(Context context) {
        mContext = context;
        activity = (ViewerActivity) context;
    }

    public TimesUpDialog show() {
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_viewer_timer_layout);

        mDialog.getWindow();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(false);// 点击后退键或空白处，对话框不消失
        mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕或物理后退键无效,点击屏幕不消失,点击物理后退键不消失

        btn_dia = (Button)mDialog.findViewById(R.id.btn_dia_time_correct);
        btn_dia.setOnClickListener(listener);
        btn_dia_time_close = (Button) mDialog.findViewById(R.id.btn_dia_time_close);
        btn_dia_time_close.setOnClickListener(listener);
        mDialog.show();
        return this;
    }


}
