package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The hosts entered on the Ping, Traceroute, DNS lookup and IP/host converter screens, one list per
 * screen, kept in one preferences file so the screens offer them again after a restart.
 */
public class MyUtility {
    static final String MyPref = "HostHistory";
    static final String PING = "PING";
    static final String TRACE = "TRACE";
    static final String DNS = "DNS";
    static final String IPCONVERTER = "IPCONVERTER";

    public static String[] getping(Context c) {
        return get(c, PING);
    }

    public static boolean addping(Context c, String host) {
        return add(c, PING, host);
    }

    public static String[] gettrace(Context c) {
        return get(c, TRACE);
    }

    public static boolean addtrace(Context c, String host) {
        return add(c, TRACE, host);
    }

    public static String[] getdns(Context c) {
        return get(c, DNS);
    }

    public static boolean adddns(Context c, String host) {
        return add(c, DNS, host);
    }

    public static String[] getipconverter(Context c) {
        return get(c, IPCONVERTER);
    }

    public static boolean addipconverter(Context c, String host) {
        return add(c, IPCONVERTER, host);
    }

    /**
     * The kept hosts in the order they were entered, or null while there are none.
     */
    private static String[] get(Context c, String key) {
        JSONArray list = read(c, key);
        if (list.length() == 0) {
            return null;
        }
        String[] hosts = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            hosts[i] = list.optString(i);
        }
        return hosts;
    }

    /**
     * Keeps the host and answers true, or answers false when it is kept already.
     */
    private static synchronized boolean add(Context c, String key, String host) {
        if (host == null) {
            return false;
        }
        JSONArray list = read(c, key);
        for (int i = 0; i < list.length(); i++) {
            if (host.equals(list.optString(i))) {
                return false;
            }
        }
        list.put(host);
        SharedPreferences.Editor editor = c.getApplicationContext().getSharedPreferences(MyPref, 0).edit();
        editor.putString(key, list.toString());
        editor.commit();
        return true;
    }

    private static JSONArray read(Context c, String key) {
        String stored = c.getApplicationContext().getSharedPreferences(MyPref, 0).getString(key, "[]");
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            Log.e("MyUtility", "read: " + key, e);
            return new JSONArray();
        }
    }
}
