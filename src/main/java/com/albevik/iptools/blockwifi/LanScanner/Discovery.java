package com.albevik.iptools.blockwifi.LanScanner;

/**
 * Scans for hosts on the LAN
 */
public class Discovery {

    /**
     * Discover hosts on the LAN
     */
    public static void scanHosts(int ip, int cidr, int timeout, MainAsyncResponse delegate) {
        // Runs asynchronously; results reach the delegate rather than being returned.
        ScanHostsAsyncTask task = new ScanHostsAsyncTask(delegate);
        task.execute(ip, cidr, timeout);
    }
}
