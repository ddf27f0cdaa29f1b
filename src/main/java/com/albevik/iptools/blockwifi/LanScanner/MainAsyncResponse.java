package com.albevik.iptools.blockwifi.LanScanner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main object processing delegate method
 * When processing Host objects
 */
public interface MainAsyncResponse extends ErrorAsyncResponse
{
    /**
     * Callbacks are told apart only by argument type, so implementers must handle each overload.
     */
    void processFinish(String output);
    void processFinish(boolean output);
    void processFinish(int progress);
    void processFinish(Host host);
    void processFinish(Host output, AtomicInteger host_available);
}
