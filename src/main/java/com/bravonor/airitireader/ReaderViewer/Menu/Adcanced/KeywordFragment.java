/*
 * Shows the keyword and named-entity groups found in a page, lets the user pick words from them,
 * and sends the picked text to article search or a share sheet. onCreateView must run before
 * getKeyword, which uses the recycler view, analyze button and progress bar that it finds.
 * getKeyword clears the rows and starts two API requests. Each successful reply adds its groups to
 * allList and installs a new KeywordAdapter whose callback keeps getCheckedText current.
 * keywordFlag and entitiesFlag record which reply produced rows, and the analyze button stays
 * enabled while either flag is true.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.AbstractOfPage;
import com.bravonor.airitireader.ReaderViewer.Model.EntitiesReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.KeywordEntities;
import com.bravonor.airitireader.ReaderViewer.Model.SentenceKeyReturnModel;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class KeywordFragment extends Fragment {

    /**
     * Host activity, cast from getActivity; it supplies the fragments to switch to and the context
     * for toasts and adapters.
     */
    private ViewerActivity act = null;
    private AppCompatButton btn_analyze;
    private RecyclerView keywordRecyclerView;
    private KeywordAdapter keywordAdapter;
    /**
     * Words from the latest keyword reply, after the Utils filtering step.
     */
    private List<String> keywordList = new ArrayList<>();
    /**
     * Entity reply data keyed by category name; iterating the TreeMap yields the categories in key
     * order before the sort.
     */
    private TreeMap<String, List<String>> entitiesTreeMap = new TreeMap<>();
    /**
     * Rows shown by the adapter. getKeyword replaces this list on each call, and a reply compares
     * its identity to tell whether it still belongs to the current page.
     */
    private List<KeywordEntities> allList = new ArrayList<>();
    private LinearLayout backView;
    private ProgressBar keywords_loading;

    /**
     * Joined selection reported by the current adapter; both buttons treat an empty string as
     * nothing picked.
     */
    public String getCheckedText = "";
    public AppCompatImageButton btn_share;
    /**
     * Set true once the matching reply has added rows for the current page; getKeyword resets both
     * flags.
     */
    public boolean keywordFlag = false;
    public boolean entitiesFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_keyword, container, false);
        act = (ViewerActivity) getActivity();

        keywordRecyclerView = view.findViewById(R.id.keywordRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        keywordRecyclerView.setLayoutManager(layoutManager);
        keywordRecyclerView.addItemDecoration(new DividerItemDecoration(act, LinearLayoutManager.VERTICAL));

        backView = (LinearLayout) view.findViewById(R.id.keyword_backView);
        // Returns to the reader view by switching to the activity's viewerFragment.
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                act.switchFragment(act.viewerFragment).commit();
            }
        });

        keywords_loading = (ProgressBar) view.findViewById(R.id.keywords_loading);
        btn_analyze = view.findViewById(R.id.keyword_analyze);
        btn_analyze.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty selection only shows a toast; otherwise the text starts an article
                // search and that fragment is shown.
                if(getCheckedText.equals("")){
                    Toast.makeText(act,"沒有選擇關鍵詞",Toast.LENGTH_SHORT).show();
                }else{
                    act.articleSearchFragment.getArticleSearch(getCheckedText);
                    act.switchFragment(act.articleSearchFragment).commit();
                }


            }
        });


        btn_share = (AppCompatImageButton) view.findViewById(R.id.keyword_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(getCheckedText.equals("")){
                    Toast.makeText(act,"沒有選擇關鍵詞",Toast.LENGTH_SHORT).show();
                }else{
                    // Sends the selection as plain text through the system chooser, with an empty
                    // chooser title.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, getCheckedText);
                    startActivity(Intent.createChooser(share, ""));
                }
            }
        });
        return view;
    }

    //關鍵字置頂規則
    public int KeyTileSortIndex(String Title) {
        if (Title.equals("keyword")) {
            return 0;
        } else if (Title.equals("person")) {
            return 1;
        } else if (Title.equals("place")) {
            return 2;
        } else if (Title.equals("organization")) {
            return 3;
        } else if (Title.equals("position")) {
            return 4;
        } else if (Title.equals("time")) {
            return 5;
        } else
            return 6;
    }


    /**
     * Loads the groups for one page's text. Both requests send the same filtered page text, and
     * each reply adds only its own groups.
     */
    public void getKeyword(String docOfPage) {
        AbstractOfPage pageInfo = new AbstractOfPage();
        pageInfo.setDocOfPage(Utils.xmlSymbolFilter(docOfPage));
        // A new empty list and adapter clear the previous page's rows and choice before either reply arrives.
        allList = new ArrayList<>();
        // Captured so that a reply can tell whether getKeyword ran again after its request; a
        // newer call replaces allList, and the reply is then dropped.
        final List<KeywordEntities> pageList = allList;
        getCheckedText = "";
        keywordFlag = false;
        entitiesFlag = false;
        // This first adapter has no callback and reports nothing; the replies install adapters
        // that do.
        keywordAdapter = new KeywordAdapter(allList, act);
        keywordRecyclerView.setAdapter(keywordAdapter);


        APIClient.getKeywordOfPageForEpub(pageInfo, new APIClient.OnSentenceKeyResultListener() {
            @Override
            public void onSuccess(SentenceKeyReturnModel sentenceKeyReturnModel) {
                // A stale success reply returns before touching allList, the flags or the spinner.
                if (pageList != allList) return;
                // Only a return value of 0 counts as success. A zero value with null or empty data
                // shows no toast and leaves keywordFlag unchanged.
                if (sentenceKeyReturnModel.getReturnValue() == 0) {
                    if(sentenceKeyReturnModel.getReturnData() != null && sentenceKeyReturnModel.getReturnData().size() != 0){
                        if (sentenceKeyReturnModel.getReturnData().size() > 0) {
                            keywordList = sentenceKeyReturnModel.getReturnData();
                            keywordList = Utils.filterListContainSpace(keywordList);
                            if (keywordList.size() != 0) {
                                KeywordEntities keywords = new KeywordEntities();
                                keywords.Title = "keyword";
                                keywords.items = keywordList;

                                keywords.setNO(KeyTileSortIndex(keywords.Title));
                                // On this path the keyword group always goes to the front, whether
                                // or not entity groups are already in the list.
                                allList.add(0, keywords);

                                // A new adapter starts with an empty selection, so getCheckedText
                                // is cleared to match; anything picked before this reply drops out
                                // of the reported text.
                                keywordAdapter = new KeywordAdapter(allList, act);
                                keywordAdapter.setKeywordClickCallback(new KeywordClickCallback() {
                                    @Override
                                    public void onClick(int position, String checkedText) {
                                        getCheckedText = checkedText;
                                    }
                                });
                                getCheckedText = "";
                                keywordRecyclerView.setAdapter(keywordAdapter);
                                keywordFlag = true;
                            } else {
                                Toast.makeText(act, "查無關鍵字", Toast.LENGTH_SHORT).show();
                                keywordFlag = false;
                            }
                        } else {
                            Toast.makeText(act, "查無關鍵字", Toast.LENGTH_SHORT).show();
                            keywordFlag = false;
                        }
                    }

                } else {
                    Toast.makeText(act, "取得關鍵字失敗", Toast.LENGTH_SHORT).show();
                    keywordFlag = false;
                }
                // The spinner is hidden once this reply is handled, without waiting for the entity
                // reply.
                keywords_loading.setVisibility(View.GONE);
                checkAnalyzeButtonEnable();
            }

            @Override
            public void onFailure(String message) {
                keywordFlag = false;
                Toast.makeText(act, "取得關鍵字失敗", Toast.LENGTH_SHORT).show();
                keywords_loading.setVisibility(View.GONE);
                checkAnalyzeButtonEnable();
            }

            @Override
            public void onProgress() {
                keywords_loading.setVisibility(View.VISIBLE);
            }
        });

        APIClient.getEntitiesOfPageForEpub(pageInfo, new APIClient.OnEntitiesResultListener() {
            @Override
            public void onSuccess(EntitiesReturnModel entitiesReturnModel) {
                if (pageList != allList) return;
                // Only a return value of 0 counts as success; null or empty data with that value
                // shows no toast and leaves entitiesFlag unchanged.
                if (entitiesReturnModel.getReturnValue() == 0){
                    if(entitiesReturnModel.getReturnData() != null && entitiesReturnModel.getReturnData().size() != 0){
                        if (entitiesReturnModel.getReturnData().size() > 0) {
                            entitiesTreeMap = entitiesReturnModel.getReturnData();
                            // Each category with at least one word becomes a group ranked by
                            // KeyTileSortIndex; empty categories are skipped.
                            for(Map.Entry<String, List<String>> entry: entitiesTreeMap.entrySet()) {
                                if (entry.getValue().size() > 0) {
                                    KeywordEntities entity = new KeywordEntities();
                                    entity.Title = entry.getKey();
                                    entity.items = entry.getValue();

                                    entity.setNO(KeyTileSortIndex(entry.getKey()));
                                    allList.add(entity);
                                }
                            }
                            // The size check covers all of allList, so a keyword group added
                            // earlier counts even when every entity category was empty.
                            if(allList.size() != 0){
                                // Sorting uses the KeywordEntities ordering and applies to every
                                // row, including a keyword group that is already present.
                                Collections.sort(allList);

                                keywordAdapter = new KeywordAdapter(allList, act);
                                keywordAdapter.setKeywordClickCallback(new KeywordClickCallback() {
                                    @Override
                                    public void onClick(int position, String checkedText) {
                                        getCheckedText = checkedText;
                                    }
                                });
                                getCheckedText = "";
                                keywordRecyclerView.setAdapter(keywordAdapter);
                                entitiesFlag = true;
                            }else{
                                Toast.makeText(act, "查無實體", Toast.LENGTH_SHORT).show();
                                entitiesFlag = false;
                            }
                        } else {
                            Toast.makeText(act, "取得實體失敗", Toast.LENGTH_SHORT).show();
                            entitiesFlag = false;
                        }
                    }
                    }
                 else {
                    Toast.makeText(act, "取得實體失敗", Toast.LENGTH_SHORT).show();
                    entitiesFlag = false;
                    }
                checkAnalyzeButtonEnable();
                keywords_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(act, "取得實體失敗", Toast.LENGTH_SHORT).show();
                keywords_loading.setVisibility(View.GONE);
                entitiesFlag = false;
                checkAnalyzeButtonEnable();
            }

            @Override
            public void onProgress() {
                keywords_loading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The analyze button is enabled while at least one of the two replies has added rows for the
     * page.
     */
    private void checkAnalyzeButtonEnable(){
        if(!keywordFlag && !entitiesFlag){
            btn_analyze.setEnabled(false);
        }else{
            btn_analyze.setEnabled(true);

        }
    }

}
