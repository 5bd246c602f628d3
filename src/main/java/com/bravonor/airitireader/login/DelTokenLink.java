/*
 * Removes the link between the member account and a third-party account as soon as the screen
 * opens. onCreate reads the link type from preferences and starts the inner task at once. The task
 * shows a progress dialog and sends a JSON request on a background thread. That request holds the
 * member email and the linked account that matches the type. Back on the main thread, the result
 * map goes to the success check: a true isSuccess closes the screen, otherwise the map's message
 * is shown in a dialog.
 */
package com.bravonor.airitireader.login;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.DelLinkToken;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class DelTokenLink extends AppCompatActivity {
    Loading loading;
    SPreferences sp;
    /**
     * Link type read from preferences; "G" picks the stored Google account and any other value,
     * including this empty default, picks the stored Facebook account.
     */
    private String type = "";
    Boolean booldel =false;
    String errdel ="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_token_link);
        sp = new SPreferences(this);
        if(sp.getValueString("LinkType") != null){
            type  = sp.getValueString("LinkType");
            System.out.println("LinkType:"+type);
        }
        // The removal starts without any user action, so opening this activity is enough to send
        // the request.
        DelLinkFb del = new DelLinkFb();
        del.execute();
    }

    private class DelLinkFb extends AsyncTask<Void, Void, Void> {
        private DelLinkToken do_users;
        private String normalMail = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(DelTokenLink.this);
            if(sp.getValueString("normal_email")!= null){
                normalMail  = sp.getValueString("normal_email");
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String input ="{\"MemberAccount\": \""+normalMail+"\", ";

            if(type.equals("G")){
                input+= "\"LinkAccount\": \""+sp.getValueString("googleAccount")+"\", ";
            }else{
                input+= "\"LinkAccount\": \""+sp.getValueString("fbAccount")+"\", ";
            }
            input+= "\"SourceSys\": \""+type+"\", ";
            input+="}";
            do_users = new DelLinkToken();
            do_users.getData(DelTokenLink.this, input);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ArrayList<HashMap<String, String>> LocalBookItemList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> GidItem = new HashMap<String, String>();

            loading.LoadingHide();

            // Runs on the main thread after getData has returned in the background, so the map
            // holds whatever DelLinkToken recorded for this request.
            HashMap<String, Object> result_map = do_users.getConditionMap();
            judgeIsLoginSuccessdel(result_map);

        }
    }

   /**
    * booldel keeps its previous value when the map has no isSuccess entry, so it stays false
    * unless a response set it; a failed result with no message opens no dialog and leaves the
    * screen open.
    */
   private void judgeIsLoginSuccessdel(HashMap map){
        if(map.get("isSuccess") != null) {
            booldel = (Boolean) map.get("isSuccess");
        }
        if (booldel == true) {
            finish();
        } else {
            judgeErrorConditiondel(map);
        }
    }
    private void judgeErrorConditiondel(HashMap map) {
        if (map.get("message") != null) {
            errdel = (String) map.get("message");
            Utilities util = new Utilities();
            util.openAlertDialogFinish(this, "", errdel);
        }
    }
}
