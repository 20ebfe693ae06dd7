package com.norravio.bugcutter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.norravio.bugcutter.DbHandler.DatabaseContentProvider;
import com.norravio.bugcutter.Utility.EndPoints;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * A rule for Robolectric tests: starts the API stand-in server (stubs/apiserver) on a free port, points
 * EndPoints at it, installs the app's database provider, and stops the server after the test.
 */
public class TestHost extends ExternalResource {
    public final ApiServer server = new ApiServer(0);

    @Override
    protected void before() {
        server.start();
        EndPoints.BASE_URL = server.url();
        EndPoints.USER_IMAGE_URL = server.url() + "user_logo/";
        EndPoints.TEAM_IMAGE_URL = server.url() + "board_logo/";
        EndPoints.ATTACHMENT_IMAGE_URL = server.url() + "attachments/";
        EndPoints.BACKGROUND_IMAGE_URL = server.url() + "boardbackground/";
        EndPoints.LOCATION_URL = server.url() + "json";
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.norravio.bugcutter");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
