package com.albevik.iptools.blockwifi.Utility;

import android.app.Application;
import android.util.Log;

public class MyApp extends Application {
    static String TAG = "Application";
    private static MyApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        mInstance = this;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        Log.i(TAG, "registerActivityLifecycleCallbacks: ");
        super.registerActivityLifecycleCallbacks(callback);
    }


    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener goes into a static field, replacing any earlier one, so only one listener
        // is held at a time.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
