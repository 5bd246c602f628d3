/*
 * ViewerActivity runs the reading screen for one document, named by docID: onCreate reads the
 * launch extras, reports reading starts through APIClient, stacks every reader fragment in
 * R.id.container and shows either the EPUB viewer or the page viewer, then downloads or unzips the
 * EPUB content into epubBookFolder. onStart loads an ebook's Meta, Media, Text and Toc JSON files
 * from pdfBookFolder, or fetches them, and then starts AsyncTasks that pull page images and memo
 * images; articles take a separate path through a cached article.json. The fragments are swapped
 * through hideCurrentFragment, switchFragment and showFragment, which share currentFragment and
 * hideFragment, and each returned transaction still needs a commit. onPause and onDestroy write
 * the current page back through setReadingRecord, and onDestroy also cancels the page tasks,
 * closes the online-read session and removes local copies for previews. A CountDownTimer (cdt) and
 * a java.util.Timer drive the reading-time reminders.
 */
package com.bravonor.airitireader.ReaderViewer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.API.DownloadUtil;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Menu.Adcanced.ArticleSearchFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.Adcanced.KeywordFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.Adcanced.SentenceFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.Adcanced.SummaryFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.Catalog.CatalogFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.Catalog.subCatalog;
import com.bravonor.airitireader.ReaderViewer.Menu.Media.MediaExoplayerFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.Note.NoteFragment;
import com.bravonor.airitireader.ReaderViewer.Menu.SearchContentFragment;
import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.DownloadArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetContentByDocIdReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.Media;
import com.bravonor.airitireader.ReaderViewer.Model.Meta;
import com.bravonor.airitireader.api.DisplayTypeResult;
import com.bravonor.airitireader.integration.LaunchViewerUtilsKt;
import com.bravonor.airitireader.integration.Settings;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * onCreate fills most of this state from the intent extras, and onStart, onPause, onDestroy and
 * the background tasks then read it. onCreate must have set EbookArticleType and downloadType,
 * because the later hooks call equals and toLowerCase on them directly.
 */
public class ViewerActivity extends AppCompatActivity {

    private static final String TAG = "viewer";
    SPreferences sp;

    /**
     * Taken from the "Preview" extra. When it is false and a SelectedCustomer is supplied, an
     * online-read session is opened. When it is true, onDestroy deletes the local book folders.
     */
    public Boolean preview;
    public int previewRange;
    public String startDate;
    /**
     * startTime is passed on as-is to every DownloadCompleted report.
     */
    public String startTime;
    public Boolean isBorrow;

    public Boolean isTCtoSC;
    public Boolean isNPM;
    /**
     * Compared against four DisplayTypeResult display types in onCreate; a match sends one
     * ByTimesRead report per onCreate.
     */
    public String byTimesType;
    public NoteFragment noteFragment;

    /**
     * Both EPUB paths come from docID. The zip sits beside the folder, with the folder path plus
     * ".zip".
     */
    public File epubBookFolder;
    public File epubBookZip;

    /**
     * Parsed from Meta.json. Its direction must be non-null before viewerFragment is loaded, and
     * its total page count sizes both download tasks.
     */
    public Meta bookMeta;

    public String EbookArticleType;

    // 系統是否開啟鬧鈴功能
    private boolean isAlrmEnable = Settings.getInstance().isAlarmEnabled();
    // 鬧鐘計時
    public CountDownTimer cdt;
    // 系統閱讀時間(毫秒)
    private long setTime = Settings.getInstance().getAlarmInMilis();


    // byTimes Book Type
    public final static String EPUB_BOOKTYPE = "e";
    /**
     * downloadType is lower-cased before it is compared with these values. "e" and "b" both show
     * the EPUB viewer, and any other value shows the page viewer. Only "b" also runs the page-book
     * loading in onStart.
     */
    public final static String BOTH_BOOKTYPE = "b";

    /**
     * Stays 0 until a meta or article page count is known, and getDownloadedPagePercent divides by
     * it.
     */
    public int totalPage = 0;
    public List<String> drawPageList = new ArrayList<>();
    /**
     * Read from the "DownloadDate_" + docID key in onCreate and again in each onStart.
     */
    public String downloadDate = "";


    public String docID;
    public String downloadType;
    public String selectedCustomer;

    /**
     * The restored page. It is read again in onCreate and in onStart, so the last read wins, and
     * it is handed to moveToPageFromCatalog after book data loads.
     */
    public int pageIndex;

    /**
     * Assigned only when AccountInfo succeeds and the model reports isIsSuccess; otherwise it
     * stays null.
     */
    public AccountInfoReturnModel accountInfoReturnModel;

    /**
     * Passed through DownloadPageTask to downloadPage for every page it requests; it starts out
     * false.
     */
    public boolean downloadAgain = false;

    public String account;
    public String password;
    /**
     * Both progress values are written from download callbacks, which can run off the UI thread.
     */
    public int unzipPrgress = 0;
    public int downloadProgress = 0;

    public String customerID = "";
    public String isbn="";

    public String Title;
    /**
     * Both start as blank Fragments, so the switch methods have something to hide. onCreate
     * replaces currentFragment with the visible viewer, and switchFragment stores the fragment it
     * replaced in hideFragment.
     */
    public Fragment hideFragment = new Fragment();
    public Fragment currentFragment = new Fragment();
    public ViewerFragment viewerFragment;
    public CatalogFragment catalogFragment;

    public MediaExoplayerFragment mediaExoplayerFragment;
    public SearchContentFragment searchContentFragment;
    public SummaryFragment summaryFragment;
    public SentenceFragment sentenceFragment;
    public KeywordFragment keywordFragment;
    public EpubViewerFragment epubViewerFragment;
    public ArticleSearchFragment articleSearchFragment;

    public EpubImageFragment epubImageFragment;

    /**
     * mediaList is the flattened form of mediaTreeMap produced by GetMediaListFromHashMap, and it
     * is what viewerFragment receives.
     */
    private List<Media> mediaList = new ArrayList<>();
    private TreeMap<Integer, List<Media>> mediaTreeMap;
    /**
     * Map from Integer keys to text, read from Text.json or from getContentByDocId.
     */
    public TreeMap<Integer, String> textTreeMap;

    /**
     * Holds every DownloadPageTask that is started, so stopDownloadTask can cancel them all.
     * DownloadDrawPageTask instances are not added here.
     */
    public List<DownloadPageTask> taskList = new ArrayList<>();

    /**
     * Created only by restartTimer; onPause and MyTimerTask cancel it.
     */
    Timer timer;

    /**
     * A random UUID, set only when an online-read session starts. onDestroy sends CloseOnlineRead
     * only when it is non-null.
     */
    public String guid;

    /**
     * pdfBookMetaZip is the folder path plus ".zip". It is downloaded when all four JSON files are
     * missing and deleted after they are read.
     */
    public File pdfBookMetaZip;
    public File pdfBookFolder;


    /**
     * Clears every item from the system text-selection action mode, so no default copy or share
     * entries appear. On API 30 and above, invalidateContentRect asks the mode to recompute where
     * its toolbar goes.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        Menu menu = mode.getMenu();
        menu.clear();

        if (Build.VERSION.SDK_INT >= 30) {
            mode.invalidateContentRect();
        }

        super.onActionModeStarted(mode);
    }

    /**
     * When a selection ends with text still held, this work is queued on the WebView. A pending
     * secondMenuClickFlag is consumed and skips the check once. Otherwise the page script
     * checkRepeatedNote decides which menu to show: "true" leads to the colour-status menu, and
     * any other result leads to the plain menu and clears selectedText. With no text, the custom
     * menu is hidden.
     */
    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);

        // Requires selectedText to be non-null; an empty string takes the hide branch.
        if (epubViewerFragment.selectedText.length() > 0) {
            EpubViewerFragment.webView.post(()->{
                if (epubViewerFragment.secondMenuClickFlag) {
                    epubViewerFragment.secondMenuClickFlag = false;
                    return;
                }

                // JSONObject.quote turns the selection into a valid JavaScript string literal, so
                // quotes, backslashes or line breaks in the text cannot break the script call.
                EpubViewerFragment.webView.evaluateJavascript("javascript: checkRepeatedNote(" + JSONObject.quote(epubViewerFragment.selectedText) + ");",
                        value -> {

                            // evaluateJavascript returns JSON-encoded text, so a boolean true
                            // result arrives as the string "true".
                            if(value.equals("true")){
                                EpubViewerFragment.webView.evaluateJavascript("javascript: changeColorOnContextMenu();",
                                        value3 -> {
                                            runOnUiThread(() -> {
                                                // The script's result must be a plain integer. A
                                                // result such as "null" or a quoted string makes
                                                // parseInt throw NumberFormatException.
                                                epubViewerFragment.colorIndex =  Integer.parseInt(value3);
                                                epubViewerFragment.showCustomMenuStatus2(Integer.parseInt(value3));

                                                // isMenuShowed ensures the script's
                                                // bookInfo.isMenuShowed flag is set only once while
                                                // the menu stays up, and keeps the Java and script
                                                // flags matching.
                                                if(!epubViewerFragment.isMenuShowed){


                                                    epubViewerFragment.isMenuShowed = true;

                                                    EpubViewerFragment.webView.evaluateJavascript("javascript: bookInfo.isMenuShowed = true;",
                                                            values->{
                                                            }
                                                    );
                                                }


                                            });

                                        }
                                );
                            }else{
                                epubViewerFragment.showCustomMenuStatus1();
                                epubViewerFragment.selectedText = "";

                            }


                        });
            });
        } else {
            epubViewerFragment.customMenu.setVisibility(View.INVISIBLE);
        }
    }

    public ActionMode mActionMode;
    /**
     * Sets up the whole session. It reads the extras, reports reading starts, builds the fragment
     * stack, starts the reminder timer, requests account info and, for "e" or "b" books, makes the
     * EPUB content available and loads it into epubViewerFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);

        sp = new SPreferences(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Each trimmed extra must be present: getString returns null for a missing key, and
            // trim would then throw.
            docID = bundle.getString("docID").trim();
            EbookArticleType =bundle.getString("Type").trim();
            Title = bundle.getString("Title").trim();

            downloadType = bundle.getString("downloadType").trim();
            account = bundle.getString("account").trim();

            password = bundle.getString("password").trim();


            // The page is looked up by both account and docID, so the same document read under two
            // accounts keeps two positions.
            pageIndex = sp.getReadingRecord(account, docID);


            selectedCustomer  = bundle.getString("SelectedCustomer");
            // getBoolean returns false for a missing key, so after a non-null bundle, preview,
            // isBorrow, isTCtoSC and isNPM are never null.
            preview = bundle.getBoolean("Preview");
            previewRange = bundle.getInt("PreviewRange");
            startDate = bundle.getString("StartDate");
            startTime = bundle.getString("StartTime");
            isBorrow = bundle.getBoolean("isBorrow");
            isTCtoSC = bundle.getBoolean("IsTCtoSC");
            isNPM = bundle.getBoolean("isNPM");
            byTimesType = bundle.getString("byTimesType");
            customerID = bundle.getString("customerID");
            isbn = bundle.getString("isbn");

        }


        //ByTimes 要記錄閱讀
        if (byTimesType != null) {
            // Only these four count-based display types are reported. The listener ignores the
            // result, so a failed report does not stop the viewer from opening.
            if (byTimesType.equals(DisplayTypeResult.MINISTRY_OF_CULTURE_COUNT.getDisplayType()) ||
                    byTimesType.equals(DisplayTypeResult.GENERAL_COUNT.getDisplayType()) ||
                    byTimesType.equals(DisplayTypeResult.COUNT.getDisplayType()) ||
                    byTimesType.equals(DisplayTypeResult.COUNT_RENEW.getDisplayType())) {
                APIClient.ByTimesRead(account, password, docID, new APIClient.OnStandResultListener() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String s) {


                    }
                });

            }

        }

            // A session is opened only for non-preview reads that carry a selected customer. The
            // same guid later identifies the session in CloseOnlineRead.
            if (preview!=null && !preview){
                if (selectedCustomer != null) {
                    guid = UUID.randomUUID().toString();
                    APIClient.StartOnlineRead(guid, account, docID, selectedCustomer, new APIClient.OnStartOnlineReadListener() {
                        @Override
                        public void onSuccess(boolean b) {

                        }

                        @Override
                        public void onFailure(boolean b) {

                        }
                    });
                }
            }



        // Copies the EpubViewerPackage asset folder into a folder of the same name under
        // getFilesDir() on every onCreate.
        Utils.copyFilesFromAssets(this, "EpubViewerPackage", new File(getFilesDir() + File.separator + "EpubViewerPackage").getAbsolutePath());

        // Every fragment is created once and added to the same container in a single transaction.
        // All but one are then hidden, so changing panels later is a show or hide, not a
        // re-creation.
        viewerFragment =  ViewerFragment.newInstance(EbookArticleType);
        catalogFragment =  CatalogFragment.newInstance(EbookArticleType);
        mediaExoplayerFragment = new MediaExoplayerFragment();
        searchContentFragment = new SearchContentFragment();
        summaryFragment = new SummaryFragment();
        sentenceFragment = new SentenceFragment();

        keywordFragment = new KeywordFragment();
        epubViewerFragment = new EpubViewerFragment();
        articleSearchFragment = new ArticleSearchFragment();
        noteFragment = new NoteFragment();

        epubImageFragment = new EpubImageFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, viewerFragment);
        transaction.add(R.id.container, catalogFragment);
        transaction.add(R.id.container, mediaExoplayerFragment);
        transaction.add(R.id.container, searchContentFragment);
        transaction.add(R.id.container, summaryFragment);
        transaction.add(R.id.container, sentenceFragment);
        transaction.add(R.id.container, keywordFragment);
        transaction.add(R.id.container, epubViewerFragment);
        transaction.add(R.id.container, articleSearchFragment);
        transaction.add(R.id.container, noteFragment);
        transaction.add(R.id.container, epubImageFragment);

        transaction.hide(catalogFragment);
        transaction.hide(mediaExoplayerFragment);
        transaction.hide(searchContentFragment);
        transaction.hide(summaryFragment);
        transaction.hide(sentenceFragment);
        transaction.hide(keywordFragment);
        transaction.hide(articleSearchFragment);
        transaction.hide(noteFragment);
        transaction.hide(epubImageFragment);


        // Picks the visible viewer. For "e" or "b", the EPUB viewer shows; for any other value, or
        // null, the page viewer shows. currentFragment records the choice so later switches hide
        // the right one.
        if(downloadType != null){
            if(downloadType.toLowerCase().equals(EPUB_BOOKTYPE) || downloadType.toLowerCase().equals(BOTH_BOOKTYPE)){
                transaction.hide(viewerFragment);
                currentFragment = epubViewerFragment;
            } else {
                transaction.hide(epubViewerFragment);
                currentFragment = viewerFragment;
            }
        } else {
            transaction.hide(epubViewerFragment);
            currentFragment = viewerFragment;
        }

        // commit only schedules the transaction, so the fragments' views do not exist yet while
        // the rest of onCreate runs.
        transaction.commit();




        // 鬧鐘設定
        cdt = new CountDownTimer(setTime, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            // The tick callback does nothing; only the end matters. The dialog gives the period in
            // whole minutes, using integer division: 1,800,000 ms shows 30, and 90,000 ms shows 1.
            // It cannot be cancelled, and pressing OK restarts cdt, so the reminder repeats every
            // period.
            public void onFinish() {
                new AlertDialog.Builder(ViewerActivity.this)
                        .setTitle("Bravonor Reader")
                        .setMessage("你已經閱讀" + String.valueOf(setTime/60000) + "分鐘了歐，休息一下吧!")
                        .setCancelable(false)
                        .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cdt.start();
                            }
                        })
                        .show();
            }
        };
        // The countdown runs only when the alarm setting is on, but onDestroy cancels cdt in every
        // case.
        if (isAlrmEnable) {
            cdt.start();
        }

        pageIndex = sp.getReadingRecord(account, docID);

        AccountInfoInputModel accountInfoInputModel = new AccountInfoInputModel();
        accountInfoInputModel.setAccount(account);
        accountInfoInputModel.setPassword(password);

        // Account info arrives asynchronously, so accountInfoReturnModel can still be null while
        // the viewer is in use.
        APIClient.AccountInfo(accountInfoInputModel, new APIClient.OnAccountInfoListener() {
            @Override
            public void onProgress() {}

            @Override
            public void onSuccess(AccountInfoReturnModel model) {
                if (model.isIsSuccess()){ accountInfoReturnModel = model; }
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });

        downloadDate = sp.getValueString("DownloadDate_" + docID);

        // Both folders are built as base folder, then getDirectoryPath(), then docID. Only the
        // EPUB folder is created here; onStart creates the PDF one.
        pdfBookFolder = new File(Utils.getPdfFolderPath(this) + File.separator + Utils.getDirectoryPath() + File.separator + docID);
        epubBookFolder = new File(Utils.getEpubFolderPath(this) + File.separator + Utils.getDirectoryPath() + File.separator + docID);

        if (!epubBookFolder.exists()) {
            epubBookFolder.mkdirs();
        }

            // There are three EPUB cases. If there is no zip, it is downloaded when online, or a
            // toast is shown and the activity closes. If a zip exists whose length equals
            // getBookSize(docID), it is only unzipped. A zip of any other length is downloaded
            // again.
            if(downloadType.toLowerCase().equals(EPUB_BOOKTYPE) || downloadType.toLowerCase().equals(BOTH_BOOKTYPE)) {



                // For a folder ".../123", the zip is ".../123.zip".
                epubBookZip = new File(epubBookFolder.getAbsolutePath() + ".zip");

                if (!epubBookZip.exists()) {
                    if (Utilities.haveInternet(this)) {

                        // The download runs on its own thread. Progress callbacks update
                        // downloadProgress and unzipPrgress. On finish, docID is marked true with
                        // progress 100, the EPUB is loaded on the UI thread, and DownloadCompleted
                        // is reported with the device's ANDROID_ID.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                DownloadUtil.downloadEpub(ViewerActivity.this, account, docID, epubBookZip.getAbsolutePath(), epubBookFolder.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onProgress(int DownloadProgress) {
                                        downloadProgress= DownloadProgress;
                                    }

                                    @Override
                                    public void onUnzipProgress(int progress) {
                                        unzipPrgress = progress;
                                    }

                                    @Override
                                    public void onFinish(String result) {
                                        sp.setValueBoolean(docID, true);
                                        sp.setValueInt(docID + "_progress", 100);

                                        // The download date is stored only when the login type is
                                        // "2C".
                                        if (UserAccount.getInstance().getLoginType().equals("2C")) {
                                            sp.setValueString("DownloadDate_" + docID, viewerFragment.GetCurrentDate());
                                        }

                                        // loadData works on views, so it is posted to the UI
                                        // thread from the download thread.
                                        ViewerActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                epubViewerFragment.loadData(epubBookFolder.getAbsolutePath());
                                            }
                                        });
                                        final String deviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                                        APIClient.DownloadCompleted(account, docID, startTime, "A", deviceID, new APIClient.OnReturnListener() {
                                            @Override
                                            public void onSuccess(boolean bool) {

                                            }

                                            @Override
                                            public void onFailure(String errorMessage) {

                                            }
                                        });


                                    }

                                    @Override
                                    public void onFailure() {
                                        // Toast and finish both touch the UI, so the failure is
                                        // handled on the UI thread, and the activity closes.
                                        runOnUiThread(() -> {
                                            Toast.makeText(ViewerActivity.this, "載入書籍資料發生錯誤，請聯繫客服處理。" , Toast.LENGTH_SHORT).show();
                                            finish();
                                        });
                                    }
                                });
                            }
                        }.start();



                    } else {
                        Toast.makeText(this, "請確認網路連線!" , Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {

                    // A zip whose byte length matches the size recorded for docID counts as
                    // complete, so no network is needed. For example, 5,242,880 bytes against a
                    // recorded 5,242,880 only unzips.
                    if (epubBookZip.length() == UserAccount.getInstance().getBookSize(docID)) {
                        // The outer thread only sets downloadProgress to 100 and starts an inner
                        // thread that does the unzip. An unzip failure has an empty handler, so
                        // the EPUB viewer is then never loaded.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                downloadProgress=100;
                                new Thread(){

                                    @Override
                                    public void run() {
                                        super.run();
                                        DownloadUtil.unZip(epubBookZip.getAbsolutePath(), epubBookFolder.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onProgress(int progress) {

                                            }

                                            @Override
                                            public void onUnzipProgress(int progress) {
                                                unzipPrgress = progress;
                                            }

                                            @Override
                                            public void onFinish(String result) {
                                                ViewerActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        epubViewerFragment.loadData(epubBookFolder.getAbsolutePath());
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                    }
                                }.start();

                            }
                        }.start();


                    } else {
                        // A size mismatch downloads again over the same paths. This call is made
                        // straight from onCreate and is not wrapped in a new Thread like the
                        // missing-zip branch.
                        if (Utilities.haveInternet(this)) {
                            DownloadUtil.downloadEpub(ViewerActivity.this, account, docID, epubBookZip.getAbsolutePath(), epubBookFolder.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                                // Here the completion flags and the "2C" download date are written
                                // as soon as the download starts, and they are written again on
                                // finish.
                                @Override
                                public void onStart() {
                                    sp.setValueBoolean(docID, true);
                                    sp.setValueInt(docID + "_progress", 100);

                                    if (UserAccount.getInstance().getLoginType().equals("2C")) {
                                        sp.setValueString("DownloadDate_" + docID, viewerFragment.GetCurrentDate());
                                    }
                                }

                                @Override
                                public void onProgress(int DownloadProgress) {
                                    downloadProgress= DownloadProgress;
                                }

                                @Override
                                public void onUnzipProgress(int progress) {
                                    unzipPrgress = progress;
                                }

                                @Override
                                public void onFinish(String result) {
                                    sp.setValueBoolean(docID, true);
                                    sp.setValueInt(docID + "_progress", 100);

                                    if (UserAccount.getInstance().getLoginType().equals("2C")) {
                                        sp.setValueString("DownloadDate_" + docID, viewerFragment.GetCurrentDate());
                                    }

                                    ViewerActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            epubViewerFragment.loadData(epubBookFolder.getAbsolutePath());
                                        }
                                    });
                                    final String deviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                                    APIClient.DownloadCompleted(account, docID, startTime, "A", deviceID, new APIClient.OnReturnListener() {
                                        @Override
                                        public void onSuccess(boolean bool) {

                                        }

                                        @Override
                                        public void onFailure(String errorMessage) {

                                        }
                                    });

                                }

                                @Override
                                public void onFailure() {
                                    runOnUiThread(() -> {
                                        Toast.makeText(ViewerActivity.this, "載入書籍資料發生錯誤，請聯繫客服處理。" , Toast.LENGTH_SHORT).show();
                                        finish();
                                    });
                                }
                            });
                        } else {
                            Toast.makeText(this, "請確認網路連線!" , Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }

    }


    /**
     * onStart runs every time the activity becomes visible, including on return from the
     * background. Metadata loading, the page tasks and the article check can therefore run again
     * each time, and each run adds a new DownloadPageTask to taskList.
     */
    @Override
    protected void onStart() {
        super.onStart();

        downloadDate = sp.getValueString("DownloadDate_" + docID);
        pageIndex = sp.getReadingRecord(account, docID);

        pdfBookFolder = new File(Utils.getPdfFolderPath(this) + File.separator + Utils.getDirectoryPath() + File.separator + docID);
        if (!pdfBookFolder.exists()) {
            pdfBookFolder.mkdirs();
        }

        // "Ebook" documents take the JSON-file path; every other type is loaded as an article.
        if (EbookArticleType.equals("Ebook")) {

            File bookFolder = new File(pdfBookFolder.getAbsolutePath());


            // This condition is true exactly when downloadType is "e", so pure EPUB books skip
            // page loading, while "b" books go through both paths.
            if (downloadType.toLowerCase().equals(EPUB_BOOKTYPE) && !downloadType.toLowerCase().equals(BOTH_BOOKTYPE)) {

            } else {
                if (!pdfBookFolder.exists()) {
                    pdfBookFolder.mkdirs();
                }


                pdfBookMetaZip = new File(bookFolder.getAbsolutePath() + ".zip");
                File metaFile = new File(bookFolder.getAbsolutePath() + File.separator + "Meta.json");
                File mediaFile = new File(bookFolder.getAbsolutePath() + File.separator + "Media.json");
                File textFile = new File(bookFolder.getAbsolutePath() + File.separator + "Text.json");
                File tocFile = new File(bookFolder.getAbsolutePath() + File.separator + "Toc.json");

                Gson gson = new Gson();
                bookMeta = new Meta();
                mediaTreeMap = new TreeMap<>();
                textTreeMap = new TreeMap<>();

                // When Text.json is missing, textTreeMap stays the empty map created above.
                if (textFile.exists()) {
                    textTreeMap = gson.fromJson(subCatalog.ReadJson(textFile), new TypeToken<TreeMap<Integer, String>>() {
                    }.getType());
                }

                // A missing Toc.json is fetched to its file path; nothing here reads the result.
                if (!tocFile.exists()) {
                    APIClient.getTocInfo(docID, tocFile.getAbsolutePath(), new APIClient.DownloadListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(String tocPath) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                // A missing Media.json leaves mediaList at its previous value, which is empty on
                // the first start.
                if (mediaFile.exists()) {
                    mediaTreeMap = gson.fromJson(subCatalog.ReadJson(mediaFile), new TypeToken<TreeMap<Integer, List<Media>>>() {}.getType());
                    mediaList = LaunchViewerUtilsKt.GetMediaListFromHashMap(mediaTreeMap);
                }

                // With Meta.json cached, the book is loaded right away. runOnUiThread runs its
                // Runnable at once when called on the UI thread, so the viewer is loaded before
                // the tasks start.
                if (metaFile.exists()) {
                    bookMeta = gson.fromJson(subCatalog.ReadJson(metaFile), Meta.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bookMeta.getDirection() != null) {
                                viewerFragment.loadBookData(docID, bookMeta, mediaList, textTreeMap);
                                viewerFragment.moveToPageFromCatalog(pageIndex);
                            }
                        }
                    });


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            DownloadPageTask downloadPageTask =  new DownloadPageTask();
                            taskList.add(downloadPageTask);

                            // The argument order must match the casts in doInBackground: Integer
                            // page total, String docID, Context, boolean. AsyncTask.execute queues
                            // tasks on one shared serial executor, so DownloadDrawPageTask starts
                            // only after this task ends, which takes at least 100 ms per page.
                            taskList.get(taskList.size() - 1).execute(bookMeta.getTotalPages(), docID, ViewerActivity.this, downloadAgain);
                            totalPage = bookMeta.getTotalPages();

                            DownloadDrawPageTask downloadDrawPageTask = new DownloadDrawPageTask();
                            downloadDrawPageTask.execute(bookMeta.getTotalPages());

                        }
                    });

                } else {
                    // When Meta.json is missing, it is downloaded to metaFile. onFinish then reads
                    // it back from that same file rather than from the reported path, and does the
                    // same loading and task start as the cached branch.
                    APIClient.getMeta(docID, metaFile.getAbsolutePath(), new APIClient.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(String metaPath) {
                            Gson gson = new Gson();
                            bookMeta = gson.fromJson(subCatalog.ReadJson(metaFile), Meta.class);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bookMeta.getDirection() != null) {
                                        viewerFragment.loadBookData(docID, bookMeta, mediaList, textTreeMap);
                                        viewerFragment.moveToPageFromCatalog(pageIndex);
                                    }
                                }
                            });

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadPageTask downloadPageTask = new DownloadPageTask();
                                    taskList.add(downloadPageTask);

                                    taskList.get(taskList.size() - 1).execute(bookMeta.getTotalPages(), docID, ViewerActivity.this, downloadAgain);
                                    totalPage = bookMeta.getTotalPages();

                                    DownloadDrawPageTask downloadDrawPageTask = new DownloadDrawPageTask();
                                    downloadDrawPageTask.execute(bookMeta.getTotalPages());


                                }
                            });
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }



                // docID is marked true before any download has finished.
                sp.setValueBoolean(docID, true);

                // The meta zip is fetched only when the device is online and all four JSON files
                // are missing. This is on top of the getMeta and getTocInfo requests above, which
                // were issued for the same missing files.
                if (Utilities.haveInternet(this) && !textFile.exists() && !mediaFile.exists() && !tocFile.exists() && !metaFile.exists()) {

                    new Thread(){
                        @Override
                        public void run() {
                            super.run();

                            DownloadUtil.downloadFile(docID, pdfBookMetaZip.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onUnzipProgress(int progress) {
                                }

                                // Each JSON file that exists after the download is parsed again.
                                // Media updates the media button and text enables catalog search,
                                // both on the UI thread. The zip is then deleted, and a zero page
                                // total ends the session.
                                @Override
                                public void onFinish(String result) {

                                    if (metaFile.exists()) {
                                        Gson gson = new Gson();
                                        bookMeta = gson.fromJson(subCatalog.ReadJson(metaFile), Meta.class);
                                    }


                                    if (mediaFile.exists()) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<TreeMap<Integer, List<Media>>>() {
                                        }.getType();
                                        mediaTreeMap = gson.fromJson(subCatalog.ReadJson(mediaFile), type);
                                        mediaList = LaunchViewerUtilsKt.GetMediaListFromHashMap(mediaTreeMap);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewerFragment.checkMediaButtonVisible(mediaList);
                                            }
                                        });

                                    }


                                    if (textFile.exists()) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<TreeMap<Integer, String>>() {
                                        }.getType();
                                        textTreeMap = gson.fromJson(subCatalog.ReadJson(textFile), type);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                catalogFragment.checkCatalogSearch();
                                            }
                                        });
                                    }

                                    if (pdfBookMetaZip.exists()) {
                                        pdfBookMetaZip.delete();
                                    }

                                    // A meta with 0 total pages leaves nothing to show, so the
                                    // activity shows an error and closes. A null bookMeta skips
                                    // this check.
                                    if(bookMeta!=null && bookMeta.getTotalPages()==0){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            Toast.makeText(ViewerActivity.this, "載入書籍資料發生錯誤，請聯繫客服處理。" , Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });

                                    }


                                    // Completion is reported even when the page total was 0 and
                                    // the activity is closing.
                                    final String deviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                                    APIClient.DownloadCompleted(account, docID, startTime, "A", deviceID, new APIClient.OnReturnListener() {
                                        @Override
                                        public void onSuccess(boolean bool) {

                                        }

                                        @Override
                                        public void onFailure(String errorMessage) {

                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    runOnUiThread(() -> {
                                        Toast.makeText(ViewerActivity.this, "載入書籍資料發生錯誤，請聯繫客服處理。" , Toast.LENGTH_SHORT).show();
                                        finish();
                                    });
                                }
                            });
                        }
                    }.start();

                } else {
                    // Offline with no cached files means nothing can be shown, so the activity
                    // closes. Offline with some files present continues with what is there.
                    if (!textFile.exists() && !mediaFile.exists() && !tocFile.exists() && !metaFile.exists()) {
                        Toast.makeText(this, "請確認網路連線!" , Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        } else {

            // The article path uses the same per-docID folder as ebooks, for its text,
            // article.json, page JPEGs and memo PNGs.
            File bookFolder = new File(pdfBookFolder.getAbsolutePath());

            File textFile = new File(bookFolder.getAbsolutePath() + File.separator + "Text.json");
            if (textFile.exists()) {
                Gson gson = new Gson();
                String json = subCatalog.ReadJson(textFile);
                Type type = new TypeToken<TreeMap<Integer, String>>() {
                }.getType();
                textTreeMap = gson.fromJson(json, type);
            } else {
                // The text map is fetched and written to Text.json so the next start reads it
                // locally. viewerFragment gets it on the UI thread, which can be after the article
                // has already loaded with the old map.
                APIClient.getContentByDocId(docID, new APIClient.OnGetContentByDocIdListener() {
                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onSuccess(GetContentByDocIdReturnModel model) {
                        Gson gson = new Gson();
                        textTreeMap = model.getReturnData();
                        Type type = new TypeToken<TreeMap<Integer, String>>() {
                        }.getType();
                        String jsonStr = gson.toJson(textTreeMap, type);
                        Utils.writeToFile(jsonStr, textFile);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewerFragment.textTreeMap = textTreeMap;
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }



            if (!pdfBookFolder.exists()) {
                pdfBookFolder.mkdir();
            }

            // The cached article.json is used only while the number of page files in the folder
            // equals its page count. For example, 12 of 12 files loads straight away, and 11 of 12
            // downloads every page again.
            File articleFile = new File(bookFolder.getAbsolutePath() + File.separator + "article.json");

            if (articleFile.exists()) {

                Gson gson = new Gson();
                String json = subCatalog.ReadJson(articleFile);
                Type type = new TypeToken<DownloadArticleReturnModel>() {}.getType();
                DownloadArticleReturnModel model = gson.fromJson(json, type);

                // An article's page total is its page count, for getDownloadedPagePercent.
                totalPage = model.getContents().getPageCount();
                if (Utils.countPageFromFile(bookFolder.getAbsolutePath()) == model.getContents().getPageCount()) {
                    viewerFragment.loadArticleData(docID, Title, model, textTreeMap);
                    viewerFragment.moveToPageFromCatalog(pageIndex);
                    DownloadDrawPageTask downloadDrawPageTask = new DownloadDrawPageTask();
                    // The memo-image run is sized by the number of file names, not by the page
                    // count.
                    downloadDrawPageTask.execute(model.getContents().getFileNames().size());

                    // Returning here skips marking docID and the whole article download.
                    return;
                }
            }

            sp.setValueBoolean(docID, true);

            // The article request runs on a new thread. On success, the model is cached to
            // article.json, totalPage is set, the memo task starts, the article loads, and a
            // further thread saves each page as i.jpg.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    APIClient.DownloadArticle(account, docID, new APIClient.OnDownloadArticleListener() {
                        @Override
                        public void onProgress() {
                        }

                        @Override
                        public void onSuccess(DownloadArticleReturnModel model) {
                            String url = model.getContents().getURL();
                            int pageNumber = model.getContents().getPageCount();
                            totalPage = pageNumber;
                            List<String> fileNames = model.getContents().getFileNames();

                            Gson gson = new Gson();
                            Utils.writeToFile(gson.toJson(model), articleFile);

                            DownloadDrawPageTask downloadDrawPageTask = new DownloadDrawPageTask();
                            downloadDrawPageTask.execute(pageNumber);

                            viewerFragment.loadArticleData(docID, Title, model, textTreeMap);
                            viewerFragment.moveToPageFromCatalog(pageIndex);

                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    // fileNames must have at least pageNumber entries; fewer makes
                                    // get(i) throw IndexOutOfBoundsException on that thread.
                                    for(int i = 0 ; i < pageNumber ; i++) {
                                        DownloadUtil.downloadArticle(url, fileNames.get(i), bookFolder + File.separator + i + ".jpg", new DownloadUtil.DownloadListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onProgress(int progress) {

                                            }

                                            @Override
                                            public void onUnzipProgress(int progress) {

                                            }

                                            @Override
                                            public void onFinish(String result) {

                                            }

                                            // Each failed page shows its own toast, so several
                                            // failures show several toasts.
                                            @Override
                                            public void onFailure() {
                                                runOnUiThread(() -> Toast.makeText(viewerFragment.getContext(), "Fail", Toast.LENGTH_SHORT).show());
                                            }

                                        });
                                    }
                                }
                            }.start();

                        }

                        // The error toast uses viewerFragment's context and is shown from the
                        // listener's callback thread.
                        @Override
                        public void onFailure(String errorMessage) {
                            Toast.makeText(viewerFragment.getContext(), "無法取得書目，請稍後在試" , Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }.start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();



    }

    /**
     * Stops the page tasks, saves the page for any book type other than "e", closes the
     * online-read session and, for previews, deletes the local copies. Finally the reminder
     * countdown is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Only DownloadPageTask instances are cancelled; a running DownloadDrawPageTask keeps
        // requesting memo images.
        stopDownloadTask();

        viewerFragment.setReadingRecordAfterClose();

        if(downloadType.toLowerCase().equals(EPUB_BOOKTYPE) && !downloadType.toLowerCase().equals(BOTH_BOOKTYPE)){

        } else {
            // realCurrentPage is stored under account and docID, which onCreate and onStart read
            // back into pageIndex.
            sp.setReadingRecord(account, docID, viewerFragment.realCurrentPage);
        }

        // For non-preview reads, the local folders are removed only when CloseOnlineRead reports
        // success; on failure the downloaded book stays on disk.
        if (!preview){
            if (guid != null) {
                APIClient.CloseOnlineRead(guid, new APIClient.OnStartOnlineReadListener() {
                    @Override
                    public void onSuccess(boolean b) {
                        File epubZipFile = new File(epubBookFolder.getAbsolutePath() + ".zip");
                        Utils.deleteRecursive(pdfBookFolder);
                        Utils.deleteRecursive(epubBookFolder);
                        // deleteOnExit does not delete the zip now; it registers the file for
                        // deletion when the VM exits normally.
                        if (epubZipFile.exists()) { epubZipFile.deleteOnExit(); }
                    }

                    @Override
                    public void onFailure(boolean b) {

                    }
                });
            }
        }
        // Previews delete the PDF and EPUB folders straight away, without waiting for any server
        // reply.
        if (preview) {
            File epubZipFile = new File(epubBookFolder.getAbsolutePath() + ".zip");
            Utils.deleteRecursive(pdfBookFolder);
            Utils.deleteRecursive(epubBookFolder);
            if (epubZipFile.exists()) { epubZipFile.deleteOnExit(); }
        }
        cdt.cancel();

    }

    /**
     * Counts the page files in pdfBookFolder against totalPage, truncating toward zero. For
     * example, 45 files of 120 pages gives 37.5, which becomes 37.
     */
    public int getDownloadedPagePercent() {
        // Before an ebook's meta or an article's page count is loaded, the page total is
        // unknown, and the stored progress stays.
        if (totalPage == 0) return Math.max(0, sp.getValueInt(docID + "_progress"));
        return (int) (Utils.countPageFromFile(pdfBookFolder.getAbsolutePath()) * 100.0F / totalPage);
    }

    /**
     * cancel(true) interrupts the task's thread. An interrupted sleep is caught inside the loop,
     * that page is still requested, and the next isCancelled check ends the loop.
     */
    public void stopDownloadTask(){
        for(int i = 0 ;i<taskList.size();i++) {
            if (!taskList.get(i).isCancelled()) {
                taskList.get(i).cancel(true);
            }
        }
    }

    /**
     * Runs through the pages 0 to total minus 1, pausing 100 ms before each, and asks downloadPage
     * to write page i to i.jpg in the folder from getBookFolderPath. The per-page callbacks do
     * nothing, so failures are not reported.
     */
    private class DownloadPageTask extends AsyncTask<Object, Integer, Boolean> {
        public static final String TAG = "DownloadPageTask";
        /**
         * The field getPages is the total for the current run, set from the argument, and pageNow
         * holds the index of the page being requested.
         */
        int getPages = -1;
        int pageNow = 0;

        @Override
        protected void onProgressUpdate(Integer... PageNow) {

        }


        @Override
        protected Boolean doInBackground(Object... objects){

            Boolean isRemoving = false;

            // The local getPages hides the field with the same name until it is copied into the
            // field below.
            int getPages = (Integer) objects[0];
            String bookID = (String) objects[1];
            Context context = (Context) objects[2];
            boolean downloadAgain = (boolean) objects[3];

            String bookPath = Utils.getBookFolderPath(context, "J", bookID);

                this.getPages = getPages;
                // downloadedPage is fixed at 0, so every run, including each one started from
                // onStart, begins again at page 0.
                int downloadedPage = 0;

                for (int i = downloadedPage; i < getPages; i++) {

                    pageNow = i;

                    if (isCancelled()) {
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    DownloadUtil.downloadPage(bookID, i, isRemoving, bookPath + File.separator + i + ".jpg", downloadAgain, account, new DownloadUtil.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onUnzipProgress(int progress) {

                        }

                        @Override
                        public void onFinish(String result) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                }


            // isRemoving is set to false and never changed, so the task returns false in every
            // case.
            return isRemoving;
        }

        @Override
        protected void onPostExecute(Boolean isRemoving) {

        }

    }


    /**
     * For each Integer argument (one is passed from this activity), this task requests the memo
     * image of pages 0 to n minus 1 through GetPageMemoImage, 200 ms apart, and saves each as
     * j.png in pdfBookFolder. It reads docID, account and pdfBookFolder directly from the
     * activity.
     */
    private class DownloadDrawPageTask extends AsyncTask<Integer, Integer, Boolean> {
        public static final String TAG = "DownloadDrawPageTask";
        int getPages = -1;
        int pageNow = 0;

        @Override
        protected void onProgressUpdate(Integer... PageNow) {

        }


        @Override
        protected Boolean doInBackground(Integer... objects){

            Boolean isRemoving = false;

            for (int i = 0; i < objects.length; i++) {

                getPages = objects[i];

                System.out.println("getPages:  " + getPages);

                for (int j = 0; j < getPages; j++) {

                    pageNow = j;

                    // On cancellation it returns at once, leaving any remaining argument counts
                    // unprocessed.
                    if (isCancelled()) {
                        return isRemoving;
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                        // The PNG index j matches the JPEG page index used by the page downloads,
                        // so image and memo of a page share a number.
                        APIClient.GetPageMemoImage(docID, String.valueOf(j),account, pdfBookFolder + File.separator + j + ".png", new APIClient.DownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinish(String imageName) {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });


                }
            }

            return isRemoving;
        }

        @Override
        protected void onPostExecute(Boolean isRemoving) {

        }

    }






    /**
     * Hides whatever is current, shows the given fragment, and updates currentFragment right away,
     * before the caller commits. The transaction has no effect until the caller commits it.
     * hideFragment is not changed.
     */
    public FragmentTransaction hideCurrentFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(currentFragment).show(fragment);
        currentFragment = fragment;
        return transaction;
    }


    /**
     * A fragment that has not been added is added to the container on top of the hidden current
     * one; an added fragment is simply shown. The replaced fragment is kept in hideFragment so the
     * caller can switch back. The caller must commit.
     */
    public FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) { // 先判断是否被add过
            if ( currentFragment!= null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
            }
            transaction.add(R.id.container, fragment); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragment).show(fragment); // 隐藏当前的fragment，显示下一个

        }
        hideFragment = currentFragment;

        currentFragment = fragment;

        return transaction;
    }

    /**
     * Unlike switchFragment, this leaves the current fragment visible when the target is already
     * added, so both stay shown in the container. It also leaves hideFragment unchanged. The
     * caller must commit.
     */
    public FragmentTransaction showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) { // 先判断是否被add过
            if ( currentFragment!= null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
            }
            transaction.add(R.id.container, fragment); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.show(fragment); // 显示下一个

        }

        currentFragment = fragment;

        return transaction;
    }


    /**
     * Pressing OK starts a new one-shot timer of setTime milliseconds; dismissing the dialog any
     * other way does not.
     */
    public void openAlertDialogTimer(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartTimer();

                    }
                })
                .show();
    }


    /**
     * Each call puts a new Timer in timer. onPause and MyTimerTask cancel only the Timer held
     * there at that moment.
     */
    public void restartTimer() {
        timer = new Timer();
        timer.schedule(new MyTimerTask(), setTime);
    }

    /**
     * run() executes on the Timer's own thread, so the dialog is posted to the UI thread.
     * Cancelling timer there ends that Timer's thread after this one-shot task.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    new TimesUpDialog(ViewerActivity.this).show();
                }
            });
        }
    }

    /**
     * Stops EPUB audio whenever the activity leaves the screen, whatever the book type.
     */
    @Override
    protected void onStop() {
        super.onStop();
        epubViewerFragment.StopAllAudios();
    }

    /**
     * Saves the page for every type except "e", and saves the download percent only for page books
     * (neither "e" nor "b"). For totalPage 0, getDownloadedPagePercent returns the stored value,
     * so an early pause does not overwrite it with 0. Any pending reminder Timer is then
     * cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(downloadType.toLowerCase().equals(EPUB_BOOKTYPE) && !downloadType.toLowerCase().equals(BOTH_BOOKTYPE)) {

        } else {
            sp.setReadingRecord(account, docID, viewerFragment.realCurrentPage);
        }

        if (downloadType.toLowerCase().equals(EPUB_BOOKTYPE) || downloadType.toLowerCase().equals(BOTH_BOOKTYPE)) {

        } else {
            sp.setValueInt(docID  + "_progress", getDownloadedPagePercent());
        }

        if (timer != null) {
            timer.cancel();
        }

    }

}
