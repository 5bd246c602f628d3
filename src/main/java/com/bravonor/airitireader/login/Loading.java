/*
 * Wraps a progress dialog the user cannot cancel: LoadingShow creates and shows it for an
 * activity, and LoadingHide dismisses it if it is showing, then always drops the reference.
 */
package com.bravonor.airitireader.login;

import android.app.Activity;
import android.app.ProgressDialog;

public class Loading {

    ProgressDialog pDialog;

    public void LoadingShow(Activity activity){
        pDialog = new ProgressDialog(activity);

        pDialog.setMessage("載入中，請稍等");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void LoadingHide(){		try {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    } catch (Exception e) {
    } finally {
        pDialog = null;
    }
    }
}
