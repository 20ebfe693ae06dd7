/*
 * Checks the donation screen against the test server: a preset amount goes on to the payment flow
 * and ends in the server's refusal, while a blank or zero typed amount is stopped by a toast
 * before any dialog shows. openFromDrawer reaches a screen the way a user does, through the home
 * drawer, and awaitAlert waits for the alert that closes a payment.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Donations: checksum, gateway, then the server's verdict; the amount field's own checks. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /** Opens the screen that the home drawer's item starts. */
    static <T extends android.app.Activity> T openFromDrawer(int item, Class<T> screen) {
        ProjectListNewActivity home = Robolectric.buildActivity(ProjectListNewActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the alert that ends a payment (not the progress dialog) and gives its message. */
    static String awaitAlert() {
        TestHost.waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is itself an AlertDialog, so it is ruled out; only a showing alert
            // counts as the final answer.
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void donationIsRefusedWhileTheGatewayAnswersUnpaid() throws Exception {
        host.signIn("Ann", "ann@example.com");
        PaymentActivity screen = openFromDrawer(R.id.payment, PaymentActivity.class);

        // A preset amount button starts the payment without using the amount field.
        screen.findViewById(R.id.rs10).performClick();

        // The gateway's answer counts as unpaid, so the server refuses the donation.
        assertEquals("The payment could not be verified", awaitAlert());
    }

    @Test
    public void emptyOrZeroAmountIsTurnedAwayBeforeAnyCall() throws Exception {
        host.signIn("Ann", "ann@example.com");
        // Built directly rather than from the drawer, since only the field checks are tested here.
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        EditText amount = screen.findViewById(R.id.other_amount);

        // Spaces alone count as no amount at all.
        amount.setText("  ");
        screen.findViewById(R.id.btnDonate).performClick();
        assertEquals("Please enter some amount.", ShadowToast.getTextOfLatestToast());

        // Both "0" and "." parse to nothing above zero, so each gets the invalid-amount toast
        // rather than the empty one.
        for (String zero : new String[]{"0", "."}) {
            amount.setText(zero);
            screen.findViewById(R.id.btnDonate).performClick();
            assertEquals("Please enter some valid amount.", ShadowToast.getTextOfLatestToast());
        }
        // No dialog at all means no progress dialog, so no payment call began.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
