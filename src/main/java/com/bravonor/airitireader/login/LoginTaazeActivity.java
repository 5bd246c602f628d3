/*
 * Runs the bookstore member login inside a WebView and turns its result page into a local session.
 * findViews wipes cookies and the app cache, disables WebView caching and rewrites the user agent.
 * It then loads the login page and installs a client that watches for a URL containing
 * "memberLoginForAppResult". On that page the body text goes to AccountAPIClient.TaazeLoginVerify:
 * a "Y|account|nickname|message" reply is saved to SPreferences and UserAccount, and any other
 * reply shows an error dialog. The "from" extra, read once in onCreate, decides whether success,
 * dismissal, back and up lead to LoginMyOnlineBookStoreActivity or to MainActivity.
 */
package com.bravonor.airitireader.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.utils.SPreferences;

import java.io.File;

//讀冊登入
public class LoginTaazeActivity extends AppCompatActivity {
    Toolbar mtoolbar;
    TextView tv_bar;
    WebView myWebView;
    ProgressBar libraryLogin_loading;

    SPreferences sp;
    /**
     * Normalised to "" in onCreate, so every from.equals(...) below has a non-null receiver. Any
     * value other than "LoginMyOnlineBookStoreActivity" takes the MainActivity path.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        if (from == null) {
            from = "";
        }
        setContentView(R.layout.activity_login_taaze);

        // findViews both binds views and starts the page load. It and setToolbar both need
        // setContentView to have run first.
        findViews();
        setToolbar();
    }

    void findViews()
    {
        sp = new SPreferences(this);
        myWebView = (WebView) findViewById(R.id.taaze_login_webview);
        libraryLogin_loading = findViewById(R.id.taaze_login_loading);
        // Visible from the start; onPageFinished hides it.
        libraryLogin_loading.setVisibility(View.VISIBLE);

        //clear webview cookie and cache
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });
        // Deletes what it can under the app's cache directory, alongside the cookie wipe above and
        // the WebView cache clear below.
        clearCache(LoginTaazeActivity.this,999999);
        // Enabled before loadUrl so the login page's scripts run.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());

        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //禁用cache
        myWebView.clearHistory();
        myWebView.clearCache(true);

        // SDK 19 and above render the WebView through a hardware layer; older versions fall back
        // to a software layer.
        if (Build.VERSION.SDK_INT >= 19) {
            myWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        //remove the "wv" marker and the "Android ...;" part from the user agent
        String newUA = myWebView.getSettings().getUserAgentString().replace("wv","");
        // Cuts from the first "Android" up to and including the next ";". E.g. "(Linux; Android
        // 10; K; wv)" becomes "(Linux; Android 10; K; )" after the wv replace, then "(Linux;  K;
        // )". This assumes "Android" and a later ";" are present, or substring throws. The replace
        // above removes every "wv" anywhere in the string.
        String androidPart = newUA.substring(newUA.indexOf("Android"), newUA.indexOf(";", newUA.indexOf("Android")) + 1);
        String userAgent = newUA.replace(androidPart,"");
        myWebView.getSettings().setUserAgentString(userAgent);

        myWebView.loadUrl(URLWebAPI.apiUrlTaazeLoginWebview);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation, including the redirect to the result page, shows the spinner
                // until onPageFinished hides it.
                libraryLogin_loading.setVisibility(View.VISIBLE);
                if(url.contains("memberLoginForAppResult"))
                {

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                libraryLogin_loading.setVisibility(View.GONE);
                // The result page is matched by substring, and each finished load of such a URL
                // sends one verify request.
                if(url.contains("memberLoginForAppResult"))
                {
                    // Hides the raw result text while it is verified. onFailure and the dialog's
                    // return-here branch reload the login page and show the WebView again.
                    view.setVisibility(View.GONE);
                    // evaluateJavascript returns the value JSON-encoded, so the text arrives
                    // wrapped in double quotes. The replace in the verify call strips them before
                    // sending.
                    view.evaluateJavascript("javascript:document.body.innerText", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            libraryLogin_loading.setVisibility(View.VISIBLE);

                            AccountAPIClient.TaazeLoginVerify(s.replace("\"", ""), new APIClient.OnTaazeLoginVerifyListener() {
                                @Override
                                public void onSuccess(String result) {
                                    libraryLogin_loading.setVisibility(View.GONE);
                                    // split takes a regex, hence the escaped pipe. E.g.
                                    // "\"Y|user01|nick|ok\"" becomes ["Y","user01","nick","ok"].
                                    // Indexes 1 to 3 are read only after field 0 equals "Y", and
                                    // they assume at least four fields.
                                    String[] results = result.replace("\"","").split("\\|");
                                    if(results[0].equals("Y")) {
                                        // The same keys LoginMyOnlineBookStoreActivity.initUI
                                        // reads back.
                                        sp.setValueString("taaze_login_status", results[0]);
                                        sp.setValueString("taaze_account", results[1]);
                                        sp.setValueString("taaze_nickname", results[2]);
                                        sp.setValueString("taaze_login_message", results[3]);
                                        // Passes the account first, then the status flag. The
                                        // store screen checks this singleton state in initUI and
                                        // on its enter button.
                                        UserAccount.getInstance().loginTaaze(results[1], results[0]);
                                        // Coming from the store screen, success returns to a fresh
                                        // instance of it. Otherwise MainActivity opens with
                                        // loginType "2C".
                                        if(from.equals("LoginMyOnlineBookStoreActivity")) {
                                            startActivity(new Intent(LoginTaazeActivity.this, LoginMyOnlineBookStoreActivity.class));
                                            finish();
                                        }
                                        else
                                        {
                                            Intent intent = new Intent(LoginTaazeActivity.this, MainActivity.class);
                                            Bundle b = new Bundle();
                                            b.putString("loginType", "2C");
                                            intent.putExtras(b);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                    else {
                                        // Any first field other than "Y" lands here. The dialog
                                        // can't be cancelled, so its button is the only way out.
                                        new AlertDialog.Builder(LoginTaazeActivity.this)
                                                .setTitle("Error")
                                                .setMessage("會員帳號或者密碼錯誤!")
                                                .setCancelable(false)
                                                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // From the store screen, the login page is reloaded
                                                        // in place for another try. From anywhere else,
                                                        // MainActivity opens without a loginType extra.
                                                        if(from.equals("LoginMyOnlineBookStoreActivity")) {
                                                            view.loadUrl(URLWebAPI.apiUrlTaazeLoginWebview);
                                                            view.setVisibility(View.VISIBLE);
                                                        }
                                                        else
                                                        {
                                                            startActivity(new Intent(LoginTaazeActivity.this, MainActivity.class));
                                                            finish();
                                                        }
                                                    }
                                                }).show();
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    // On a call failure the error text is shown and the login page
                                    // reloaded, staying on this screen whatever "from" holds.
                                    libraryLogin_loading.setVisibility(View.GONE);
                                    Toast.makeText(LoginTaazeActivity.this, error, Toast.LENGTH_LONG).show();
                                    view.loadUrl(URLWebAPI.apiUrlTaazeLoginWebview);
                                    view.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    });
                }
            }
        });
    }
    void setToolbar()
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar)findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("讀冊登入");

        setSupportActionBar(mtoolbar);
        //Removes title of toolbar
        getSupportActionBar().setTitle(null);

        //Adds back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Only the children of the cache directory are deleted, so the directory itself remains. The
     * printed count is the number of entries removed.
     */
    public static void clearCache(Context context, final int numDays) {
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(),numDays);
        System.out.println("numDeletedFiles:"+String.valueOf(numDeletedFiles));
    }

    /**
     * Works depth first: a subdirectory's contents go before the subdirectory, since File.delete
     * removes only empty directories. E.g. a dir holding sub/f1 and f2 counts f1, then sub, then
     * f2, returning 3. A null or non-directory dir returns 0.
     */
    static int clearCacheFolder(final File dir, final int numDays) {

        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory())
        {
            // Any exception, including a null listFiles() result, ends the loop for this
            // directory, and the count so far is returned.
            try
            {
                for (File child:dir.listFiles())
                {
                    //first delete subdirectories recursively
                    if (child.isDirectory())
                    {
                        // The nested count is added even if the child directory itself then fails
                        // to delete.
                        deletedFiles += clearCacheFolder(child,numDays);
                    }
                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.delete())
                    {
                        System.out.println("DeleteFile:"+child.getName());
                        deletedFiles++;
                    }
                    else
                    {
                        System.out.println("CanNotDeleteFile:"+child.getName());
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
        return deletedFiles;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow routes to the store screen when the user came from it, and to
            // MainActivity otherwise.
            if(from.equals("LoginMyOnlineBookStoreActivity")) {
                startActivity(new Intent(LoginTaazeActivity.this, LoginMyOnlineBookStoreActivity.class));
                finish();
            }
            else
            {
                startActivity(new Intent(LoginTaazeActivity.this, MainActivity.class));
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same routing as the up arrow, replacing the default back behaviour.
        if(from.equals("LoginMyOnlineBookStoreActivity")) {
            startActivity(new Intent(LoginTaazeActivity.this, LoginMyOnlineBookStoreActivity.class));
            finish();
        }
        else
        {
            startActivity(new Intent(LoginTaazeActivity.this, MainActivity.class));
            finish();
        }
    }
}
