package com.albevik.iptools.blockwifi.Traceroute;

/**
 * Receives what UdpTrace reports: a NodeInfo with ADD_HOST, a message with TRACE_COMPLETE or
 * TRACE_ERROR.
 */
public interface TraceStatus {
    void send_status(Object status, Enums.TraceAction action);
}
