package com.albevik.iptools.blockwifi.LanScanner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Defines an individual host on the LAN
 */
public class Host implements Serializable {

    /**
     * Null when the two-argument constructor is used.
     */
    private String hostname;
    private String ip;
    private String mac;

    /**
     * Constructor for a Host with empty hostname
     * @param ip   The IP address of the host
     * @param mac  The MAC address of the host
     */
    public Host(String ip, String mac) {
        this(null, ip, mac);
    }

    /**
     * Constructor for a Host
     * @param hostname  The hostname of the host
     * @param ip        The IP address of the host
     * @param mac       The MAC address of the host
     */
    public Host(String hostname, String ip, String mac) {
        this.hostname = hostname;
        this.ip = ip;
        this.mac = mac;
    }

    /**
     * Get the hostname
     * @return          The hostname of the host
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Set the hostname
     * @param hostname  The hostname of the host
     * @return          Returns the host object
     */
    public Host setHostname(String hostname) {
        // Returns this so calls can be chained.
        this.hostname = hostname;
        return this;
    }

    /**
     * Gets the IP address
     * @return          The IP address of the host
     */
    public String getIp() { return ip; }

    /**
     * Gets the MAC address
     * @return          The MAC address of the host
     */
    public String getMac() {
        return mac;
    }

    /**
     * Sends a Wake On Lan request to this host
     */
    public void wakeOnLan() {
        WolAsyncTask asyncTask = new WolAsyncTask();
        // Passes the MAC first and the IP second.
        asyncTask.execute(this.mac, this.ip);
    }

    /**
     * Get the vendor name from the OUI
     */
    public static String getMacVendor(String partialMac, Context context) throws IOException, SQLiteException {
        // Every exception is caught below, so the declared IOException and SQLiteException never
        // reach callers; any failure returns an empty string.
        String vendor = "";
        final String DATABASE_NAME = "PortAuthority";
        Database database = new Database(context);
        // partialMac is bound as the LIKE pattern as given, so it matches only that text unless it
        // carries wildcards.
        String sql = "SELECT vendor FROM ouis WHERE mac LIKE ?";
        Cursor cursor = null;
        try {
            // Opens the asset file with this name, copying it into the data directory first if it
            // is not there yet.
            database.openDatabase(DATABASE_NAME);
            cursor = database.queryDatabase(sql, new String[]{partialMac});
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                vendor = cursor.getString(cursor.getColumnIndex("vendor"));
            } else {
                vendor = "Vendor not in database";
            }
            return vendor;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return "";
    }

}
