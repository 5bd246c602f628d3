/*
 * Shows one row per keyword group, with a title and a tappable tag cloud of its words, and reports
 * the words chosen across all groups. Each bind gives the row's TagFlowLayout a fresh TagAdapter
 * and a select listener. On every selection change the listener rebuilds that group's chosen set
 * in selectedByGroup and updates the shared selectedList. It then joins the list into one string
 * and passes it, with the row position, to the KeywordClickCallback. selectedList is created
 * lazily in onCreateViewHolder, which RecyclerView always calls before the first bind, so the
 * listener can rely on it.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Adcanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.KeywordEntities;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {

    /**
     * Rows to show, read by position on each bind and for the count; the list object belongs to
     * the caller.
     */
    List<KeywordEntities> keywordEntitiesList;
    Context context;
    /**
     * Set after construction; while null, selection changes are still tracked but nothing is
     * reported.
     */
    private KeywordClickCallback keywordClickCallback;
    /**
     * Holds the words selected so far, without duplicates, in the order they were first selected;
     * it is created once and kept across view holders.
     */
    private List<String> selectedList;
    /**
     * Words currently selected in each group, keyed by the group's adapter position.
     */
    private final Map<Integer, Set<String>> selectedByGroup = new HashMap<>();


    /**
     * Holds the row's title view and its tag layout, both looked up once from the cell_keyword
     * layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;
        public TagFlowLayout items;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.keywordTitle);
            items = itemView.findViewById(R.id.items);
        }
    }

    KeywordAdapter(List<KeywordEntities> keywordEntitiesList, Context context) {
        this.keywordEntitiesList = keywordEntitiesList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.cell_keyword, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        // The list is created once, so earlier selections stay in the reported text.
        if (selectedList == null) selectedList = new ArrayList<>();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KeywordEntities keywordEntities = keywordEntitiesList.get(position);
        TextView title = holder.title;
        // The title goes through ReplaceKeywordEntities, so a null or empty group title shows as
        // empty text.
        title.setText(ReplaceKeywordEntities(keywordEntities.Title));

        // Each tag is its own TextView inflated from keyword_items, showing the word unchanged.
        holder.items.setAdapter(new TagAdapter<String>(keywordEntities.items) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.keyword_items, parent, false);
                tv.setText(s);
                return tv;
            }
        });

        holder.items.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });

        // Here position is the bound row's position, captured when the listener is attached; it is
        // both the selectedByGroup key and the value reported to the callback.
        holder.items.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // items that are not selected anymore
                List<String> selectedLeft = new ArrayList<>();
                for (int i = 0; i < keywordEntities.items.size(); i++) {
                    selectedLeft.add(keywordEntities.items.get(i));
                }

                Set<String> groupSelected = new HashSet<>();
                // Each selected index moves its word out of selectedLeft and into this group's
                // set, and appends it to selectedList when it is not already there. Example: items
                // [A, B, C] with indexes {0, 2} selected leave selectedLeft as [B] and the group
                // set as {A, C}.
                Iterator iterator = selectPosSet.iterator();
                while (iterator.hasNext()) {
                    Integer i = (Integer)iterator.next();
                    selectedLeft.remove(keywordEntities.items.get(i));
                    groupSelected.add(keywordEntities.items.get(i));
                    if(!checkSelectedExist(selectedList,keywordEntities.items.get(i))){
                        selectedList.add(keywordEntities.items.get(i));}
                }
                selectedByGroup.put(position, groupSelected);

                // Removes only the first match of each word; the duplicate check above keeps one
                // copy at most. A word still selected in another group is kept.
                for(int i = 0 ; i < selectedLeft.size() ; i++){
                    if(!isSelectedInOtherGroup(position, selectedLeft.get(i))){
                        selectedList.remove(selectedLeft.get(i));}
                }


                // Words are joined in selectedList order with no separator, so A then C gives AC;
                // an empty list gives an empty string.
                String checkedText = "";
                for (int i = 0 ; i < selectedList.size() ; i++){
                    checkedText += selectedList.get(i);
                }
                if(keywordClickCallback != null){
                    keywordClickCallback.onClick(position, checkedText);
                }
            }
        });
    }

        /**
         * Linear scan with equals that stops at the first match; an empty list gives false.
         */
        private boolean checkSelectedExist(List<String> selectedList, String checkWord){
            boolean isListContainWord = false;
            for(int i = 0 ; i < selectedList.size()  ; i++){
                if(selectedList.get(i).equals(checkWord)){
                    isListContainWord = true;
                    break;
                }
            }
            return isListContainWord;
        }

        /**
         * Looks through every recorded group except the given one; a group whose set is empty
         * never matches.
         */
        private boolean isSelectedInOtherGroup(int groupPosition, String word){
            for (Map.Entry<Integer, Set<String>> entry : selectedByGroup.entrySet()) {
                if (entry.getKey() != groupPosition && entry.getValue().contains(word)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemCount () {
            return keywordEntitiesList.size();
        }

    public void setKeywordClickCallback(KeywordClickCallback callback){
        keywordClickCallback = callback;
    }

        /**
         * Maps English group titles to display labels by plain substring replacement in a fixed
         * order. Any title containing one of these words, such as person, has that part replaced,
         * and other text passes through unchanged.
         */
        public String ReplaceKeywordEntities(String keyword){
            String result = "";
            if(keyword != null && !keyword.equals("")){
                result = keyword.replace("keyword","關鍵詞語");
                result = result.replace("person","人名");
                result = result.replace("place","地點");
                result = result.replace("time","時間");
                result = result.replace("organization","組織名");
                result = result.replace("position","職位");
            }

            return result;
        }





}
