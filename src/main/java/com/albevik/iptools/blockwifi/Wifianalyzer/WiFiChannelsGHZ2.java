package com.albevik.iptools.blockwifi.Wifianalyzer;

import android.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

/**
 * 2.4 GHz: channels 1 to 13 at 2407 + 5 * n MHz and channel 14 at 2484 MHz, in the band 2400 to
 * 2499 MHz. The graph shows channels 1 to 14 as one range.
 */
class WiFiChannelsGHZ2 extends WiFiChannels {
    private static final WiFiChannelCountryGHZ2 COUNTRY_CHANNELS = new WiFiChannelCountryGHZ2();

    WiFiChannelsGHZ2() {
        super(2400, 2499, channels(), Collections.singletonList(new Pair<>(1, 14)));
    }

    private static List<WiFiChannel> channels() {
        List<WiFiChannel> channels = grid(2407, 1, 13);
        channels.add(new WiFiChannel(14, 2484));
        return channels;
    }

    @Override
    SortedSet<Integer> findChannels(String countryCode) {
        return COUNTRY_CHANNELS.findChannels(countryCode);
    }
}
