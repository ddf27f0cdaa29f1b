/*
 * Runs a traceroute to a host the user types and lists each hop with its number, name, address,
 * time and a success icon. onCreate wires the views, fills the autocomplete from the host history
 * returned by MyUtility.gettrace, and creates one TracerouteWithPing bound to this activity.
 * Pressing the start button checks the input, saves it to the history, clears the previous results
 * and calls executeTraceroute. Hops come back through refreshList, which adds each one to both
 * traces and shareResult on the UI thread. The copy button puts that text on the clipboard.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Traceroute.TracerouteContainer;
import com.albevik.iptools.blockwifi.Traceroute.TracerouteWithPing;
import com.albevik.iptools.blockwifi.Utility.Ad_Global;
import com.albevik.iptools.blockwifi.Utility.MyUtility;
import com.nbk.adssdk.ads;
import com.nbk.adssdk.isAdLoaded;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener, but only the start button is registered with it, so
 * onClick always means start a traceroute.
 */
public class TraceRoute extends AppCompatActivity implements View.OnClickListener {
    public static final String tag = "TraceroutePing";
    public static final String INTENT_TRACE = "INTENT_TRACE";
    //log tag
    String LOG_TAG = "TRCRT_TA";
    boolean checkclick = false;
    ArrayAdapter<String> adapter;
    AutoCompleteTextView inText;
    ProgressBar progressbar;
    ImageView button;
    ImageView copyResult;
    private RecyclerView listViewTraceroute;
    private TraceListAdapter traceListAdapter;
    /**
     * Backing list for TraceListAdapter, whose getItem and getItemCount read it directly. Every
     * change must happen on the UI thread and be followed by a notify call, as refreshList and
     * onClick do.
     */
    private List<TracerouteContainer> traces;
    /**
     * Created once in onCreate and reused for every run; onClick calls stop() on it before
     * starting the next one.
     */
    private TracerouteWithPing tracerouteWithPing;
    /**
     * Passed with each host to executeTraceroute as its TTL limit.
     */
    private final int maxTtl = 40;
    Context context;
    View view;
    TextView toolbarTextView;

    RelativeLayout adView;
    /**
     * Each hop passed to refreshList appends its toString() text followed by a blank line. The
     * copy button puts this whole buffer, the hops of the last run, on the clipboard.
     */
    StringBuilder shareResult = new StringBuilder() ;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traceroute_activity);
        context = this;

        adView = findViewById(R.id.adView);


        progressbar=findViewById(R.id.progressbar);

        // The toolbar views are stored in static fields of IpInformation, and the setup below goes
        // through those fields. They keep pointing at this screen's views until something assigns
        // them again.
        IpInformation.toolbar  = findViewById(R.id.toolbar);
        IpInformation.toolbarText  = findViewById(R.id.toolbarText);

        progressbar=findViewById(R.id.progressbar);
        button = findViewById(R.id.button);
        copyResult = findViewById(R.id.copyResult);

        IpInformation.toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
        setSupportActionBar(IpInformation.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        IpInformation.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try{
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            inText = findViewById(R.id.edittext);
            // The saved host history. When it is null, the autocomplete has no adapter until
            // onClick builds one after the first host is saved.
            String[] siteList = MyUtility.gettrace(this);
            if (siteList!=null) {
                // The array is copied into an ArrayList because the list from Arrays.asList has a
                // fixed size, and the adapter.add call in onClick would throw
                // UnsupportedOperationException on it.
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(siteList)));
                inText.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // RECYCLE VIEW & ITS FUNCTIONING :  -
            listViewTraceroute = findViewById(R.id.listViewTraceroute);
            listViewTraceroute.setNestedScrollingEnabled(true);
            listViewTraceroute.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            traces = new ArrayList<>();
            tracerouteWithPing = new TracerouteWithPing(this);
            button.setOnClickListener(this);

            // Rows are inflated with the application context passed here.
            this.traceListAdapter = new TraceListAdapter(getApplicationContext());
            listViewTraceroute.setAdapter(traceListAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }



        copyResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clip holds the text of every hop received so far in the current run, or the
                // whole last run once it has finished.
                ClipData clip = ClipData.newPlainText("Result Copied", shareResult);
                Toast.makeText(context, "Result Copied", Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                new ads().showIntAds(TraceRoute.this);

            }
        });




        // ad:
        new ads().showIntAds(this);
        // Loads a banner into banner_container. The callback ignores whether the ad loaded.
        new ads().bannerAds(this, findViewById(R.id.banner_container), new isAdLoaded() {
            @Override
            public void callback(boolean b) {

            }
        });

    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // The progress bar is shown before the input is checked. Each rejection path calls
        // stopProgressBar, so the screen stays busy only when a run really starts. For example, "
        // example.com " trims to "example.com", which WEB_URL accepts, while an empty field gets
        // the "Enter host" toast.
        try{
            progressbar.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            checkclick = true;
            String usrInput=inText.getText().toString().trim();
            boolean validUrl = Patterns.WEB_URL.matcher(usrInput).matches();

            if(usrInput.length()==0){
                Toast.makeText(context,"Enter host for traceroute", Toast.LENGTH_SHORT).show();
                stopProgressBar();
            }else if(!validUrl){
                Toast.makeText(getApplicationContext(), "Invalid URL or Host", Toast.LENGTH_SHORT).show();
                stopProgressBar();
            }else{
                // A shared static counter, raised once for each traceroute that passes validation.
                Ad_Global.adCounter++;

                // The previous run is told to stop before its results are cleared and the new run
                // begins.
                tracerouteWithPing.stop();
                // The host goes into the dropdown only when addtrace returns true. If no adapter
                // exists yet because the history was empty at startup, one is built from the
                // history read back after saving.
                if (MyUtility.addtrace(context, usrInput)) {
                    if (usrInput != null) {
                        if (adapter != null) {
                            adapter.add(usrInput);
                            adapter.notifyDataSetChanged();
                        } else {
                            String[] siteList = MyUtility.gettrace(context);
                            if (siteList != null) {
                                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(siteList)));
                                inText.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                Log.i("trcerouteclick", "onClick: ");

                // The list and the copy text are cleared before the new run starts, so hops
                // delivered through refreshList are not wiped afterwards.
                traces.clear();
                shareResult.setLength(0);
                traceListAdapter.notifyDataSetChanged();
                startProgressBar();
                hideSoftwareKeyboard(inText);
                // Starts the new run. Its hops reach the list only through refreshList.
                tracerouteWithPing.executeTraceroute(usrInput, maxTtl);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides and disables the start button, so a second run cannot begin while the progress bar
     * shows. stopProgressBar reverses all three changes.
     */
    public void startProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        button.setEnabled(false);
    }

    public void stopProgressBar(){
        progressbar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
    }
    //TraceListAdapter Class :  -
    //Its work is to display the traceroute result on the recycle view.
    public class TraceListAdapter extends RecyclerView.Adapter<TraceListAdapter.ViewHolder> {
        private Context context;

        public TraceListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Positions index straight into the activity's traces list, so position 0 is the first hop
         * received.
         */
        public TracerouteContainer getItem(int position) {
            return traces.get(position);
        }

        @Override
        public TraceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_trace, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            TracerouteContainer item = getItem(position);

            // The check or cross icon depends on the hop's isSuccessful flag.
            if (item.isSuccessful()) {
                viewHolder.imageViewStatusPing.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                viewHolder.imageViewStatusPing.setImageResource(R.drawable.ic_clear_black_24dp);
            }

            // Hop numbers are shown 1-based: the item at position 0 shows "1".
            viewHolder.textViewNumber.setText("" + (position + 1));
            viewHolder.textViewIp.setText(item.getHostname() + " (" + item.getIp() + ")");
            viewHolder.textViewTime.setText(item.getMs() + " ms");
        }

        @Override
        public int getItemCount() {
            return traces.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewNumber;
            TextView textViewIp;
            ImageView imageViewStatusPing;
            TextView textViewTime;

            /**
             * The four child views are looked up once per inflated row and reused each time the
             * row is bound.
             */
            public ViewHolder(View view) {
                super(view);
                textViewNumber = view.findViewById(R.id.textViewNumber);
                textViewIp = view.findViewById(R.id.textViewIp);
                textViewTime = view.findViewById(R.id.textViewTime);
                imageViewStatusPing = view.findViewById(R.id.imageViewStatusPing);
            }
        }

    }

    public void hideSoftwareKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active. HIDE_NOT_ALWAYS leaves it
        // open if the user forced it open.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Can be called from any thread. The list change and the notify call run together in a single
     * Runnable on the UI thread, so getItemCount never sees a size the adapter was not told about.
     */
    public void refreshList(final TracerouteContainer tracerouteContainer) {
        TraceRoute.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                traces.add(tracerouteContainer);
                shareResult.append(tracerouteContainer); shareResult.append("\n\n");

                // Rebinds every row, which also renumbers them from their positions.
                traceListAdapter.notifyDataSetChanged();
            }
        });
    }
}
