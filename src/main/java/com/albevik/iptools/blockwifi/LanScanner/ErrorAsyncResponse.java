package com.albevik.iptools.blockwifi.LanScanner;

/**
 * Error processing delegate method
 * Generic AsyncTask delegate for handling errors
 * Each Generic can implement this interface for handling their error processing
 */
interface ErrorAsyncResponse {
    <T extends Throwable> void processFinish(T output);
}
