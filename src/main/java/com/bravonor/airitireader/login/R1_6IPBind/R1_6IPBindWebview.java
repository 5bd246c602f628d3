/*
 * Shows the identity-verification registration page for the chosen organization in a WebView, then
 * moves the user on according to where that page redirects. onCreate reads CustomerID,
 * MemberAccount, ChoosedCompany and isReNew from the launching Intent, and findViews clears
 * cookies and the app cache, configures the WebView and loads a registration URL built from those
 * values. The WebViewClient hides the WebView once a redirect reaches an outcome URL.
 * onPageFinished then either returns to the company-binding screen or logs in with stored
 * credentials and opens MainActivity. Each page start re-arms a 15-second watchdog thread that
 * stops loading unless the page finishes first.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.utils.SPreferences;

import java.io.File;

public class R1_6IPBindWebview extends AppCompatActivity {
    Context context;
    WebView myWebView;
    private String CustomerID, MemberAccount, ChoosedCompany;
    Toolbar mtoolbar;
    TextView tv_bar;
    ProgressBar ipBind_loading;
    SPreferences sp;
    /**
     * isTimeout is true while a page load is being watched: setTimerThread sets it at each page
     * start, and onPageFinished and onDestroy clear it. isReNew comes from the Intent and adds a
     * renewal flag to the URL.
     */
    private Boolean isTimeout=false,isReNew=false;
    /**
     * Milliseconds the watchdog sleeps before it stops a page load that has not finished.
     */
    private long timeout = 15000;
    /**
     * Newest watchdog thread; starting another interrupts it, and the UI-side check compares
     * against this field to ignore older timers.
     */
    private Thread timerThread;

    //    public getting values
    public String getCustomerID() {
        return CustomerID;
    }

    public String getMemberAccount() {
        return MemberAccount;
    }

    public String getChoosedCompany() {
        return ChoosedCompany;
    }

    //    setting values
    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setMemberAccount(String memberAccount) {
        MemberAccount = memberAccount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_6_ipbind_webview);
        context = this;
        // Without extras the three strings stay null and isReNew stays false.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            CustomerID = mBundle.getString("CustomerID");
            MemberAccount = mBundle.getString("MemberAccount");
            ChoosedCompany = mBundle.getString("ChoosedCompany");
            isReNew= mBundle.getBoolean("isReNew");
            System.out.println("MemberAccount2:" + CustomerID + " / " + MemberAccount + " / " + ChoosedCompany);
        }
        findViews();

    }

    void findViews() {
        sp = new SPreferences(R1_6IPBindWebview.this);
        setToolbar();
        myWebView = findViewById(R.id.mywebview);
        ipBind_loading = findViewById(R.id.ipBind_loading);
        ipBind_loading.setVisibility(View.VISIBLE);   //initial value

        // The callback ignores the result, and cookie removal runs asynchronously, so the page
        // load below is not made to wait for it.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
            }
        });
        // Deletes every child it can under getCacheDir, recursing into directories, before the
        // WebView's own cache is cleared below.
        clearCache(this,999999);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.clearHistory();
        myWebView.clearCache(true);
        // On API 19 and later the WebView renders in a hardware layer, on older releases in a
        // software layer.
        if (Build.VERSION.SDK_INT >= 19) {
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // Each query value is URI-encoded, so spaces or '&' in the account, customer ID or
        // organization name cannot split the query. ReturnURL is the portal root, which the client
        // below treats as the success redirect.
        String url = "https://www.reader-portal.example/IdentityVerification/Register?MemberAccount=" + Uri.encode(MemberAccount)
                + "&CustomerID=" + Uri.encode(CustomerID) + "&OS=A&Name=" + Uri.encode(ChoosedCompany)
                + "&ReturnURL=https://www.reader-portal.example/";
        String finalUrl=url;
        // Renewal appends reNew=true after ReturnURL, so the final URL ends in
        // "...&ReturnURL=<root>&reNew=true".
        if(isReNew){
            finalUrl=url+"&reNew=true";
        }

        myWebView.loadUrl(finalUrl);
        myWebView.setWebViewClient(new WebViewClient() {
            // Runs for every navigation, redirects included. Outcome URLs hide the WebView so the
            // portal page is not shown before the activity switches, and every start re-arms the
            // watchdog.
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                ipBind_loading.setVisibility(View.VISIBLE);
                if ((url.contains("isBinding=false")) || (url.contains("https://www.reader-portal.example/?MemberAccount"))) {
                    webView.setVisibility(View.GONE);
                }
                // Any portal-root page whose URL lacks IdentityVerification counts as a finished
                // verification.
                if (url.startsWith("https://www.reader-portal.example/") && (!url.contains("IdentityVerification"))) {
                    webView.setVisibility(View.GONE);
                }
                System.out.println("startTimer!");
                setTimerThread(); //設時，確認是否逾時

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ipBind_loading.setVisibility(View.GONE);
                // Clearing the flag makes a pending watchdog skip stopLoading.
                isTimeout=false;  //頁面load完後就停止檢查逾時
                System.out.println("onPageFinishedbk:"+url);
                // isBinding=false is tested first, so a URL matching both conditions goes back to
                // the binding screen.
                if (url.contains("isBinding=false")) {
                    startActivity(new Intent(R1_6IPBindWebview.this, R1_5bindCompany.class));
                    finish();
                }
                else if (url.startsWith("https://www.reader-portal.example/") && (!url.contains("IdentityVerification"))) {
//                    透過驗證->自動登入M:
                    if ((sp.getValueString("saveID") != null) && (sp.getValueString("saveID").length()>5)) {
                        // Credentials under saveID/saveCode take priority and need an ID longer
                        // than five characters, so a four-character ID is ignored. They are used
                        // to log in, copied to normal_email/normal_email_code, and then removed,
                        // so a later pass falls to the second branch.
                        UserAccount.getInstance().login(sp.getValueString("saveID") , sp.getValueString("saveCode"));
                        sp.setValueString("normal_email",sp.getValueString("saveID"));
                        sp.setValueString("normal_email_code",sp.getValueString("saveCode"));
                        sp.clearAll("saveID");
                        sp.clearAll("saveCode");
                    } else if ((sp.getValueString("normal_email") != null) && (sp.getValueString("normal_email").length()>5)) {
                        UserAccount.getInstance().login(sp.getValueString("normal_email"),sp.getValueString("normal_email_code"));
                    }
                    // MainActivity opens whether or not either login branch ran.
                    startActivity(new Intent(R1_6IPBindWebview.this, MainActivity.class));
                    finish();
                }

            }


        });
    }

    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("綁定電子書使用權限");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * A stored fromBindingSetting equal to "fromBS" sends the up arrow to MainActivity; any other
     * value sends it to the binding screen.
     */
    private String getlastClass() {  //用來判斷從哪個page的上鍵執行Activity轉換
        if (sp.getValueString("fromBindingSetting").equals("fromBS")) {
            return "fromBS";
        }
        return "fromR1_5";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar up arrow is handled here; other items go to the superclass.
        if (id == android.R.id.home) {
            if (getlastClass().equals("fromBS")) {
                startActivity(new Intent(R1_6IPBindWebview.this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(R1_6IPBindWebview.this, R1_5bindCompany.class));
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //    clear cache
    static int clearCacheFolder(final File dir, final int numDays) {
        // Depth-first delete: a directory's children go before the directory itself, because
        // File.delete only removes empty directories. If listFiles fails and returns null, the
        // exception lands in the catch and the count so far is returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // Counts nested deletions too; a directory holding one file plus a
                    // subdirectory with two files gives 2 + 1 + 1 = 4.
                    if (child.delete()) {
                        System.out.println("DeleteFile:" + child.getName());
                        deletedFiles++;
                    } else {
                        System.out.println("CanNotDeleteFile:" + child.getName());
                    }

                }
            } catch (Exception e) {
            }
        }
        return deletedFiles;
    }

    public static void clearCache(Context context,final int numDays) {
        // Counts nothing on a missing or non-directory cache path, returning 0.
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        System.out.println(String.format("numDeletedFiles:"+String.valueOf(numDeletedFiles)));
    }




    @Override
    protected void onDestroy() {
        // Clearing the flag and interrupting the watchdog keeps stopLoading from running after the
        // activity is destroyed.
        isTimeout = false;
        if (timerThread != null) {
            timerThread.interrupt();
        }
        super.onDestroy();
    }

//    timer----------------------------------------------

     private void setTimerThread() {
        // Interrupting the previous timer makes its sleep throw and return, so after a chain of
        // three redirects only the newest timer is still live.
        if (timerThread != null) {
            timerThread.interrupt();
        }
        isTimeout = true;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // Captured so the UI-thread check can tell whether a newer timer replaced this one
                // between posting and running.
                final Thread self = Thread.currentThread();
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    return;
                }
                // Checked here and again on the UI thread, because onPageFinished may clear the
                // flag in between.
                if (isTimeout) {
                    runOnUiThread(new Runnable() { // UI Thread.
                        @Override
                        public void run() {
                            // 停止loading.
                            if (isTimeout && timerThread == self) {
                                myWebView.stopLoading();
                            }
                        }
                    });
                }
            }
        });
        timerThread = th;
        th.start();
    }


    private void openAlertDialogFinish(String Title, String Message) {
        // Shows a single-button dialog that returns to the company-binding screen and closes this
        // activity.
        new AlertDialog.Builder(this)
                .setTitle(Title)
                .setMessage(Message)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                            Intent it = new Intent(R1_6IPBindWebview.this, R1_5bindCompany.class);
                            startActivity(it);
                            finish();
                    }
                })
                .show();
    }
}
