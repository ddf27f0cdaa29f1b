/*
 * Reads and writes a handful of app flags, a date string and an ad-click count as static calls on
 * one SharedPreferences file. Nothing is cached in memory: every call reopens the file through the
 * application context and reads or writes a single key. Unset keys read as false, "" or 0. Every
 * setter commits synchronously before it returns, so a get right after a set sees the new value.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {
    /**
     * All keys live in this one file, so a different name here would read a different file and
     * find none of the stored values.
     */
    static final String MyPref = "SDData";
    static final String IS_ADFREE = "IS_ADFREE";
    static final String IS_TERMS_ACCEPT = "IS_TERMS_ACCEPT";
    static final String IS_RATEUS = "IS_RATEUS";
    static final String TODAY_DATE = "TODAY_DATE";
    static final String AD_CLICK = "AD_CLICK";


    public static boolean getIsAdfree(Context c) {

        // The application context keeps an Activity from being held. Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        return sharedPreferences.getBoolean(IS_ADFREE, false);
    }

    public static void setIsAdfree(Context c, boolean isadfree) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_ADFREE, isadfree);
        // commit writes on the calling thread and returns only when the write has finished.
        editor.commit();
    }


    // Accept Terms


    public static boolean IsTermsAccept(Context c) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        return sharedPreferences.getBoolean(IS_TERMS_ACCEPT, false);
    }

    /**
     * The isadfree parameter carries the terms-accepted flag here.
     */
    public static void setIsTermsAccept(Context c, boolean isadfree) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_TERMS_ACCEPT, isadfree);
        editor.commit();
    }

    // Rate Us set

    public static boolean IsRateUS(Context c) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        return sharedPreferences.getBoolean(IS_RATEUS, false);
    }

    /**
     * The isadfree parameter carries the rate-us flag here.
     */
    public static void setRateUS(Context c, boolean isadfree) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_RATEUS, isadfree);
        editor.commit();
    }

    // Today Date

    public static String getTodayDate(Context c) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        // Returns "" until setTodayDate has stored something.
        return sharedPreferences.getString(TODAY_DATE, "");
    }

    /**
     * The string is stored as given, and no format is checked.
     */
    public static void setTodayDate(Context c, String Date) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TODAY_DATE, Date);
        editor.commit();
    }

    // Ad Click

    public static int getAdClickCount(Context c) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        // Returns 0 until a count has been stored.
        return sharedPreferences.getInt(AD_CLICK, 0);
    }

    /**
     * The Date parameter is the click count. It replaces the stored value, so callers must read,
     * add and write the count back themselves.
     */
    public static void setAdClickCount(Context c, int Date) {

        SharedPreferences sharedPreferences = c.getApplicationContext().getSharedPreferences(MyPref, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(AD_CLICK, Date);
        editor.commit();
    }


}
