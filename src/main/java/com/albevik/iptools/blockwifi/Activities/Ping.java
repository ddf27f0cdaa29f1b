package com.albevik.iptools.blockwifi.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Adapter.CustomPingAdapter;
import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Ad_Global;
import com.albevik.iptools.blockwifi.Utility.ConnectivityReceiver;
import com.albevik.iptools.blockwifi.Utility.InputFilterMinMax;
import com.albevik.iptools.blockwifi.Utility.MyUtility;
import com.nbk.adssdk.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class Ping extends AppCompatActivity {

	ImageView btn;
	RecyclerView tv;
	AutoCompleteTextView hostedt;
	EditText cntedt,timeedt;

	/**
	 * Held so onStop can cancel a run that is still in progress.
	 */
	AsyncTask asyncTask;
	ProgressBar progressbar;
	Context context;
	Process proc;
	RelativeLayout adView;
	Boolean flag = false;
	String host,txtHost;
	int count,delay;
	ArrayAdapter<String> adapter;
	ArrayList<String> replyLines;
	/**
	 * Full form only: exactly eight groups of 1-4 hex digits, e.g. 1:2:3:4:5:6:7:8.
	 */
	private static final Pattern IPV6_STD_PATTERN = Pattern
			.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");

	/**
	 * Form with one "::", hex groups allowed on either side or not at all, e.g. fe80::1 or ::.
	 */
	private static final Pattern IPV6_HEX_COMPRESSED_PATTERN = Pattern
			.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)"
					+ "::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
	ArrayList<Float> ttl;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_activity);
		context = this;

		adView = findViewById(R.id.adView);
		progressbar = findViewById(R.id.progressbar);
		try {
			IpInformation.toolbar = findViewById(R.id.toolbar);
			IpInformation.toolbarText = findViewById(R.id.toolbarText);
			progressbar = findViewById(R.id.progressbar);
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

			ttl = new ArrayList<>();
			tv =findViewById(R.id.Calender);
			tv.setHasFixedSize(true);
			tv.setNestedScrollingEnabled(true);
			tv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
			btn =findViewById(R.id.btn);
			hostedt=findViewById(R.id.hostedt);
			String[] hosts=MyUtility.getping(context);
			if(hosts!=null) {
				adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(hosts)));
				hostedt.setAdapter(adapter);
			}
			timeedt =findViewById(R.id.edtTime);
			cntedt =findViewById(R.id.edTCount);
			// Bounds the count to 0-500 and the delay/timeout to 0-10000 ms as they are typed.
			cntedt.setFilters(new InputFilter[]{ new InputFilterMinMax("0", "500",context,"Enter Valid Range From 0 - 500")});
			timeedt.setFilters(new InputFilter[]{ new InputFilterMinMax("0", "10000",context,"Enter Valid Range From 0 - 1000")});



			txtHost=hostedt.getText().toString();


			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						replyLines = new ArrayList<>();
						if (ConnectivityReceiver.isConnected(getApplicationContext())) {
							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hostedt.getWindowToken(), 0);
							host=hostedt.getText().toString().trim();
							if (host.isEmpty()||host.length()==0||host.equals("")|| host==null) {
								Toast.makeText(context, "Please Enter Valid Host", Toast.LENGTH_SHORT).show();
							} else {
								// An empty count or time field makes parseInt throw. The catch
								// below then asks for both, and no ping run starts.
								count = Integer.parseInt(cntedt.getText().toString());
								delay = Integer.parseInt(timeedt.getText().toString());
								if (replyLines.size() > 1 && ttl.size() > 1) {
									replyLines.clear();
									ttl.clear();
								}
								asyncTask = new initDb();

								if (host != null) {
									Ad_Global.adCounter++;
									// The dropdown is updated only when the host is accepted into
									// the stored history. If no adapter exists yet, it is built
									// from the stored list instead.
									if(MyUtility.addping(context,host)) {
										if (host != null) {
											if (adapter != null) {
												try {
													adapter.add(host);
													adapter.notifyDataSetChanged();

												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												try {
													String[] hosts = MyUtility.getping(context);
													if (hosts != null) {
														adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(hosts)));
														hostedt.setAdapter(adapter);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
										// The thread pool keeps this task from queueing behind
										// other AsyncTasks on the serial executor.
										if (Build.VERSION.SDK_INT >= 11)
											asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										else asyncTask.execute();
							}
						}
						else
							Toast.makeText(context,"No Internet Connection",Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						Toast.makeText(context, "Please Enter Count and Time", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}						}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		new ads().showIntAds(Ping.this);
	}

	public class initDb extends AsyncTask<Object,Object,Void> {
		ProgressDialog mDialog = new ProgressDialog(context);
		ArrayList<String>finalList;
		@Override
		public void onPreExecute() {
			try {
				progressbar.setVisibility(View.VISIBLE);
				btn.setVisibility(View.GONE);

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public Void doInBackground(Object... p1) {
			try {
				isCancelled();
				try {
					doPing(count,delay,host);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
					progressbar.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
					mDialog.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
		}


		}
	/**
	 * Sends NUM_PING single pings, sleeping WAIT_TIME ms before each one, and uses the same value
	 * as the ping timeout. Returns how many got exit code 0. A count of 0 sends nothing.
	 */
	public int doPing(int NUM_PING,int WAIT_TIME,String host){
		int returnVal =0;
		int count = 0;
		try {
			while(count<NUM_PING) {
				// Checked once per round, so a back press stops the loop after the current sleep
				// and ping finish. Cancelling the task (onStop) interrupts the sleep or the ping.
				if (getflag()) {
					break;
				}
				try {
					Thread.sleep(WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				try {
					if(ping(host,WAIT_TIME)==0)
						returnVal++;

				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
				count++;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnVal;
	}

	/**
	 * Sets the stop flag for doPing and then finishes the activity. Both the back key and the
	 * toolbar arrow come through here.
	 */
	public void setflag() {
		flag = true;
		super.onBackPressed();
	}
	public synchronized boolean getflag() {
		return flag;
	}
	public int pingHost(final String host, int timeout) {
		Runtime runtime = Runtime.getRuntime();
		try {
			// Integer division: 1500 ms gives -W 1, and anything under 1000 ms gives -W 0.
			proc = runtime.exec("ping -c 1 -W "+timeout/1000 + " "+host);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		try {
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			StringBuilder sb = new StringBuilder();
			String line="";
			while ((line = stdInput.readLine()) != null) {
				sb.append(line).append('\n');

			}
			final String[] split = sb.toString().split("\\n");

			if (split.length > 1) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							replyLines.add(0, split[1]);
							Log.i("ContentValues", "run: "+replyLines);
							CustomPingAdapter adp=new CustomPingAdapter(context,replyLines);
							tv.setAdapter(adp);
							adp.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		try{
			proc.waitFor();
		} catch(InterruptedException e){
			e.printStackTrace();
		}
		return proc.exitValue();
	}
	@Override
	public void onBackPressed() {
		setflag();
	}

	@Override
	public void onStop(){
		super.onStop();
		try {
			// A cancelled task never reaches onPostExecute. The progress bar and button are
			// therefore restored here before cancelling.
			if ((asyncTask != null) && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				progressbar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);

				asyncTask.cancel(true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * This method checks for valid IPv6 address based on a compressed notation
	 * (long zero sequence compression)
	 *
	 * @param address the address to check for validity
	 * @return true if this method successfully proves the parameter is a valid
	 *         IPv6 address
	 *
	 */
	public static boolean isIPv6HexCompressedAddress(final String address) {
		return address != null && IPV6_HEX_COMPRESSED_PATTERN.matcher(address).matches();
	}

	/**
	 * This method checks for a valid IPv6 address, either in standard or in
	 * compressed notation
	 *
	 * @param address the address to check for validity
	 * @return true if this method successfully proves the parameter is a valid
	 *         IPv6 address
	 *
	 */
	public static boolean isIPv6Address(final String address) {
		return address != null && (isIPv6StdAddress(address) || isIPv6HexCompressedAddress(address));
	}

	/**
	 * This method checks for a valid IPv6 address. No abbreviation (i.e. long
	 * zero sequence compression using <code>::</code>) is allowed here
	 *
	 * @param address the address to check for validity
	 * @return true if this method successfully proves the parameter is a valid
	 *         IPv6 address
	 *
	 */
	public static boolean isIPv6StdAddress(final String address) {
		return address != null && IPV6_STD_PATTERN.matcher(address).matches();
	}

	/**
	 * Runs one ping (or ping6 for IPv6) against the resolved address and returns the process exit
	 * code, where 0 means a reply came back. The output is read only after the process exits, and
	 * only on success.
	 */
	public int ping(String host, int timeout) throws IOException, InterruptedException {
		Runtime runtime = Runtime.getRuntime();
		StringBuilder sb = new StringBuilder();

		// Need timeout in seconds for the command line
		final int deadlineSecs = Math.max(timeout / 1000, 1);
		// Fixed hop limit passed as -t.
		final int ttl = 128;

		// Resolves names through DNS; an unknown host throws here, and doPing counts that as a
		// failed ping.
		final InetAddress inetAddress = InetAddress.getByName(host);

		// make sure we add the correct ping executable if this is IPv6 address
		String ipAddress = inetAddress.getHostAddress();

		String cmdLine = "ping";
		if (ipAddress == null) {
			ipAddress = inetAddress.getHostName();
		} else if (isIPv6Address(ipAddress)) {
			cmdLine = "ping6";
		}

		final String pingCmd = cmdLine + " -c 1 -W " + deadlineSecs + " -t " + ttl + " " + ipAddress;

		Process proc = runtime.exec(pingCmd);
		proc.waitFor();
		int exit = proc.exitValue();
		if (exit == 0) {
			// Read the ping output and show its reply line
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String line = "";
			while ((line = stdInput.readLine()) != null) {
				sb.append(line).append("\n");

			}
			// The second output line is normally the first reply line, so that line is what gets
			// listed.
			final String[] split = sb.toString().split("\\n");

			if (split.length > 1) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Inserting at index 0 puts the newest reply at the top. This must run
							// on the UI thread because replyLines and the list view belong to it.
							replyLines.add(0, split[1]);
							Log.i("ContentValues", "run: "+replyLines);
							CustomPingAdapter adp=new CustomPingAdapter(context,replyLines);
							tv.setAdapter(adp);
							adp.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Also closes the process's streams.
		proc.destroy();
		return exit;
	}
}
