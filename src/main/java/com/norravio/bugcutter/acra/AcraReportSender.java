/*
 * Formats an ACRA crash report as plain text and emails it through GMailSender. The account given
 * to the constructor both builds the mailer and is passed as the message's sender address.
 */
package com.norravio.bugcutter.acra;

import android.util.Log;

import com.norravio.bugcutter.MyApplication;
import com.norravio.bugcutter.Utility.Utility;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class AcraReportSender implements ReportSender {


    private String emailUsername;
    private String emailPassword;

    public AcraReportSender(String emailUsername, String emailPassword) {

        this.emailUsername = emailUsername;
        this.emailPassword = emailPassword;
    }


    /**
     * Concatenates one labelled line each for device, Android version, app version code, stored
     * user id and user name, then the stack trace. The user fields come from app preferences read
     * at send time, not from the crash data.
     */
    private String createCrashReport(CrashReportData crashReportData) {

        String crashReport = "";

        crashReport += "Device : " + crashReportData.getProperty(ReportField.BRAND) + "-" + crashReportData.getProperty(ReportField.PHONE_MODEL);
        crashReport += "\nAndroid Version :" + crashReportData.getProperty(ReportField.ANDROID_VERSION);
        crashReport += "\nApp Version : " + crashReportData.getProperty(ReportField.APP_VERSION_CODE);
        crashReport += "\nUser Id : " + Utility.getPreferences(MyApplication.getAppContext(), "user_id");
        crashReport += "\nUser Name: " + Utility.getPreferences(MyApplication.getAppContext(), "user_name");
        crashReport += "\nSTACK TRACE : \n" + crashReportData.getProperty(ReportField.STACK_TRACE);

        return crashReport;
    }


    @Override
    public void send(CrashReportData crashReportData) throws ReportSenderException {

        String text = createCrashReport(crashReportData);

        // A fresh mailer is built for every report from the credentials kept since construction.
        GMailSender sender = new GMailSender(emailUsername,emailPassword);
        // Add subject, Body, your mail Id, and receiver mail Id.
        try {
            sender.sendMail("CRASH REPORT - Bugcutter", text, emailUsername, "crash-reports@mail.example");
        }
        catch (Exception ex) {
            // Any failure is logged, then wrapped so that ACRA sees the send as failed.
            Log.d("Error Sending email", ex.toString());
            // ACRA keeps a report that failed to send, and sends it again later.
            throw new ReportSenderException("Error Sending email", ex);
        }

    }
}
