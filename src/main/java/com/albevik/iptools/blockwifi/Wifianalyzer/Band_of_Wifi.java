package com.albevik.iptools.blockwifi.Wifianalyzer;

/**
 * The two Wi-Fi bands, each with its channels.
 */
public enum Band_of_Wifi {
    GHZ2(new WiFiChannelsGHZ2()),
    GHZ5(new WiFiChannelsGHZ5());

    private final WiFiChannels wiFiChannels;

    Band_of_Wifi(WiFiChannels wiFiChannels) {
        this.wiFiChannels = wiFiChannels;
    }

    public WiFiChannels getWiFiChannels() {
        return wiFiChannels;
    }
}
