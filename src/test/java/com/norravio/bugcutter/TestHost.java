package com.norravio.bugcutter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norravio.bugcutter.DbHandler.DatabaseContentProvider;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.GetLocation;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.acra.GMailSender;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.subethamail.smtp.server.SMTPServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * A rule for Robolectric tests: starts the API stand-in server (stubs/apiserver) on a free port, points
 * EndPoints at it, installs the app's database provider, and stops the server after the test. A local
 * SMTP server takes the mails that GMailSender sends (crash reports) into {@link #mails}.
 */
public class TestHost extends ExternalResource {
    /**
     * Port 0 makes the server take a free port, so tests do not clash over one fixed port.
     */
    public final ApiServer server = new ApiServer(0);
    /**
     * Written from the SMTP server's threads while the test thread reads it.
     */
    public final List<String> mails = new CopyOnWriteArrayList<>();
    /**
     * Listens only on loopback on a free port; each mail's raw data, headers included, is added as
     * UTF-8 text.
     */
    private final SMTPServer smtp = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
            .messageHandler((context, from, to, data) -> mails.add(new String(data, StandardCharsets.UTF_8))).build();

    @Override
    protected void before() {
        // Started first: every address below is built from its url.
        server.start();
        EndPoints.BASE_URL = server.url();
        EndPoints.USER_IMAGE_URL = server.url() + "user_logo/";
        EndPoints.TEAM_IMAGE_URL = server.url() + "board_logo/";
        EndPoints.ATTACHMENT_IMAGE_URL = server.url() + "attachments/";
        EndPoints.BACKGROUND_IMAGE_URL = server.url() + "boardbackground/";
        EndPoints.LOCATION_URL = server.url() + "json";
        smtp.start();
        GMailSender.SMTP_HOST = "127.0.0.1";
        // Read after start, once the free port is known.
        GMailSender.SMTP_PORT = smtp.getPortAllocated();
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.norravio.bugcutter");
        // Each test is a new start of the app: GetLocation's instance, kept for the process, starts empty.
        ReflectionHelpers.setStaticField(GetLocation.class, "getLocation", null);
        // FileProvider keeps, for the process, the folders of the first test that used it; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Override
    protected void after() {
        server.stop();
        smtp.stop();
    }

    /**
     * Sends a form to the server as another client would (setup of what other users did), and gives
     * back its JSON answer. Arguments are name, value pairs.
     */
    public JsonObject post(String path, String... nameValues) throws IOException {
        StringBuilder body = new StringBuilder();
        // Arguments are read in pairs, and an odd count throws on the last name; ("a", "1", "b",
        // "x y") gives "a=1&b=x+y".
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a setup call the server refuses fails the
        // test.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Makes a user on the server; returns its user_id. */
    public String signUp(String name, String email) throws IOException {
        // Every user gets the same password; the id is read from responseData.user_detail.user_id.
        return post("user_signup", "user_name", name, "user_email", email, "password", "secret1")
                .getAsJsonObject("responseData").getAsJsonObject("user_detail").get("user_id").getAsString();
    }

    /** Makes a user on the server and keeps its session in the app, as a login leaves it; returns its user_id. */
    public String signIn(String name, String email) throws IOException {
        // No login request is made: only the preferences a session needs are written.
        String userId = signUp(name, email);
        Context context = RuntimeEnvironment.getApplication();
        Utility.SetPreferences(context, "isLoggedin", "1");
        Utility.SetPreferences(context, "user_id", userId);
        Utility.SetPreferences(context, "user_name", name);
        Utility.SetPreferences(context, "user_email", email);
        return userId;
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 10 s limit is checked only after the condition, so a condition that holds on the
        // last run still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within 10 s");
            try {
                // The pause lets the server and network threads answer between runs of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
