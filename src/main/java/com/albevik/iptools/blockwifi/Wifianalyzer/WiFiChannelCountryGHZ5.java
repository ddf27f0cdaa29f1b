/*
 * Holds the 5 GHz channel numbers as low, mid and high groups, plus a per-country map of the
 * groups to drop. findChannels copies the full sorted set and removes the caller's country
 * exclusions, so a country with no entry gets every channel.
 */
package com.albevik.iptools.blockwifi.Wifianalyzer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class WiFiChannelCountryGHZ5 {
    private final Map<String, SortedSet<Integer>> channelsToExclude;
    private final SortedSet<Integer> channels;

    WiFiChannelCountryGHZ5() {
        channelsToExclude = new HashMap<>();

        Integer[] low = new Integer[]{36, 40, 44, 48, 52, 56, 60, 64};
        TreeSet<Integer> lowChannels = new TreeSet<>(Arrays.asList(low));
        Integer[] mid = new Integer[]{100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144};
        TreeSet<Integer> midChannels = new TreeSet<>(Arrays.asList(mid));
        Integer[] high = new Integer[]{149, 153, 157, 161, 165};
        TreeSet<Integer> highChannels = new TreeSet<>(Arrays.asList(high));
        // AU and CA share this one set; IL drops both the mid and high groups.
        TreeSet<Integer> auCa = new TreeSet<>(Arrays.asList(120, 124, 128));
        TreeSet<Integer> il = new TreeSet<>(midChannels);
        il.addAll(highChannels);

        channelsToExclude.put("AU", auCa);
        channelsToExclude.put("CA", auCa);
        channelsToExclude.put("CN", midChannels);
        channelsToExclude.put("IL", il);
        channelsToExclude.put("JP", highChannels);
        channelsToExclude.put("KR", midChannels);
        channelsToExclude.put("TR", highChannels);
        channelsToExclude.put("ZA", highChannels);

        channels = new TreeSet<>(lowChannels);
        channels.addAll(midChannels);
        channels.addAll(highChannels);
    }

    public SortedSet<Integer> findChannels(String country) {
        // Copying keeps removeAll from altering the shared base set between calls.
        SortedSet<Integer> channelsOfCountry = new TreeSet<>(channels);
        // Only the first letter is upper-cased, so codes must already be upper case: "jp" becomes
        // "Jp", finds no entry and yields all channels.
        SortedSet<Integer> toExclude = channelsToExclude.get(StringUtils.capitalize(country));
        if (toExclude != null) {
            channelsOfCountry.removeAll(toExclude);
        }
        return channelsOfCountry;
    }

}
