/*
 * Fetches the first page of the user's favourite journals. The inner AsyncTask reads the account
 * stored in SPreferences, builds a JSON request and passes it to SearchFavoriteJournalCall.getData
 * on a worker thread. On the main thread it turns each returned DocID, Cover, Title and ISSN into
 * a SearchJournalItem held in bookList. Until the task has finished, getFavoriteJournal returns
 * the empty list created with the object.
 */
package com.bravonor.airitireader.search.searchfavorite;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class DoFavoriteJournal {
    SPreferences sp;
    Activity act;
    ArrayList bookList = new ArrayList();
    Loading loading;
    /**
     * Holds the latest isSuccess flag from a response; it starts at false.
     */
    Boolean bool = false;
    String err = "";

    public DoFavoriteJournal(Activity act) {
        this.act = act;
    }

    /**
     * Updates bool only when the condition map has isSuccess, keeping the earlier value otherwise.
     */
    private void judgeIsLoginSuccess(HashMap conditionMap) {

        if (conditionMap.get("isSuccess") != null) {
            bool = (Boolean) conditionMap.get("isSuccess");
        }
        bool.booleanValue();
    }

    public class DoLogin extends AsyncTask<Void, Void, Void> {
        private SearchFavoriteJournalCall do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set up in onPreExecute, which AsyncTask runs before doInBackground needs it.
            sp = new SPreferences(act);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String account = "";
            String password = "";
            //Use the stored normal email account if one exists
            if (sp.getValueString("normal_email") != null && sp.getValueString("normal_email_code") != null) {
                if (sp.getValueString("normal_email").length() > 5) {
                    account = sp.getValueString("normal_email");
                    password = sp.getValueString("normal_email_code");
                }
            }
            String json = "";
            // Doubling backslashes before escaping quotes turns a"b into a\"b without re-escaping
            // the new backslash. The request is for page 1 of size 20 with an empty ClassifyID.
            json = "{\"" +
                    "Account\": \"" + account.replace("\\", "\\\\").replace("\"", "\\\"") + "\", " +
                    "\"Password\": \"" + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\", " +
                    "\"ClassifyID\": \"\", " +
                    "\"PageNum\": \"1\", " +
                    "\"PageSize\": \"20\", " +
                    "}";
            do_users = new SearchFavoriteJournalCall();
            do_users.getData(act, json);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ArrayList book_item = new ArrayList();


            HashMap item = new HashMap();
            ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();

            itemList = do_users.getUserList();
            HashMap conditionMap = do_users.getConditionMap();

            judgeIsLoginSuccess(conditionMap);

            for (int i = 0; i < itemList.size(); i++) {

                String DocID = (String) itemList.get(i).get("DocID");
                String Cover = (String) itemList.get(i).get("Cover");
                String Title = (String) itemList.get(i).get("Title");
                String ISSN = (String) itemList.get(i).get("ISSN");
                System.out.println("ANSSearchJournalItem:" + DocID + "/" + Cover + "/" + Title + "/" + ISSN + "/");
                book_item.add(new SearchJournalItem(DocID, Cover, Title, ISSN));
                // Assigned only within the loop, so a response with no items leaves the earlier
                // list.
                bookList = book_item;

            }

        }


    }

    public ArrayList getFavoriteJournal() {
        return bookList;
    }
}
