/*
 * Shows PublicFragment and StarredFragment inside a bare FragmentActivity and reads the project
 * names off their lists. The public list is loaded from the server that the TestHost rule starts,
 * so that check runs the main looper until the rows appear; the starred list comes from the
 * constructor and is checked at once.
 */
package com.norravio.bugcutter.Fragment;

import static com.norravio.bugcutter.Activity.ProjectListNewActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.model.Projects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The board fragments nothing hosts work when a screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class PublicAndStarredFragmentTest {
    @Rule
    public TestHost host = new TestHost();

    /**
     * commitNow adds the fragment at once, so its view and RecyclerView exist when this returns;
     * rows that need a server answer still arrive later on the main looper.
     */
    private static RecyclerView show(Fragment fragment) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.rv_projects);
    }

    @Test
    public void publicBoardsComeFromTheServerAndStarredFromTheGivenList() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        // The board is made on the server by a second user, so the fragment must fetch it from the
        // server to show it.
        host.post("board_insert", "user_id", host.signUp("Bob", "bob@example.com"), "board_name", "Open roadmap");
        RecyclerView publicBoards = show(new PublicFragment());
        TestHost.waitUntil(() -> rows(publicBoards, R.id.project_name).equals(List.of("Open roadmap")));

        Projects starred = new Projects();
        starred.setProject_id("7");
        starred.setProject_name("Starred board");
        assertEquals(List.of("Starred board"), rows(show(new StarredFragment(new ArrayList<>(List.of(starred)))), R.id.project_name));
    }

    @Test
    public void publicBoardsFailingAfterTheFragmentLeftShowNothing() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        // Points the API at an address that cannot be reached, after the rule has set it, so the
        // fragment's request fails; the rule sets the address again before the next test.
        EndPoints.BASE_URL = "http://127.0.0.1:1/";
        PublicFragment fragment = new PublicFragment();
        show(fragment);
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The condition turns true only after two seconds, so waitUntil keeps running the main
        // looper that long and the failure callback is delivered after the fragment is gone.
        long until = System.currentTimeMillis() + 2000;
        TestHost.waitUntil(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void starredBoardsComeBackWhenTheScreenIsMadeAgain() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Projects starred = new Projects();
        starred.setProject_name("Starred board");
        starred.setFavourite("1");
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StarredFragment(new ArrayList<>(List.of(starred)))).commitNow();
        // Recreation rebuilds the fragment from the fragment manager's saved state; the check
        // below shows the starred list is kept across it.
        screen.recreate();
        Fragment made = screen.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(made instanceof StarredFragment);
        assertEquals(List.of("Starred board"), rows(made.getView().findViewById(R.id.rv_projects), R.id.project_name));
    }
}
