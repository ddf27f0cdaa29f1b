/*
 * Kinds of update a trace reports: hop added, finished, failed.
 */
package com.albevik.iptools.blockwifi.Traceroute;

public class Enums {

    public enum TraceAction {
        ADD_HOST,
        TRACE_COMPLETE,
        TRACE_ERROR
    }
}
