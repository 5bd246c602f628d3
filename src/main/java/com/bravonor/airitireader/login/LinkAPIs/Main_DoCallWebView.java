/*
 * Runs a root-page fetch for an Activity. The inner AsyncTask DoWeb creates the shared
 * SPreferences on the UI thread in onPreExecute, then calls Main_LinkWebView.getData on a worker
 * thread. The instance must be built with the Activity before DoWeb executes.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravonor.airitireader.utils.SPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_DoCallWebView {
Activity act;
SPreferences sp;

    public Main_DoCallWebView(Activity a){
act=a;}

    /**
     * A non-static inner class, so it needs an enclosing Main_DoCallWebView and uses that
     * instance's act and sp fields.
     */
    public class DoWeb extends AsyncTask<Void, Void, Void>{
        private Main_LinkWebView do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sp= new SPreferences(act);
        }

        @Override
        protected Void doInBackground(Void... params) {

    // A fresh Main_LinkWebView is created on every execution. Its network call runs here because
    // doInBackground is the worker-thread step.
    do_users=new Main_LinkWebView();
    do_users.getData(act);
    System.out.println("Main_LinkWebViewDo3");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            ArrayList<HashMap<String, Object>> fun_dropList = new ArrayList<>();
            HashMap<String,Object> mdl_data_list = new HashMap<>();

        }
    }


}
