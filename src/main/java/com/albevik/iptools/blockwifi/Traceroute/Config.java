package com.albevik.iptools.blockwifi.Traceroute;

/**
 * Settings of one UdpTrace run: probes per hop, hop limit, reverse lookup of each hop, first
 * destination port and the AS number lookup of each hop.
 */
public class Config {

    private int attempts;
    private int maxhops;
    private boolean dnsLookup;
    private int port;
    private boolean asnLookup;

    public Config(int attempts, int maxhops, boolean dnsLookup, int port, boolean asnLookup) {
        this.attempts = attempts;
        this.maxhops = maxhops;
        this.dnsLookup = dnsLookup;
        this.port = port;
        this.asnLookup = asnLookup;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getMaxhops() {
        return maxhops;
    }

    public boolean getDnsLookup() {
        return dnsLookup;
    }

    public int getPort() {
        return port;
    }

    public boolean getAsnLookup() {
        return asnLookup;
    }
}
