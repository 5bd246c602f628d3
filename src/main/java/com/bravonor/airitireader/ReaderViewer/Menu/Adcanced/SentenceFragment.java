/*
 * Shows the key sentences of a page, fetched from a remote service, and lets a tap on a sentence
 * open an article search in the host activity. onCreateView must run first. It caches the host
 * activity and sets up the RecyclerView, progress bar and back button, and getSentence uses all of
 * these later. getSentence filters the page text and sends it through APIClient. In the listener
 * it rebuilds the adapter with either the returned sentences or a single placeholder or error row.
 * The back button and sentence taps both navigate by asking the activity to switch fragments and
 * then committing.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.AbstractOfPage;
import com.bravonor.airitireader.ReaderViewer.Model.SentenceKeyReturnModel;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class SentenceFragment extends Fragment {

    /**
     * Host activity, set in onCreateView and null before that, so getSentence and every click
     * handler depend on the view having been created.
     */
    private ViewerActivity act = null;

    private RecyclerView sentenceRecyclerView;
    /**
     * Backing list for the adapter; getSentence replaces it on each call, and a non-empty success
     * makes it the list returned by the service.
     */
    private List<String> sentenceList = new ArrayList<>();
    private SentenceAdapter sentenceAdapter;
    private ProgressBar sentenceLoading;

    private LinearLayout backView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sentence, container, false);


        // The cast assumes the host is a ViewerActivity; any other host makes this throw
        // ClassCastException.
        act = (ViewerActivity) this.getActivity();

        sentenceRecyclerView = (RecyclerView) view.findViewById(R.id.sentenceRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        sentenceRecyclerView.setLayoutManager(layoutManager);
        sentenceRecyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));

        sentenceLoading = (ProgressBar) view.findViewById(R.id.sentence_loading);


        backView = (LinearLayout) view.findViewById(R.id.sentence_backView);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back returns to the reader fragment held by the activity; the switch is applied
                // by committing what switchFragment returns.
                act.switchFragment(act.viewerFragment).commit();
            }
        });

        return view;
    }

    /**
     * Needs onCreateView to have run, since it touches sentenceRecyclerView and sentenceLoading.
     * The text is passed through Utils.xmlSymbolFilter before being wrapped in AbstractOfPage as
     * the request body.
     */
    public void getSentence(String docText) {
        AbstractOfPage abstractOfPage = new AbstractOfPage();
        String resultPage = Utils.xmlSymbolFilter(docText);
        abstractOfPage.setDocOfPage(resultPage);
        sentenceList = new ArrayList<>();
        // Re-attaches the adapter from the previous call before the request answers; on the first
        // call sentenceAdapter is still null.
        sentenceRecyclerView.setAdapter(sentenceAdapter);
        // The request is asynchronous: onProgress shows the loading bar, and both onSuccess and
        // onFailure hide it.
        APIClient.getKeySentencesOfPageForEpub(abstractOfPage, new APIClient.OnSentenceKeyResultListener() {
            @Override
            public void onProgress() {
                sentenceLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(SentenceKeyReturnModel model) {
                // A return value of 0 counts as success. Null or empty data, or any non-zero
                // value, ends in a single row "尚無關鍵句".
                if (model.getReturnValue() == 0) {
                    if (model.getReturnData() == null || model.getReturnData().size() == 0) {
                        // Placeholder row; the callback below returns early when this exact text
                        // is tapped, so it never starts a search.
                        sentenceList.add("尚無關鍵句");
                        sentenceAdapter = new SentenceAdapter(sentenceList, act);
                        sentenceAdapter.setSentenceClickCallback(new SentenceClickCallback() {
                            @Override
                            public void onClick(int position, String data) {
                                if ("尚無關鍵句".equals(data)) return;
                                act.articleSearchFragment.getArticleSearch(data);
                                act.switchFragment(act.articleSearchFragment).commit();
                            }
                        });
                        sentenceRecyclerView.setAdapter(sentenceAdapter);
                    } else if (model.getReturnData().size() > 0) {
                        // Non-empty result: the service's list becomes the backing list, and every
                        // row is tappable.
                        sentenceList = model.getReturnData();
                        sentenceAdapter = new SentenceAdapter(sentenceList, act);
                        sentenceAdapter.setSentenceClickCallback(new SentenceClickCallback() {
                            @Override
                            public void onClick(int position, String data) {
                                // The tapped sentence becomes the query of the article search
                                // fragment before that fragment is shown.
                                act.articleSearchFragment.getArticleSearch(data);
                                act.switchFragment(act.articleSearchFragment).commit();
                            }
                        });
                        sentenceRecyclerView.setAdapter(sentenceAdapter);
                    } else {
                        sentenceList.add("尚無關鍵句");
                        sentenceAdapter = new SentenceAdapter(sentenceList, act);
                        sentenceAdapter.setSentenceClickCallback(new SentenceClickCallback() {
                            @Override
                            public void onClick(int position, String data) {
                                if ("尚無關鍵句".equals(data)) return;
                                act.articleSearchFragment.getArticleSearch(data);
                                act.switchFragment(act.articleSearchFragment).commit();
                            }
                        });
                        sentenceRecyclerView.setAdapter(sentenceAdapter);
                    }

                } else {
                    // Non-zero return value gets the same placeholder row and guarded callback as
                    // empty data.
                    sentenceList.add("尚無關鍵句");
                    sentenceAdapter = new SentenceAdapter(sentenceList, act);
                    sentenceAdapter.setSentenceClickCallback(new SentenceClickCallback() {
                        @Override
                        public void onClick(int position, String data) {
                            if ("尚無關鍵句".equals(data)) return;
                            act.articleSearchFragment.getArticleSearch(data);
                            act.switchFragment(act.articleSearchFragment).commit();
                        }
                    });
                    sentenceRecyclerView.setAdapter(sentenceAdapter);
                }
                // Runs after every success branch, so the bar is hidden whatever the data was.
                sentenceLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                sentenceLoading.setVisibility(View.GONE);
                // The error row is added to the list created at the start of this call; no click
                // callback is set on this adapter.
                sentenceList.add("查詢失敗");

                sentenceAdapter = new SentenceAdapter(sentenceList, act);
                sentenceRecyclerView.setAdapter(sentenceAdapter);
            }
        });
    }


}
