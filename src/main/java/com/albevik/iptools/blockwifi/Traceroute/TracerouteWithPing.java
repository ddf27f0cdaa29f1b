package com.albevik.iptools.blockwifi.Traceroute;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.albevik.iptools.blockwifi.Activities.TraceRoute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the route to a host with the system's ping program: one ping per hop with the time to
 * live rising from 1, so each router on the way answers "Time to live exceeded" and the host itself
 * answers with a reply. Every hop goes to TraceRoute.refreshList.
 */
public class TracerouteWithPing {

    private static final String LOG_TAG = "TracerouteWithPing";
    /**
     * Seconds ping waits for the answer of one hop.
     */
    private static final int TIMEOUT_SECS = 1;
    // "64 bytes from localhost (127.0.0.1): icmp_seq=1 ttl=64 time=0.040 ms", "... from 127.0.0.1: ..."
    private static final Pattern REPLY = Pattern.compile("bytes from (\\S+?)(?: \\((\\S+)\\))?:");
    // "From 10.0.0.1 icmp_seq=1 Time to live exceeded", "From gw.lan (10.0.0.1) icmp_seq=1 ..."
    private static final Pattern FROM = Pattern.compile("^From (\\S+)(?: \\((\\S+)\\))? ", Pattern.MULTILINE);
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+) ms");

    private TraceRoute context;
    private TraceTask traceTask;
    private Process process;

    public TracerouteWithPing(TraceRoute context) {
        this.context = context;
    }

    /**
     * Starts the trace in the background; stopProgressBar is called when it ends.
     */
    public void executeTraceroute(String host, int maxTtl) {
        traceTask = new TraceTask(host, maxTtl);
        traceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops a trace that is still running; it then hands on no more hops.
     */
    public void stop() {
        if (traceTask != null) {
            traceTask.cancel(true);
            traceTask = null;
        }
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }

    /**
     * Reads the output of one "ping -c 1 -t TTL" into a hop: the host's reply or a router's "Time to
     * live exceeded" is an answered hop, any other "From" line (such as "Destination Host
     * Unreachable") a failed hop with its sender's address, no such line a hop that timed out.
     * elapsedMs stands in for the time when the output gives none.
     */
    public static TracerouteContainer parseHop(String output, float elapsedMs) {
        Matcher matcher = REPLY.matcher(output);
        boolean successful = matcher.find();
        if (!successful) {
            matcher = FROM.matcher(output);
            if (!matcher.find()) {
                return new TracerouteContainer("*", "*", elapsedMs, false);
            }
            successful = output.contains("Time to live exceeded");
        }
        String hostname = matcher.group(1);
        String ip = matcher.group(2) != null ? matcher.group(2) : hostname;
        float ms = elapsedMs;
        Matcher time = TIME.matcher(output);
        if (time.find()) {
            ms = Float.parseFloat(time.group(1));
        }
        return new TracerouteContainer(hostname, ip, ms, successful);
    }

    private class TraceTask extends AsyncTask<Void, TracerouteContainer, String> {
        private String host;
        private int maxTtl;

        TraceTask(String host, int maxTtl) {
            this.host = host;
            this.maxTtl = maxTtl;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String targetIp;
            try {
                targetIp = InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {
                Log.e(LOG_TAG, "unknown host " + host, e);
                return "Unknown host " + host;
            }
            for (int ttl = 1; ttl <= maxTtl && !isCancelled(); ttl++) {
                TracerouteContainer hop;
                try {
                    hop = ping(targetIp, ttl);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "ping failed", e);
                    return "Traceroute failed: " + e.getMessage();
                } catch (InterruptedException e) {
                    return null;
                }
                if (isCancelled()) {
                    break;
                }
                publishProgress(hop);
                // the host answered, or a router reported it unreachable
                if (targetIp.equals(hop.getIp()) || !hop.isSuccessful() && !"*".equals(hop.getIp())) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(TracerouteContainer... hops) {
            if (!isCancelled()) {
                context.refreshList(hops[0]);
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            context.stopProgressBar();
        }
    }

    private TracerouteContainer ping(String ip, int ttl) throws IOException, InterruptedException {
        String command = "ping -c 1 -W " + TIMEOUT_SECS + " -t " + ttl + " " + ip;
        Log.d(LOG_TAG, command);
        long start = System.nanoTime();
        Process p = Runtime.getRuntime().exec(command);
        process = p;
        StringBuilder output = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            p.waitFor();
        } finally {
            p.destroy();
            process = null;
        }
        float elapsedMs = (System.nanoTime() - start) / 1000000f;
        return parseHop(output.toString(), elapsedMs);
    }
}
