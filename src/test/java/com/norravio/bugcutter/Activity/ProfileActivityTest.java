/*
 * Checks that the profile screen is reachable from three places on home, the drawer header, the
 * drawer's edit item and the overflow popup, and that saving a new name updates both the local
 * preference and the server. tapMenuItem finds the popup's list by searching the newest window's
 * view tree with findList, since the popup is not part of the activity's own views.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile, opened from the home screen, shows the signed-in user and saves changes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void profileOpensFromHomeAndSavesTheName() throws Exception {
        host.signIn("Ann", "ann@example.com");
        ProjectListNewActivity home = Robolectric.buildActivity(ProjectListNewActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Cleared so each of the three checks below reads only the intent its own tap started.
        shadowOf(home).clearNextStartedActivities();

        drawer.getHeaderView(0).findViewById(R.id.ll_main).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.edit_profile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.more).performClick();
        // The overflow button shows a popup; its profile item opens the profile.
        tapMenuItem(R.id.profile);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());

        // The profile is built from the intent the popup tap sent.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        EditText name = profile.findViewById(R.id.name);
        assertEquals("Ann", name.getText().toString());
        assertEquals("ann@example.com", ((EditText) profile.findViewById(R.id.email)).getText().toString());
        name.setText("Ann Lee");
        profile.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous; the toast marks the end of the server call.
        TestHost.waitUntil(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Ann Lee", Utility.getPreferences(profile, "user_name"));
        // Logging in on the server with the test password returns the new name, so the change was
        // saved there too.
        assertEquals("Ann Lee", host.post("auth", "username", "ann@example.com", "password", "secret1")
                .getAsJsonObject("responseData").getAsJsonObject("user_detail").get("user_name").getAsString());
    }

    /** Taps the item of the popup menu that is showing: the list in the newest window. */
    private static void tapMenuItem(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The last root view name is taken as the newest window, the popup just shown.
        String[] names = windows.getViewRootNames();
        ListView list = findList(windows.getRootView(names[names.length - 1]));
        // Every item with the id is clicked; the loop goes on after a match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    /**
     * Depth-first search in child order; gives the first ListView found, or null if the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The ViewGroup check inside the loop condition makes leaf views end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
