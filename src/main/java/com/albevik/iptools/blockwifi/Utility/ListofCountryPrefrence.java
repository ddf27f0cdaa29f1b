/*
 * Country picker preference built from every WiFiChannelCountry. It shows country names in the
 * default locale and stores the chosen country's code as the value. The list is sorted once in the
 * constructor, and both the names and the codes are built from that one sorted list. The name and
 * code at the same index therefore always belong to the same country.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.ListPreference;

import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannelCountry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListofCountryPrefrence extends ListPreference {
    List<WiFiChannelCountry> wiFiChannelCountries;

    public ListofCountryPrefrence(Context context, AttributeSet attrs) {
        super(context, attrs);
        wiFiChannelCountries = WiFiChannelCountry.getAll();
        // The sort uses plain String.compareTo on the localized names. It is case-sensitive
        // code-point order, not locale collation, and the locale is read when the preference is
        // inflated.
        Collections.sort(wiFiChannelCountries, new Comparator<WiFiChannelCountry>() {
            @Override
            public int compare(WiFiChannelCountry wiFiChannelCountry, WiFiChannelCountry t1) {
                return wiFiChannelCountry.getCountryName(Locale.getDefault())
                        .compareTo(t1.getCountryName(Locale.getDefault()));
            }
        });
        final ListView listView = new ListView(getContext());
        listView.setAdapter(adapter());
        setEntries(entries());
        setEntryValues(entryValues());
    }

    private ListAdapter adapter() {
        return new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_singlechoice);
    }

    private CharSequence[] entries() {
        final String[] entries = new String[wiFiChannelCountries.size()];
        // The entry at index i must line up with entryValues at index i, because ListPreference
        // maps a chosen name to its value by position.
        for (int i = 0; i < wiFiChannelCountries.size(); i++) {
            entries[i] = wiFiChannelCountries.get(i).getCountryName(Locale.getDefault());
        }
        return entries;
    }

    private CharSequence[] entryValues() {
        final String[] entryValues = new String[wiFiChannelCountries.size()];
        for (int i = 0; i < wiFiChannelCountries.size(); i++) {
            entryValues[i] = wiFiChannelCountries.get(i).getCountryCode();
        }
        return entryValues;
    }
}
