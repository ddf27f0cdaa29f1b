package com.albevik.iptools.blockwifi.Wifianalyzer;

import android.util.Pair;

import java.util.Arrays;
import java.util.SortedSet;

/**
 * 5 GHz: channel n at 5000 + 5 * n MHz, every number from 32 to 177 (the centres of 40, 80 and 160
 * MHz channels fall between the 20 MHz ones), in the band 5150 to 5895 MHz. The graph shows three
 * ranges, in the order of Constains.GRAPH_5GHZ_*: 36-64, 100-144 and 149-165.
 */
class WiFiChannelsGHZ5 extends WiFiChannels {
    private static final WiFiChannelCountryGHZ5 COUNTRY_CHANNELS = new WiFiChannelCountryGHZ5();

    WiFiChannelsGHZ5() {
        super(5150, 5895, grid(5000, 32, 177),
                Arrays.asList(new Pair<>(36, 64), new Pair<>(100, 144), new Pair<>(149, 165)));
    }

    @Override
    SortedSet<Integer> findChannels(String countryCode) {
        return COUNTRY_CHANNELS.findChannels(countryCode);
    }
}
