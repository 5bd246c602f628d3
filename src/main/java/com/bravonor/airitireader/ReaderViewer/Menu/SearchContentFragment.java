/*
 * Searches the open book's text for a typed phrase and lists one snippet per matching entry of the
 * activity's textTreeMap. Pressing the keyboard's search action hides the keyboard, builds the
 * results with getResultListFromTreeMap, and installs a new SearchContentAdapter. That adapter's
 * tap handler switches back to the viewer and moves it to the tapped entry's key. A back button
 * returns to the catalog and a cancel button clears the query.
 */
package com.bravonor.airitireader.ReaderViewer.Menu;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.SearchContentResult;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchContentFragment extends Fragment {
    private ViewerActivity act = null;
    private AppCompatImageButton mBackCatalog;
    private AppCompatImageButton mCancel;
    private AppCompatEditText searchView;
    public TreeMap<Integer, String> textTreeMap = new TreeMap<>();
    public RecyclerView recyclerView;
    public SearchContentAdapter searchContentAdapter;
    public List<SearchContentResult> resultList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_content, container, false);
        act = ((ViewerActivity)getActivity());
        mBackCatalog = view.findViewById(R.id.searchContent_back);
        mCancel = view.findViewById(R.id.searchContent_cancel);
        searchView = view.findViewById(R.id.searchView);

        mBackCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(act.catalogFragment).commit();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.contentList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId== EditorInfo.IME_ACTION_SEARCH) {
                    // act.getCurrentFocus() can return null; any exception while hiding the
                    // keyboard is swallowed so the search still runs.
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                    }

                    // An empty query shows a toast and returns false, leaving the action
                    // unconsumed.
                    if (searchView.getText() != null && !searchView.getText().toString().equals("")) {
                        resultList = new ArrayList<>();
                        resultList = getResultListFromTreeMap(act.textTreeMap, searchView.getText().toString());
                        // The adapter gets the same query string, so matcherSearchText highlights
                        // the phrase inside each snippet.
                        searchContentAdapter = new SearchContentAdapter(resultList, act, searchView.getText().toString());
                        recyclerView.setAdapter(searchContentAdapter);
                        searchContentAdapter.setSearchContentClickCallback(new SearchContentClickCallback() {
                            @Override
                            public void onClick(int position, SearchContentAdapter.ViewHolder holder) {
                                act.switchFragment(act.viewerFragment).commit();
                                // The key is recovered from the displayed text: "5" parses to 5,
                                // and minus 1 gives key 4, which is passed to
                                // moveToPageFromCatalog after the viewer fragment is switched in.
                                act.viewerFragment.moveToPageFromCatalog(Integer.parseInt((String) holder.pageNo.getText()) - 1);
                                act.viewerFragment.menuFlag = true;
                            }
                        });
                        // Returning true tells the editor the search action was handled.
                        return true;
                    } else {
                        Toast.makeText(act, "請輸入字串", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Walks the map in ascending key order, so results are ordered by key, and emits one result
     * per matching entry built from its first occurrence only; a null map yields an empty list.
     */
    public List<SearchContentResult> getResultListFromTreeMap(TreeMap<Integer, String> treeMap, String constraint) {
        List<SearchContentResult> resultList = new ArrayList<>();
        if(treeMap != null && constraint != "") {
            for (Map.Entry<Integer, String> entry : treeMap.entrySet()) {
                if (entry.getValue().contains(constraint)) {
                    int length = entry.getValue().length();
                    int constraintLength = constraint.length();
                    String searchResult = entry.getValue().substring(entry.getValue().indexOf(constraint), entry.getValue().indexOf(constraint) + constraint.length());
                    // Context widths are random: 5 to 14 characters before the match and 5 to 24
                    // after, each capped by what the string holds, so snippets differ between
                    // searches.
                    int beforeoffsetMax = (int)(Math.random() * 10 + 5);
                    // Caps the before-context at the match index so the substring never starts
                    // below 0.
                    int beforeoffset = entry.getValue().indexOf(constraint) < beforeoffsetMax ? entry.getValue().indexOf(constraint) : beforeoffsetMax;
                    String before = entry.getValue().substring(entry.getValue().indexOf(constraint) - beforeoffset, entry.getValue().indexOf(constraint));
                    int afteroffsetMax = (int)(Math.random() * 20 + 5);
                    int stringLast = length - 1;
                    // Counts the characters after the match; for value "abcdefghij" with "def",
                    // the index is 3 and the length 10, so remain = 9 − 5 = 4 and the
                    // after-context is at most "ghij".
                    int afteroffsetRemain = stringLast - (entry.getValue().indexOf(constraint) + constraintLength - 1);
                    int afteroffset = afteroffsetRemain < afteroffsetMax ? afteroffsetRemain : afteroffsetMax;
                    // Starts just past the match, at index + constraintLength, and takes
                    // afteroffset characters.
                    String after = entry.getValue().substring(entry.getValue().indexOf(constraint) + constraintLength - 1 + 1, entry.getValue().indexOf(constraint) + constraintLength - 1 + 1 + afteroffset);
                    SearchContentResult result = new SearchContentResult();
                    result.setNo(entry.getKey());
                    // In the "abcdefghij" example the before-context is always "abc", since index
                    // 3 is below any maximum, and afteroffsetMax is at least 5, so the snippet is
                    // the whole value.
                    result.setContent(before + searchResult + after);
                    resultList.add(result);
                }
            }
        }
        return resultList;
    }

}
