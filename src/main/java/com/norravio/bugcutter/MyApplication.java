package com.norravio.bugcutter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.norravio.bugcutter.acra.AcraReportSender;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * The application: gives static access to itself and its context, and mails crash reports (ACRA,
 * through acra.AcraReportSender). Screen views and events are only logged; no analytics service is
 * attached.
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
        mInstance = this;
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(new AcraReportSender(CRASH_REPORT_EMAIL, CRASH_REPORT_PASSWORD));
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
