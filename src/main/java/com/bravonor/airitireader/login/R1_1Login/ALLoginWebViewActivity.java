/*
 * Runs a sign-in flow inside a WebView. The launching Intent supplies an account, a password and a
 * start URL, and that URL is loaded after cookies, the app cache directory and the WebView cache
 * are cleared. A WebViewClient hides binding-failure pages and portal pages, and it closes the
 * screen once a portal page finishes loading while both credentials are non-empty. Each page start
 * also arms a 15-second watchdog thread. If no page finishes within that time, loading stops and a
 * dialog that closes the activity is shown.
 */
package com.bravonor.airitireader.login.R1_1Login;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.utils.SPreferences;

import java.io.File;

public class ALLoginWebViewActivity extends AppCompatActivity {
	WebView al_login_webview;
	SPreferences sp;
	Toolbar mtoolbar;
	TextView tv_bar;
	ProgressBar web_loading;
	/**
	 * All three stay empty unless the Intent carries every one of the extras read in getBundles.
	 */
	private String alAccount="";
	private String alPassWord="";
	private String alLinkUrl="";
	/**
	 * Written on the UI thread and read by the watchdog threads, hence volatile; true means a page
	 * has started and none has finished since.
	 */
	private volatile Boolean isTimeout = false;
	/**
	 * Watchdog delay in milliseconds, handed to Thread.sleep.
	 */
	private long timeout=15000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_r1_1_allogin_web_view);
		findViews();
	}
	/**
	 * Order matters here: the extras are read before setWebViews loads the URL, and both views are
	 * looked up before setWebViews uses them.
	 */
	void findViews(){
		getBundles();
		sp = new SPreferences(this);
		setToolbar();
		al_login_webview = (WebView)findViewById(R.id.al_login_webview);
		web_loading = (ProgressBar)findViewById(R.id.al_login_web_loading);
		setWebViews();
	}
	void setToolbar(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
		tv_bar = (TextView)findViewById(R.id.tv_bar);
		tv_bar.setText("歡迎使用");
		setSupportActionBar(mtoolbar);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	/**
	 * Works all-or-nothing: if any of the three extras is missing, none is copied and all fields
	 * keep their empty defaults, so an empty URL gets loaded.
	 */
	private void getBundles(){
		Intent intent = getIntent();
		if (intent.getStringExtra("alAccount") != null &&
				intent.getStringExtra("alPassWord")!= null &&
				intent.getStringExtra("alLinkUrl") != null) {
			this.alAccount=intent.getStringExtra("alAccount");
			this.alPassWord=intent.getStringExtra("alPassWord");
			this.alLinkUrl=intent.getStringExtra("alLinkUrl");
		}
	}
	private void setWebViews(){
		web_loading.setVisibility(View.VISIBLE);
		// The callback does nothing, and nothing waits for cookie removal to complete before the
		// page load below starts.
		CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean value) {

			}
		});
		// Empties the app's on-disk cache directory; see clearCacheFolder for how files are
		// counted.
		clearCache(this, 999999);
		al_login_webview.getSettings().setJavaScriptEnabled(true);
		al_login_webview.setWebChromeClient(new WebChromeClient());
		al_login_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		al_login_webview.clearHistory();
		al_login_webview.clearCache(true);
		if (Build.VERSION.SDK_INT >= 19) {
			al_login_webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			al_login_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		System.out.println("alAccount:"+alAccount+alLinkUrl);
		al_login_webview.loadUrl(this.alLinkUrl);
		al_login_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				web_loading.setVisibility(View.VISIBLE);
				// A URL carrying isBinding=false is kept hidden, while the spinner stays visible
				// until the page finishes.
				if(url.contains("isBinding=false"))
				{
					view.setVisibility(View.GONE);
				}
				// Portal pages are hidden too; onPageFinished treats reaching one as the end of
				// the flow.
				if(url.startsWith("https://www.books-portal.example/")||
					url.startsWith("http://test.books-portal.example"))
				{

					view.setVisibility(View.GONE);
				}
				System.out.println("startTimer!");
				// A new watchdog is armed for every page start, including redirects, so several
				// can be sleeping at once.
				setTimerThread();

			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				web_loading.setVisibility(View.GONE);
				// Clears the flag shared by every pending watchdog, so none of them shows the
				// timeout dialog, including those armed for earlier pages.
				isTimeout = false;
				if(url.contains("isBinding=false"))
				{

				}
				if(url.startsWith("https://www.books-portal.example/")||
						url.startsWith("http://test.books-portal.example"))
				{
					// The screen closes only when credentials were supplied; with empty ones, the
					// hidden portal page just stays on screen.
					if(!alAccount.isEmpty()&&!alPassWord.isEmpty())
					{
						finish();
					}
				}
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Works depth-first: each child directory is emptied by the recursive call before delete is
	 * tried on it, because File.delete fails on a non-empty directory. Returns how many files and
	 * directories were removed, and 0 for a null or non-directory argument. Example: a cache
	 * holding a/x and y removes x, then a, then y, and returns 3.
	 */
	static int clearCacheFolder(File dir, int numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles yields null when a directory cannot be listed; the resulting exception
				// is caught and the count reached so far is returned.
				for (File child:dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.delete()) {
						System.out.println("DeleteFile:"+child.getName());
						deletedFiles++;
					}else
					{
						System.out.println("CanNotDeleteFile:"+child.getName());
					}
				}
			}catch (Exception e) {

			}
		}
		return deletedFiles;
	}
	/**
	 * Only logs the total deletion count; callers get nothing back.
	 */
	public static void clearCache(Context context, final int numDays) {
		int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
		System.out.println("numDeletedFiles:"+String.valueOf(numDeletedFiles));
	}
	private void setTimerThread(){

		// Every page start spawns its own timer thread, and all of them share isTimeout. The flag is
		// set here, on the UI thread, so a page that finishes before the thread runs clears it.
		isTimeout = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(timeout);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The dialog appears only if no onPageFinished cleared the flag during the 15 s
				// since the page start set it.
				if (isTimeout) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A screen that has already closed, or a page that finished meanwhile,
							// shows no dialog.
							if (isFinishing() || !isTimeout) return;
							al_login_webview.stopLoading();
							openAlertDialogFinish("iRead Books","連線逾時，請檢查網路狀態");
						}
					});
				}
			}
		}).start();
	}
	/**
	 * The dialog's single button closes this screen.
	 */
	private void openAlertDialogFinish(String title,String message){
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("確定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
