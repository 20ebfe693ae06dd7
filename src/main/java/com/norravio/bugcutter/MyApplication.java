package com.norravio.bugcutter;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.norravio.bugcutter.acra.AcraReportSender;
import com.norravio.bugcutter.broadcastReceiver.DataUpdateBroadcastReceiver;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * The application: gives static access to itself and its context, mails crash reports (ACRA,
 * through acra.AcraReportSender) and sets the hourly data-update alarm. Screen views and events
 * are only logged; no analytics service is attached.
 */
@ReportsCrashes(formKey = "", customReportContent = {ReportField.BRAND, ReportField.PHONE_MODEL,
        ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE, ReportField.STACK_TRACE})
public class MyApplication extends Application {

    /** The account that mails crash reports; GMailSender's SMTP_HOST and SMTP_PORT say where. */
    public static String CRASH_REPORT_EMAIL = "bugcutter.crashes@mail.example";
    public static String CRASH_REPORT_PASSWORD = "";

    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs. Until then getInstance returns null and getAppContext
        // throws.
        mInstance = this;
        // The error reporter is usable only after init, so the sender is attached after it.
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(new AcraReportSender(CRASH_REPORT_EMAIL, CRASH_REPORT_PASSWORD));

        // One inexact repeating alarm for DataUpdateBroadcastReceiver; a new start replaces it.
        PendingIntent dataUpdate = PendingIntent.getBroadcast(this, 0,
                new Intent(this, DataUpdateBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, dataUpdate);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    // Throws NullPointerException if called before onCreate has run.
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
