package com.norravio.bugcutter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norravio.bugcutter.Activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app under Robolectric, its host here, against the API
 * stand-in server, opens the launcher, follows it to the screen it starts, and prints what that
 * screen shows. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Follows at most five starts, so screens that keep starting one another cannot loop
        // forever.
        for (int i = 0; next != null && i < 5; i++) {
            // Builds the started screen from the intent's class name and passes it the same
            // intent, extras included.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            // Runs the work the screen posted to the main looper, which may be what starts the
            // next screen.
            shadowOf(getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("API stand-in server: " + host.server.url());
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Prints the visible tree depth first: edit fields as hint and text, other text views only
     * when their text is not empty.
     */
    private static void print(View view) {
        // A hidden view hides its children too, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
