package com.norravio.bugcutter.acra;

import static org.junit.Assert.assertTrue;

import com.norravio.bugcutter.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A crash is mailed as a report, by ACRA through the sender that the application registers. */
@RunWith(RobolectricTestRunner.class)
public class AcraReportSenderTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void crashIsMailedWithTheUserAndTheStackTrace() throws Exception {
        String userId = host.signIn("Ann", "ann@example.com");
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
}
