package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiUtil {

    public static WifiInfo getConnectedWiFiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * The link speed of the connection in Mbps.
     */
    public static int getSpeed(Context context) {
        return getConnectedWiFiInfo(context).getLinkSpeed();
    }

    /**
     * The connected network's SSID without the quotes WifiInfo puts round it.
     */
    public static String getConnectedSsid(Context context) {
        String ssid = getConnectedWiFiInfo(context).getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The channel of a centre frequency in MHz: 2412..2472 give 1..13 and 2484 gives 14; in the
     * 5 GHz band (frequency - 5000) / 5, e.g. 5180 gives 36; in the 6 GHz band
     * (frequency - 5950) / 5, e.g. 5955 gives 1. Any other frequency gives -1.
     */
    public static int getChannelByFrequency(int frequency) {
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency <= 2472) {
            return (frequency - 2407) / 5;
        } else if (frequency >= 5035 && frequency <= 5895) {
            return (frequency - 5000) / 5;
        } else if (frequency >= 5955 && frequency <= 7115) {
            return (frequency - 5950) / 5;
        }
        return -1;
    }
}
