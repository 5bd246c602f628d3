/*
 * Shows a book or article as page images in a RecyclerView that moves one item per swipe, with one
 * page per item in portrait and a two-page spread per item in landscape, and converts between
 * adapter positions and zero-based book pages for both reading directions. loadBookData or
 * loadArticleData must follow onCreateView, which binds the views and act; they build the page,
 * URL and spread lists and both adapters. Scroll and seek listeners keep currentPageNumber,
 * realCurrentPage, the page label and the bookmark icon in step, and the buttons pass page data to
 * the host activity's other fragments. After the last-read page is fetched a start record is sent,
 * then a shared scheduler posts updates every 60 seconds.
 */
package com.bravonor.airitireader.ReaderViewer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.API.ApiHelper;
import com.bravonor.airitireader.ReaderViewer.API.ViewerAPI;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.BookMark;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMark;
import com.bravonor.airitireader.ReaderViewer.Model.DownloadArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.Media;
import com.bravonor.airitireader.ReaderViewer.Model.Meta;
import com.bravonor.airitireader.ReaderViewer.Model.StartReadRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.UpdateReadRecordInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.ViewStatusReturnModel;
import com.bravonor.airitireader.api.StandardResultNoContent;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.FacebookSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewerFragment extends Fragment {
    /**
     * Tag values kept on mBookMark. The bookmark click handler reads the tag to choose between
     * adding and deleting, and both the handler and setBookMark rewrite it together with the icon.
     */
    private static final int  PAGE_BOOKMARK_ADDED = 1 ;
    private static final int  PAGE_BOOKMARK_NOT = 2 ;
    /**
     * Host activity, cast in onCreateView. Nearly every method reaches through it for the account,
     * document IDs and sibling fragments, so none of them may run before onCreateView.
     */
    private ViewerActivity act = null ;

    public RecyclerView mRecyclerView = null ;

    public AppCompatImageButton mBackPage = null ;
    private AppCompatSeekBar mSeekBar = null ;
    private AppCompatTextView mCurrentPage = null ;
    public AppCompatTextView   mSlash = null ;
    private AppCompatTextView   mTotalPage =  null ;
    private AppCompatImageButton mCatalog = null ;
    public AppCompatImageButton mMedia = null ;
    private AppCompatImageButton mBookMark = null ;
    public AppCompatImageButton mAdvanced = null ;
    private AppCompatImageButton mViewerBack = null ;
    private AppCompatImageButton mVideo = null ;
    private AppCompatImageButton mAudio = null ;

    private AppCompatImageButton mTransferrHorizontal = null ;
    private AppCompatImageButton mNote = null ;
    private AppCompatImageButton npm_btn = null ;
    private AppCompatTextView mBookTitle =  null ;
    public Toolbar mBottomBar =  null ;
    public Toolbar mToolBar = null ;

    private RelativeLayout mMaskDirection ;
    private AppCompatImageView mLeftHand ;
    private AppCompatImageView mRightHand ;

    /**
     * Adapter position of the item on screen: a page in portrait, a spread in landscape.
     * onScrolled sets it to the last visible position, and the seek bar, the back button and
     * moveToPageFromCatalog also set it.
     */
    public int currentPageNumber = 0 ;
    /**
     * Position saved when a seek-bar drag starts, so the back button can return to where reading
     * was before the jump.
     */
    private int lastPageNumber = 0 ;
    /**
     * Zero-based book page derived from currentPageNumber by direction and mode. Reading records,
     * note requests, drawing loads and text lookups use this value rather than the position.
     */
    public int  realCurrentPage = 0;
    /**
     * Set after a seek-bar jump and cleared by the next programmatic progress change;
     * switchToolBar re-shows the back button only while it is set.
     */
    public boolean seekFlag = false;
    /**
     * Lets one programmatic setProgress be handled like a user drag in onProgressChanged, which
     * clears it straight away.
     */
    public boolean menuFlag = false;

    /**
     * Non-null while the preview-limit dialog is up. checkPreviewPageAlert only builds a new
     * dialog when it is null, and both ways of closing the dialog reset it.
     */
    public AlertDialog.Builder builder;

    public String DocID ;

    public List<Media> audioList ;
    public List<Media> videoList ;
    private boolean bookMarkStatus = false ;
    /**
     * Bookmarks fetched from the server for DocID. The list is replaced wholesale after every add
     * or delete, and setBookMark scans it to choose the icon.
     */
    public List<DocBookMark> bookMarks ;

    /**
     * Media attached to the book. transferMediaToMediaUrlList walks it in order, so the URL lists
     * below stay index-aligned with it and with the lists filtered from it.
     */
    public List<Media>  mediaList = new ArrayList<>();//for caching list
    /**
     * Page text keyed by page number. The summary, sentence and keyword actions look up
     * realCurrentPage, or realCurrentPage+1 for articles.
     */
    public TreeMap<Integer,String> textTreeMap = new TreeMap<>();
    /**
     * Local page image paths in display order, reversed for right-to-left books. The load methods
     * rebuild it together with urlList, which holds the matching download URLs at the same
     * indexes.
     */
    public List<String> filePathList ;//for caching list
    public List<String> urlList = new ArrayList<>() ;
    /**
     * Left and right halves of each landscape spread, built from filePathList with a blank page
     * placed in front. The URL lists beside them are aligned index by index.
     */
    public List<String> doubleLeftList ;//for caching list
    public List<String> doubleRightList ;//for caching list
    public List<String> doubleLeftURLList = new ArrayList<>() ;
    public List<String> doubleRightURLList = new ArrayList<>() ;
    /**
     * The value "left" selects left-to-right mapping. Any other non-null value is handled as
     * right-to-left, with filePathList reversed so position 0 holds the last page.
     */
    public String direction ;
    public String loginType;
    /**
     * Rebuilt by transferMediaToMediaUrlList: all media URLs, then only audio and only video, each
     * in mediaList order.
     */
    public List<String> mediaUrlList = new ArrayList<>() ;
    public List<String> audioUrlList = new ArrayList<>() ;
    public List<String> videoUrlList = new ArrayList<>() ;
    /**
     * Notes and drawing entries shown in the catalog note tab; GetTotalNoteList replaces it.
     */
    public  List<GetNoteReturnModel.ContentsBean> totalNoteList ;

    /**
     * Notes for the current page. The note button stores them before the note fragment is shown
     * and asked to load.
     */
    public List<GetNoteReturnModel.ContentsBean> noteList ;

    /**
     * Shared by every adapter swap. The orientation button flips it and the load methods re-attach
     * it.
     */
    private LinearLayoutManager layoutManager = null ;

    //advanced_menu
    public LinearLayout advanced_menu = null;
    public LinearLayout advanced_keyword = null;
    public LinearLayout advanced_summary = null;
    public LinearLayout advanced_sentence = null;
    public LinearLayout advanced_close = null;
    //media_selector
    private LinearLayout media_selector = null;

    /**
     * Builds the fragment with the given value stored under the key "parm" in its arguments.
     */
    public static ViewerFragment newInstance(String param ){
        ViewerFragment framgnet = new ViewerFragment();
        Bundle args = new Bundle();
        args.putString("parm",param);
        framgnet.setArguments(args);
        return framgnet ;
    }
    private ChangeInterface mChangeInterface ;

    //for performance analytic
    public int pages = 0;
    /**
     * Start and update records get one shared token in onCreateView, so every periodic or final
     * update carries the start record's token.
     */
    StartReadRecordInputModel startReadRecordInputModel = new StartReadRecordInputModel();
    UpdateReadRecordInputModel updateReadRecordInputModel = new UpdateReadRecordInputModel() ;

    //媒體的類型：音檔、影片、兩者皆有或無
    public enum MediaType
    {
        /**
         * Constant names are compared with Media.getType() in getMediaListList, so audio and video
         * must match the type strings exactly.
         */
        none,
        audio,
        video,
        both
    }

    private int findFirstVisibleItemPosition;// 当前可见的item位置
    /**
     * Last visible position captured when a drag begins; onScrollStateChanged compares it at idle
     * to see whether the drag changed page.
     */
    private int findLastVisibleItemPosition;// 当前可见的item位置

    /**
     * 0 while the single-page adapter is attached (portrait), 1 for the spread adapter
     * (landscape). It is set in onCreateView and onConfigurationChanged and read by every page
     * mapping.
     */
    public int screeRotate;
    /**
     * Page limit for preview reading, set by loadBookData from the book's page count and
     * act.previewRange.
     */
    public int previewPages;

    public ViewerAdapter mAdapter ;
    public ViewerAdapterLandscape mAdapterLandscape ;

    /**
     * Item count of the attached adapter: book pages in portrait, spreads in landscape. Position
     * mappings depend on it, and the load methods and onConfigurationChanged reset it when the
     * adapter changes.
     */
    private int totalPages ;
    public HashMap<String,List<Media>> mediaHashMap ;

    /**
     * Inflates the layout, binds every control and listener, creates empty lists and both
     * adapters, attaches the adapter that fits the current orientation, then fetches the last-read
     * page and starts the reading record. Book content arrives later through loadBookData or
     * loadArticleData, which replace the lists and adapters built here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewer, container, false);
        Utils.createFolder((ViewerActivity) getActivity());
        act = (ViewerActivity) getActivity() ;
        // Fresh lists so the adapters built below get non-null data before a load method replaces
        // them.
        filePathList = new ArrayList<>() ;
        doubleRightList = new ArrayList<>() ;
        doubleLeftList = new ArrayList<>() ;
        mViewerBack = (AppCompatImageButton) view.findViewById(R.id.viewerBack);
        mViewerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.stopDownloadTask();
                act.finish();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView) ;
        mToolBar = (Toolbar) view.findViewById(R.id.toolbar) ;
        mBottomBar = (Toolbar) view.findViewById(R.id.bottomBar);


        mBookTitle = (AppCompatTextView) view.findViewById(R.id.book_title);
        mBookTitle.setText(act.Title);
        mViewerBack = (AppCompatImageButton) view.findViewById(R.id.viewerBack);
        npm_btn = (AppCompatImageButton) view.findViewById(R.id.npm_btn) ;
        mBackPage = (AppCompatImageButton) view.findViewById(R.id.backPage) ;
        mBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the position stored in lastPageNumber by onStartTrackingTouch and
                // hides itself; the label is set from that position directly.
                mBackPage.setVisibility(View.INVISIBLE);
                currentPageNumber = lastPageNumber ;
                mRecyclerView.getLayoutManager().scrollToPosition(lastPageNumber);
                mCurrentPage.setText(String.valueOf(lastPageNumber));
            }
        });
        if(act.isNPM){
            npm_btn.setVisibility(View.VISIBLE);
        }else {
            npm_btn.setVisibility(View.GONE);
        }
        npm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(act, "本書全文下載自範例資訊股份有限公司，版權來源為國立故宮博物院", Toast.LENGTH_LONG).show();
            }
        });
        mCurrentPage = (AppCompatTextView) view.findViewById(R.id.currentPage) ;
        mCurrentPage.setText(String.format("%d",1));
        mSlash = (AppCompatTextView) view.findViewById(R.id.slash);
        mTotalPage = (AppCompatTextView) view.findViewById(R.id.totalPage) ;
        mTotalPage.setText(String.format("%d",totalPages));
        mSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBar) ;
        mTransferrHorizontal = (AppCompatImageButton) view.findViewById(R.id.transferHorizontal) ;
        mTransferrHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the reading axis. Calling findViewById with its own id on the button
                // returns the button, so its background switches to the icon of the new mode. For
                // right-to-left books reverse layout is on in vertical mode and off in horizontal
                // mode. Setting the layout manager again makes the RecyclerView lay out with the
                // new orientation.
                if(layoutManager.getOrientation() == RecyclerView.HORIZONTAL)
                {
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    v.findViewById(R.id.transferHorizontal).setBackgroundResource(R.drawable.icon_vertical);
                    hvAnimation(mRecyclerView);
                    if(direction!=null){
                        if (direction.equals("right")){
                            layoutManager.setReverseLayout(true);
                        }
                    }
                    Toast.makeText(act, "直向閱讀", Toast.LENGTH_SHORT).show();
                }else{
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    v.findViewById(R.id.transferHorizontal).setBackgroundResource(R.drawable.icon_horzion);
                    vhAnimation(mRecyclerView);
                    if(direction!=null){
                        if (direction.equals("right")){
                            layoutManager.setReverseLayout(false);
                        }
                    }

                    Toast.makeText(act, "橫向閱讀", Toast.LENGTH_SHORT).show();
                }
                mRecyclerView.setLayoutManager(layoutManager);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags, or a setProgress flagged by menuFlag, jump the list: progress 4
                // shows label "5", scrolls to position 4, shows the back button and checks the
                // preview limit. Changes made by onScrolled's setProgress arrive with fromUser
                // false and land in the else branch, which hides the back button.
                if(fromUser||menuFlag){
                    String temp = String.valueOf(progress+1);
                    mCurrentPage.setText(temp);
                    currentPageNumber = progress  ;
                    mBackPage.setVisibility(View.VISIBLE);
                    mRecyclerView.getLayoutManager().scrollToPosition(progress);
                    seekFlag = true;
                    menuFlag = false;
                    checkPreviewPageAlert();
                } else{
                    seekFlag = false;
                    mBackPage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers where reading was so the back button can return after the jump.
                lastPageNumber = currentPageNumber ;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Counts a turn when a drag ends: 1 in portrait, and in landscape 2 per spread
                // except 1 on the last spread. With 6 spreads, stopping on position 5 adds 1 and
                // stopping on position 3 adds 2.
                if(screeRotate==0){ //單面
                    pages +=1;
                }else{              //雙面
                    if (totalPages==currentPageNumber+1){
                        pages +=1;
                    }else {
                        pages +=2;
                    }
                }

            }
        });

        layoutManager = new LinearLayoutManager(act) ;
        // Horizontal by default; the orientation button changes it later.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // Both adapters share the list objects created above; the load methods later build new
        // lists and new adapters.
        mAdapterLandscape = new ViewerAdapterLandscape(act,doubleLeftList,doubleRightList,DocID,doubleLeftURLList,doubleRightURLList);
        mAdapter =  new ViewerAdapter(act,filePathList,DocID,urlList) ;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        // Only the adapter for the current orientation is attached. screeRotate records which one,
        // and every page mapping depends on it.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRecyclerView.setAdapter(mAdapter);
            screeRotate=0;
        } else if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mRecyclerView.setAdapter(mAdapterLandscape);
            screeRotate=1;
        }

        // attachToRecyclerView throws IllegalStateException if the RecyclerView already has an
        // OnFlingListener, so any existing one is cleared first.
        mRecyclerView.setOnFlingListener(null);//snapHelper為了每次滑動頁面一頁
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        // Tapping a page in either adapter toggles the top and bottom bars.
        mAdapter.setPageClickCallback(new PageClickCallback() {
            @Override
            public void onClick(int imgResID) {
                switchToolBar();
            }
        });
        mAdapterLandscape.setPageClickCallback(new PageClickCallback() {
            @Override
            public void onClick(int imgResID) {
                switchToolBar();
            }
        });

        //被拖曳到新的位置被執行，也就代表這個View的可視範圍內的indx有改變
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Counts a turn when scrolling settles on a different item. The last visible position
            // is saved on DRAGGING and compared on IDLE, and a turn counts only when one item
            // fills the view, since first and last visible must match. Counting follows the
            // seek-bar rule: 1 in portrait, 2 per spread except the last.
            @Override
            public void onScrollStateChanged(RecyclerView page, int newState) {
                super.onScrollStateChanged(page, newState);

                int lastVisiableItem = ((LinearLayoutManager)page.getLayoutManager()).findLastVisibleItemPosition();
                int firstVisiableItem = ((LinearLayoutManager)page.getLayoutManager()).findFirstVisibleItemPosition();

                if (newState== RecyclerView.SCROLL_STATE_DRAGGING){
                    //當屏幕發生滾動，手指在屏幕上
                    findLastVisibleItemPosition = lastVisiableItem;

                }if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    if (findLastVisibleItemPosition!=lastVisiableItem){
                        if (lastVisiableItem==firstVisiableItem){
                            if (screeRotate==0){ //單面
                                pages +=1;
                            }else{              //雙面
                                if (totalPages==currentPageNumber+1){
                                    pages +=1;
                                }else {
                                    pages +=2;
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled (RecyclerView page,int dx, int dy){
                super.onScrolled(page,dx,dy);
                int lastVisiableItem = ((LinearLayoutManager)page.getLayoutManager()).findLastVisibleItemPosition();
                currentPageNumber  = lastVisiableItem;
                mSeekBar.setProgress(lastVisiableItem);
                if (direction!=null){
                    if (direction.equals("left")){
                        // Left portrait: position 3 gives page 3 and label "4".
                        if(screeRotate==0){ //單面
                            setBookMark(currentPageNumber,bookMarks,mBookMark);
                            realCurrentPage = currentPageNumber;
                            mCurrentPage.setText(String.valueOf(currentPageNumber+1));
                        }else{              //雙面
                            // Left landscape: spread s holds pages 2s-1 and 2s. The last spread
                            // sets page 2s-1 and label 2s. Other spreads set page 2s (1 for spread
                            // 0) and show it unchanged, so spread 2 gives page 4 and label "4".
                            if (totalPages==currentPageNumber+1){
                                setBookMark(filePathList.size()%2==0 ? currentPageNumber*2-1 : currentPageNumber*2,bookMarks,mBookMark);
                                realCurrentPage = currentPageNumber*2-1;
                                mCurrentPage.setText(String.valueOf(realCurrentPage+1));
                            }else{
                                setBookMark(currentPageNumber*2,bookMarks,mBookMark);
                                if (currentPageNumber==0){
                                    realCurrentPage = currentPageNumber*2 +1;
                                }else {
                                    realCurrentPage = currentPageNumber*2 ;
                                }
                                mCurrentPage.setText(String.valueOf(realCurrentPage));
                            }
                        }
                    }else{
                        // Right portrait lists pages in reverse, so with 10 pages position 0 is
                        // page 9 with label "10".
                        if(screeRotate==0){ //單面
                            setBookMark((totalPages-(currentPageNumber+1)),bookMarks,mBookMark);
                            realCurrentPage = totalPages-(currentPageNumber+1);
                            mCurrentPage.setText(String.valueOf(totalPages-currentPageNumber));
                        }else{              //雙面
                            // Right landscape with 6 spreads from 10 pages: position 4 holds pages
                            // 1 and 2 and gives page 1 with label "2"; the last position 5 holds
                            // page 0 and gives 0.
                            if (totalPages==currentPageNumber+1){
                                setBookMark(2*(totalPages-(currentPageNumber+1)),bookMarks,mBookMark);
                                realCurrentPage = 2*(totalPages-(currentPageNumber+1));
                            }else{
                                setBookMark(2*(totalPages-(currentPageNumber+1))-1,bookMarks,mBookMark);
                                realCurrentPage = 2*(totalPages-(currentPageNumber+1))-1;
                            }
                            mCurrentPage.setText(String.valueOf(realCurrentPage+1));
                        }
                    }
                }

                // Runs after realCurrentPage and the label are updated, since the preview check
                // reads the label.
                checkPreviewPageAlert();
            }
        });

        mCatalog = (AppCompatImageButton) view.findViewById(R.id.viewer_btn_catalog);
        mCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the catalog, then gives its sub-views the document, the current bookmarks
                // and the note list before checking for a catalog search.
                act.switchFragment(act.catalogFragment).commit();
                act.catalogFragment.msubCatalog.changeCatalog(DocID);
                act.catalogFragment.msubBookMark.changeBookMark(bookMarks);
                // pageCount is the book's page count in both modes.
                GetTotalNoteList("B",DocID,act.account,screeRotate==0 ? totalPages : filePathList.size());
                // Runs right after the thread starts, so it gets the previous list (null on the
                // first open). The thread then hands its new list over on the UI thread.
                act.catalogFragment.msubNote.changeNoteList(totalNoteList);
                act.catalogFragment.checkCatalogSearch();
            }
        });

        //BookMark CallBack Function
        mBookMark = (AppCompatImageButton) view.findViewById(R.id.viewer_btn_bookmark);
        mBookMark.setTag(PAGE_BOOKMARK_NOT);
        mBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the icon, decides the action. Icon and tag change before any
                // request returns. After a successful request the list is fetched again and
                // checkBookMarkStatus re-derives them; a false result or failure only shows a
                // toast.
                if(PAGE_BOOKMARK_NOT==(int)(mBookMark.getTag())){
                    mBookMark.setBackgroundResource(R.drawable.icon_marked);
                    mBookMark.setTag(PAGE_BOOKMARK_ADDED);
                    BookMark bookMark = new BookMark();
                    bookMark.setDocID(DocID);
                    bookMark.setMemberAccount(act.account);


                    //right
                    DocBookMark  docBookMark = new DocBookMark();
                    //left

                    BookMark bookMark2 = new BookMark();
                    // bookMark carries the far page of a spread and bookMark2 the near page; both
                    // use the same document and account.
                    bookMark2.setDocID(DocID);
                    bookMark2.setMemberAccount(act.account);

                    DocBookMark  docBookMark2 =new DocBookMark();
                    docBookMark2.setPageNumR("");
                    docBookMark2.setMemo("");
                    // Page numbers are zero-based book pages. In double mode both pages of a
                    // spread are marked with two requests; the first spread and some last spreads
                    // get one.
                    if (direction!=null){
                        if (direction.equals("left")){
                            if(screeRotate==0){ //單面
                                docBookMark.setPageNumV(currentPageNumber);
                            }else{              //雙面
                                // Double left, spread s: pages 2s and 2s-1, and only 2s-1 on a
                                // last spread padded with the blank. Spread 0 gets no page number
                                // from this code.
                                if (totalPages==currentPageNumber+1 && filePathList.size()%2==0){
                                    docBookMark.setPageNumV(currentPageNumber*2-1);
                                }else if(currentPageNumber!=0){                            //不是第一頁
                                    docBookMark.setPageNumV(currentPageNumber*2);
                                    docBookMark2.setPageNumV(currentPageNumber*2 -1 );

                                }
                            }
                        }else{
                            // Right books count pages back from the end: with 6 spreads, position
                            // 3 marks pages 3 and 4, and the last position marks page 0.
                            if(screeRotate==0){ //單面
                                docBookMark.setPageNumV(totalPages-(currentPageNumber+1));
                            }else{              //雙面
                                if (totalPages==currentPageNumber+1){
                                    docBookMark.setPageNumV((totalPages-(currentPageNumber+1))*2);
                                }else if(totalPages!=currentPageNumber){
                                    docBookMark.setPageNumV((totalPages-(currentPageNumber+1))*2-1);
                                    docBookMark2.setPageNumV((totalPages-(currentPageNumber+1))*2);
                                }//最後一頁會有一個留空

                            }
                        }
                    }
                    docBookMark.setPageNumR("");
                    docBookMark.setMemo("");
                    bookMark.setDocBookMark(docBookMark);
                    // First request. On a true result the list is fetched again and the icon
                    // re-derived.
                    APIClient.addBookMark(bookMark, new APIClient.OnResultListener() {
                        @Override
                        public void onSuccess(Boolean obj) {
                            if(obj){
                                Toast.makeText(act, "新增書籤成功!", Toast.LENGTH_LONG).show();
                                APIClient.getBookMark(DocID, act.account, new APIClient.OnResultListener() {
                                    @Override
                                    public void onSuccess(List<DocBookMark> obj) {
                                        bookMarks = obj ;
                                        checkBookMarkStatus();

                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(Boolean obj) {
                                    }
                                });
                            }else{
                                Toast.makeText(act, "新增書籤失敗!", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(List<DocBookMark> obj) {
                        }
                    });

                    if(screeRotate!=0){ //雙面
                        // The second request goes out only in double mode, never for the first
                        // spread, and for the last spread only when it holds two pages of a left book.
                        if(direction!=null && ((direction.equals("left") && currentPageNumber!=0 && (totalPages!=(currentPageNumber+1) || filePathList.size()%2==1))
                                ||(direction.equals("right") && currentPageNumber!=0 &&totalPages!=(currentPageNumber+1)))){      //不是封面也不是封底
                            // Same request for the near page. Its refresh also sorts the fetched
                            // list with Collections.sort.
                            bookMark2.setDocBookMark(docBookMark2);
                            APIClient.addBookMark(bookMark2, new APIClient.OnResultListener() {
                                @Override
                                public void onSuccess(Boolean obj) {
                                    if(obj){
                                        Toast.makeText(act, "新增書籤成功!", Toast.LENGTH_LONG).show();
                                        APIClient.getBookMark(DocID, act.account, new APIClient.OnResultListener() {
                                            @Override
                                            public void onSuccess(List<DocBookMark> obj) {
                                                bookMarks = obj ;
                                                Collections.sort(bookMarks);
                                                checkBookMarkStatus();
                                            }

                                            @Override
                                            public void onFailure(String msg) {
                                                Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(Boolean obj) {
                                            }
                                        });
                                    }else{
                                        Toast.makeText(act, "新增書籤失敗!", Toast.LENGTH_LONG).show();
                                    }
                                }
                                @Override
                                public void onFailure(String msg) {
                                    Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(List<DocBookMark> obj) {
                                }
                            });
                        }
                    }

                }else{
                    mBookMark.setBackgroundResource(R.drawable.icon_bookmark);
                    mBookMark.setTag(PAGE_BOOKMARK_NOT);
                    // Both pages start as the current position and are remapped with the same
                    // rules as the add path, so a delete targets the pages an add on this spread
                    // would have marked. Left landscape spread 3 deletes pages 6 and 5.
                    int farPage = currentPageNumber;
                    int nearPage = currentPageNumber ;
                    if (direction!=null){
                        if (direction.equals("left")){
                            if(screeRotate==0){ //單面
                                farPage = currentPageNumber;
                            }else{              //雙面
                                if (totalPages==currentPageNumber+1 && filePathList.size()%2==0){
                                    farPage = currentPageNumber*2-1;
                                }else if(currentPageNumber!=0){
                                    farPage = currentPageNumber*2;
                                    nearPage = currentPageNumber*2 -1 ;
                                }//所有除第一頁皆會有兩個
                            }
                        }else{

                            if(screeRotate==0){ //單面
                                farPage = totalPages-farPage-1;
                            }else{              //雙面
                                if (totalPages==currentPageNumber+1){
                                    farPage=(totalPages-(farPage+1))*2;
                                }else if(totalPages!=currentPageNumber){
                                    farPage=(totalPages-(farPage+1))*2-1;
                                    nearPage=(totalPages-(nearPage+1))*2;

                                }//最後一頁會有一個留空

                            }
                        }
                    }

                    // nearPage is reassigned above, so it is not effectively final; this copy lets
                    // the anonymous listener below capture it.
                    int finalNearPage = nearPage;
                    // Deletes the far page, then on a true result fetches, sorts and re-derives
                    // the icon.
                    APIClient.delBookMark(DocID, act.account, farPage, new APIClient.OnResultListener() {
                        @Override
                        public void onSuccess(Boolean obj) {
                            if(obj){
                                Toast.makeText(act, "刪除書籤成功!", Toast.LENGTH_LONG).show();
                                APIClient.getBookMark(DocID, act.account, new APIClient.OnResultListener() {
                                    @Override
                                    public void onSuccess(List<DocBookMark> obj) {
                                        bookMarks = obj ;
                                        Collections.sort(bookMarks);
                                        checkBookMarkStatus();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(Boolean obj) {
                                    }
                                });
                            }else{
                                Toast.makeText(act, "刪除書籤失敗!", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(List<DocBookMark> obj) {
                        }
                    });

                    if(screeRotate!=0) { //雙面


                        // Same condition as the second add, so the near page is deleted in exactly
                        // the cases where an add would have created it.
                        if(direction!=null && ((direction.equals("left") && currentPageNumber!=0 && (totalPages!=(currentPageNumber+1) || filePathList.size()%2==1))
                                ||(direction.equals("right") && currentPageNumber!=0 &&totalPages!=(currentPageNumber+1)))){

                            APIClient.delBookMark(DocID, act.account, finalNearPage, new APIClient.OnResultListener() {
                                @Override
                                public void onSuccess(Boolean obj) {
                                    if (obj) {
                                        Toast.makeText(act, "刪除書籤成功!", Toast.LENGTH_LONG).show();
                                        APIClient.getBookMark(DocID, act.account, new APIClient.OnResultListener() {
                                            @Override
                                            public void onSuccess(List<DocBookMark> obj) {
                                                bookMarks = obj;
                                                Collections.sort(bookMarks);
                                                checkBookMarkStatus();
                                            }

                                            @Override
                                            public void onFailure(String msg) {
                                                Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(Boolean obj) {
                                            }
                                        });
                                    } else {
                                        Toast.makeText(act, "刪除書籤失敗!", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(List<DocBookMark> obj) {
                                }
                            });
                        }

                    }



                }
            }
        });

        //依參數pageV跳到指定頁
        Bundle bundle = getArguments();
        // An optional "pageV" argument is parsed as an item position and scrolled to.
        if(bundle!=null){
            String pageV = bundle.getString("pageV");
            if(pageV!=null){
                mRecyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(pageV));
            }

        }

        mMaskDirection = (RelativeLayout) view.findViewById(R.id.rlt_direction);

        mLeftHand = (AppCompatImageView) view.findViewById(R.id.iv_left_hand);
        mRightHand = (AppCompatImageView) view.findViewById(R.id.iv_right_hand);

        // The direction hint overlay starts visible on every view creation. Tapping it hides it
        // and enables the controls that the block further down disables.
        mMaskDirection.setVisibility(View.VISIBLE);
        mMaskDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaskDirection.setVisibility(View.GONE);
                mBackPage.setEnabled(true);
                mTransferrHorizontal.setEnabled(true);
                mViewerBack.setEnabled(true);
                mCatalog.setEnabled(true);
                mBookMark.setEnabled(true);
                mMedia.setEnabled(true);
                mAdvanced.setEnabled(true);
                mNote.setEnabled(true);
                mSeekBar.setEnabled(true);
            }
        });

        media_selector = (LinearLayout) view.findViewById(R.id.media_selector);
        mAudio = (AppCompatImageButton) view.findViewById(R.id.audio_btn);
        // audioList and audioUrlList are built from mediaList in the same order, so their indexes
        // match when passed to the player. The selector is closed if it was open.
        mAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    audioList = getMediaListList(mediaList,MediaType.audio) ;
                    act.mediaExoplayerFragment.changeMediaList(audioUrlList,audioList,
                            MediaType.audio);
                    act.showFragment(act.mediaExoplayerFragment).commit();
                    if(media_selector.getVisibility() == View.VISIBLE){

                        media_selector.setVisibility(View.INVISIBLE);
                        mBookTitle.setVisibility(View.VISIBLE);
                    }

            }
        });
        mVideo = (AppCompatImageButton) view.findViewById(R.id.video_btn);
        mVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    videoList = getMediaListList(mediaList,MediaType.video) ;
                    act.mediaExoplayerFragment.changeMediaList(videoUrlList,videoList,
                            MediaType.video);
                    act.showFragment(act.mediaExoplayerFragment).commit();
                    if(media_selector.getVisibility() == View.VISIBLE){

                        media_selector.setVisibility(View.INVISIBLE);
                        mBookTitle.setVisibility(View.VISIBLE);
                    }

            }
        });
        mMedia = (AppCompatImageButton) view.findViewById(R.id.viewer_btn_media);
        mMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single media type goes straight to the player with the full lists; both types
                // open the selector in place of the title; none does nothing.
                MediaType i = checkMediaType(mediaList);

                if(i==MediaType.audio ||i==MediaType.video ){

                    act.mediaExoplayerFragment.changeMediaList(mediaUrlList,mediaList,i);
                    act.showFragment(act.mediaExoplayerFragment).commit();

                }else if(i==MediaType.both){

                    mBookTitle.setVisibility(View.GONE);
                    media_selector.setVisibility(View.VISIBLE);


                }

            }
        });

        mAdvanced = (AppCompatImageButton) view.findViewById(R.id.viewer_btn_advanced);
        mAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        toggleAdvancedMenu();
            }
        });

        //manage menu button
        advanced_menu = (LinearLayout)view.findViewById(R.id.linear_advanced);
        //Summary Function

        advanced_summary = (LinearLayout)view.findViewById(R.id.lyt_advanced_summary);
        // Switches to the summary view, closes the menu, then sends the page text, or "" when the
        // map is empty or has no entry. Articles key text one above realCurrentPage: page 4 reads
        // key 5 for an article and key 4 for a book.
        advanced_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(act.summaryFragment).commit();
                toggleAdvancedMenu();
                if(act.EbookArticleType.equals("Article")){
                    if(textTreeMap!=null){
                        if(textTreeMap.size()!=0 && textTreeMap.get(realCurrentPage+1)!=null)
                            act.summaryFragment.getSummary(textTreeMap.get(realCurrentPage+1));
                        else
                            act.summaryFragment.getSummary("");
                    }
                }else{
                    if(textTreeMap!=null){
                        if(textTreeMap.size()!=0 && textTreeMap.get(realCurrentPage)!=null)
                            act.summaryFragment.getSummary(textTreeMap.get(realCurrentPage));
                        else
                            act.summaryFragment.getSummary("");
                    }
                }

            }
        });

        //Sentense Function
        //Sentense的字串即使沒資料也要傳過去
        advanced_sentence = (LinearLayout)view.findViewById(R.id.lyt_advanced_sentence);
        // Same lookup as the summary action, with the same article offset.
        advanced_sentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(act.sentenceFragment).commit();
                toggleAdvancedMenu();
                if(act.EbookArticleType.equals("Article")){
                    if(textTreeMap.size()!=0 && textTreeMap.get(realCurrentPage+1)!=null)
                        act.sentenceFragment.getSentence(textTreeMap.get(realCurrentPage+1));
                    else
                        act.sentenceFragment.getSentence("");
                }else{
                    if(textTreeMap.size()!=0 && textTreeMap.get(realCurrentPage)!=null)
                        act.sentenceFragment.getSentence(textTreeMap.get(realCurrentPage));
                    else
                        act.sentenceFragment.getSentence("");
                }

            }
        });

        //KeyWord Function
        advanced_keyword = (LinearLayout)view.findViewById(R.id.lyt_advanced_keyword);
        // Same lookup rule for keywords.
        advanced_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                act.switchFragment(act.keywordFragment).commit();
                toggleAdvancedMenu();
                if(act.EbookArticleType.equals("Article")){
                    if(textTreeMap.size()!=0 && textTreeMap.get(realCurrentPage+1)!=null)
                        act.keywordFragment.getKeyword(textTreeMap.get(realCurrentPage+1));
                    else
                        act.keywordFragment.getKeyword("");
                }else {
                    if(textTreeMap.size()!=0 && textTreeMap.get(realCurrentPage)!=null)
                        act.keywordFragment.getKeyword(textTreeMap.get(realCurrentPage));
                    else
                        act.keywordFragment.getKeyword("");
                }


            }
        });

        //Close button
        advanced_close = (LinearLayout)view.findViewById(R.id.lyt_advanced_close);
        advanced_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAdvancedMenu();
            }
        });

        //Take notes
        mNote = (AppCompatImageButton) view.findViewById(R.id.viewer_btn_note);
        // Toggles the bars, moves to realCurrentPage and loads its drawing, then fetches that
        // page's notes. noteList is stored before the note fragment is shown and told to load; on
        // failure the note fragment is not shown.
        mNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToolBar();
                initDrawFragment(realCurrentPage);

                APIClient.GetNote("B", DocID, act.account,realCurrentPage, new APIClient.OnGetNoteListener(){
                    @Override
                    public void onSuccess(GetNoteReturnModel note) {
                        noteList =note.getContents();
                        act.showFragment(act.noteFragment).commit();
                        act.noteFragment.subNoteFragment .LoadNote();
                    }


                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
            }
        });




        // The overlay was made visible above, so this takes the disabling branch. It has to come
        // after every control is bound, since it touches all of them.
        if(mMaskDirection.getVisibility()==View.VISIBLE){
            mBackPage.setEnabled(false);
            mTransferrHorizontal.setEnabled(false);
            mViewerBack.setEnabled(false);
            mCatalog.setEnabled(false);
            mBookMark.setEnabled(false);
            mMedia.setEnabled(false);
            mAdvanced.setEnabled(false);
            mNote.setEnabled(false);
            mSeekBar.setEnabled(false);
        }else{
            mBackPage.setEnabled(true);
            mTransferrHorizontal.setEnabled(true);
            mViewerBack.setEnabled(true);
            mCatalog.setEnabled(true);
            mBookMark.setEnabled(true);
            mMedia.setEnabled(true);
            mAdvanced.setEnabled(true);
            mNote.setEnabled(true);
            mSeekBar.setEnabled(true);
        }

        //not for EPUB or article
        if(!act.downloadType.toLowerCase().equals("e")&&!act.EbookArticleType.equals("Article")){
            //利用API去取得最後一頁
            APIClient.GetLastPagePdf(act.account, act.docID, new APIClient.OnGetLastPageListener() {
                // Runs only for download types other than "e" and for non-article content. On
                // success the last-read page is saved locally, becomes act.pageIndex and is
                // scrolled to, and a start record is built with zero turns and equal start and end
                // times.
                @Override
                public void onSuccess(int pageV) {
                    act.sp.setReadingRecord(act.account,act.docID,pageV);
                    act.pageIndex = pageV;
                    moveToPageFromCatalog(pageV);

                    // Times are formatted as yyyy-MM-dd HH:mm:ss in GMT+8 from Utils.getNow().
                    String startReadDate =  Utils.convertUnixToDataFormat(Utils.getNow(),"yyyy-MM-dd HH:mm:ss","GMT+8");
                    startReadRecordInputModel.setPublicationID(act.docID);
                    startReadRecordInputModel.setAccountID(act.account);
                    startReadRecordInputModel.setISBN(act.isbn);
                    startReadRecordInputModel.setStartReadDate(startReadDate);
                    startReadRecordInputModel.setEndReadDate(startReadDate);
                    startReadRecordInputModel.setTurnPageTimes(0);
                    startReadRecordInputModel.setNowPage(pageV);
                    startReadRecordInputModel.setOSType("A");
                    startReadRecordInputModel.setClientIP(Utilities.getLocalIpAddress());
                    startReadRecordInputModel.setUseType("PDF");
                    startReadRecordInputModel.setUserAgent(Build.MODEL);

                    // Preview reads report usage rights "P" with an empty customer; full reads
                    // report "A" with act.customerID.
                    if(act.preview){
                        startReadRecordInputModel.setUsageRights("P");
                        startReadRecordInputModel.setCustomerID("");
                    }else{
                        startReadRecordInputModel.setUsageRights("A");
                        startReadRecordInputModel.setCustomerID(act.customerID);
                    }


                    //for startReading
                    String connectDBStatus = UserAccount.getInstance().getConnectDBStatus();
                    //for ingram
                    ViewerAPI viewerAPI  ;
                    // One status check picks both the service base URL and the endpoint, so the
                    // request goes to the service that matches its endpoint.
                    if(connectDBStatus.equals("ingram")){

                        viewerAPI=  ApiHelper.getInstance().buildRetrofit("https://media.ebook-media.example/")
                                .createService(ViewerAPI.class);

                    }else{
                         viewerAPI  = ApiHelper.getInstance().buildRetrofit("https://www.ebook-service.example/")
                                .createService(ViewerAPI.class);
                    }
                    Call<StandardResultNoContent> startReadRecord = connectDBStatus.equals("ingram")
                            ? viewerAPI.StartReadRecordIngram(startReadRecordInputModel)
                            : viewerAPI.StartReadRecord(startReadRecordInputModel);
                    // Retrofit calls onResponse for any HTTP answer, error codes included, so
                    // updates are scheduled whenever the server replies; a network failure
                    // schedules nothing.
                    startReadRecord.enqueue(new Callback<StandardResultNoContent>() {
                        @Override
                        public void onResponse(Call<StandardResultNoContent> call, Response<StandardResultNoContent> response) {

                            // Every run sends the current time, the book page (realCurrentPage) and
                            // the turn count in pages.
                            Runnable showTime = () -> {
                                String endDate = Utils.convertUnixToDataFormat(Utils.getNow(),"yyyy-MM-dd HH:mm:ss","GMT+8") ;
                                updateReadRecordInputModel.setEndReadDate(endDate);
                                updateReadRecordInputModel.setNowPage(realCurrentPage);
                                updateReadRecordInputModel.setTurnPageTimes(pages);

                                APIClient.UpdateReadRecord(updateReadRecordInputModel,new APIClient.OnUpdateReadRecordListener(){
                                    @Override
                                    public void onSuccess(boolean obj) {
                                    }
                                    @Override
                                    public void onFailure(String msg) {
                                    }
                                });
                            };

                            // scheduleWithFixedDelay waits 60 seconds, then starts each update 60
                            // seconds after the previous one finishes. It runs on the static
                            // scheduler created at the end of onCreateView.
                            scheduler.scheduleWithFixedDelay(showTime,60,60,TimeUnit.SECONDS);

                        }
                        @Override
                        public void onFailure(Call<StandardResultNoContent> call, Throwable t) {
                        }
                    }) ;
                }

                @Override
                public void onFailure(String msg) {

                }
            });


        }
        // One generated token goes to both models, so every update matches the start record.
        startReadRecordInputModel.setToken(Utils.generateUUID());
        updateReadRecordInputModel.setToken(startReadRecordInputModel.getToken());


        // 创建定时任务执行器
        scheduler = Executors.newScheduledThreadPool(1);

        // 添加应用程序关闭时的钩子，以确保在程序关闭时关闭定时任务执行器
        if (shutdownHook == null) {
            // The static field keeps the hook to one registration per process. A scheduler created
            // later is still stopped by it, since shutdownScheduler reads the field when it runs.
            shutdownHook = new Thread(ViewerFragment::shutdownScheduler);
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        }
        return view ;
    }

    /**
     * Static, so all instances share one scheduler. Each onCreateView replaces it with a new
     * single-thread pool, and onDestroy or the shutdown hook stops whichever pool is current.
     */
    private static ScheduledExecutorService scheduler;
    private static Thread shutdownHook;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 在 Fragment 销毁时关闭定时任务执行器
        shutdownScheduler();
    }
    public static void shutdownScheduler() {
        // Orderly shutdown lets a running update finish. After 60 seconds the pool is interrupted
        // with shutdownNow and given another 60. An interrupt during a wait also forces shutdown
        // and restores the thread's interrupt flag for its caller.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            try {
                // 等待指定时间，确切保证定时任务执行器已经正常关闭
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    // 如果在指定时间内未能正常关闭，则强制关闭
                    scheduler.shutdownNow();

                    // 再次等待，确保定时任务执行器已经强制关闭
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        System.err.println("Scheduler did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                // 如果中断，则关闭定时任务执行器并中断当前线程
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sends a final update for the current record, with realCurrentPage, the book page, as the
     * periodic update does. Skipped if no view was ever created and act is still null.
     */
    public void setReadingRecordAfterClose(){
        //not for EPUB or article
        if (act!=null) {
            // Uses the same content condition as the start record in onCreateView.
            if (!act.downloadType.toLowerCase().equals("e") && !act.EbookArticleType.equals("Article")) {

                String endDate = Utils.convertUnixToDataFormat(Utils.getNow(), "yyyy-MM-dd HH:mm:ss", "GMT+8");
                updateReadRecordInputModel.setEndReadDate(endDate);
                updateReadRecordInputModel.setNowPage(realCurrentPage);
                updateReadRecordInputModel.setTurnPageTimes(pages);
                APIClient.UpdateReadRecord(updateReadRecordInputModel, new APIClient.OnUpdateReadRecordListener() {
                    @Override
                    public void onSuccess(boolean obj) {

                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
            }
        }
    }
    /**
     * Local time as 14 digits, year down to second, formatted in the device's default time zone.
     */
    public String GetCurrentDate() {
        String currentDate = "";
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss"); //格式化日期
        Date now = new Date();  //生成日期物件
        currentDate = sdfDate.format(now);

        return currentDate;
    }
    //試閱超過頁數時提示
    public void  checkPreviewPageAlert(){
        // Only in preview mode. The page label is parsed as a number. Past previewPages, and with
        // no dialog already up, an alert appears whose OK and cancel both move to page
        // previewPages-1. With previewPages 25, label "26" triggers it and the reader lands on
        // page 24.
        if(act.preview){
            if((Integer.parseInt( mCurrentPage.getText().toString()))>previewPages&&builder==null){
                String Message = "試閱服務僅提供前10%內容，謝謝!";
                String Title = "Ebook Viewer";
                // The title differs when act.isNPM is set.
                if (act.isNPM){
                    Title = "範例資訊" ;
                }
                builder = new AlertDialog.Builder(act).setTitle(Title)
                        .setMessage(Message)
                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                moveToPageFromCatalog(previewPages-1);
                                builder=null;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                moveToPageFromCatalog(previewPages-1);
                                builder=null;
                            }
                        });
                // show() creates and displays the dialog; builder stays set until the dialog is
                // closed.
                builder.show();
            }
        }
    }
    //媒體按鈕是否顯示
    public void checkMediaButtonVisible(List<Media> mediaList) {
        // A null list leaves the button unchanged. An empty one hides it but keeps its space
        // (INVISIBLE). A non-empty one is stored, turned into URL lists and shown.
        if(mediaList!=null) {
            if (mediaList.size() > 0) {
                this.mediaList= mediaList;
                transferMediaToMediaUrlList(act.docID);
                mMedia.setVisibility(View.VISIBLE);
            } else {
                mMedia.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Prepares the drawing layer for the item at currentPageNumber. The shown page size is the
     * drawable's bounds times the image matrix scale: 1000 by 1400 at scale 0.5 gives 500 by 700.
     * The item's own drawing overlay is hidden, and the draw fragment loads the PNG saved beside
     * the page image if one exists.
     */
    public void initDrawFragment () {
        //取得現在螢幕寬高
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        if(Utils.getRotateMode(getContext()) == 0)
        {
            mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber).itemView.setVisibility(View.VISIBLE);
            ViewerAdapter.ViewHolder viewHolderLandscape =(ViewerAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber);
            float matrixValues[] = new float[9];

            Matrix mat = viewHolderLandscape.mImg.getImageMatrix();
            mat.getValues(matrixValues);
            int left = viewHolderLandscape.mImg.getDrawable().getBounds().width();
            int right = viewHolderLandscape.mImg.getDrawable().getBounds().height();
            int left1 = (int) (left * matrixValues[Matrix.MSCALE_X]);
            int right1 = (int) (right * matrixValues[Matrix.MSCALE_Y]);


            viewHolderLandscape.mDrawing.setVisibility(View.GONE);

            //Drawing data
            File drawingPath = new File(act.viewerFragment.filePathList.get(currentPageNumber).replace(".jpg", ".png"));
            File drawingDataPath = new File(act.viewerFragment.filePathList.get(currentPageNumber).replace(".jpg", ".json"));
            //for png
            if(drawingPath.exists())
                act.noteFragment.subDrawFragment.LoadDrawData(left1,right1,drawingPath.getAbsolutePath());
            else
                act.noteFragment.subDrawFragment.LoadDrawData(left1,right1);

        }else{
            mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber).itemView.setVisibility(View.VISIBLE);
            ViewerAdapterLandscape.ViewHolderLandscape viewHolderLandscape =(ViewerAdapterLandscape.ViewHolderLandscape) mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber);
            float matrixValues1[] = new float[9];
            float matrixValues2[] = new float[9];

            Matrix mat1 = viewHolderLandscape.mImg1.getImageMatrix();
            Matrix mat2 = viewHolderLandscape.mImg2.getImageMatrix();
            mat1.getValues(matrixValues1);
            mat2.getValues(matrixValues2);
            int left1 = viewHolderLandscape.mImg1.getDrawable().getBounds().width();
            int right1 = viewHolderLandscape.mImg1.getDrawable().getBounds().height();
            int left2 = viewHolderLandscape.mImg2.getDrawable().getBounds().width();
            int right2 = viewHolderLandscape.mImg2.getDrawable().getBounds().height();
            int left3 = (int) (left1 * matrixValues1[Matrix.MSCALE_X]);
            int right3 = (int) (right1 * matrixValues1[Matrix.MSCALE_Y]);
            int left4 = (int) (left2 * matrixValues2[Matrix.MSCALE_X]);
            int right4 = (int) (right2 * matrixValues2[Matrix.MSCALE_Y]);

            // In landscape each half is scaled the same way, and width and height are maxed
            // separately: widths 480 and 500 with heights 700 and 690 give 500 by 700.
            int left = 0;
            int right = 0;
            if(left4>left3){
                left = left4;
            }else{
                left = left3;
            }
            if(right4>right3){
                right = right4;
            }else{
                right = right3;
            }

            viewHolderLandscape.double_right_draw.setVisibility(View.GONE);
            viewHolderLandscape.double_left_draw.setVisibility(View.GONE);
            File double_left_drawingPath = new File(act.viewerFragment.doubleLeftList.get(currentPageNumber).replace(".jpg", ".png"));
            File double_right_drawingPath = new File(act.viewerFragment.doubleRightList.get(currentPageNumber).replace(".jpg", ".png"));
            act.noteFragment.subDrawFragment.LoadDrawDataForDoubleMode(left,right,
                    double_left_drawingPath.getAbsolutePath(),double_right_drawingPath.getAbsolutePath());

        }

    }
    /**
     * Book-page variant. getCurrentPage turns currentPage into an item position and scrolls there.
     * The view holder is then read at currentPageNumber, while the drawing file paths are taken at
     * the converted position.
     */
    public void initDrawFragment (int currentPage) {
        currentPage = getCurrentPage(currentPage);
        if(Utils.getRotateMode(getContext()) == 0)
        {
            mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber).itemView.setVisibility(View.VISIBLE);
            ViewerAdapter.ViewHolder viewHolderLandscape =(ViewerAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber);
            float matrixValues[] = new float[9];

            Matrix mat = viewHolderLandscape.mImg.getImageMatrix();
            mat.getValues(matrixValues);

            int left = viewHolderLandscape.mImg.getDrawable().getBounds().width();
            int right = viewHolderLandscape.mImg.getDrawable().getBounds().height();
            int left1 = (int) (left * matrixValues[Matrix.MSCALE_X]);
            int right1 = (int) (right * matrixValues[Matrix.MSCALE_Y]);


            viewHolderLandscape.mDrawing.setVisibility(View.GONE);

            //Drawing data
            File drawingPath = new File(act.viewerFragment.filePathList.get(currentPage).replace(".jpg", ".png"));
            File drawingDataPath = new File(act.viewerFragment.filePathList.get(currentPage).replace(".jpg", ".json"));
            //for png
            if(drawingPath.exists())
                act.noteFragment.subDrawFragment.LoadDrawData(left1,right1,drawingPath.getAbsolutePath());
            else
                act.noteFragment.subDrawFragment.LoadDrawData(left1,right1);

        }else{
            mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber).itemView.setVisibility(View.VISIBLE);
            ViewerAdapterLandscape.ViewHolderLandscape viewHolderLandscape =(ViewerAdapterLandscape.ViewHolderLandscape) mRecyclerView.findViewHolderForAdapterPosition(currentPageNumber);

            // Landscape width here is half the full spread drawable's width plus each half's x
            // translation, and the larger wins: a 2000-pixel drawable with translations 40 and 0
            // gives 1040. Heights use the scale, as in the other variant.
            int left1 = viewHolderLandscape.photoImg.getDrawable().getBounds().width()/2;
            int right1 = viewHolderLandscape.photoImg.getDrawable().getBounds().height();
            float matrixValues1[] = new float[9];
            float matrixValues2[] = new float[9];

            Matrix mat1 = viewHolderLandscape.mImg1.getImageMatrix();
            Matrix mat2 = viewHolderLandscape.mImg2.getImageMatrix();
            mat1.getValues(matrixValues1);
            mat2.getValues(matrixValues2);

            int left3 = (int) (left1 + matrixValues1[Matrix.MTRANS_X]);
            int right3 = (int) (right1 * matrixValues1[Matrix.MSCALE_Y]);
            int left4 = (int) (left1 + matrixValues2[Matrix.MTRANS_X]);
            int right4 = (int) (right1 * matrixValues2[Matrix.MSCALE_Y]);

            int left = 0;
            int right = 0;
            if(left4>left3){
                left = left4;
            }else{
                left = left3;
            }
            if(right4>right3){
                right = right4;
            }else{
                right = right3;
            }

            viewHolderLandscape.double_right_draw.setVisibility(View.GONE);
            viewHolderLandscape.double_left_draw.setVisibility(View.GONE);
            File double_left_drawingPath = new File(act.viewerFragment.doubleLeftList.get(currentPage).replace(".jpg", ".png"));
            File double_right_drawingPath = new File(act.viewerFragment.doubleRightList.get(currentPage).replace(".jpg", ".png"));
            act.noteFragment.subDrawFragment.LoadDrawDataForDoubleMode(left,right,
                    double_left_drawingPath.getAbsolutePath(),double_right_drawingPath.getAbsolutePath());

        }

    }
    /**
     * Rebuilds the bottom bar for the reading direction. Left books put current page, slash and
     * total at the left and the orientation button at the right. Right books mirror this and use a
     * right-anchored progress drawable. The seek bar is added last and fills the remaining width.
     */
    public void setBottombarPosition(String direction) {

        if (direction != null) {
            if (direction.equals("left")) {
                // Children are removed first because addView throws if a view still has a parent,
                // and these views are re-added on every call.
                mBottomBar.removeAllViews();

                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.LEFT);
                params.width = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 36);
                params.leftMargin = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 5);


                mCurrentPage.setLayoutParams(params);
                mBottomBar.addView(mCurrentPage);

                Toolbar.LayoutParams params0 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params0.gravity = (Gravity.LEFT);

                mSlash.setLayoutParams(params0);
                mBottomBar.addView(mSlash);

                Toolbar.LayoutParams params1 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params1.gravity = (Gravity.LEFT);

                params1.width = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 36);
                mTotalPage.setLayoutParams(params1);
                mBottomBar.addView(mTotalPage);

                // slide
                Toolbar.LayoutParams params2 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params2.gravity = (Gravity.RIGHT);
                params2.rightMargin = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 5);

                mTransferrHorizontal.setLayoutParams(params2);
                mBottomBar.addView(mTransferrHorizontal);

                Toolbar.LayoutParams params3 = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                params3.gravity = (Gravity.LEFT);
                mSeekBar.setLayoutParams(params3);
                mSeekBar.setProgressDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), //修改seekbar樣式
                        R.drawable.seekbar_progress));
                mSeekBar.setThumb(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), //修改seekbar拉柄
                        R.drawable.seekbar_thumb));
                mBottomBar.addView(mSeekBar);

            } else {
                mBottomBar.removeAllViews();
                //slide
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.LEFT);

                params.leftMargin = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 5);

                mTransferrHorizontal.setLayoutParams(params);
                mBottomBar.addView(mTransferrHorizontal);


                //totalpage
                Toolbar.LayoutParams params1 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params1.gravity = (Gravity.RIGHT);
                mTotalPage.setLayoutParams(params1);
                // Setting width after setLayoutParams still takes effect, since the view keeps
                // this same params object until its next layout.
                params1.width = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 36);
                mBottomBar.addView(mTotalPage);


                Toolbar.LayoutParams params0 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params0.gravity = (Gravity.RIGHT);

                mSlash.setLayoutParams(params0);
                mBottomBar.addView(mSlash);

                //pageNum
                Toolbar.LayoutParams params2 = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                params2.gravity = (Gravity.RIGHT);
                params2.width = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 36);
                params2.leftMargin = Utils.dpsToPixels(Objects.requireNonNull(getContext()), 5);
                mCurrentPage.setLayoutParams(params2);
                mBottomBar.addView(mCurrentPage);

                Toolbar.LayoutParams params3 = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                params3.gravity = (Gravity.LEFT);
                mSeekBar.setLayoutParams(params3);
                mSeekBar.setProgressDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), //修改seekbar樣式
                        R.drawable.seekbar_progress_right));
                mSeekBar.setThumb(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), //修改seekbar拉柄
                        R.drawable.seekbar_thumb));
                mBottomBar.addView(mSeekBar);
            }
        }
    }
    /**
     * Among visible positions, picks the one whose visible rectangle is tallest: visible heights
     * 300 and 900 give the second. Each holder is cast to the landscape type. If no item is
     * visible the first position is -1 and 0 is returned.
     */
    public int getCurrentViewIndex(){
        int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
        int maxVisiblePercent = 0;
        int resultindex = firstVisiablePosition;

        for (int i=firstVisiablePosition;i<=lastVisiablePosition;i++){
            // Layout manager children are indexed from the first visible item, so position i is
            // child i minus the first position.
            View itemView = layoutManager.getChildAt(i-firstVisiablePosition);
            if(itemView!=null)
            {
                if(mRecyclerView.getChildViewHolder(itemView)!=null)
                {
                    ViewerAdapterLandscape.ViewHolderLandscape currentImgInfo =(ViewerAdapterLandscape.ViewHolderLandscape) mRecyclerView.getChildViewHolder(itemView);

                    currentImgInfo.mImg1.getWidth();
                    currentImgInfo.mImg1.getHeight();
                }
                int location[] =new int[2] ;
                itemView.getLocationOnScreen(location);
                Rect localRect = new Rect();
                itemView.getLocalVisibleRect(localRect);
                int visibleTop = localRect.top;
                int visibleBottom = localRect.bottom;
                // Only the vertical visible extent is compared; horizontal visibility is not
                // considered.
                int visiblePercentY = (visibleBottom-visibleTop);
                if (visiblePercentY>maxVisiblePercent){
                    maxVisiblePercent = visiblePercentY;
                    resultindex = i;
                }


            }
        }
        if (resultindex>=0){
            return resultindex;
        }
        return 0;
    }

    /**
     * On a new thread, builds a list with one entry per drawing file and hands it to totalNoteList
     * and the note tab on the UI thread, then requests notes for pages 0 to pageCount-1, appending
     * and re-sorting as each answer arrives. Answers can come in any order.
     */
    public void GetTotalNoteList(String SourceSys, String DocID, String MemberAccount,int pageCount) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                final List<GetNoteReturnModel.ContentsBean> notes = new ArrayList<GetNoteReturnModel.ContentsBean>();
                //檢視繪圖的List
                act.drawPageList = Utils.countDrawPageFromFile(act.pdfBookFolder.getAbsolutePath());

                // Drawing files are rescanned on each call and stored in act.drawPageList. Each
                // becomes a placeholder note whose page is its file name without .png, so "12.png"
                // becomes page 12.
                for (int i = 0; i < act.drawPageList.size(); i++) {
                    GetNoteReturnModel.ContentsBean note = new GetNoteReturnModel.ContentsBean();
                    note.setDocID(act.docID);
                    note.setMemberAccount(act.account);
                    note.setNote("劃線內容");
                    note.setNoteTime("20190920120058");
                    note.setPageNumR("111");
                    note.setPageNumV(Integer.parseInt(new File(act.drawPageList.get(i)).getName().replace(".png", "")));
                    note.setSourceSys("B");
                    notes.add(note);
                }
                Collections.sort(notes);
                // The UI thread publishes the same list object that the callbacks below keep
                // appending to, so totalNoteList also gains the server notes as they arrive.
                act.runOnUiThread(() -> {
                    totalNoteList = notes;
                    act.catalogFragment.msubNote.changeNoteList(notes);
                });

                // One request per page: pageCount 3 asks for pages 0, 1 and 2. Only successful
                // answers with contents are added; failures are dropped without notice.
                for (int i = 0; i < pageCount; i++) {

                    APIClient.GetNote(SourceSys, DocID, MemberAccount, i, new APIClient.OnGetNoteListener() {
                        @Override
                        public void onSuccess(GetNoteReturnModel obj) {

                            if (obj.getContents() != null && obj.isIsSuccess()) {
                                for (int i = 0; i < obj.getContents().size(); i++) {
                                    notes.add(obj.getContents().get(i));
                                }
                            }
                            Collections.sort(notes);
                            act.catalogFragment.msubNote.changeNoteList(notes);

                        }

                        @Override
                        public void onProgress() {

                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                    });

                }
            }
        };
        thread.start();
    }

    /**
     * Background variant of the note scan. For each count passed it requests notes page by page.
     * Afterwards, on the UI thread, it adds drawing placeholders and hands totalNoteList to the
     * note tab.
     */
    private class GetNoteDrawPageList extends AsyncTask<Integer, Integer, Boolean>
    {
        public static final String TAG = "GetNoteDrawPageList";
        int getPages = -1;
        int pageNow = 0;

        @Override
        protected Boolean doInBackground(Integer ... pageCount)
        {
            int size = pageCount.length;
            Boolean ok = false;
            for (int i = 0; i < size; i++)
            {
                getPages = pageCount[i];
                System.out.println("getPages:  " + getPages);
                for (int j = 0; j < pageCount[i]; j++)
                {
                    pageNow = j;
                    // Cancellation is checked before each page request.
                    if (isCancelled())
                    {
                        return ok;
                    }
                    // totalNoteList is replaced before each request, and a callback adds to
                    // whichever list the field holds when it runs.
                    totalNoteList = new ArrayList<GetNoteReturnModel.ContentsBean>();

                    APIClient.GetNote("B",act.docID, act.account,j, new APIClient.OnGetNoteListener() {
                        @Override
                        public void onSuccess(GetNoteReturnModel obj) {
                            if (obj.getContents()!=null && obj.isIsSuccess()){
                                for (int k = 0; k < obj.getContents().size() ; k++) {
                                    totalNoteList.add(obj.getContents().get(k));
                                }
                            }
                        }
                        @Override
                        public void onProgress() {
                        }
                        @Override
                        public void onFailure(String msg) {
                        }
                    });
                }
            }
            // ok is never set to true, so the task returns false in every case; onPostExecute does
            // not read the value.
            return ok;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }


        @Override
        protected void onPostExecute(Boolean deleteOk)
        {
            //檢視繪圖的List
            act.drawPageList = Utils.countDrawPageFromFile(act.pdfBookFolder.getAbsolutePath());
            GetNoteReturnModel totalNote = new GetNoteReturnModel();

            // Placeholder entries use the drawing file name as the page and fixed text and time
            // fields, as in GetTotalNoteList.
            for (int i = 0; i < act.drawPageList.size(); i++) {
                GetNoteReturnModel.ContentsBean note = new GetNoteReturnModel.ContentsBean();
                note.setDocID(act.docID);
                note.setMemberAccount(act.account);
                note.setNote("劃線內容");
                note.setNoteTime("201909201200");
                note.setPageNumR("");
                note.setPageNumV(Integer.parseInt(new File(act.drawPageList.get(i)).getName().replace(".png", "")));
                note.setSourceSys("B");
                totalNoteList.add(note);
            }

            act.catalogFragment.msubNote.changeNoteList(totalNoteList);
        }
    }

    //advanced_menu button
    public void toggleAdvancedMenu(){
        // advanced_menu is the view with id linear_advanced, and findViewById with a view's own id
        // returns that view, so this flips the menu between VISIBLE and GONE.
        if(advanced_menu.getVisibility() == View.VISIBLE){

            advanced_menu.findViewById(R.id.linear_advanced).setVisibility(View.GONE);
        }else{

            advanced_menu.findViewById(R.id.linear_advanced).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps items whose type string equals the enum constant's name, in list order; the parameter
     * names do not limit it to audio.
     */
    public List<Media> getMediaListList(List<Media> audioList, MediaType audio)
    {
        List<Media> mp3List = new ArrayList<>() ;
        for(Media item: audioList)
        {
            if(item.getType().equals(audio.name()))
            {
                mp3List.add(item) ;
            }
        }
        return mp3List ;
    }
    /**
     * Same filter, returning media IDs instead of items.
     */
    public List<String> getMediaList(List<Media> audioList, MediaType audio)
    {
        List<String> mp3List = new ArrayList<>() ;
        for(Media item: audioList)
        {
            if(item.getType().equals(audio.name()))
            {
                mp3List.add(item.getID()) ;
            }
        }
        return mp3List ;
    }

    /**
     * Re-derives the bookmark icon for the current position with the same page mapping as
     * onScrolled: left landscape spread 3 checks page 6, and right portrait with 10 pages at
     * position 2 checks page 7.
     */
    public void checkBookMarkStatus(){
        if(direction!=null) {
            if (direction.equals("left")) {
                if (screeRotate == 0) { //單面
                    setBookMark(currentPageNumber, bookMarks, mBookMark);
                } else {              //雙面
                    if (totalPages == currentPageNumber + 1 && filePathList.size() % 2 == 0) {
                        setBookMark(currentPageNumber * 2 - 1, bookMarks, mBookMark);
                    } else {
                        setBookMark(currentPageNumber * 2, bookMarks, mBookMark);
                    }
                }
            } else {
                if (screeRotate == 0) { //單面
                    setBookMark((totalPages - (currentPageNumber + 1)), bookMarks, mBookMark);
                } else {              //雙面
                    if (totalPages == currentPageNumber + 1) {
                        setBookMark(2 * (totalPages - (currentPageNumber + 1)), bookMarks, mBookMark);
                    } else {
                        setBookMark(2 * (totalPages - (currentPageNumber + 1)) - 1, bookMarks, mBookMark);
                    }
                }
            }
        }
    }

    /**
     * Parameters shadow the fields of the same names. A null list leaves the icon as it is and an
     * empty one clears it. Each miss resets the icon and the first hit marks it and stops, so the
     * result shows whether any bookmark matches. In landscape a spread counts as marked if either
     * page is: left books match page or page-1, right books page or page+1, so left page 6 matches
     * a bookmark on 5.
     */
    public void setBookMark(int currentPageNumber, List<DocBookMark> bookMarks, AppCompatImageButton mBookMark){
        if(bookMarks!=null){
            if(bookMarks.size()==0){
                mBookMark.setBackgroundResource(R.drawable.icon_bookmark);
                mBookMark.setTag(PAGE_BOOKMARK_NOT);
            }
            for(DocBookMark eachbookMarks:bookMarks){
                if(screeRotate == 0) { //單面
                    if (eachbookMarks.getPageNumV() == currentPageNumber) {
                        mBookMark.setBackgroundResource(R.drawable.icon_marked);
                        mBookMark.setTag(PAGE_BOOKMARK_ADDED);
                        break;
                    } else {
                        mBookMark.setBackgroundResource(R.drawable.icon_bookmark);
                        mBookMark.setTag(PAGE_BOOKMARK_NOT);
                    }
                }else{
                    if(direction!=null){
                        if (direction.equals("left")){
                            if((eachbookMarks.getPageNumV()==currentPageNumber ||eachbookMarks.getPageNumV()==currentPageNumber-1)){
                                mBookMark.setBackgroundResource(R.drawable.icon_marked);
                                mBookMark.setTag(PAGE_BOOKMARK_ADDED);
                                break;
                            } else {
                                mBookMark.setBackgroundResource(R.drawable.icon_bookmark);
                                mBookMark.setTag(PAGE_BOOKMARK_NOT);
                            }
                        }else {
                            if(direction.equals("right") && (eachbookMarks.getPageNumV()==currentPageNumber ||eachbookMarks.getPageNumV()==currentPageNumber+1)){
                                mBookMark.setBackgroundResource(R.drawable.icon_marked);
                                mBookMark.setTag(PAGE_BOOKMARK_ADDED);
                                break;
                            } else {
                                mBookMark.setBackgroundResource(R.drawable.icon_bookmark);
                                mBookMark.setTag(PAGE_BOOKMARK_NOT);
                            }
                        }

                    }
                }
            }
        }

    }


    /**
     * Builds the three URL lists from mediaList. The media ID up to its first backslash is the
     * page, so ID "12\clip" gives page "12". Login type "2L" picks one service path and any other
     * type picks the second. audioUrlList and videoUrlList follow mediaList order, matching
     * getMediaListList.
     */
    public void transferMediaToMediaUrlList(String docID) {
        loginType = UserAccount.getInstance().getLoginType();
        mediaUrlList = new ArrayList<>();
        audioUrlList = new ArrayList<>() ;
        videoUrlList = new ArrayList<>() ;
        for(int i =0;i<mediaList.size();i++){
            String MediaID = mediaList.get(i).getID();
            int index = MediaID.indexOf("\\");
            String page = MediaID.substring(0,index);
            String domain = "https://www.ebook-service.example/";
            String urlRoot = domain+"/ReaderService/api/Viewer/DownloadPageMedia";
            if(!loginType.equals("2L")){
                urlRoot= domain+"/ReaderService/api/TaazeViewer/DownloadPageMedia" ;
            }
            mediaUrlList.add(urlRoot+"?DocID="+docID+"&PageNumV="+page+"&MediaID="+MediaID);
            if (mediaList.get(i).getType().equals("audio"))
            {
                audioUrlList.add(urlRoot+"?DocID="+docID+"&PageNumV="+page+"&MediaID="+MediaID);
            }else if(mediaList.get(i).getType().equals("video"))
            {
                videoUrlList.add(urlRoot+"?DocID="+docID+"&PageNumV="+page+"&MediaID="+MediaID);
            }
        }
    }
    /**
     * Loads an article. URLs come from the model's base URL and file names, direction is set to
     * left, and local paths 0.jpg upward are listed when the book folder exists. Spreads,
     * adapters, labels, bookmarks and the media button are then set up as in loadBookData. With a
     * null model it returns after clearing filePathList and storing the text map.
     */
    public void loadArticleData(String DocID, String title,DownloadArticleReturnModel model,TreeMap<Integer, String> textTreeMap) {
        this.DocID = DocID ;
        filePathList = new ArrayList<String>() ;
        this.textTreeMap = textTreeMap;
        File file = new File(Utils.getBookFolderPath(act,"J",DocID)) ;
        if(model == null)
        {
            return ;
        }
        urlList = new ArrayList<>() ;

        for (int i = 0; i < model.getContents().getFileNames().size(); i++) {

            String domain = model.getContents().getURL();
            urlList.add(domain + File.separator + model.getContents().getFileNames().get(i) );

        }
        totalPages = model.getContents().getPageCount();

        direction="left";

        if (file.exists()) {
            if(direction!=null) {

                if (direction.equals("left")){                              //向左
                    for (int i = 0; i < totalPages; i++) {
                        File drawingPath = new File(file.getAbsolutePath()+"/"+String.valueOf(i)+".jpg");
                        filePathList.add(drawingPath.getAbsolutePath());
                    }

                }else {                                        //向右
                    for (int i = totalPages-1; i >=0; i--) {
                        File drawingPath = new File(file.getAbsolutePath()+"/"+String.valueOf(i)+".jpg");
                        filePathList.add(drawingPath.getAbsolutePath());

                    }
                }
            }
        }


        doubleRightList = new ArrayList<>();
        doubleLeftList = new ArrayList<>();
        File file1 = new File(FacebookSdk.getCacheDir(),"bg_white.png");

        if(!file1.exists()){
            Utils.copyAssetToCache(act, "bg_white.png");
        }

        // A blank page is inserted at index 0 of both lists so spreads pair it with the first
        // page. Padded index 2s goes left and 2s+1 right, and when the left list ends up longer
        // the right list is padded with the blank path. Five pages give left [blank, 1, 3] and
        // right [0, 2, 4]; four pages give right [0, 2, blank].
        filePathList.add(0,file1.getAbsolutePath());
        urlList.add(0,filePathList.get(0));
        doubleRightURLList = new ArrayList<>() ;
        doubleLeftURLList = new ArrayList<>() ;

        for (int i=0;i< filePathList.size();i++) {
            if (i % 2 == 1) {
                doubleRightList.add(filePathList.get(i));
                doubleRightURLList.add(urlList.get(i));
            } else {
                doubleLeftList.add(filePathList.get(i));
                doubleLeftURLList.add(urlList.get(i));
            }
        }
        if(doubleLeftList.size()>doubleRightList.size()){
            doubleRightList.add(filePathList.get(0));
            // The URL list is padded with the blank's local path, not a download URL.
            doubleRightURLList.add(filePathList.get(0));
        }

        // Removing index 0 returns filePathList and urlList to plain page order for the portrait
        // adapter.
        filePathList.remove(0);
        urlList.remove(0);

        mAdapter =  new ViewerAdapter(act, filePathList,DocID,urlList);
        mAdapterLandscape = new ViewerAdapterLandscape(act,doubleLeftList,doubleRightList,this.DocID,doubleLeftURLList,doubleRightURLList);
        mRecyclerView.setLayoutManager(layoutManager);

        if(screeRotate==0){
            mRecyclerView.setAdapter(mAdapter);

        }else{
            mRecyclerView.setAdapter(mAdapterLandscape);
            // In landscape totalPages becomes the spread count, the larger of the two halves.
            if(doubleLeftList.size()>doubleRightList.size()){
                totalPages = doubleLeftList.size();
            }else {
                totalPages = doubleRightList.size();
            }
        }


        mBookTitle.setText(title);

        // The total label follows Utils.getRotateMode: the page count in single mode, the
        // filePathList size otherwise.
        if(Utils.getRotateMode(FacebookSdk.getApplicationContext()) == 0 ) {
            mTotalPage.setText(String.format("%d", totalPages));
        }else{
            mTotalPage.setText(String.format("%d", filePathList.size()));
        }
        // Seek range is 0 to totalPages-1, so progress equals an item position.
        mSeekBar.setMax(totalPages - 1);
        mAdapter.setPageClickCallback(new PageClickCallback() {
            @Override
            public void onClick(int imgResID) {
                switchToolBar();
            }
        });
        mAdapterLandscape.setPageClickCallback(new PageClickCallback() {
            @Override
            public void onClick(int imgResID) {
                switchToolBar();
            }
        });
        mMaskDirection.setVisibility(View.VISIBLE);
        if(direction!=null){

            if (direction.equals("left")) {

                mLeftHand.setVisibility(View.VISIBLE);
                mRightHand.setVisibility(View.GONE);


            } else {

                mLeftHand.setVisibility(View.GONE);
                mRightHand.setVisibility(View.VISIBLE);
                mRecyclerView.getLayoutManager().scrollToPosition(totalPages - 1);
                mCurrentPage.setText(String.valueOf(totalPages - 1));


            }
        }
        // bookMarks is emptied before the fetch so marks from earlier data are not matched while
        // it runs; the answer replaces it and refreshes the icon.
        bookMarks = new ArrayList<>();
        APIClient.getBookMark(DocID, act.account, new APIClient.OnResultListener() {
            @Override
            public void onSuccess(List<DocBookMark> obj) {
                bookMarks = obj;
                checkBookMarkStatus();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Boolean obj) {
            }
        });
        checkMediaButtonVisible(mediaList);

        ViewStatusReturnModel viewStatusReturnModel = new ViewStatusReturnModel();

    }
    /**
     * Loads a book from its metadata. Direction defaults to left, and local paths i.jpg and
     * download URLs for page i are built in reading order, then spreads and adapters are rebuilt
     * as in loadArticleData. Paths and URLs are added only when the book folder exists.
     */
    public void loadBookData(String DocID, Meta meta, List<Media> mediaList ,TreeMap<Integer, String> textTreeMap) {

        loginType = UserAccount.getInstance().getLoginType();
        this.DocID = DocID ;

        filePathList = new ArrayList<String>() ;
        File file = new File(Utils.getBookFolderPath(act,"J",DocID)) ;
        totalPages = meta.getTotalPages();
        if(meta.getDirection()!=null)
            direction=meta.getDirection();
        else
            direction ="left";
        this.mediaList=mediaList;
        urlList = new ArrayList<>();
        this.textTreeMap=textTreeMap;
        String connect = null;
        // Login type "2L" selects one download path; every other type selects the second.
        if(loginType.equals("2L")){

            connect = "/ReaderService/api/Viewer/DownloadPage/";

        }else {

            connect = "/ReaderService/api/TaazeViewer/DownloadPage/";
        }


        if (file.exists()) {
            if(direction!=null) {

                if (direction.equals("left")){                              //向左
                    for (int i = 0; i < totalPages; i++) {
                        File drawingPath = new File(file.getAbsolutePath()+"/"+i+".jpg");
                        filePathList.add(drawingPath.getAbsolutePath());
                        String domain = "https://www.ebook-service.example/";
                        urlList.add(domain+connect+"?DocID="+DocID+"&PageNumV="+i+"&IsScaleImg=false&Account="+act.account);
                    }

                }else {                                        //向右
                    // Right-to-left books are listed from the last page down, so position 0 is the
                    // final page, while each URL still carries its real page number i.
                    for (int i = totalPages-1; i >=0; i--) {
                        File drawingPath = new File(file.getAbsolutePath()+"/"+i+".jpg");
                        filePathList.add(drawingPath.getAbsolutePath());
                        String domain = "https://www.ebook-service.example/";
                        urlList.add(domain+connect+"?DocID="+DocID+"&PageNumV="+i+"&IsScaleImg=false&Account="+act.account);
                    }
                }
            }
        }
        doubleRightList = new ArrayList<>();
        doubleLeftList = new ArrayList<>();
        doubleRightURLList = new ArrayList<>() ;
        doubleLeftURLList = new ArrayList<>() ;

        File file1 = new File(FacebookSdk.getCacheDir(),"bg_white.png");
        if(!file1.exists()){
            Utils.copyAssetToCache(act, "bg_white.png");
        }

        filePathList.add(0,file1.getAbsolutePath());
        urlList.add(0,filePathList.get(0));

        for (int i=0;i< filePathList.size();i++) {
            if (i % 2 == 1) {
                doubleRightList.add(filePathList.get(i));
                doubleRightURLList.add(urlList.get(i));
            } else {
                doubleLeftList.add(filePathList.get(i));
                doubleLeftURLList.add(urlList.get(i));
            }
        }
        if(doubleLeftList.size()>doubleRightList.size()){
            doubleRightList.add(filePathList.get(0));
            doubleRightURLList.add(filePathList.get(0));
        }

        filePathList.remove(0);
        urlList.remove(0);

        mAdapter =  new ViewerAdapter(act, filePathList,DocID,urlList) ;
        mAdapterLandscape = new ViewerAdapterLandscape(act,doubleLeftList,doubleRightList,this.DocID,doubleLeftURLList,doubleRightURLList);

        mRecyclerView.setLayoutManager(layoutManager);

        if(screeRotate==0){
            mRecyclerView.setAdapter(mAdapter);

        }else{
            mRecyclerView.setAdapter(mAdapterLandscape);
            if(doubleLeftList.size()>doubleRightList.size()){
                totalPages = doubleLeftList.size();
            }else {
                totalPages = doubleRightList.size();
            }
        }


        mBookTitle.setText(meta.getTitle());

        if(Utils.getRotateMode(FacebookSdk.getApplicationContext()) == 0 ) {
            mTotalPage.setText(String.format("%d", totalPages));
        }else{

            // Shows the book's page count (filePathList holds the pages), not the spread count.
            // This follows Utils.getRotateMode, not screeRotate.
            mTotalPage.setText(String.format("%d", filePathList.size()));
        }
        mSeekBar.setMax(totalPages - 1);
        mAdapter.setPageClickCallback(new PageClickCallback() {
            @Override
            public void onClick(int imgResID) {
                switchToolBar();
            }
        });
        mAdapterLandscape.setPageClickCallback(new PageClickCallback() {
            @Override
            public void onClick(int imgResID) {
                switchToolBar();
            }
        });

        // The advanced button is hidden for either direction here; checkAdvancedButtonVisible may
        // show it again for left books that have text. Right books start at the last position,
        // which holds page 0 because the list is reversed, so the label shows 1.
        if(direction!=null){

            if (direction.equals("left")) {

                mLeftHand.setVisibility(View.VISIBLE);
                mRightHand.setVisibility(View.GONE);
                mAdvanced.setVisibility(View.GONE);
            } else {

                mLeftHand.setVisibility(View.GONE);
                mRightHand.setVisibility(View.VISIBLE);
                mRecyclerView.getLayoutManager().scrollToPosition(totalPages - 1);
                mCurrentPage.setText(String.valueOf(1));
                mAdvanced.setVisibility(View.GONE);
            }
        }



        bookMarks = new ArrayList<>();
        APIClient.getBookMark(DocID, act.account, new APIClient.OnResultListener() {
            @Override
            public void onSuccess(List<DocBookMark> obj) {
                bookMarks = obj ;
                checkBookMarkStatus();
            }
            // Fetch failures are ignored here, unlike in loadArticleData.
            @Override
            public void onFailure(String msg) {
            }
            @Override
            public void onSuccess(Boolean obj) {
            }
        });
        // The stored media list is checked after the adapters exist, then the bottom bar is
        // arranged for the direction.
        checkMediaButtonVisible(this.mediaList);
        if(direction!=null)
            setBottombarPosition(direction);//底，風格

        if(act.preview) {
            // Integer percentage of the book's page count, rounded down: 250 pages at 10 gives
            // 25. It is taken from the meta page count, not the spread count.
            previewPages = meta.getTotalPages() * act.previewRange/100;
        }
    }

    /**
     * Left books show the button unless every text entry is empty; right books always end with it
     * hidden. This variant works on the stored map.
     */
    public void checkAdvancedButtonVisible() {
        if(direction!=null){
            if (direction.equals("left")){
                mAdvanced.setVisibility(View.VISIBLE);
                if(textTreeMap!=null) {
                    if (checkTextJsonEveryPageNoData(textTreeMap)) {
                        mAdvanced.setVisibility(View.GONE);
                    }
                }
            }
            else {
                mAdvanced.setVisibility(View.GONE);
                if(textTreeMap!=null) {
                    this.textTreeMap = textTreeMap;
                    if (checkTextJsonEveryPageNoData(textTreeMap)) {
                        mAdvanced.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Same rule applied to a new map, which is stored when non-null.
     */
    public void checkAdvancedButtonVisible(TreeMap<Integer, String> textTreeMap) {
        if(direction!=null){
            if (direction.equals("left")){
                mAdvanced.setVisibility(View.VISIBLE);
                if(textTreeMap!=null) {
                    this.textTreeMap = textTreeMap;
                    if (checkTextJsonEveryPageNoData(textTreeMap)) {
                        mAdvanced.setVisibility(View.GONE);
                    }
                }
            }
            else {
                mAdvanced.setVisibility(View.GONE);
                if(textTreeMap!=null) {
                    this.textTreeMap = textTreeMap;
                    if (checkTextJsonEveryPageNoData(textTreeMap)) {
                        mAdvanced.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * True when no entry has text, which includes an empty map.
     */
    public boolean checkTextJsonEveryPageNoData(TreeMap<Integer, String> textTreeMap) {
        for (Map.Entry<Integer, String> entry : textTreeMap.entrySet()) {
            if(!entry.getValue().isEmpty())
                return false;
        }
        return true;
    }
    /**
     * Scans all items: any "audio" sets one flag and any "video" the other. Other types are
     * ignored, and a null or empty list gives none.
     */
    public MediaType checkMediaType(List<Media>mediaList){
        boolean mp3,mp4;
        mp3 = mp4 = false;
        if(mediaList==null){
            return MediaType.none;
        }
        else {
            if(mediaList.size()==0){
                return MediaType.none;
            }
            for (Media item : mediaList) {
                if (item.getType().equals("audio"))
                    mp3 = true;
                if (item.getType().equals("video"))
                    mp4 = true;
            }
        }
        if(mp3==true && mp4==true)
            return MediaType.both;
        else if(mp3==true && mp4==false)
            return MediaType.audio;
        else if(mp3==false && mp4==true)
            return MediaType.video;
        else
            return MediaType.none;

    }
    /**
     * Maps a zero-based book page to an item position, scrolls there and returns it. Left
     * landscape: odd page 7 gives spread 4, and even page 8 also gives spread 4. Right portrait
     * with 10 pages: page 2 gives position 7.
     */
    public int getCurrentPage(int currentPage) {
        if (direction.equals("left")) {
            if (screeRotate == 0) {
                mRecyclerView.getLayoutManager().scrollToPosition(currentPage);
                return currentPage;
            } else {
                if (currentPage % 2 == 1) {
                    mRecyclerView.getLayoutManager().scrollToPosition((currentPage / 2) + 1);
                    return (currentPage / 2) + 1;
                } else {
                    mRecyclerView.getLayoutManager().scrollToPosition((currentPage / 2));
                    return (currentPage / 2);
                }
            }
        }else {
            if (screeRotate == 0) {
                mRecyclerView.getLayoutManager().scrollToPosition(totalPages - currentPage - 1);
                return totalPages - currentPage - 1;
            } else {
                if (currentPage % 2 == 1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(totalPages - 1 - (currentPage / 2) - 1);
                    return totalPages - 1 - (currentPage / 2) - 1;
                } else {
                    mRecyclerView.getLayoutManager().scrollToPosition(totalPages - 1 - (currentPage / 2));
                    return totalPages - 1 - (currentPage / 2);
                }
            }
        }
    }

    /**
     * Same mapping as getCurrentPage, but it also sets currentPageNumber and realCurrentPage. Left
     * landscape page 7 gives spread 4 with realCurrentPage 7. Does nothing while direction is
     * null.
     */
    public void moveToPageFromCatalog(int currentPage) {

        if(direction!=null){
            if (direction.equals("left")) {
                if (screeRotate == 0) { //單面
                    mRecyclerView.getLayoutManager().scrollToPosition(currentPage);
                    currentPageNumber = currentPage ;
                    realCurrentPage = currentPage;
                } else {              //雙面
                    if (currentPage % 2 == 1) {
                        mRecyclerView.getLayoutManager().scrollToPosition((currentPage / 2) + 1);
                        currentPageNumber = (currentPage / 2) + 1 ;
                        realCurrentPage = 2 * (currentPage / 2) + 1;
                    } else {
                        mRecyclerView.getLayoutManager().scrollToPosition((currentPage / 2));
                        currentPageNumber = (currentPage / 2) ;
                        realCurrentPage = 2 * (currentPage / 2);
                    }
                }
            } else {
                if (screeRotate == 0) { //單面
                    mRecyclerView.getLayoutManager().scrollToPosition(totalPages - currentPage - 1);
                    currentPageNumber = totalPages - currentPage - 1 ;
                    realCurrentPage = totalPages-currentPageNumber-1;
                } else {              //雙面
                    if (currentPage % 2 == 1) {
                        mRecyclerView.getLayoutManager().scrollToPosition(totalPages - 1 - (currentPage / 2) - 1);
                        currentPageNumber = totalPages - 1 - (currentPage / 2) - 1 ;
                        realCurrentPage = 2*(totalPages-currentPageNumber-1);
                    } else {
                        mRecyclerView.getLayoutManager().scrollToPosition(totalPages - 1 - (currentPage / 2));
                        currentPageNumber = totalPages - 1 - (currentPage / 2) ;
                        realCurrentPage = 2*(totalPages-currentPageNumber-1)-1;
                    }

                }
            }
        }
    }
    /**
     * Uses the left-direction mapping only, and scrolls without touching currentPageNumber;
     * onScrolled updates it once the list moves.
     */
    public void moveToPage(int currentPage) {
        if (screeRotate == 0) {
            mRecyclerView.getLayoutManager().scrollToPosition(currentPage);
        } else {
            if (currentPage % 2 == 1) {
                mRecyclerView.getLayoutManager().scrollToPosition((currentPage / 2) + 1);
            } else {
                mRecyclerView.getLayoutManager().scrollToPosition((currentPage / 2));
            }
        }
    }

    /**
     * Callback taking a Bundle; setChangeInterface stores the implementation in mChangeInterface.
     */
    public interface ChangeInterface

    {
        void imgChange(Bundle bundle);
    }

    public void setChangeInterface(ChangeInterface mChangeInterface) {
        this.mChangeInterface = mChangeInterface;
    }
    /**
     * On rotation, swaps adapters and recomputes totalPages, the labels and the seek range. Going
     * to landscape, the old position is treated as a page: position 7 scrolls to spread 4 and
     * position 6 to spread 3, both labelled 4. Going to portrait, spread n scrolls to page 2n, or
     * to 2n-1 when 2n equals the page count, so spread 5 of a 10-page book goes to page 9.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向

            if(doubleLeftList.size()>doubleRightList.size()){
                totalPages = doubleLeftList.size();
            }else {
                totalPages = doubleRightList.size();
            }
            mRecyclerView.setAdapter(mAdapterLandscape);
            int temp = currentPageNumber ;
            if (temp% 2 == 1){
                mCurrentPage.setText(String.valueOf( (temp/2) + 1 ));
                mRecyclerView.getLayoutManager().scrollToPosition(currentPageNumber/2+1);}
            else{
                mCurrentPage.setText(String.valueOf( (temp/2) + 1 ));
                mRecyclerView.getLayoutManager().scrollToPosition(currentPageNumber/2);}

            mTotalPage.setText(String.valueOf(filePathList.size()));

            mSeekBar.setMax(totalPages-1);
            screeRotate=1;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 纵向
            totalPages=filePathList.size();
            int tempPage = currentPageNumber ;
            mCurrentPage.setText(String.valueOf(tempPage*2 + 1 ));
            mTotalPage.setText(String.valueOf(totalPages));
            mRecyclerView.setAdapter(mAdapter);
            if(currentPageNumber*2==totalPages){
                mRecyclerView.getLayoutManager().scrollToPosition(currentPageNumber*2-1);
            }else {
                mRecyclerView.getLayoutManager().scrollToPosition(currentPageNumber*2);
            }

            mSeekBar.setMax(totalPages-1);
            screeRotate=0;
        }
    }

    /**
     * Toggles each bar by its own visibility, and the title with them. The back button hides with
     * the title and comes back only after a seek jump.
     */
    public void switchToolBar(){
        if (mToolBar.getVisibility() == View.VISIBLE) {
            hideToolBar(mToolBar);
        } else {
            showToolBar(mToolBar);
        }
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            hideBottomBar(mBottomBar);
        } else {
            showoBottomBar(mBottomBar);
        }
        if (mBookTitle.getVisibility() == View.VISIBLE) {
            mBookTitle.setVisibility(View.INVISIBLE);
            mBackPage.setVisibility(View.INVISIBLE);
        } else {
            mBookTitle.setVisibility(View.VISIBLE);
            if(seekFlag==true){
                mBackPage.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Slides the bar in from one bar height above over 200 ms; it is made visible first so the
     * animation is drawn.
     */
    public void showToolBar(Toolbar bar){
        bar.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0,0,-bar.getHeight(),0);
        animation.setDuration(200);
        bar.startAnimation(animation);
    }
    /**
     * Starts the 200 ms slide upward, then hides the bar without waiting for the animation to end.
     */
    public void hideToolBar(Toolbar bar){
        TranslateAnimation animation = new TranslateAnimation(0,0,0,-bar.getHeight());
        animation.setDuration(200);
        bar.startAnimation(animation);
        bar.setVisibility(View.INVISIBLE);
    }
    /**
     * Bottom-bar counterpart, sliding up from one bar height below.
     */
    public void showoBottomBar(Toolbar bar){
        bar.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0,0,bar.getHeight(),0);
        animation.setDuration(200);
        bar.startAnimation(animation);
    }
    /**
     * Slides down by the bar's height and hides it at once.
     */
    public void hideBottomBar(Toolbar bar){
        TranslateAnimation animation = new TranslateAnimation(0,0,0,bar.getHeight());
        animation.setDuration(200);
        bar.startAnimation(animation);
        bar.setVisibility(View.INVISIBLE);
    }
    /**
     * Feedback for switching to vertical: stretches the list to 1.3 times its height about its
     * centre while fading it out over 500 ms. With no repeat count the set runs once, and without
     * fillAfter the view returns to normal when it ends.
     */
    private void hvAnimation(View v){
        Animation translateAnimation = new ScaleAnimation(1, 1, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setFillBefore(true);
        Animation greyAnimation =new AlphaAnimation(1,0);
        greyAnimation.setDuration(500);
        greyAnimation.setRepeatMode(Animation.REVERSE);
        greyAnimation.setFillBefore(true);
        // With false, each animation in the set keeps its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(greyAnimation);
        set.addAnimation(translateAnimation);
        v.startAnimation(set);
    }
    /**
     * Same feedback for switching to horizontal, stretching width instead of height.
     */
    private void vhAnimation(View v){
        Animation translateAnimation = new ScaleAnimation(1, 1.3f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setFillBefore(true);
        Animation greyAnimation =new AlphaAnimation(1,0);
        greyAnimation.setDuration(500);
        greyAnimation.setRepeatMode(Animation.REVERSE);
        greyAnimation.setFillBefore(true);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(greyAnimation);
        set.addAnimation(translateAnimation);
        v.startAnimation(set);

    }
}
