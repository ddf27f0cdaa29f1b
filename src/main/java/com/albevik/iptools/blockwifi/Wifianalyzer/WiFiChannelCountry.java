package com.albevik.iptools.blockwifi.Wifianalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;

/**
 * A country (an ISO 3166 code from java.util.Locale) with the Wi-Fi channels it allows.
 */
public class WiFiChannelCountry {
    private static final WiFiChannelCountryGHZ2 GHZ2 = new WiFiChannelCountryGHZ2();
    private static final WiFiChannelCountryGHZ5 GHZ5 = new WiFiChannelCountryGHZ5();

    private final Locale country;

    private WiFiChannelCountry(Locale country) {
        this.country = country;
    }

    /**
     * Every ISO country, in the order Locale gives them (by code). The list is new on each call.
     */
    public static List<WiFiChannelCountry> getAll() {
        List<WiFiChannelCountry> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new WiFiChannelCountry(new Locale("", code)));
        }
        return countries;
    }

    public static WiFiChannelCountry get(String countryCode) {
        return new WiFiChannelCountry(new Locale("", countryCode == null ? "" : countryCode));
    }

    public String getCountryCode() {
        return country.getCountry();
    }

    /**
     * The country's name in the given language; the code when Locale knows no name for it.
     */
    public String getCountryName(Locale locale) {
        String name = country.getDisplayCountry(locale);
        return name.isEmpty() ? getCountryCode() : name;
    }

    public SortedSet<Integer> getChannelsGHZ2() {
        return GHZ2.findChannels(getCountryCode());
    }

    public SortedSet<Integer> getChannelsGHZ5() {
        return GHZ5.findChannels(getCountryCode());
    }
}
