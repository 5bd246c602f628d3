/*
 * Keeps the signed-in user's state in memory, loaded from app settings when init builds the
 * singleton, and writes each change back to the "app_config" SharedPreferences. The two logins
 * share one loginType: login sets it to "2L", loginTaaze sets it to "2C", and either logout clears
 * it. Book sizes and the borrowed-click flag are read from storage on each call, while account
 * info and the customer list live only in memory. getInstance returns null until init has run.
 */
package com.bravonor.airitireader.integration;

import android.content.Context;

import com.bravonor.airitireader.model.AccountInfo;
import com.bravonor.airitireader.settings.AppSettingsKt;

import java.util.ArrayList;
import java.util.List;

public class UserAccount {
    /**
     * Public and mutable, so code outside this class can read or replace the singleton directly.
     */
    public static UserAccount instance;
    private Context context;

    public static void init(Context context) {
        instance = new UserAccount(context);
    }

    public static UserAccount getInstance() {
        return instance;
    }

    private UserAccount(Context context) {
        this.context = context;

        // Fields are filled from settings in this order, and name must be read before
        // borrowedClick because that key is built from it, e.g. name "u1" reads
        // "u1_borrowed_click".
        loggedIn = AppSettingsKt.getSettingAsBoolean(context, "logged_in");
        name = AppSettingsKt.getSettingAsString(context, "name");
        pass = AppSettingsKt.getSettingAsString(context, "pass");
        taazeLoggedIn = AppSettingsKt.getSettingAsBoolean(context, "taaze_logged_in");
        taazeAccount = AppSettingsKt.getSettingAsString(context, "taaze_account");
        taazeLoginStatus = AppSettingsKt.getSettingAsString(context, "taaze_login_status");
        loginType = AppSettingsKt.getSettingAsString(context, "login_type");
        dbSourceCount = AppSettingsKt.getSettingAsInt(context, "db_source_count");
        connectDBStatus = AppSettingsKt.getSettingAsString(context, "connect_db_status");
        adShowTime = AppSettingsKt.getSettingAsString(context, "ad_show_time");
        borrowedClick = AppSettingsKt.getSettingAsBoolean(context, name + "_borrowed_click");
        announcementShowTime = AppSettingsKt.getSettingAsString(context, "announcement_show_time");
        checkUpdateTime = AppSettingsKt.getSettingAsString(context, "check_update_time");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
    /**
     * Uses instance.context, not this.context, so it goes through whichever object init last
     * stored. Sizes are keyed per document, e.g. docId "D1" uses "book_size_D1", and getBookSize
     * returns 0 when none was stored.
     */
    public void setBookSize(String docId, long size) {
        instance.context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putLong(BOOK_SIZE + docId, size).apply();
    }
    public long getBookSize(String docId) {
        return instance.context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getLong(BOOK_SIZE + docId, 0);
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public String getTaazeAccount() {
        return taazeAccount;
    }

    private AccountInfo accountInfo;
    /**
     * Held only in memory, so it is lost when init builds a new object.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
    private List<String> customers;
    /**
     * Must be called before addCustomer, because the list is null until then and addCustomer would
     * throw NullPointerException. Each call discards earlier entries, and duplicate IDs added
     * afterwards are all kept.
     */
    public void initCustomers() {
        customers = new ArrayList<>();
    }
    public void addCustomer(String customerId) {
        customers.add(customerId);
    }
    public List<String> getCustomers() {
        // Returns the list itself, so changes a caller makes to it change this object's state.
        return customers;
    }

    private static final String BOOK_SIZE = "book_size_";

    /**
     * Each constant carries a lowercase database name returned by getDBName, e.g. INGRAM gives
     * "ingram".
     */
    public enum DBStatus {
        ABCIN ("abcin"),
        INGRAM ("ingram");
        private final String dbName;
        private DBStatus(String name) {
            this.dbName = name;
        }
        public String getDBName() {
            return this.dbName;
        }
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
        // Setters update the field first and then save with apply, which changes the preferences
        // in memory at once and writes to disk in the background.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("login_type", this.loginType).apply();
    }

    public int getDBSourceCount() {
        return dbSourceCount;
    }

    public void setDbSourceCount(int dbSourceCount) {
        this.dbSourceCount = dbSourceCount;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putInt("db_source_count", this.dbSourceCount).apply();
    }

    public String getConnectDBStatus() {
        return connectDBStatus;
    }

    public void setConnectDBStatus(String connectDBStatus) {
        this.connectDBStatus = connectDBStatus;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("connect_db_status", this.connectDBStatus).apply();
    }

    public String getAdShowTime() {
        return adShowTime;
    }

    public void setAdShowTime(String adShowTime) {
        this.adShowTime = adShowTime;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("ad_show_time", this.adShowTime).apply();
    }

    public void clearAdShowTime() {
        // Stores an empty string rather than removing the key, so later reads see "" instead of a
        // missing value.
        this.adShowTime = "";
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("ad_show_time", this.adShowTime).apply();
    }

    public boolean isBorrowedClick() {
        // Reads the flag from settings again on every call, using the current name, so it follows
        // any change of name after login or logout.
        this.borrowedClick = AppSettingsKt.getSettingAsBoolean(context, name + "_borrowed_click");
        return this.borrowedClick;
    }

    public void setBorrowedClick(boolean borrowedClick) {
        this.borrowedClick = borrowedClick;
        // The key depends on name at call time, and after logout name is "", so the key becomes
        // "_borrowed_click".
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean(name + "_borrowed_click", this.borrowedClick).apply();
    }

    public String getAnnouncementShowTime() {
        return announcementShowTime;
    }

    public void setAnnouncementShowTime(String announcementShowTime) {
        this.announcementShowTime = announcementShowTime;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("announcement_show_time", this.announcementShowTime).apply();
    }

    public void logout() {
        // Clears only the account login and the shared loginType, and leaves the Taaze fields as
        // they were.
        this.loggedIn = false;
        this.name = "";
        this.pass = "";
        this.loginType = "";
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", false)
                .putString("name", "")
                .putString("pass", "")
                .putString("login_type", "")
                .apply();
    }

    public void login(String name, String pass) {
        this.name = name;
        this.pass = pass;
        this.loggedIn = true;
        // Sets the shared login type to "2L", replacing any "2C" left by loginTaaze, in both
        // memory and preferences.
        this.loginType = "2L";
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", true)
                .putString("name", name)
                .putString("pass", pass)
                .putString("login_type", "2L")
                .apply();
    }

    public boolean isTaazeLoggedIn() {
        return taazeLoggedIn;
    }
    public void loginTaaze(String taazeAccount, String taazeLoginStatus) {
        this.taazeAccount = taazeAccount;
        this.taazeLoginStatus = taazeLoginStatus;
        this.taazeLoggedIn = true;
        // Sets the shared login type to "2C", overriding any "2L" set by login.
        this.loginType = "2C";
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("taaze_logged_in", true)
                .putString("taaze_account", this.taazeAccount)
                .putString("taaze_login_status", this.taazeLoginStatus)
                .putString("login_type", "2C")
                .apply();
    }
    public void logoutTaaze() {
        this.taazeLoggedIn = false;
        this.taazeAccount = "";
        this.taazeLoginStatus = "";
        // Clears loginType even when the account login from login() is still active, so
        // getLoginType then returns "".
        this.loginType = "";
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("taaze_logged_in", false)
                .putString("taaze_account", "")
                .putString("taaze_login_status", "")
                .putString("login_type", "")
                .apply();
    }

    public String getCheckUpdateTime() {
        return checkUpdateTime;
    }

    public void setCheckUpdateTime(String checkUpdateTime) {
        this.checkUpdateTime = checkUpdateTime;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("check_update_time", this.checkUpdateTime).apply();
    }

    /**
     * State fields are declared after the methods. The constructor fills them from settings, and
     * each setter keeps memory and preferences in step.
     */
    private boolean loggedIn;
    private String name;
    private String pass;
    private boolean taazeLoggedIn;
    private String taazeAccount;
    private String taazeLoginStatus;
    private String loginType;

    private int dbSourceCount;
    private String connectDBStatus;

    private String adShowTime;

    private boolean borrowedClick;

    private String announcementShowTime;

    private String checkUpdateTime;
}
