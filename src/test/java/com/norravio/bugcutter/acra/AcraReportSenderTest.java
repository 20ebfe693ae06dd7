/*
 * Crashes a background thread and checks, through the SMTP server that the TestHost rule starts,
 * that a report with the signed-in user's id and the stack trace is mailed, and that a report
 * whose mailing failed goes out with the next one.
 */
package com.norravio.bugcutter.acra;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.norravio.bugcutter.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A crash is mailed as a report, by ACRA through the sender that the application registers. */
@RunWith(RobolectricTestRunner.class)
public class AcraReportSenderTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void crashIsMailedWithTheUserAndTheStackTrace() throws Exception {
        String userId = host.signIn("Ann", "ann@example.com");
        // The exception is not caught in the thread, so it reaches the uncaught-exception handling
        // that ACRA reports from; join makes the crash finish before the wait.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("board went missing");
        });
        crashing.start();
        crashing.join();

        TestHost.waitUntil(() -> !host.mails.isEmpty());
        String mail = host.mails.get(0);
        assertTrue(mail.contains("Subject: CRASH REPORT - Bugcutter"));
        assertTrue(mail.contains("User Id : " + userId));
        assertTrue(mail.contains("java.lang.IllegalStateException: board went missing"));
    }

    private static void crash(String message) throws InterruptedException {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        crashing.start();
        crashing.join();
    }

    @Test
    public void aReportThatCouldNotBeMailedIsSentWithTheNextOne() throws Exception {
        int smtp = GMailSender.SMTP_PORT;
        // Port 1 makes the first mailing fail; the working port is kept in smtp to be restored.
        GMailSender.SMTP_PORT = 1;
        crash("board went missing");
        // That log line marks ACRA's send pass as finished, so the failed attempt is over before
        // the port is restored.
        TestHost.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> "#checkAndSendReports - finish".equals(log.msg)));

        // Reports are named by the time of the crash.
        SystemClock.sleep(1000);
        GMailSender.SMTP_PORT = smtp;
        crash("card went missing");
        // Two mails after a single further crash show that the stored report went out too.
        TestHost.waitUntil(() -> host.mails.size() == 2);
        assertTrue(String.join("", host.mails).contains("board went missing"));
    }
}
