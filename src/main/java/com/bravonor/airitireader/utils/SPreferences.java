/*
 * Wraps typed reads and writes over a private SharedPreferences file named "userdata", reopened
 * through the stored Context on every call. Plain values go in under the caller's key. Lists are
 * stored as Gson JSON strings, while reading and EPUB records use composite keys built from book
 * and chapter ids. One getter reads a separate "app_config" file, and writes use apply, so they
 * reach memory at once and disk in the background.
 */
package com.bravonor.airitireader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SPreferences {
    /**
     * All methods use this file name except getEpubReadSettingEnable.
     */
    private static final String USERDATA = "userdata";

    public Context mContext;

    /**
     * Constant names end up inside stored keys through toString, so renaming a constant leaves
     * earlier records unreachable.
     */
    public enum EpubRecordType {
        BookMark,
        Note,
        LastRead,
        TextSetting,
    }

    public SPreferences(Context c) {
        mContext = c;
    }

    public void setValueBoolean(String key, boolean vaule) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, vaule);
        // apply updates the in-memory copy at once, so a getter called right after in the same
        // process sees the new value.
        editor.apply();
    }

    public void setValueInt(String key, int value) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setValueString(String key, String value) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setValueArrayList(String key, ArrayList value) {

        Gson gson = new Gson();
        // The list is written raw, so element types are lost and come back as Gson's generic
        // types, with numbers returned as Double.
        String jsonStr = gson.toJson(value);


        SharedPreferences prefs = mContext.getSharedPreferences(USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, jsonStr);
        editor.apply();
    }

    public void setReadingRecord(String book_id, String chapter_id, int pageNo) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The key is a plain concatenation, so book "a_b" with chapter "c" and book "a" with
        // chapter "b_c" share one entry.
        editor.putInt(book_id + "_" + chapter_id, pageNo);
        editor.apply();
    }

    public int getReadingRecord(String book_id, String chapter_id) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        // Returns 0 when no page has been saved for that book and chapter.
        return prefs.getInt(book_id + "_" + chapter_id, 0);
    }

    public void setEpubRecord(String book_id, String chapter_id, EpubRecordType type, String value) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Type Note, book "B1" and chapter "3" give the key "Epubviewer:Note_B1_3".
        editor.putString("Epubviewer:" + type + "_" + book_id + "_" + chapter_id, value);
        editor.apply();
    }

    public String getEpubRecord(String book_id, String chapter_id, EpubRecordType type) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        // Returns an empty string when no record exists.
        return prefs.getString("Epubviewer:" + type + "_" + book_id + "_" + chapter_id, "");
    }

    public boolean getEpubReadSettingEnable() {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "app_config", Context.MODE_PRIVATE);
        // No method in this class writes this key, so it reads as true unless it was set
        // elsewhere.
        return prefs.getBoolean("read_setting_enabled", true);
    }

    public Boolean getValueBoolean(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public int getValueInt(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from a missing key.
        return prefs.getInt(key, -1);
    }

    public String getValueString(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * This field is static, so all instances share it and each getValueArrayList call overwrites
     * it.
     */
    static ArrayList<String> listdata = new ArrayList<String>();

    public ArrayList getValueArrayList(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        String json = prefs.getString(key, "");
        Gson gson = new Gson();
        // A missing key yields an empty string, which Gson parses to null, so the caller gets null
        // rather than an empty list.
        listdata = gson.fromJson(json, new TypeToken<ArrayList>() {
        }.getType());

        return listdata;
    }

    /**
     *  @param key 要清除的 key
     * 清除 userdata 中指定 key 的值
     */
    public void clearAll(String key) {
        // Removes only the given key from userdata and leaves every other entry in place.
        SharedPreferences prefs = mContext.getSharedPreferences(
                SPreferences.USERDATA, Context.MODE_PRIVATE);
        prefs.edit().remove(key).apply();
    }
}
