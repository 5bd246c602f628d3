/*
 * Hosts an e-book reader page that runs as local HTML and JavaScript inside a WebView, and bridges
 * it to the Android side. onCreateView configures the WebView, loads the packaged index.html,
 * registers JavaScriptInterface as javaScriptCallToAndroid, prefetches the server's last-read,
 * note and bookmark records as JSON strings, and creates the shared scheduler for reading-time
 * reports. The page calls back through the interface to read and save local records, sync them to
 * the server, open links and images, and show a native context menu. Java drives the page the
 * other way by posting evaluateJavascript calls to named page functions. startReadRecord must run
 * before any periodic update exists, and both use one token set in onCreateView.
 */
package com.bravonor.airitireader.ReaderViewer;

import static android.view.View.GONE;
import static com.bravonor.airitireader.utils.SPreferences.EpubRecordType.BookMark;
import static com.bravonor.airitireader.utils.SPreferences.EpubRecordType.LastRead;
import static com.bravonor.airitireader.utils.SPreferences.EpubRecordType.Note;
import static com.bravonor.airitireader.utils.SPreferences.EpubRecordType.TextSetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.API.ApiHelper;
import com.bravonor.airitireader.ReaderViewer.API.ViewerAPI;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMarkEpubs;
import com.bravonor.airitireader.ReaderViewer.Model.GetLastReadEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteEpubReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.StartReadRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.UpdateReadRecordInputModel;
import com.bravonor.airitireader.api.BookDetailResult;
import com.bravonor.airitireader.api.model.ItemDetailQuery;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class EpubViewerFragment extends Fragment {
    /**
     * Static, so every instance and the static helpers share the WebView inflated last; findViews
     * reassigns it each time a view is created.
     */
    public static WebView webView;
    /**
     * Registered with the runtime at most once per process, guarded by the null check in
     * onCreateView, so the scheduler is shut down at JVM exit.
     */
    private static Thread shutdownHook;
    private ViewerActivity act = null;
    public CardView customMenu;
    public ImageView rightPageButton , leftPageButton , colorSelectButton , colorBoldPenButton , colorUnderLinePenButton , editFirstTimeButton
    , textSearchButton , webSearchButton , wikiButton, editButton , deleteButton;
    public LinearLayout leftPageView , rightPageView , colorSelectView , colorBoldPenView , colorUnderLinePenView , editFirstTimeView
            , textSearchView , webSearchView , wikiView , editView , deleteView;
    /**
     * The number after status picks the menu kind. status1 is shown for a fresh text selection
     * (color, highlight, underline, note), and status2 for an existing annotation (color, edit,
     * delete, search). The level is the page of that menu reached with the left and right arrows.
     */
    public enum contextMenuStatus {status1_level1 , status1_level2 , status2_level1 ,status2_level2};
    public contextMenuStatus currentContextMenuStatus;
    public ActionMode mActionMode;
    /**
     * Running color choice. The color handler increments it and reduces it modulo 4 to index the
     * drawable arrays, and showSecondContextMenu overwrites it with the annotation's color from
     * the page.
     */
    public int colorIndex = 0;
    /**
     * The three arrays are parallel: the same index 0..3 selects the matching icon for the color
     * button, the highlight pen and the underline pen.
     */
    public int[] noteColorID = {R.drawable.ic_notecolor_red , R.drawable.ic_notecolor_green , R.drawable.ic_notecolor_purple , R.drawable.ic_notecolor_yellow};
    public int[] highLightColorID = {R.drawable.ic_notehightlight_show_red , R.drawable.ic_notehightlight_show_green
            , R.drawable.ic_notehightlight_show_purple , R.drawable.ic_notehightlight_show_yellow};
    public int[] underLineID = {R.drawable.ic_noteline_show_red , R.drawable.ic_noteline_show_green , R.drawable.ic_noteline_show_purple , R.drawable.ic_noteline_show_yellow};
    public String selectedText = "";
    /**
     * Mirrors bookInfo.isMenuShowed in the page; the places that set it true also push the value
     * to JavaScript, so both sides agree on whether a tap should only close the menu.
     */
    public boolean isMenuShowed = false;
    /**
     * Server records fetched in onCreateView, kept as Gson JSON text and handed unchanged to the
     * page by GetBookMarkEpub, GetNoteEpub and GetLastReadEpub; each stays null until its request
     * reports success.
     */
    public String bookMarkJsonString , noteJsonString , lastReadJsonString;
    /**
     * Color last applied to a new selection, used by showCustomMenuStatus1 to preset the color
     * button icon.
     */
    int status1PreviousColor = 0;
    /**
     * One-thread scheduler for periodic reading reports. It is static so the static
     * shutdownScheduler and the shutdown hook can reach it, and it is replaced on each
     * onCreateView.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * When true and the login type is not 2L, text settings are read and saved under the shared
     * "general" key instead of the per-book key.
     */
    public boolean readSetting = false;
    public boolean secondMenuClickFlag = false;
    /**
     * Root folder of the unzipped book, set by loadData and searched by getBookFilePath for the
     * package .opf file.
     */
    public String epubFilePath = "";
    /**
     * Both models carry one token generated in onCreateView, so the start record and every later
     * update report the same reading session.
     */
    StartReadRecordInputModel startReadRecordInputModel = new StartReadRecordInputModel();
    UpdateReadRecordInputModel updateReadRecordInputModel = new UpdateReadRecordInputModel();
    /**
     * Page-turn count as the raw string returned by the page's getTurnPageTimes(). It is parsed
     * with Integer.parseInt when a read record is updated, so it must stay a plain integer string.
     */
    public String pages = "0";
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history state so onCreateView can restore it instead of reloading
        // index.html.
        webView.saveState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epub_viewer,
                container,
                false);

        // The cast assumes the host is ViewerActivity; docID, account, sp and the other fields
        // read below come from it.
        act = (ViewerActivity)getActivity();
        // findViews must run first, because the settings and listeners below use webView and the
        // menu views it assigns.
        findViews(view);
        setListeners();
        WebSettings webSettings = webView.getSettings();
        // The whole reader runs as JavaScript, and every action below is an evaluateJavascript
        // call, so scripting and DOM storage must be on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.clearCache(true);
        webView.setWebChromeClient( new mWebChromeClient());
        String myUrl = "file://";
        File file = new File(act.getFilesDir() +File.separator+"EpubViewerPackage");
        myUrl += file.toString();
        myUrl += "/index.html";
        // Registered before any load, so the page's scripts can reach javaScriptCallToAndroid from
        // their first run.
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "javaScriptCallToAndroid");
        // On recreation the saved WebView state is restored instead of loading the start page
        // again.
        if(savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(myUrl);
        }

        // Returns false so the WebView still receives the touch; the listener only moves the menu
        // and refreshes the page-turn count.
        webView.setOnTouchListener((v, event) -> {
            if (event == null) {
                return false;
            }
            // Places the menu half its own height below the touch point. For example, with a 200
            // px menu and a touch at y = 300, the menu's top goes to 400.
            Integer myInt = customMenu.getHeight() / 2;
            customMenu.setY(event.getY() + myInt);
            getTurnPageTimes();


            return false;
        });


        // Read once here; a later change to the preference is not seen by the text-setting getters
        // and setters until the view is created again.
        readSetting = act.sp.getEpubReadSettingEnable();
        // The three fetches run independently and may finish in any order. onFailure does nothing,
        // so after a failure the matching JSON string stays null and the page receives null.
        APIClient.GetLastReadEpub(act.account, act.docID, new APIClient.OnGetLastReadEpubListener() {
            @Override
            public void onSuccess(GetLastReadEpubReturnModel items) {
                if (items.isIsSuccess() == true)
                {
                    Gson gson = new Gson();
                    lastReadJsonString = gson.toJson(items);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
        APIClient.GetNoteEpub(act.account, act.docID, new APIClient.OnGetNoteEpubListener() {
            @Override
            public void onSuccess(GetNoteEpubReturnModel items) {
                if (items.isIsSuccess() == true)
                {
                    Gson gson = new Gson();
                    noteJsonString = gson.toJson(items);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
        // Bookmarks are fetched with the "Mark" kind and read into the same last-read model type
        // as above.
        APIClient.GetBookMarkEpub(act.account, act.docID, "Mark",new APIClient.OnGetLastReadEpubListener() {
            @Override
            public void onSuccess(GetLastReadEpubReturnModel items) {
                if (items.isIsSuccess() == true)
                {
                    Gson gson = new Gson();
                    bookMarkJsonString = gson.toJson(items);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });

        // A fresh session token each time the view is created; the update model copies it so
        // periodic updates match the start record.
        startReadRecordInputModel.setToken(Utils.generateUUID());
        updateReadRecordInputModel.setToken(startReadRecordInputModel.getToken());
        // Replaces the static scheduler; tasks scheduled on an earlier one stay there.
        scheduler = Executors.newScheduledThreadPool(1);
        // The hook is created only once, even if the view is created many times. It calls the
        // static shutdownScheduler, which acts on whatever scheduler is current at exit.
        if (shutdownHook == null) {
            shutdownHook = new Thread(EpubViewerFragment::shutdownScheduler);
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在 Fragment 销毁时关闭 Scheduler
        shutdownScheduler();
    }

    /**
     * Stops the current scheduler in two stages: a graceful shutdown with a wait of up to 60 s,
     * then shutdownNow and another 60 s wait. It does nothing when no scheduler exists or it is
     * already shut down. It runs on the calling thread, so from onDestroy it can hold that thread
     * for up to two minutes when tasks do not finish.
     */
    public static void shutdownScheduler() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        System.err.println("Scheduler did not terminate");
                    }
                }
            } catch (InterruptedException ex) {
                // If the wait is interrupted, the tasks are cancelled and the interrupt flag is
                // set again so the caller can still see it.
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Binds the WebView and every menu view; each id must exist in fragment_epub_viewer, or the
     * later setters fail on a null reference.
     */
    void findViews(View v) {
        webView = (WebView)v.findViewById(R.id.webview);
        customMenu = (CardView)v.findViewById(R.id.custom_menu);
        leftPageButton = (ImageView)v.findViewById(R.id.left_page_btn);
        colorSelectButton = (ImageView)v.findViewById(R.id.color_select_btn);
        colorBoldPenButton = (ImageView)v.findViewById(R.id.color_bold_pen_btn);
        colorUnderLinePenButton = (ImageView)v.findViewById(R.id.color_underline_pen_btn);
        editFirstTimeButton = (ImageView)v.findViewById(R.id.color_edit_first_time_btn);
        rightPageButton = (ImageView)v.findViewById(R.id.right_page_btn);
        webSearchButton = (ImageView)v.findViewById(R.id.web_search_btn);
        textSearchButton = (ImageView)v.findViewById(R.id.text_search_btn);
        wikiButton = (ImageView)v.findViewById(R.id.wiki_btn);
        editButton = (ImageView)v.findViewById(R.id.edit_btn);
        deleteButton = (ImageView)v.findViewById(R.id.delete_btn);
        leftPageView = (LinearLayout)v.findViewById(R.id.left_page_view);
        colorSelectView = (LinearLayout)v.findViewById(R.id.color_select_view);
        colorBoldPenView = (LinearLayout)v.findViewById(R.id.color_bold_pen_view);
        colorUnderLinePenView = (LinearLayout)v.findViewById(R.id.color_underline_pen_view);
        editFirstTimeView = (LinearLayout)v.findViewById(R.id.color_edit_first_time_view);
        rightPageView = (LinearLayout)v.findViewById(R.id.right_page_view);
        webSearchView = (LinearLayout)v.findViewById(R.id.web_search_view);
        textSearchView = (LinearLayout)v.findViewById(R.id.text_search_view);
        wikiView = (LinearLayout)v.findViewById(R.id.wiki_view);
        editView = (LinearLayout)v.findViewById(R.id.edit_view);
        deleteView = (LinearLayout)v.findViewById(R.id.delete_view);
    }

    /**
     * Wires the custom context menu. The arrows switch between level1 and level2 of the current
     * menu, the color row cycles colors, and the action rows call page functions, hiding the menu
     * where needed.
     */
    void setListeners() {
        // The left arrow goes back from level2 to level1 of whichever menu is open; at level1 it
        // only resets the arrow icons.
        leftPageView.setOnClickListener(v -> {
            leftPageButton.setBackgroundResource(R.drawable.ic_pageleftarrow_disable);
            rightPageButton.setBackgroundResource(R.drawable.ic_pagerightarrow);
            // The two ifs run in sequence, but the first leaves status1_level1, so at most one of
            // them applies per click.
            if (currentContextMenuStatus == contextMenuStatus.status1_level2) {
                textSearchView.setVisibility(GONE);
                webSearchView.setVisibility(GONE);
                wikiView.setVisibility(GONE);
                colorSelectView.setVisibility(View.VISIBLE);
                colorBoldPenView.setVisibility(View.VISIBLE);
                colorUnderLinePenView.setVisibility(View.VISIBLE);
                editFirstTimeView.setVisibility(View.VISIBLE);

                currentContextMenuStatus = contextMenuStatus.status1_level1;
            }
            if (currentContextMenuStatus.equals(contextMenuStatus.status2_level2))
            {
                colorSelectView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                colorBoldPenView.setVisibility(GONE);
                colorUnderLinePenView.setVisibility(GONE);
                editFirstTimeView.setVisibility(GONE);
                textSearchView.setVisibility(View.VISIBLE);
                webSearchView.setVisibility(GONE);
                wikiView.setVisibility(GONE);
                currentContextMenuStatus = contextMenuStatus.status2_level1;
            }

        });
        colorSelectView.setOnClickListener(v -> {
            // Cycles through 0..3. From colorIndex 3 the increment gives 4, changeColor(0) picks
            // the first color, the icons use 4 % 4 = 0, and the reset below sets colorIndex back
            // to 0.
            colorIndex += 1;
            secondMenuClickFlag = true;
            changeColor(colorIndex%4);
            status1PreviousColor = colorIndex;
            colorSelectButton.setBackgroundResource(noteColorID[status1PreviousColor%4]);
            colorBoldPenButton.setBackgroundResource(highLightColorID[colorIndex%4]);
            colorUnderLinePenButton.setBackgroundResource(underLineID[colorIndex%4]);
            // For an existing annotation the page recolors it at once. For a new selection the
            // color is only stored in bookInfo.currentColorIndex and is used when a highlight or
            // underline is built.
            if (currentContextMenuStatus.equals(contextMenuStatus.status2_level1)){
                changeAnnotationColor();
            }
            // Keeps colorIndex in 0..3 between clicks. status1PreviousColor may still hold 4,
            // which the % 4 in showCustomMenuStatus1 maps back to 0.
            if (colorIndex == 4)
            {
                colorIndex = 0;
            }
        });
        editView.setOnClickListener(v -> {
            rebuildArticle();
            secondMenuClickFlag = true;

        });
        deleteView.setOnClickListener(v -> {
            customMenu.setVisibility(GONE);
            deleteAnnotation();
            secondMenuClickFlag = true;

        });
        // Records the color used so the next fresh-selection menu opens with the same icon. The
        // highlight click leaves the menu visible, while the underline click hides it.
        colorBoldPenView.setOnClickListener(v -> {
            buildNewHighLight();
            status1PreviousColor = colorIndex;

        });
        colorUnderLinePenView.setOnClickListener(v -> {
            buildNewUnderline();
            customMenu.setVisibility(GONE);
            status1PreviousColor = colorIndex;
        });
        editFirstTimeView.setOnClickListener(v -> {
            buildNewNoteWithArticle();
        });
        // The right arrow moves level1 to level2. For a new selection it shows the three search
        // actions; for an annotation it shows web search and wiki only.
        rightPageView.setOnClickListener(v -> {
            leftPageButton.setBackgroundResource(R.drawable.ic_pageleftarrow);
            rightPageButton.setBackgroundResource(R.drawable.ic_pagerightarrow_disable);
            if (currentContextMenuStatus == contextMenuStatus.status1_level1)
            {
                textSearchView.setVisibility(View.VISIBLE);
                webSearchView.setVisibility(View.VISIBLE);
                wikiView.setVisibility(View.VISIBLE);
                colorSelectView.setVisibility(GONE);
                colorBoldPenView.setVisibility(GONE);
                colorUnderLinePenView.setVisibility(GONE);
                editFirstTimeView.setVisibility(View.INVISIBLE);

                currentContextMenuStatus = contextMenuStatus.status1_level2;
            }
            // This runs after the first if. Because that branch leaves status1_level2, only an
            // annotation menu at level1 reaches this one.
            if (currentContextMenuStatus.equals(contextMenuStatus.status2_level1))
            {
                // webSearchView is hidden and then shown again in this block, so it ends up
                // visible.
                webSearchView.setVisibility(GONE);
                colorSelectView.setVisibility(GONE);
                textSearchView.setVisibility(GONE);
                webSearchView.setVisibility(View.VISIBLE);
                wikiView.setVisibility(View.VISIBLE);
                editView.setVisibility(GONE);
                deleteView.setVisibility(GONE);
                colorBoldPenView.setVisibility(GONE);
                // INVISIBLE, unlike GONE, keeps these slots' space in the row.
                colorUnderLinePenView.setVisibility(View.INVISIBLE);
                editFirstTimeView.setVisibility(View.INVISIBLE);
                currentContextMenuStatus = contextMenuStatus.status2_level2;
            }
        });
        // The search listeners sit on the image buttons, not on their row layouts. Each asks the
        // page for the action and then hides the menu with INVISIBLE.
        textSearchButton.setOnClickListener(v -> {
            secondMenuClickFlag = true;
            addSearchWord();
            customMenu.setVisibility(View.INVISIBLE);
        });
        webSearchButton.setOnClickListener(v -> {
            secondMenuClickFlag = true;
            buildWebSearch();
            customMenu.setVisibility(View.INVISIBLE);
        });
        wikiButton.setOnClickListener(v -> {
            secondMenuClickFlag = true;
            buildWiki();
            customMenu.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Opens the fresh-selection menu at level1 and hides the annotation-only actions. It shows the
     * color last used and tells the page the menu is up if it was not already.
     */
    public void showCustomMenuStatus1(){
        currentContextMenuStatus = contextMenuStatus.status1_level1;
        customMenu.setVisibility(View.VISIBLE);
        leftPageButton.setBackgroundResource(R.drawable.ic_pageleftarrow_disable);
        rightPageButton.setBackgroundResource(R.drawable.ic_pagerightarrow);
        colorSelectView.setVisibility(View.VISIBLE);
        colorBoldPenView.setVisibility(View.VISIBLE);
        colorUnderLinePenView.setVisibility(View.VISIBLE);
        editFirstTimeView.setVisibility(View.VISIBLE);
        editView.setVisibility(GONE);
        deleteView.setVisibility(GONE);
        textSearchView.setVisibility(GONE);
        webSearchView.setVisibility(GONE);
        wikiView.setVisibility(GONE);
        colorSelectButton.setBackgroundResource(noteColorID[(status1PreviousColor)%4]);
        if (!isMenuShowed){
            isMenuShowed = true;
            // Posting to the WebView's queue runs the script on the UI thread, whatever thread
            // called this method.
            webView.post(() -> webView.evaluateJavascript("javascript: bookInfo.isMenuShowed = true;", value -> {}));
        }
    }
    /**
     * Opens the annotation menu at level1 with the color icon for the given index, reduced with %
     * 4. Unlike showCustomMenuStatus1 it leaves isMenuShowed alone; showSecondContextMenu sets it.
     */
    public void showCustomMenuStatus2(int colorIndex){
            currentContextMenuStatus = contextMenuStatus.status2_level1;
            leftPageButton.setBackgroundResource(R.drawable.ic_pageleftarrow_disable);
            rightPageButton.setBackgroundResource(R.drawable.ic_pagerightarrow);
            customMenu.setVisibility(View.VISIBLE);
            colorSelectView.setVisibility(View.VISIBLE);
            colorSelectButton.setBackgroundResource(noteColorID[(colorIndex)%4]);
            editView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            colorBoldPenView.setVisibility(GONE);
            colorUnderLinePenView.setVisibility(GONE);
            editFirstTimeView.setVisibility(GONE);
            textSearchView.setVisibility(View.VISIBLE);
            webSearchView.setVisibility(GONE);
            wikiView.setVisibility(GONE);
    }
    /**
     * Shows JavaScript alert() calls as a native dialog. Returning true tells the WebView the app
     * handles the alert, and the page waits until result.confirm() runs on OK.
     * setCancelable(false) stops the dialog from closing without that confirm.
     */
    final class mWebChromeClient extends WebChromeClient {
        @Override
        @JavascriptInterface
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
            localBuilder.setTitle("eBook Reader");
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                        {
                            result.confirm();
                        }
                    });
            localBuilder.setCancelable(false);
            AlertDialog localAlertDialog = localBuilder.create();
            localAlertDialog.show();
            return true;
        }

    }
    /**
     * Loads the reader page only when index.html exists in the package folder; otherwise nothing
     * happens and epubFilePath keeps its old value.
     */
    public void loadData(String bookFilePath){
        File indexFile = new File(act.getFilesDir() +File.separator+"EpubViewerPackage"+ File.separator + "index.html");
        if (indexFile.exists())
        {
            webView.loadUrl("file://" + indexFile.getAbsolutePath());
            epubFilePath = bookFilePath;
        }
    }
    public void getTurnPageTimes(){
        // The result arrives later on the UI thread and replaces pages, so code that reads pages
        // right after this call still sees the previous value.
        webView.post(() -> webView.evaluateJavascript("javascript: getTurnPageTimes();", value -> pages = value));

    }
    /**
     * Like the other one-line methods below, this posts a call to a named page function. Posting
     * runs evaluateJavascript on the UI thread, so these methods can be called from the bridge
     * thread or the scheduler. Their results are ignored unless handled in the callback.
     */
    public void buildNewHighLight(){
        webView.post(() -> webView.evaluateJavascript("javascript: buildNewHighLight();", value -> {}));
    }
    public void buildNewUnderline(){
        webView.post(() -> webView.evaluateJavascript("javascript: buildNewUnderline();", value -> {}));
    }
    /**
     * Sets the page's current color index; for example, changeColor(2) runs
     * bookInfo.currentColorIndex = 2;.
     */
    public void changeColor(int colorIndex){
        String jsf = "javascript: bookInfo.currentColorIndex = " + colorIndex + ";";
        webView.post(() -> webView.evaluateJavascript(jsf, value -> {}));
    }
    public void changeAnnotationColor(){
        webView.post(() -> webView.evaluateJavascript("javascript:changeColorOfAnnotation();",value -> {}));
    }
    public void buildNewNoteWithArticle(){
        webView.post(() -> webView.evaluateJavascript("javascript: buildNewNoteWithArticle();", value -> {}));
    }
    public void addSearchWord(){
        webView.post(() -> webView.evaluateJavascript("javascript: addSearchWord();", value -> {}));
    }
    /**
     * The page returns the selected text as a JSON string value. Its quotes are stripped and the
     * rest URL-encoded before a web search opens in the browser; for example, a result of "\"cat
     * dog\"" becomes q=cat%20dog.
     */
    public void buildWebSearch(){
        webView.post(() -> webView.evaluateJavascript("javascript: buildWebSearch();", value -> {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            String myValue = "https://google.com/search?q=" + Uri.encode(value.replace("\"", ""));
            browserIntent.setData(Uri.parse(myValue));
            startActivity(browserIntent);
        }));
    }
    /**
     * Same flow as buildWebSearch, but opens a Wikipedia search. The English site is used when the
     * connect-DB status equals the value checked here, and the Chinese site otherwise.
     */
    public void buildWiki() {
        webView.post(() -> webView.evaluateJavascript("javascript: buildWiki();", value -> {
            String wikiUrl = "https://zh.wikipedia.org/w/index.php?search=";
            if (UserAccount.getInstance().getConnectDBStatus().equals("ingram")) {
                wikiUrl = "https://en.wikipedia.org/w/index.php?search=";
            }
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            String myValue = wikiUrl + Uri.encode(value.replace("\"", ""));
            browserIntent.setData(Uri.parse(myValue));
            startActivity(browserIntent);
        }));
    }
    public void goToRightPage(){
        webView.post(() -> webView.evaluateJavascript("javascript: goToRightPage();", value -> {}));
    }
    public void goToLeftPage(){
        webView.post(() -> webView.evaluateJavascript("javascript: goToLeftPage();", value -> {}));
    }
    /**
     * Hides the menu first and then asks the page to act; deleteAnnotation below follows the same
     * order.
     */
    public void rebuildArticle(){
        customMenu.setVisibility(View.INVISIBLE);
        webView.post(() -> webView.evaluateJavascript("javascript: rebuildArticle();", value -> {}));
    }
    public void deleteAnnotation(){
        customMenu.setVisibility(View.INVISIBLE);
        webView.post(() -> webView.evaluateJavascript("javascript: deleteAnnotation();", value -> {}));
    }
    /**
     * Depth-first search for .opf files under rootPath. In each directory it descends into
     * subdirectories as it meets them and stops scanning that directory at its first .opf file, so
     * the list can hold several paths in File.listFiles order. Missing or unreadable folders give
     * null from listFiles and are skipped.
     */
    public void searchBookOpfPath(String rootPath, ArrayList<String> opfList){
        File rootFile = new File(rootPath);
        File[] files = rootFile.listFiles();
        if(files == null) return;
        for(File file : files){
            if(file.isDirectory()){
                searchBookOpfPath(file.getAbsolutePath(), opfList);
            } else if(getExtensionName(file.getAbsolutePath()).equals("opf")){
                opfList.add(file.getAbsolutePath());
                break;
            }
        }
    }
    /**
     * Same walk as searchBookOpfPath, matching any file whose absolute path contains url as a
     * substring; for example, url "img/cover.jpg" matches ".../OEBPS/img/cover.jpg".
     */
    public void searchBookImagePath(String rootPath, String url, ArrayList<String> imagList){
        File rootFile = new File(rootPath);
        File[] files = rootFile.listFiles();
        if(files == null) return;
        for(File file : files){
            if(file.isDirectory()){
                searchBookImagePath(file.getAbsolutePath(), url, imagList);
            } else if(file.getAbsolutePath().contains(url)){
                imagList.add(file.getAbsolutePath());
                break;
            }
        }
    }
    /**
     * Returns the text after the last dot, so "book.opf" gives "opf". With no dot, a trailing dot
     * such as "book.", or an empty string, it returns the input unchanged; null returns null.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
    public void StopAllAudios(){
        webView.post(() -> webView.evaluateJavascript("javascript: stopAllAudios();", value -> {}));
    }
    /**
     * Expects text as fileName|data, where data may carry a prefix up to its last comma, as a data
     * URL does. The part after that comma is base64-decoded and written as the file. The text must
     * contain "|", because indexOf returning -1 makes substring(0, -1) throw.
     */
    public void exportTxtFile(String text){
        String fileName = text.substring(0, text.indexOf("|"));
        String base64Value = text.substring(text.indexOf("|")+1);
        String txtFileBase64Value = base64Value.substring(base64Value.lastIndexOf(",")+1);
        String html = Utils.Decode64(txtFileBase64Value);
        // The file goes under <epub folder>/<directory path>/<docID>/<fileName>, beside the book.
        File folder = new File(Utils.getEpubFolderPath(act)+ File.separator +Utils.getDirectoryPath());
        File bookFile =new File(folder.getAbsolutePath() +File.separator + act.docID);
        File file = new File(bookFile.getAbsolutePath() +File.separator + fileName);
        // If the name resolves outside the book folder, for example "../x.txt", the method returns
        // before anything is written or shared.
        if (!isInsideFolder(bookFile, file)) {
            return;
        }
        Utils.writeToFile(html,file);
        Intent shareIntent = null;
        if(file.exists())
        {
            shareIntent = new Intent();
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
            Uri uri;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                //Uri from FileProvider
                uri = FileProvider.getUriForFile(act, "com.bravonor.airitireader.fileprovider", file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else{
                //Uri from file
                uri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "share your file..."));
        }
    }
    /**
     * Appending the separator means a sibling folder that shares the prefix, such as ".../123abc"
     * next to ".../123", does not count as inside. Canonical paths resolve ".", ".." and links
     * before the comparison, and any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Methods exposed to the page as javaScriptCallToAndroid. The WebView calls them on its own
     * background thread, not the UI thread, so code that touches views is wrapped in runOnUiThread
     * or webView.post. The blocking network calls below hold only that bridge thread.
     */
    public class JavaScriptInterface {
        /**
         * The activity passed at registration; it is used for connectivity checks, the toast and
         * finish().
         */
        private Activity activity;
        JavaScriptInterface(Activity a) { activity = a; }

        @JavascriptInterface
        public String getDocID() {
            return act.docID;
        }
        @JavascriptInterface
        public String getAccountID() {
            return act.account;
        }
        @JavascriptInterface
        public boolean getIsPreview() { return act.preview; }

        /**
         * The three save methods store the page's strings per account and book in SPreferences;
         * the getters below read the same keys back.
         */
        @JavascriptInterface
        public void saveMarksToLocal(String bookMarks) {
            act.sp.setEpubRecord(act.account, act.docID, BookMark, bookMarks);
        }
        @JavascriptInterface
        public void saveNotesToLocal(String notes) {
            act.sp.setEpubRecord(act.account, act.docID, Note, notes);
        }
        @JavascriptInterface
        public void saveLastReadToLocal(String lastRead) {
            act.sp.setEpubRecord(act.account, act.docID, LastRead, lastRead);
        }
        /**
         * The 2L login type always stores per book. Other logins store under the shared "general"
         * key when readSetting is on, so one text setting applies to every book.
         */
        @JavascriptInterface
        public void saveTextSettingToLocal(String textSetting) {
            String loginType = UserAccount.getInstance().getLoginType();
            if (loginType.equals("2L"))
            {
                act.sp.setEpubRecord(act.account, act.docID, TextSetting, textSetting);
            }
            else
            {
                if (readSetting)
                {
                    act.sp.setEpubRecord(act.account, "general", TextSetting, textSetting);
                }
                else
                {
                    act.sp.setEpubRecord(act.account, act.docID, TextSetting, textSetting);
                }
            }

        }


        @JavascriptInterface
        public String getBookMarkFromLocal() {
            return act.sp.getEpubRecord(act.account, act.docID, BookMark);
        }
        @JavascriptInterface
        public String getNoteFromLocal() {
            return act.sp.getEpubRecord(act.account, act.docID, SPreferences.EpubRecordType.Note);
        }
        @JavascriptInterface
        public String getLastReadFromLocal() {
            return act.sp.getEpubRecord(act.account, act.docID, SPreferences.EpubRecordType.LastRead);
        }
        /**
         * Mirrors saveTextSettingToLocal branch for branch, so a value is read back from the same
         * key it was saved under.
         */
        @JavascriptInterface
        public String getTextSettingFromLocal() {
            String loginType = UserAccount.getInstance().getLoginType();
            if (loginType.equals("2L"))
            {
                return act.sp.getEpubRecord(act.account, act.docID, TextSetting);
            }
            else
            {
                if (readSetting)
                {
                    return act.sp.getEpubRecord(act.account, "general", TextSetting);
                }
                else
                {
                    return act.sp.getEpubRecord(act.account, act.docID, TextSetting);
                }
            }
        }
        /**
         * Returns one of three fixed labels: two for the 2L login type, chosen by connect-DB
         * status, and a third for every other login type.
         */
        @JavascriptInterface
        public String getContractName() {
            String name = "";
            String loginType = UserAccount.getInstance().getLoginType();
            if (loginType.equals("2L")) {
                String conStatus = UserAccount.getInstance().getConnectDBStatus();
                if (conStatus.equals("ingram")) {
                    name = "Ingram";
                } else {
                    name = "IN";
                }
            } else {
                name = "Taaze";
            }
            return name;
        }
        @JavascriptInterface
        public void setRotate(boolean isLandSpace) {
            if (isLandSpace) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }
        @JavascriptInterface
        public void getImageUrl(String src) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(Utils.getEpubFolderPath(act)+ File.separator +Utils.getDirectoryPath());
                    File bookFile =new File(folder.getAbsolutePath() +File.separator + act.docID);
                    ArrayList<String> imageList = new ArrayList<String>();
                    searchBookImagePath(bookFile.getAbsolutePath(), src, imageList);
                    if (bookFile.exists() && !imageList.isEmpty())
                    {
                        File file = new File(imageList.get(0));
                        act.switchFragment(act.epubImageFragment).commit();
                        act.epubImageFragment.loadImage(file.getAbsolutePath());
                    }
                }
            });
        }
        @JavascriptInterface
        public void openInternalUrl(String source) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    String myValue = source.replace("\"", "");
                    browserIntent.setData(Uri.parse(myValue));
                    startActivity(browserIntent);
                }
            });
        }
        @JavascriptInterface
        public void hideAndroidContextMenu(){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customMenu.setVisibility(GONE);
                    isMenuShowed = false;
                }
            });
        }
        @JavascriptInterface
        public void goHome() {
            getTurnPageTimes();
            String nowDate = Utils.convertUnixToDataFormat(Utils.getNow(), "yyyy-MM-dd HH:mm:ss", "GMT+8");
            updateReadRecordInputModel.setEndReadDate(nowDate);
            updateReadRecordInputModel.setNowPage(0);
            updateReadRecordInputModel.setTurnPageTimes(Integer.parseInt(pages));
            APIClient.UpdateReadRecord(updateReadRecordInputModel, new APIClient.OnUpdateReadRecordListener() {
                @Override
                public void onSuccess(boolean items) {

                }

                @Override
                public void onFailure(String message) {

                }
            });
            activity.finish();
        }

        @JavascriptInterface
        public String getBookFilePath() {
            File bookFile = new File(epubFilePath + File.separator + "OEBPS"+File.separator+"content.opf");
            if (!bookFile.exists()) {
                ArrayList<String> opfList = new ArrayList<String>();
                searchBookOpfPath(epubFilePath, opfList);
                if (opfList.size() > 0) {
                    if (!opfList.get(0).isEmpty()) {
                        File file = new File(opfList.get(0));
                        if (file.exists()) {
                            return file.getAbsolutePath();
                        }
                    }
                }
                else
                {
                    return "";
                }
            }
            return  bookFile.getAbsolutePath();
        }
        @JavascriptInterface
        public void getSelectedTextFromJS(String text) {
            act.runOnUiThread(() -> selectedText = text);
        }
        @JavascriptInterface
        public void showContextMenu(String text) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCustomMenuStatus1();
                    if (!isMenuShowed) {
                        isMenuShowed = true;
                        webView.post(() -> webView.evaluateJavascript("javascript: bookInfo.isMenuShowed = true;", value -> {}));
                    }
                }
            });
        }
        @JavascriptInterface
        public void showSecondContextMenu() {
            webView.post(() -> webView.evaluateJavascript("javascript: changeColorOnContextMenu();", value -> {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        colorIndex = Integer.parseInt(value);
                        showCustomMenuStatus2(Integer.parseInt(value));
                        if (!isMenuShowed){
                            isMenuShowed = true;
                            webView.post(() -> webView.evaluateJavascript("javascript: bookInfo.isMenuShowed = true;", value -> {}));
                        }
                    }
                });
            }));
        }
        @JavascriptInterface
        public void touchStartEvent(){
            if (isMenuShowed)
            {
                isMenuShowed = false;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customMenu.setVisibility(View.INVISIBLE);
                    }
                });
            }
            else {
                webView.post(() -> webView.evaluateJavascript("javascript: bookInfo.isMenuShowed = false;", value -> {}));
            }


        }

        @JavascriptInterface
        public void loadBookDetail(String id) {
            APIClient.BookDetail(new ItemDetailQuery(id), new APIClient.OnBookDetailListener() {
                @Override
                public void onSuccess(BookDetailResult items) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(items);

                    webView.post(() -> webView.evaluateJavascript("javascript: updateBookBrief(" + jsonString + ");", value -> {}));
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
        @JavascriptInterface
        public boolean AddLastReadEpub(String cfi, String context, String chapter) throws IOException {

            if (!Utilities.haveInternet(activity)) {
                return false;
            }
            else {
                String domain = "https://books.example/";
                String loginType = UserAccount.getInstance().getConnectDBStatus();
                if (loginType.equals("ingram"))
                {
                    domain = "https://media.example/";
                }

                ApiHelper apiHelper = ApiHelper.getInstance();
                ViewerAPI api = apiHelper.buildRetrofit(domain).createService(ViewerAPI.class);
                Response<?> cacheResponse;
                if (loginType.equals("ingram"))
                {
                    cacheResponse = api.AddLastReadEpubIngram(act.account, act.docID, chapter, context , cfi).execute();
                }
                else
                {
                    cacheResponse = api.AddLastReadEpub(act.account, act.docID, chapter, context, cfi).execute();
                }

                return cacheResponse.isSuccessful();
            }

        }
        @JavascriptInterface
        public String GetLastReadEpub() {
            return lastReadJsonString;

        }

        @JavascriptInterface
        public boolean AddBookMarkEpubs(String book) throws IOException {
            if (!Utilities.haveInternet(activity)) {
                return false;
            }
            else {
                Type type = new TypeToken<List<DocBookMarkEpubs.DocBookMarkEpub>>(){}.getType();
                Gson gson = new Gson();
                List<DocBookMarkEpubs.DocBookMarkEpub> bookMarks = gson.fromJson(book, type);

                String domain = "https://books.example/";
                String loginType = UserAccount.getInstance().getConnectDBStatus();
                if (loginType.equals("ingram"))
                {
                    domain = "https://media.example/";
                }

                ApiHelper apiHelper = ApiHelper.getInstance();
                ViewerAPI api = apiHelper.buildRetrofit(domain).createService(ViewerAPI.class);
                Response<?> cacheResponse;
                if (loginType.equals("ingram"))
                {
                    cacheResponse = api.AddBookMarkEpubsIngram(act.account, act.docID, bookMarks).execute();
                }
                else
                {
                    cacheResponse = api.AddBookMarkEpubs(act.account, act.docID, bookMarks).execute();
                }

                return cacheResponse.isSuccessful();
            }



        }

        @JavascriptInterface
        public String GetBookMarkEpub() {
            return bookMarkJsonString;

        }

        @JavascriptInterface
        public String GetNoteEpub() {
            return noteJsonString;

        }

        @JavascriptInterface
        public boolean AddNoteEpubs(String notes) throws IOException {
            if (!Utilities.haveInternet(activity)) {
                return false;
            }
            else {
                Type type = new TypeToken<List<GetNoteEpubReturnModel.ContentsBean>>(){}.getType();
                Gson gson = new Gson();
                List<GetNoteEpubReturnModel.ContentsBean> noteEpubs = gson.fromJson(notes, type);

                String domain = "https://books.example/";
                String loginType = UserAccount.getInstance().getConnectDBStatus();
                if (loginType.equals("ingram"))
                {
                    domain = "https://media.example/";
                }

                ApiHelper apiHelper = ApiHelper.getInstance();
                ViewerAPI api = apiHelper.buildRetrofit(domain).createService(ViewerAPI.class);
                Response<?> cacheResponse;
                if (loginType.equals("ingram"))
                {
                    cacheResponse = api.AddNoteEpubsIngram(act.account, act.docID, noteEpubs).execute();
                }
                else
                {
                    cacheResponse = api.AddNoteEpubs(act.account, act.docID, noteEpubs).execute();
                }

                return cacheResponse.isSuccessful();
            }

        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(activity, "call showToast" + toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public String getDownloadProgress() {
            if (!Utilities.haveInternet(getActivity())) {
                return "Error";
            }
            else {
                if(act.downloadProgress >= 100)
                {
                    return "100";
                }
                else if (act.downloadProgress <=0)
                {
                    return "0";
                }
                else
                {
                    return String.valueOf(act.downloadProgress);
                }
            }

        }

        @JavascriptInterface
        public String getUnzipProgress() {
            if (!Utilities.haveInternet(getActivity())) {
                return "Error";
            }
            else {
                if(act.unzipPrgress >= 100)
                {
                    return "100";
                }
                else if (act.unzipPrgress <=0)
                {
                    return "0";
                }
                else
                {
                    return String.valueOf(act.unzipPrgress);
                }
            }

        }

        @JavascriptInterface
        public void shareBookmarkAsTxt(String text) {
            exportTxtFile(text);
        }

        @JavascriptInterface
        public void shareNoteAsTxt(String text) {
            exportTxtFile(text);
        }

        @JavascriptInterface
        public boolean startReadRecord() throws IOException {
            if (!Utilities.haveInternet(activity)) {
                return false;
            }
            else {
                String nowDate = Utils.convertUnixToDataFormat(Utils.getNow(), "yyyy-MM-dd HH:mm:ss", "GMT+8");
                startReadRecordInputModel.setCustomerID(act.customerID);
                startReadRecordInputModel.setPublicationID(act.docID);
                startReadRecordInputModel.setAccountID(act.account);
                startReadRecordInputModel.setISBN(act.isbn);
                startReadRecordInputModel.setStartReadDate(nowDate);
                // Start and end dates are set to the same moment; later updates move only the end
                // date.
                startReadRecordInputModel.setEndReadDate(nowDate);
                startReadRecordInputModel.setTurnPageTimes(0);
                startReadRecordInputModel.setNowPage(0);
                startReadRecordInputModel.setOSType("A");
                startReadRecordInputModel.setClientIP(Utilities.getLocalIpAddress());
                startReadRecordInputModel.setUseType("EPUB");
                startReadRecordInputModel.setUserAgent(android.os.Build.MODEL);
                // Preview sessions send usage right P and an empty customer ID. Full reading sends
                // A and the activity's customer ID, overwriting the value set above.
                if (act.preview) {
                    startReadRecordInputModel.setUsageRights("P");
                    startReadRecordInputModel.setCustomerID("");
                }
                else
                {
                    startReadRecordInputModel.setUsageRights("A");
                    startReadRecordInputModel.setCustomerID(act.customerID);
                }
                String domain = "https://books.example/";
                String loginType = UserAccount.getInstance().getConnectDBStatus();
                if (loginType.equals("ingram"))
                {
                    domain = "https://media.example/";
                }

                ApiHelper apiHelper = ApiHelper.getInstance();
                ViewerAPI api = apiHelper.buildRetrofit(domain).createService(ViewerAPI.class);
                Response<?> cacheResponse;
                if (loginType.equals("ingram"))
                {
                    cacheResponse = api.StartReadRecordIngram(startReadRecordInputModel).execute();
                }
                else
                {
                    cacheResponse = api.StartReadRecord(startReadRecordInputModel).execute();
                }
                // 每60秒執行一次 UpdateReadRecord
                Runnable task = () -> {
                    // Runs on the scheduler thread. getTurnPageTimes only posts the page query, so
                    // the count parsed below is the value pages already held, from a touch or an
                    // earlier run.
                    getTurnPageTimes();
                    String nowDate2 = Utils.convertUnixToDataFormat(Utils.getNow(), "yyyy-MM-dd HH:mm:ss", "GMT+8");
                    updateReadRecordInputModel.setEndReadDate(nowDate2);
                    updateReadRecordInputModel.setNowPage(0);
                    updateReadRecordInputModel.setTurnPageTimes(Integer.parseInt(pages));
                    APIClient.UpdateReadRecord(updateReadRecordInputModel, new APIClient.OnUpdateReadRecordListener() {
                        @Override
                        public void onSuccess(boolean items) {}

                        @Override
                        public void onFailure(String message) {}
                    });
                };
                // With a fixed delay, each 60 s gap is counted from the end of one run to the
                // start of the next, so slow runs never overlap.
                scheduler.scheduleWithFixedDelay(task, 60, 60, TimeUnit.SECONDS);

                return cacheResponse.isSuccessful();
            }
        }

    }

}
