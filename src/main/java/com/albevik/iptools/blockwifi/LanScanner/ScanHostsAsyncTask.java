package com.albevik.iptools.blockwifi.LanScanner;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Probes every address of the subnet: executed with (ip, cidr, timeout), the IP as an integer with
 * its first octet in the high byte. Each address counts once towards the progress; each host that
 * answers is reported with its MAC from the ARP table.
 */
public class ScanHostsAsyncTask extends AsyncTask<Integer, Integer, Void> {

    private static final String TAG = "ScanHostsAsyncTask";
    /**
     * What Android answers for a MAC it will not tell.
     */
    public static final String UNKNOWN_MAC = "02:00:00:00:00:00";
    public static String arpTable = "/proc/net/arp";
    private static final int THREADS = 32;

    private final MainAsyncResponse delegate;

    public ScanHostsAsyncTask(MainAsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        final int ip = params[0];
        int cidr = params[1];
        final int timeout = params[2];
        long[] range = addressRange(ip, cidr);
        ExecutorService pool = Executors.newFixedThreadPool((int) Math.max(1, Math.min(THREADS, range[1] - range[0] + 1)));
        try {
            for (long address = range[0]; address <= range[1]; address++) {
                final int target = (int) address;
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This device is listed by the screen itself.
                            if (target != ip) {
                                probe(target, timeout);
                            }
                        } finally {
                            publishProgress(1);
                        }
                    }
                });
            }
            pool.shutdown();
            pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            pool.shutdownNow();
            delegate.processFinish(e);
        }
        return null;
    }

    private void probe(int target, int timeout) {
        try {
            InetAddress address = InetAddress.getByAddress(new byte[]{
                    (byte) (target >>> 24), (byte) (target >>> 16), (byte) (target >>> 8), (byte) target});
            if (address.isReachable(timeout)) {
                String hostIp = address.getHostAddress();
                Log.i(TAG, "probe: " + hostIp + " answered");
                delegate.processFinish(new Host(hostIp, getMacAddress(hostIp)));
            }
        } catch (IOException e) {
            Log.e(TAG, "probe: " + e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        delegate.processFinish(progress[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        delegate.processFinish(true);
    }

    /**
     * First and last address to probe: the subnet without its network and broadcast address, as
     * many as Wireless.getNumberOfHostsInWifiSubnet counts. Outside /1 to /30 (0 being an unknown
     * subnet) there is none: the first is then past the last.
     */
    public static long[] addressRange(int ip, int cidr) {
        if (cidr < 1 || cidr > 30) {
            return new long[]{1, 0};
        }
        long mask = (0xffffffffL << (32 - cidr)) & 0xffffffffL;
        long network = (ip & 0xffffffffL) & mask;
        long broadcast = network | (~mask & 0xffffffffL);
        return new long[]{network + 1, broadcast - 1};
    }

    /**
     * The MAC the ARP table holds for this IP, or UNKNOWN_MAC when it holds none (or cannot be
     * read).
     */
    public static String getMacAddress(String ip) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(arpTable));
            // Columns: IP address, HW type, Flags, HW address, Mask, Device; the first line is the
            // header.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(ip)) {
                    // Flags 0x0: the entry is incomplete (the host did not answer ARP).
                    if (!"0x0".equals(fields[2]) && fields[3].matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")
                            && !"00:00:00:00:00:00".equals(fields[3])) {
                        return fields[3];
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getMacAddress: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return UNKNOWN_MAC;
    }
}
