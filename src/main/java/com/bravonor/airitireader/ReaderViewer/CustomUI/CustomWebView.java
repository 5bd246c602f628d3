/*
 * A WebView that swaps the system text-selection action mode for its own menu, and gives page
 * scripts a bridge that copies text to the clipboard. startActionMode passes the parent a
 * CustomActionModeCallback in place of the caller's callback. That callback stores the live mode
 * in mActionMode and inflates viewer_action_mode_menu. When the mode is destroyed it clears focus
 * on API 19 and up; below 19 it forwards the event to the saved system callback and resets
 * mActionMode. Only the two-argument constructor, the one layout inflation uses, enables
 * JavaScript and registers WebAppInterface.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.bravonor.airitireader.R;

public class CustomWebView extends WebView {
	private Context mContext;

	//actionmode
	private ActionMode.Callback mSelectActionModeCallback;
	private GestureDetector mDetector;
	/**
	 * Set in onCreateActionMode and reset to null only on the pre-19 destroy path.
	 */
	public ActionMode mActionMode;

	public CustomWebView(Context context) {
		super(context);
		mContext = context;
		Log.e("webview","1");
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Log.e("webview","2");
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages can call JSInterface.getText(text) only in views built through this constructor.
		this.addJavascriptInterface(new WebAppInterface(context), "JSInterface");
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		Log.e("webview","3");
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		Log.e("webview","4");
	}

	private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Finish the action mode.
			if (mActionMode != null) {
				mActionMode.finish();
				// Returning true consumes the tap after finishing the mode.
				return true;
			}
			return false;
		}
	}

	@Override
	public ActionMode startActionMode( ActionMode.Callback callback ){

		ViewParent parent = CustomWebView.this.getParent();
		// A detached view has nothing to start the mode on, so the caller gets null and no menu
		// appears.
		if ( parent == null ) {
			return null;
		}

		// On older platforms keep the system's selection callback so it can be notified on destroy
		if(Build.VERSION.SDK_INT < 19 && callback.getClass().toString().contains("SelectActionModeCallback")){
			// The match is on the class name string, so only a callback whose class name contains
			// SelectActionModeCallback is kept.
			mSelectActionModeCallback = callback;
			mDetector = new GestureDetector(mContext, new CustomGestureListener());
		}
		// The caller's callback is never passed on, so the parent shows this view's menu instead
		// of the default selection menu.
		return parent.startActionModeForChild(CustomWebView.this, new CustomActionModeCallback());
	}

	public class CustomActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Store a reference for later.
			mActionMode = mode;
			// Clearing first removes any existing items, so only the inflated items show.
			menu.clear();
			mode.getMenuInflater().inflate(R.menu.viewer_action_mode_menu, menu);
			// Return true so that the action mode should be shown.
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Returning false leaves every item click unhandled here.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if(Build.VERSION.SDK_INT >= 19){
				// Only focus is cleared on this path, and mActionMode keeps its value.
				CustomWebView.this.clearFocus();
			}else{
				if ( mSelectActionModeCallback != null ){
					// Passes the same ended mode to the saved system callback.
					mSelectActionModeCallback.onDestroyActionMode( mode );
				}
				{
					mActionMode = null;
				}
			}
		}
	}

	/** Interface exposed to the page's JavaScript as "JSInterface" */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Copy the selected text to the clipboard and show it in a toast */
		@JavascriptInterface
		public void getText(String text) {
			/* webview selection */
			ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Replaces the clipboard contents with the text, labelled "simple text".
			clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", text));
			// Also shows the copied text itself in a short toast.
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}
}
