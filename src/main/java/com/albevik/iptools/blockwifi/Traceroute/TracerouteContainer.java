package com.albevik.iptools.blockwifi.Traceroute;

/**
 * One hop of a traceroute: who answered (or "*" when nobody did) and after how many milliseconds.
 */
public class TracerouteContainer {

    private String hostname;
    private String ip;
    private float ms;
    private boolean isSuccessful;

    public TracerouteContainer(String hostname, String ip, float ms, boolean isSuccessful) {
        this.hostname = hostname;
        this.ip = ip;
        this.ms = ms;
        this.isSuccessful = isSuccessful;
    }

    public String getHostname() {
        return hostname;
    }

    public String getIp() {
        return ip;
    }

    public float getMs() {
        return ms;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * The hop as the copy button collects it, e.g. "localhost (127.0.0.1)  0.05 ms".
     */
    @Override
    public String toString() {
        return hostname + " (" + ip + ")  " + ms + " ms" + (isSuccessful ? "" : "  no answer");
    }
}
