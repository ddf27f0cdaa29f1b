/*
 * Static click identifiers and graph band indexes, plus three helpers: router distance text, the
 * stored channel country code, and a fixed chart color palette. The band indexes overlap:
 * GRAPH_2GHZ and GRAPH_5GHZ_36_64 are both 0, so they only make sense inside their own band.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.albevik.iptools.blockwifi.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Constains {
    public static int WIFI_STRENGTH_CLICK = 4;
    public static int AVAILABLE_CHANNEL_CLICK = 5;
    public static int CHANNEL_GRAPH_CLICK = 3;
    public static int CHANNEL_RATE_CLICK = 2;
    public static int ACCESS_PONT_CLIK = 1;
    public static int VENDORS_CLICK = 6;
    public static int GRAPH_5GHZ_36_64 = 0;
    public static int GRAPH_5GHZ_100_144 = 1;
    public static int GRAPH_5GHZ_149_165 = 2;
    public static int GRAPH_2GHZ = 0;


    public static String getDistanceofRouter(Double d) {
        // The pattern gives at most two decimals and drops trailing zeros, so 3.456 becomes
        // "3.46m" and 2.0 becomes "2m". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(d) + "m";
    }

    public static String getCountryCodeForChanel(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Reads the default preferences with the key from KEY_COUNTRY_CODE. When the key is unset,
        // it falls back to the defaultcountry resource.
        return sharedPreferences.getString(context.getResources().getString(R.string.KEY_COUNTRY_CODE), context.getResources().getString(R.string.defaultcountry));
    }

    public static ArrayList<String> getColor() {
        // Each entry is #AARRGGBB with alpha 0x33, roughly 20% opaque. There are 18 colors, and a
        // new list is built on every call.
        ArrayList<String> colors = new ArrayList<>();
        colors.add("#33d11011");
        colors.add("#3301bfa6");
        colors.add("#33941694");
        colors.add("#33ff6ab4");
        colors.add("#33ffa500");
        colors.add("#33c96118");
        colors.add("#338000ff");
        colors.add("#33c49962");
        colors.add("#33191971");
        colors.add("#33a3b20d");
        colors.add("#336db001");
        colors.add("#3332cd33");
        colors.add("#3379c3c6");
        colors.add("#33388ac4");
        colors.add("#33ff00ff");
        colors.add("#338e9aa8");
        colors.add("#331e033b");
        colors.add("#3303adad");
        return colors;
    }
}
