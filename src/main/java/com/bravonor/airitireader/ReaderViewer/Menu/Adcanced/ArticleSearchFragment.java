/*
 * Runs a combined ebook and article search for a keyword and lists both kinds of hit in one
 * RecyclerView. getArticleSearch starts two independent APIClient requests that append to the same
 * titleList, so rows appear in whichever order the responses arrive. Each successful response
 * rebuilds the adapter with a click callback that opens a book or article detail, depending on the
 * row's type. getArticleSearch uses act and the views set up in onCreateView, so it must be called
 * after the view exists. A back row returns the activity to its hideFragment.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.SearchArticle;
import com.bravonor.airitireader.ReaderViewer.Model.SearchArticleReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SearchEbook;
import com.bravonor.airitireader.ReaderViewer.Model.SearchEbookReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.SearchResult;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.bravonor.airitireader.detail.DetailUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchFragment extends Fragment {
    /**
     * Set in onCreateView from the hosting activity; the cast assumes the host is a
     * ViewerActivity.
     */
    private ViewerActivity act = null;
    private LinearLayout backView;
    private RecyclerView articleSearchRecyclerView;
    private ProgressBar article_loading;
    public ArticleSearchAdapter articleSearchAdapter;
    /**
     * Rows of the current search; each getArticleSearch call replaces this list with a new one,
     * which is how stale responses are detected.
     */
    private List<SearchResult> titleList = new ArrayList<>();
    private List<SearchEbookReturnModel.ContentsBean> ebookList = new ArrayList<>();
    private List<SearchArticleReturnModel.ContentsBean.DocsBean> articleList = new ArrayList<>();

    public String docId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_search, container, false);
        act = ((ViewerActivity)getActivity());

        articleSearchRecyclerView = (RecyclerView) view.findViewById(R.id.articleSearchRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);
        articleSearchRecyclerView.setLayoutManager(linearLayoutManager);
        articleSearchRecyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));

        backView = view.findViewById(R.id.articleSearch_backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(act.hideFragment).commit();
            }
        });

        article_loading = (ProgressBar) view.findViewById(R.id.article_loading);
        return view;
    }

    /**
     * Builds and sends both requests for one keyword; ebook hits are typed "ebook" and keyed by
     * DocID, and article hits are typed "article" and keyed by Key.
     */
    public void getArticleSearch(String target) {
        //EBook搜尋
        SearchEbook searchEbook = new SearchEbook();
        searchEbook.setAccount(act.account);
        searchEbook.setKeyword(target);
        searchEbook.setField("All");
        searchEbook.setPublishDateS("");
        searchEbook.setPublishDateE("");
        searchEbook.setSort(1);
        searchEbook.setPageNum(1);
        // Only the first page of 20 is requested, and no further pages are fetched here.
        searchEbook.setPageSize(20);
        searchEbook.setIsBuy("Y");
        searchEbook.setGroupIDs(new ArrayList<String>());
        // Each search gets its own list; installing an adapter on it right away clears the
        // previous results from the screen before any response arrives.
        final List<SearchResult> currentList = new ArrayList<>();
        titleList = currentList;
        articleSearchAdapter = new ArticleSearchAdapter(titleList, act, target);
        articleSearchRecyclerView.setAdapter(articleSearchAdapter);
        APIClient.SearchEbook(searchEbook, new APIClient.OnSearchEbookListener() {
            @Override
            public void onSuccess(SearchEbookReturnModel result) {
                // A newer getArticleSearch call has replaced titleList, so this response belongs
                // to an older keyword and is dropped instead of being mixed into the new results.
                if (titleList != currentList) {
                    return;
                }
                if (result.isIsSuccess()) {
                    ebookList = result.getContents();
                    for (SearchEbookReturnModel.ContentsBean bean : ebookList) {
                        SearchResult searchResult = new SearchResult();
                        searchResult.setDocID(bean.getDocID());
                        searchResult.setTitle(bean.getTitle());
                        searchResult.setType("ebook");
                        titleList.add(searchResult);
                    }
                    // The fresh adapter wraps the same titleList, so rows the article response has
                    // already added stay visible alongside the ebook rows.
                    articleSearchAdapter = new ArticleSearchAdapter(titleList, act, target);
                    articleSearchAdapter.setArticleClickCallback(new ArticleClickCallback() {
                        @Override
                        public void onClick(SearchResult result) {
                            // Rows without a type, such as message rows, do nothing when tapped.
                            if (result.getType() == null) {
                                return;
                            }
                            if (result.getType().equals("ebook")) {
                                // Ebook rows open the book detail and every other type opens the
                                // article detail, both hosted by the activity's
                                // articleSearchFragment.
                                DetailUtilsKt.showBookDetailArticleUse(act.articleSearchFragment, result.getDocID());
                            } else {
                                DetailUtilsKt.showArticleDetail(act.articleSearchFragment, result.getDocID());
                            }
                        }
                    });
                    articleSearchRecyclerView.setAdapter(articleSearchAdapter);
                } else {
                    // On an unsuccessful result the server message is shown as a title-only row;
                    // it has no type, and this adapter gets no click callback.
                    SearchResult searchResult = new SearchResult();
                    searchResult.setTitle(result.getMessage());
                    titleList.add(searchResult);
                    articleSearchAdapter = new ArticleSearchAdapter(titleList, act, target);
                    articleSearchRecyclerView.setAdapter(articleSearchAdapter);
                }
                // Either response can hide the loading bar, so the first one to succeed hides it
                // even while the other is still pending.
                article_loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(String message) {
                // Only the ebook failure is reported to the user, and it also hides the loading
                // bar.
                Toast.makeText(act, "取得文意檢索失敗", Toast.LENGTH_SHORT).show();
                article_loading.setVisibility(View.GONE);
            }
            @Override
            public void onProgress(){
                // The loading bar is shown only from the ebook request's progress callback.
                article_loading.setVisibility(View.VISIBLE);
            }
        });

        //論文搜尋
        SearchArticle searchArticle = new SearchArticle();
        searchArticle.setAccount(act.account);
        searchArticle.setKeyword(target);
        searchArticle.setField("");
        searchArticle.setIsAllContent("N");
        // Publication types "1", "2" and "3" are all requested.
        List<String> tempList = new ArrayList<>();
        tempList.add("1");
        tempList.add("2");
        tempList.add("3");
        searchArticle.setPublicationType(tempList);
        searchArticle.setSubjectClassIDs(new ArrayList<String>());
        searchArticle.setPublishDateE("");
        searchArticle.setPublishDateS("");
        searchArticle.setLang(new ArrayList<String>());
        searchArticle.setSort(1);
        searchArticle.setPageNum(1);
        searchArticle.setPageSize(20);
        APIClient.SearchArticle(searchArticle, new APIClient.OnSearchArticleListener() {
            @Override
            public void onSuccess(SearchArticleReturnModel result) {
                // Same staleness check as in the ebook response, against the list captured for
                // this search.
                if (titleList != currentList) {
                    return;
                }
                if (result.isIsSuccess()) {
                    articleList = result.getContents().getDocs();
                    // Article hits use the document's Key as DocID, which the click handler passes
                    // to showArticleDetail.
                    for (SearchArticleReturnModel.ContentsBean.DocsBean bean : articleList) {
                        SearchResult searchResult = new SearchResult();
                        searchResult.setDocID(bean.getKey());
                        searchResult.setTitle(bean.getTitle());
                        searchResult.setType("article");
                        titleList.add(searchResult);
                    }
                    // Rebuilt with the same callback as the ebook branch, so rows from both
                    // sources route the same way.
                    articleSearchAdapter = new ArticleSearchAdapter(titleList, act, target);
                    articleSearchAdapter.setArticleClickCallback(new ArticleClickCallback() {
                        @Override
                        public void onClick(SearchResult result) {
                            if (result.getType() == null) {
                                return;
                            }
                            if (result.getType().equals("ebook")) {
                                DetailUtilsKt.showBookDetailArticleUse(act.articleSearchFragment, result.getDocID());
                            } else {
                                DetailUtilsKt.showArticleDetail(act.articleSearchFragment, result.getDocID());
                            }
                        }
                    });
                    articleSearchRecyclerView.setAdapter(articleSearchAdapter);
                } else {
                    SearchResult searchResult = new SearchResult();
                    // Unlike the ebook branch, this shows the fixed text "查無文章" instead of the
                    // server's message.
                    searchResult.setTitle("查無文章");
                    titleList.add(searchResult);
                    articleSearchAdapter = new ArticleSearchAdapter(titleList, act, target);
                    articleSearchRecyclerView.setAdapter(articleSearchAdapter);
                }
                article_loading.setVisibility(View.GONE);
            }
            // Article failures are silent; the loading bar is then hidden only by the ebook
            // callbacks.
            @Override
            public void onFailure(String error) {

            }
            @Override
            public void onProgress(){

            }
        });
    }
}
