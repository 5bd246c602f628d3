/*
 * Links the member account to a Google account. onCreate builds sign-in options that ask for an ID
 * token and the email, then launches the Google sign-in screen at once. The result comes back in
 * onActivityResult, and handleSignInResult keeps the token and email in fields. updateUI then
 * calls APIClient.LinkAccount with the member email, the Google email and source "G". A confirmed
 * link records isLinkedGoogle and googleAccount and closes the screen; every failure path shows a
 * dialog.
 */
package com.bravonor.airitireader.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountReturnModel;
import com.bravonor.airitireader.login.LinkAPIs.Google_LinkAccount;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleLoginActivity extends AppCompatActivity {
    Loading loading;
    private static final String TAGgoo = "SignInGoogle";
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code used to recognise the sign-in result in onActivityResult; results with other
     * codes are ignored.
     */
    private static int RC_SIGN_IN = 1001;
    SPreferences sp;
    private String idToken = "";
    private String googleAccount = "";
    Boolean bool = false;
    String err = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_google_login);

        init();
        initGoogle();

    }

    private void init() {
        sp = new SPreferences(this);
    }

    private void initGoogle() {
        // The ID token is tied to the default_web_client_id string resource, and requestEmail
        // makes account.getEmail() available in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Sign-in starts straight from onCreate, so the user sees the Google account picker as
        // soon as this screen opens.
        googleSignIn();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A non-matching request code never reaches handleSignInResult, so no link call is
            // made for it.
            handleSignInResult(task);
        }
    }

    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the failure branch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            idToken = account.getIdToken();
            // Stored in a field because updateUI reads it inside the LinkAccount listener.
            googleAccount = account.getEmail();
            setIfIsNormalAccount();
            updateUI(true);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAGgoo, "signInResult:failed code=" + e.getStatusCode());
            // The failure path shows only the fixed dialog; the status code goes to the log.
            updateUI(false);
        }
    }

    private void setIfIsNormalAccount() {
        String s_normal_email = this.sp.getValueString("normal_email");
        String s_normal_email_code = this.sp.getValueString("normal_email_code");
        if (!s_normal_email.equals("") && !s_normal_email_code.equals("")) {
        }
    }

    /**
     * With true, it shows the progress dialog and calls the link API; with false, it shows the
     * fixed failure dialog at once.
     */
    private void updateUI(boolean isSuccess) {
        if(isSuccess){
            loading = new Loading();
            // The progress dialog is shown before the asynchronous call and hidden first in both
            // listener branches, so it never outlives the request.
            loading.LoadingShow(this);

            APIClient.LinkAccount(sp.getValueString("normal_email"), googleAccount, "G", new APIClient.OnLinkAccountListener() {
                @Override
                public void onSuccess(LinkAccountReturnModel model) {

                    loading.LoadingHide();

                    if(model.isIsSuccess())
                    {
                        // Both preferences are written before finish, so other screens can read
                        // the linked state and the linked Google address.
                        sp.setValueBoolean("isLinkedGoogle", true);
                        sp.setValueString("googleAccount", googleAccount);
                        setIfIsNormalAccount();
                        finish();
                    }
                    else
                    {
                        Utilities util = new Utilities();
                        // Server message shown as the dialog body with an empty title, using the
                        // helper's variant that closes the screen afterwards.
                        util.openAlertDialogFinish(GoogleLoginActivity.this, "", model.getMessage());
                    }
                }
                @Override
                public void onFailure(String errorMsg) {
                    loading.LoadingHide();
                    Utilities util = new Utilities();
                    util.openAlertDialogFinish(GoogleLoginActivity.this, "", errorMsg);
                }
            });
        }
        else{
            Utilities util = new Utilities();
            // A fixed failure text is passed as the title with an empty body.
            util.openAlertDialogFinish(GoogleLoginActivity.this, "連結失敗,請確認帳號密碼是否輸入正確", "");
        }
    }

    /**
     * Sends the member email and the stored idToken through Google_LinkAccount in the background,
     * then passes Google_LinkAccount's result map to judgeIsLoginSuccess on the main thread.
     */
    private class DoLinkGoogle extends AsyncTask<Void, Void, Void> {
        private Google_LinkAccount do_users;
        private String normalMail = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(GoogleLoginActivity.this);
            if(sp.getValueString("normal_email")!= null){
                normalMail  = sp.getValueString("normal_email");
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String input = "{\"Account\": \""+normalMail+"\", ";
            input+= "\"Token\": \""+idToken.toString()+"\", ";
            input+="}";
            do_users = new Google_LinkAccount();
            do_users.getData(GoogleLoginActivity.this, input);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ArrayList<HashMap<String, String>> LocalBookItemList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> GidItem = new HashMap<String, String>();

            loading.LoadingHide();

            HashMap<String, Object> result_map = do_users.getConditionMap();
            judgeIsLoginSuccess(result_map);
        }
    }

    /**
     * A map without isSuccess leaves bool unchanged; success sets isLinkedGoogle and closes the
     * screen, and anything else goes to the error dialog.
     */
    private void judgeIsLoginSuccess(HashMap map) {
        if (map.get("isSuccess") != null) {
            bool = (Boolean) map.get("isSuccess");
        }
        if (bool == true) {
            sp.setValueBoolean("isLinkedGoogle", true);
            setIfIsNormalAccount();
            finish();
        } else {
            judgeErrorCondition(map);
        }
    }


    private void judgeErrorCondition(HashMap map) {
        if (map.get("message") != null) {
            err = (String) map.get("message");
            Utilities util = new Utilities();
            util.openAlertDialogFinish(GoogleLoginActivity.this, "", err);
        }
    }
}
