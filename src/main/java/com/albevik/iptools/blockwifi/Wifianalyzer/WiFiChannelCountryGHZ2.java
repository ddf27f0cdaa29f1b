package com.albevik.iptools.blockwifi.Wifianalyzer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * 2.4 GHz counterpart of WiFiChannelCountryGHZ5: channels 1 to 13 for most countries, 1 to 11 in
 * the United States and Canada, and 1 to 14 in Japan.
 */
public class WiFiChannelCountryGHZ2 {
    /**
     * Keys are upper-case two-letter country codes.
     */
    private final Map<String, SortedSet<Integer>> channelsOfCountry;
    private final SortedSet<Integer> channels;

    WiFiChannelCountryGHZ2() {
        channelsOfCountry = new HashMap<>();
        channels = new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));

        TreeSet<Integer> usCa = new TreeSet<>(channels.headSet(12));
        TreeSet<Integer> jp = new TreeSet<>(channels);
        jp.add(14);

        channelsOfCountry.put("US", usCa);
        channelsOfCountry.put("CA", usCa);
        channelsOfCountry.put("JP", jp);
    }

    public SortedSet<Integer> findChannels(String country) {
        // A null or unmatched code gives channels 1 to 13; the copy keeps the shared sets intact.
        SortedSet<Integer> found = channelsOfCountry.get(StringUtils.upperCase(country));
        return new TreeSet<>(found != null ? found : channels);
    }
}
