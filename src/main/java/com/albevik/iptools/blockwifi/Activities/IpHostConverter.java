/*
 * Looks up a host name or IPv4 address that the user types and shows the resolved address and its
 * reverse-resolved host name. onCreate sets up the toolbar and the autocomplete dropdown, which is
 * filled from MyUtility.getipconverter. On a button tap with a connection, the input is offered to
 * MyUtility.addipconverter and the convertHost task is started. That task resolves the input on a
 * worker thread, then shows the result or a toast on the main thread. A copy button puts the shown
 * result on the clipboard, and ads are shown through the ads class.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Ad_Global;
import com.albevik.iptools.blockwifi.Utility.ConnectivityReceiver;
import com.albevik.iptools.blockwifi.Utility.MyUtility;
import com.nbk.adssdk.ads;
import com.nbk.adssdk.isAdLoaded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpHostConverter extends AppCompatActivity {
    String REGEX_IPADDRES = "";
    String REGEX_URL = "";
    TextView tv;
    Context context;
    Activity act;
    View view;
    ImageView btn, copyResult;
    ArrayAdapter<String> adapter;
    ProgressBar progressbar;
    AutoCompleteTextView hostedt;
    RelativeLayout adView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iphostconverter_activity);
        context = this;
        adView = findViewById(R.id.adView);
        progressbar = findViewById(R.id.progressbar);

        // If any step in this block throws, the rest of the wiring inside it is skipped and the
        // exception is only printed.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "MyriadPro-Regular.otf");

            // The toolbar views are kept in static fields of IpInformation, so opening this screen
            // replaces whatever views those fields held before.
            IpInformation.toolbar = findViewById(R.id.toolbar);
            IpInformation.toolbarText = findViewById(R.id.toolbarText);
            progressbar = findViewById(R.id.progressbar);
            IpInformation.toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
            copyResult = findViewById(R.id.copyResult);
            setSupportActionBar(IpInformation.toolbar);
            IpInformation.toolbarText.setTypeface(typeface);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            IpInformation.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            tv = findViewById(R.id.Calender);
            btn = findViewById(R.id.btn);

            hostedt = findViewById(R.id.hostedt);
            // If this returns null, adapter stays null and the click handler tries to build it
            // after the next successful add.
            String[] hosts = MyUtility.getipconverter(context);
            if (hosts != null) {
                // The array is copied into an ArrayList because Arrays.asList has a fixed size,
                // and adapter.add in the click handler would then throw
                // UnsupportedOperationException.
                adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(hosts)));
                hostedt.setAdapter(adapter);
            }
            hostedt.setTypeface(typeface);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectivityReceiver.isConnected(getApplicationContext())) {
                        String ip = hostedt.getText().toString().trim();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(hostedt.getWindowToken(), 0);
                        // The shared ad counter goes up once for each tap made while connected,
                        // whether or not the lookup succeeds.
                        Ad_Global.adCounter = Ad_Global.adCounter + 1;
                            // The dropdown only gains the entry when addipconverter returns true.
                            if (MyUtility.addipconverter(context, ip) && ip != null) {
                                if (adapter != null) {
                                    adapter.add(ip);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    try {
                                        String[] hosts = MyUtility.getipconverter(context);
                                        if (hosts != null) {
                                            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(hosts)));
                                            hostedt.setAdapter(adapter);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The lookup runs whether or not the entry was added to the dropdown.
                            new convertHost().execute(ip);
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        copyResult.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // Copies whatever tv shows at this moment, which is empty text if no lookup has
                // finished yet.
                ClipData clip = ClipData.newPlainText("Result Copied", tv.getText());
                Toast.makeText(context, "Result Copied", Toast.LENGTH_SHORT).show();
                ClipboardManager cb = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
                cb.setPrimaryClip(clip);
                new ads().showIntAds(IpHostConverter.this);
            }
        });
        // An interstitial is requested when the screen opens, and a banner goes into
        // banner_container. The load callback ignores its result.
        new ads().showIntAds(IpHostConverter.this);
        new ads().bannerAds(IpHostConverter.this, findViewById(R.id.banner_container), new isAdLoaded() {
            @Override
            public void callback(boolean isloaded) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void checkIP(String host) {
        // dotted IPv4 address, each octet 0-255
        Pattern pattern = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
        Matcher matcher = pattern.matcher(host);
        if (matcher.matches()) {
            convertip(host);
        } else {
            Toast.makeText(context, "Please Check Your IP Format ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the lookup on the calling thread. The result is prefixed with "HOST" and no separator.
     * On UnknownHostException, tv keeps its old text.
     */
    public void convertip(String host) {
        InetAddress ipAddr = null;
        try {
            ipAddr = InetAddress.getByName(host);
            tv.setText("HOST" + ipAddr.getHostName());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An AsyncTask whose doInBackground runs on a worker thread. onPreExecute and onPostExecute
     * run on the main thread and toggle the button and progress bar around it.
     */
    class convertHost extends AsyncTask<String, Void, Object> {
        @Override
        public Object doInBackground(String... params) {
            try {
                Log.e("Enter", "Entered Do");
                InetAddress address;
                address = InetAddress.getByName(params[0]);
                // The address is resolved again from its literal text, so the new InetAddress has
                // no cached name and getHostName performs a reverse lookup. If that lookup fails,
                // Java returns the address text itself.
                InetAddress inet = InetAddress.getByName(address.getHostAddress());
                return address.getHostAddress() + "\n" + inet.getHostName();
            } catch (Exception e) {
                Log.e("Log2", "Entered Do");
                // Any failure becomes null, which onPostExecute reports with the invalid-host
                // toast.
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            // The button is hidden while the lookup runs, so it cannot be tapped again until
            // onPostExecute shows it.
            btn.setVisibility(View.GONE);

        }

        @Override
        public void onPostExecute(Object s) {
            super.onPostExecute(s);
            progressbar.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            // The cast holds because doInBackground returns only a String or null.
            String result = (String) s;
            Log.e("Post", "Post Do");
            if (result != null) {
                tv.setText(result);
            } else {
                Toast.makeText(context, "Invalid URL or Host", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
