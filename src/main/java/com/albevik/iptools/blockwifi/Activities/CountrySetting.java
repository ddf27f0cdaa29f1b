/*
 * Hosts a preference fragment loaded from R.xml.country_preferences under a toolbar whose back
 * arrow returns to the previous screen.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.albevik.iptools.blockwifi.R;

/**
 * Settings screen for the country whose Wi-Fi channels the channel screens use. The choice is
 * stored under R.string.KEY_COUNTRY_CODE in the default shared preferences.
 */
public class CountrySetting extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_setting);
        init();
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsframe, new CountryPreferences())
                    .commit();
        }
    }

    private void init() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as back, so leaving this screen goes to whatever opened it.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * It is public and static so the framework can recreate the fragment itself after a
     * configuration change or a process restart.
     */
    public static class CountryPreferences extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The preference widgets read and write their values in the default shared
            // preferences, under the keys given in that XML.
            setPreferencesFromResource(R.xml.country_preferences, rootKey);
        }
    }
}
