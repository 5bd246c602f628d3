/*
 * Fetches the first page of the user's borrowed books. The inner AsyncTask reads the stored
 * account from SPreferences and sends a JSON request through SearchBorrowedBookCall.getData on a
 * worker thread. Then, on the main thread, it turns each returned map into a
 * SearchBorrowedBookItem held in bookList. getBorrowedBooks returns the empty list set at
 * construction until that task has finished.
 */
package com.bravonor.airitireader.search.searchfavorite;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class DoBorrowedBooks {
    SPreferences sp;
    Activity act;
    ArrayList bookList = new ArrayList();
    Loading loading;
    /**
     * Holds the latest isSuccess flag read from a response; it is false until a response carries
     * the key.
     */
    Boolean bool = false;
    String err = "";

    public DoBorrowedBooks(Activity act) {
        this.act = act;
    }

    /**
     * A map without isSuccess leaves bool at its earlier value; a value that is present must be a
     * Boolean for the cast.
     */
    private void judgeIsLoginSuccess(HashMap conditionMap) {

        if (conditionMap.get("isSuccess") != null) {
            bool = (Boolean) conditionMap.get("isSuccess");
        }
        bool.booleanValue();
    }

    public class DoLogin extends AsyncTask<Void, Void, Void> {
        private SearchBorrowedBookCall do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built here because onPreExecute runs on the main thread before doInBackground reads
            // it.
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
            // Backslashes are doubled before quotes are escaped, so a"b becomes a\"b; in the other
            // order the backslash just added would be doubled too. The request asks for page 1
            // with 20 entries.
            json = "{\"" +
                    "Account\": \"" + account.replace("\\", "\\\\").replace("\"", "\\\"") + "\", " +
                    "\"Password\": \"" + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\", " +
                    "\"PageNum\": \"1\", " +
                    "\"PageSize\": \"20\", " +
                    "\"Type\": \"0\", " +
                    "\"ClassifyID\": \"\", " +
                    "}";
            do_users = new SearchBorrowedBookCall();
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
                String ISBN = (String) itemList.get(i).get("ISBN");
                System.out.println("BorrowedBookItem:" + DocID + "/" + Cover + "/" + Title + "/" + ISBN + "/");
                book_item.add(new SearchBorrowedBookItem(DocID, Cover, Title, ISBN));
                // Assigned only inside the loop, so an empty result keeps the previous list.
                bookList = book_item;

            }
        }


    }

    public ArrayList getBorrowedBooks() {
        System.out.println("bookList:" + bookList);
        return bookList;
    }
}
