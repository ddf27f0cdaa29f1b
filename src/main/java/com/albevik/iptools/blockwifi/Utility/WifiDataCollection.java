/*
 * Converts Wi-Fi scan readings into display values. It estimates distance from frequency and RSSI
 * with a free-space path-loss formula and maps RSSI linearly onto a number of signal levels. It
 * also looks up an access point's vendor in the "ouis" table of a local database, keyed by the
 * first eight characters of the BSSID. Each lookup opens and closes the database, and the result
 * is an empty string when nothing matches or an exception is thrown.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.albevik.iptools.blockwifi.LanScanner.Database;

import java.io.IOException;

public class WifiDataCollection {

    private final static int MIN_RSSI = -100;
    private final static int MAX_RSSI = -55;

    public static double calculateDistance(int freqInMHz, int rssi) {
        // Example: freq 2412, rssi -60 gives (27.55 - 67.65 + 60) / 20 = 0.995, so about 9.9
        // metres.
        double exp = (27.55 - (20 * Math.log10(freqInMHz)) + Math.abs(rssi)) / 20.0;
        return Math.pow(10.0, exp);
    }

    public static int signalStrength(int rssi, int levels) {
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return levels - 1;
        } else {
            // Integer division rounds down, so the result stays in 0..levels-1; rssi -80 with 5
            // levels gives 20 * 4 / 45 = 1.
            return (rssi - MIN_RSSI) * (levels - 1) / (MAX_RSSI - MIN_RSSI);
        }
    }

    public static String getMacVendor(String bssid, Context context) throws IOException, SQLiteException {
        String apMacVendor = "";
        try {
            bssid = parseMacId(bssid);
            Database Maindb = new Database(context);
            Maindb.openDatabase("PortAuthority");
            // With no wildcard in the parameter, LIKE matches the whole prefix, without regard to
            // ASCII case in SQLite.
            String strFilter = "mac LIKE ?";
            String[] param = {bssid};
            String query = "SELECT vendor FROM ouis WHERE " + strFilter;
            Cursor cursor = Maindb.queryDatabase(query, param);
            if (cursor.moveToFirst()) {
                apMacVendor = cursor.getString(cursor.getColumnIndex("vendor"));
            }
            cursor.close();
            Maindb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apMacVendor;
    }

    public static String parseMacId(String bssid) {
        // Throws if the BSSID is shorter than eight characters; in getMacVendor that is caught.
        return bssid.substring(0, 8);
    }
}
