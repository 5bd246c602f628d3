/*
 * Links the member account to a Facebook account. onCreate creates the preferences helper, then
 * starts a Facebook login with profile and email read permissions and registers a callback on the
 * callback manager. onActivityResult forwards the login result to that manager, which calls the
 * callback. On success the callback asks the Graph API for id, name and email, then passes the
 * Facebook email, the member email and source "F" to APIClient.LinkAccount. A confirmed link
 * records isLinkedFB and fbAccount and closes the screen; refusals, errors and cancels show a
 * dialog or just close.
 */
package com.bravonor.airitireader.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountReturnModel;
import com.bravonor.airitireader.login.LinkAPIs.FB_LinkAccount;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FbLoginActivity extends AppCompatActivity {
    final String TAGfb = "FB";
    Loading loading;
    private LoginManager loginManager;
    private CallbackManager callbackManager;

    SPreferences sp;
    /**
     * Holds the current access token written by the login callback in slot 0; DoLinkFb reads that
     * slot when it builds its request body.
     */
    final String[] accessToken = new String[1];
    /**
     * Stays false until a response map carries an isSuccess entry.
     */
    Boolean bool = false;
    String err = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_fb_login);

        // init must run before initFB, because the login callback and later listeners read sp.
        init();
        initFB();


    }

    private void init() {
        sp = new SPreferences(this);
    }

    private void initFB() {
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        loginFB();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook SDK delivers its login outcome through the callback manager, so without
        // this forward the callback registered in loginFB would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void loginFB() {
        final List<String> permissionNeeds = new ArrayList<String>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");

        // The login screen is launched before the callback is registered; this still works because
        // the result only comes back later through onActivityResult.
        loginManager.logInWithReadPermissions(this, permissionNeeds);

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Turns on SDK debug output, including access tokens, for every Graph call made
                // after this point.
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
                // Copies the token from the SDK's current token rather than from loginResult, so
                // accessToken[0] follows whatever the SDK now holds.
                accessToken[0] = AccessToken.getCurrentAccessToken().getToken();
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                        {
                            public void onCompleted(JSONObject me, GraphResponse response)
                            {
                                try
                                {
                                    // Only an HTTP 200 from the Graph call goes on to linking; any
                                    // other status does nothing and leaves the screen open.
                                    int httpCode = response.getConnection().getResponseCode();

                                    if (httpCode == HttpURLConnection.HTTP_OK) // 200
                                    {
                                        // getLong and getString throw JSONException when a field
                                        // is absent, for example when no email is returned. The
                                        // catch below only prints the trace, so the screen stays
                                        // open.
                                        long facebookId = me.getLong("id");
                                        String username = me.getString("name");
                                        String email = me.getString("email");

                                        // The Facebook email is sent as the link account, and "F"
                                        // is the source code checked by the server.
                                        APIClient.LinkAccount(sp.getValueString("normal_email"), email, "F", new APIClient.OnLinkAccountListener() {
                                            @Override
                                            public void onSuccess(LinkAccountReturnModel model) {
                                                if(model.isIsSuccess())
                                                {
                                                    // Preferences are written before finish, so screens
                                                    // opened afterwards see the linked state and the
                                                    // linked address.
                                                    sp.setValueBoolean("isLinkedFB", true);
                                                    sp.setValueString("fbAccount", email);
                                                    setIfIsNormalAccount();
                                                    finish();
                                                }
                                                else
                                                {
                                                    Utilities util = new Utilities();
                                                    // Shows the server's refusal message as the dialog
                                                    // body with an empty title, using the helper's
                                                    // variant that closes the screen afterwards.
                                                    util.openAlertDialogFinish(FbLoginActivity.this, "", model.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onFailure(String errorMsg) {
                                                Utilities util = new Utilities();
                                                util.openAlertDialogFinish(FbLoginActivity.this, "", errorMsg);
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                // The fields parameter limits the Graph response to id, name and email, which are
                // exactly the keys read in onCompleted.
                Bundle permission_param = new Bundle();
                permission_param.putString("fields", "id,name,email");
                request.setParameters(permission_param);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled login closes the screen without touching any stored link state.
                finish();
            }

            @Override
            public void onError(final FacebookException exception) {
                Utilities util = new Utilities();
                // Here a fixed failure text is passed as the dialog title and the body is left
                // empty, the reverse of the server-message dialogs above.
                util.openAlertDialogFinish(FbLoginActivity.this, "連結失敗,請確認帳號密碼是否輸入正確", "");
            }
        });
    }

    /**
     * Sends the member email and the token in accessToken[0] through FB_LinkAccount in the
     * background, then passes FB_LinkAccount's result map to judgeIsLoginSuccess on the main
     * thread.
     */
    private class DoLinkFb extends AsyncTask<Void, Void, Void> {

        private FB_LinkAccount do_users;
        private String normalMail = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(FbLoginActivity.this);
            if(sp.getValueString("normal_email")!= null){
                normalMail  = sp.getValueString("normal_email");
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            String input = "{\"Account\": \""+normalMail+"\", ";
            input+= "\"Token\": \""+accessToken[0].toString()+"\", ";
            input+="}";
            do_users = new FB_LinkAccount();
            do_users.getData(FbLoginActivity.this, input);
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
     * A map without isSuccess leaves bool unchanged; success sets isLinkedFB and closes the
     * screen, and anything else goes to the error dialog.
     */
    private void judgeIsLoginSuccess(HashMap map) {
        if (map.get("isSuccess") != null) {
            bool = (Boolean) map.get("isSuccess");
        }
        if (bool == true) {
            sp.setValueBoolean("isLinkedFB", true);
            setIfIsNormalAccount();
            finish();
        } else {
            judgeErrorCondition(map);
        }
    }


    private void setIfIsNormalAccount() {
        String s_normal_email = this.sp.getValueString("normal_email");
        String s_normal_email_code = this.sp.getValueString("normal_email_code");
        if (!s_normal_email.equals("") && !s_normal_email_code.equals("")) {
        }
    }

    /**
     * When the map has no message, no dialog opens and the activity stays open.
     */
    private void judgeErrorCondition(HashMap map) {
        if (map.get("message") != null) {
            err = (String) map.get("message");
            Utilities util = new Utilities();
            util.openAlertDialogFinish(FbLoginActivity.this, "", err);
        }
    }
}
