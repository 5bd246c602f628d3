/*
 * Exposes app settings through a singleton built by init with a Context, and getInstance returns
 * null until then. Each getter reads the stored value on every call rather than caching it.
 */
package com.bravonor.airitireader.integration;

import android.content.Context;

import com.bravonor.airitireader.settings.AppSettingsKt;

import java.util.concurrent.TimeUnit;

public class Settings {
    private static Settings instance;
    private Context context;

    public static void init(Context context){
        instance = new Settings(context);
    }
    public static Settings getInstance() {
        return instance;
    }

    private Settings(Context context){
        this.context = context;
    }

    public boolean isAlarmEnabled() {
        return AppSettingsKt.getSettingAsBoolean(context, "alarm_enabled");
    }

    public long getAlarmInMilis() {
        String time = AppSettingsKt.getSettingAsString(context, "alarm_time");

        // Only "30", "45" and "60" map to a duration, so "45" gives 2,700,000 ms. Any other value
        // gives 0, and a null string makes the switch throw NullPointerException.
        switch (time) {
            case "30":
                return TimeUnit.MINUTES.toMillis(30);
            case "45":
                return TimeUnit.MINUTES.toMillis(45);
            case "60":
                return TimeUnit.MINUTES.toMillis(60);
            default:
                return 0;
        }
    }
    public String getDefaultBorrowAccount() {
        return AppSettingsKt.getSettingAsString(context, "pref_default_borrowing_account");
    }
    public String getDefaultDownloadType() {
        return AppSettingsKt.getSettingAsString(context, "pref_default_download");
    }
}
