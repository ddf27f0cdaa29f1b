package com.albevik.iptools.blockwifi.Traceroute;

/**
 * One hop reported by UdpTrace. ip, times, asn and domain stay null for a hop that did not answer.
 */
public class NodeInfo {
    public int num;
    public String ip;
    public String asn;
    /**
     * The probe times as traceroute printed them, e.g. "0.040, 0.008" ("*" for a lost probe).
     */
    public String times;
    public String domain;
}
