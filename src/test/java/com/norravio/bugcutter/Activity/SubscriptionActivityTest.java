/*
 * Exercises the plan screen: its pager pages, the button label on the active plan, and what
 * choosing a plan does. A paid choice is recorded only when the gateway answers paid; then both
 * the local preference and the server's user record hold the new plan and ads stop. An unpaid
 * answer leaves both at free. Choosing Free bypasses the gateway and brings ads back. Helpers from
 * PaymentActivityTest open the screen from the drawer and wait for the alert text.
 */
package com.norravio.bugcutter.Activity;

import static com.norravio.bugcutter.Activity.PaymentActivityTest.awaitAlert;
import static com.norravio.bugcutter.Activity.PaymentActivityTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.AdsUtility;
import com.norravio.bugcutter.Utility.Utility;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plans: a paid plan goes through checksum, gateway and the server's verdict; Free needs no gateway. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Rule
    public TestHost host = new TestHost();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs in with the plan that a login leaves in the preferences. */
    private String signInWithPlan(String plan) throws Exception {
        String userId = host.signIn("Ann", "ann@example.com");
        // Written after signIn, so this value replaces whatever plan the login stored; only the
        // local preference changes, not the server record.
        Utility.SetPreferences(context, "user_subscription_type", plan);
        return userId;
    }

    /** Shows the plan's page, as a swipe does, and gives it. */
    private static View page(SubscriptionActivity screen, int position, String name) {
        // A ViewPager keeps only the pages near the current one as children, and not in adapter
        // order, so the page is found by its plan_name text after moving to the position.
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.plan_name)).getText().toString())) return page;
        }
        // Reached when no loaded child carries the name, for example when the position and name
        // passed in do not match.
        throw new AssertionError("No page " + name);
    }

    private static String button(View page) {
        return ((TextView) page.findViewById(R.id.choose_btn_text)).getText().toString();
    }

    private String serverPlan(String userId) throws Exception {
        // Reads the plan back from the server's user record rather than the preference, so each
        // test can compare both sides.
        return host.post("user_location_tracking", "user_id", userId).get("user_subscription_type").getAsString();
    }

    @Test
    public void paidPlanIsRecordedWhenTheGatewayAnswersPaid() throws Exception {
        String userId = signInWithPlan("free");
        SubscriptionActivity screen = openFromDrawer(R.id.subscription, SubscriptionActivity.class);
        // A free user's pager opens on position 0, the Free page.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("ACTIVATED", button(page(screen, 0, "Free")));
        View monthly = page(screen, 1, "Monthly");
        assertEquals("CHOOSE", button(monthly));
        // The Monthly page lists three detail rows.
        assertEquals(3, ((RecyclerView) monthly.findViewById(R.id.rv_detail)).getAdapter().getItemCount());

        // Only this click sees a paid answer; the finally block sets the answer back to unpaid,
        // which the refused-plan test relies on as its state.
        PaytmPGService.answerPaidForTests(true);
        try {
            monthly.findViewById(R.id.choose).performClick();
            assertEquals("Your plan is now monthly", awaitAlert());
        } finally {
            PaytmPGService.answerPaidForTests(false);
        }
        assertEquals("monthly", Utility.getPreferences(context, "user_subscription_type"));
        assertEquals("monthly", serverPlan(userId));
        // Once the plan is paid, ads are no longer required.
        assertFalse(AdsUtility.isAdNeedToShow(context));
    }

    @Test
    public void paidPlanIsRefusedWhileTheGatewayAnswersUnpaid() throws Exception {
        String userId = signInWithPlan("free");
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();

        // No gateway answer is set here, so the unpaid default applies to the Yearly choice.
        page(screen, 2, "Yearly").findViewById(R.id.choose).performClick();

        assertEquals("The payment could not be verified", awaitAlert());
        // After a refused payment both the local preference and the server keep the free plan.
        assertEquals("free", Utility.getPreferences(context, "user_subscription_type"));
        assertEquals("free", serverPlan(userId));
    }

    @Test
    public void freeIsRecordedWithoutTheGatewayAndBringsTheAdsBack() throws Exception {
        signInWithPlan("yearly");
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // A yearly user sees ACTIVATED on the Yearly page and gets no ads.
        assertEquals("ACTIVATED", button(page(screen, 2, "Yearly")));
        assertFalse(AdsUtility.isAdNeedToShow(context));

        // Free is accepted without setting any gateway answer, which shows the gateway is not
        // consulted for it.
        page(screen, 0, "Free").findViewById(R.id.choose).performClick();

        assertEquals("Your plan is now Free", awaitAlert());
        assertEquals("free", Utility.getPreferences(context, "user_subscription_type"));
        assertTrue(AdsUtility.isAdNeedToShow(context));
    }
}
