package com.norravio.bugcutter;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM the default crash handler that Android always has, before any app starts
 * (a surefire listener, see the pom). ACRA, which MyApplication starts, reports a crash and then
 * hands it on to the handler that was there before it; with none, that hand-on fails in a new
 * thread, which ACRA reports again, without end.
 */
public class DefaultCrashHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // Only prints, so a crash handed on from ACRA ends here instead of failing and being
        // reported again.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crash.printStackTrace());
    }
}
