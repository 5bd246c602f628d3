/*
 * Holds constant key names for storing a login's status, account, nickname and message, each as a
 * lowercase snake_case string.
 */
package com.bravonor.airitireader.utils;

public class SharePreferencesKey {
    // Taaze 登入相關的 key
    public static final String TaazeLoginStatus = "taaze_login_status";
    public static final String TaazeAccount = "taaze_account";
    public static final String TaazeNickname = "taaze_nickname";
    public static final String TaazeLoginMessage = "taaze_login_message";
}
