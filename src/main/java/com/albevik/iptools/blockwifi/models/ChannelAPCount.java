package com.albevik.iptools.blockwifi.models;

import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;

/**
 * A channel with the number of access points whose range covers it.
 */
public class ChannelAPCount {
    private final WiFiChannel wiFiChannel;
    private final int count;

    public ChannelAPCount(WiFiChannel wiFiChannel, int count) {
        this.wiFiChannel = wiFiChannel;
        this.count = count;
    }

    public WiFiChannel getWiFiChannel() {
        return wiFiChannel;
    }

    public int getCount() {
        return count;
    }
}
