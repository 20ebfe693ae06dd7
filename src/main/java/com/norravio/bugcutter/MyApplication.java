package com.norravio.bugcutter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application: gives static access to itself and its context. Screen views and events are
 * only logged; no analytics service is attached.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Crash reporting (ACRA with acra.AcraReportSender) is set up here.
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public void trackScreenView(String screenName) {
        Log.d(TAG, "Screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.d(TAG, "Event: " + category + " / " + action + " / " + label);
    }
}
