/*
 * Drives the home activity under Robolectric with the TestHost rule, which signs users in and
 * posts requests to the server that the screen reads from. Each test seeds server data through
 * host.post, opens the activity with openHome or a controller, then checks the screen. The helpers
 * page, pull and rows find a tab's view, fire its refresh listener and lay out a RecyclerView to
 * read its row texts. Server fetches finish asynchronously, so checks on fetched rows poll with
 * TestHost.waitUntil, while broadcasts and popups only need the main looper idled. Started screens
 * are read back one at a time from the activity shadow's queue of started intents.
 */
package com.norravio.bugcutter.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.material.navigation.NavigationView;
import com.norravio.bugcutter.DbHandler.dbDao.ProjectDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Projects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The home screen: drawer header, the CHATS and BOARDS tabs, boards made and favourited, the drawer's pages. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListNewActivityTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own TestHost.
     */
    @Rule
    public TestHost host = new TestHost();

    static ProjectListNewActivity openHome() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its fragments and views exist when the call returns.
        return Robolectric.buildActivity(ProjectListNewActivity.class).setup().get();
    }

    /** The view of the home page (0 CHATS, 1 BOARDS). */
    static View page(ProjectListNewActivity home, int index) {
        // Relies on the fragment manager listing the pager's fragments in tab order; any fragment
        // added before them would shift these indices.
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return fragments.get(index).getView();
    }

    /** Pulls the list down to refresh, as the user's swipe does. */
    static void pull(View page) {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it directly runs the same reload a swipe does, which setRefreshing(true) alone would
        // not trigger.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The texts of the list's rows, as laid out on screen. */
    public static List<String> rows(RecyclerView list, int textId) {
        // A RecyclerView only creates child rows during layout, so it is measured and laid out at
        // a fixed 1000 by 4000 pixels first; rows that fall beyond that height are not created and
        // so are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        // Reads the children present on screen in layout order, not the adapter's data, so the
        // result reflects what was actually bound.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void chatsTabListsTeamsWithTheirLastMessageAndReloadsOnBroadcast() throws Exception {
        // signIn returns the user's id, which is passed as user_id in the server requests below.
        String ann = host.signIn("Ann Lee", "ann@example.com");
        ProjectListNewActivity home = openHome();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ann Lee", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("ann@example.com", ((TextView) header.findViewById(R.id.website)).getText().toString());
        // For the two-word name the badge is expected to show its two initials.
        assertEquals("AL", ((TextView) header.findViewById(R.id.username)).getText().toString());

        View chats = page(home, 0);
        RecyclerView list = chats.findViewById(R.id.rv_team_list);
        // No teams exist yet, so the blank-state view is shown, and its create button starts the
        // team creation screen.
        assertEquals(View.VISIBLE, chats.findViewById(R.id.ll_blank).getVisibility());
        chats.findViewById(R.id.createTeam).performClick();
        assertEquals(CreateTeamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The team and its message exist only on the server; the list shows them only after the
        // pull below triggers a fetch.
        String design = newTeam(ann, "Design");
        host.post("team_message_create", "user_id", ann, "team_id", design, "message", "Mockups are up");
        pull(chats);
        // The fetch is asynchronous, so the test polls until the row appears; it then checks the
        // row's last-message text and that the fetched team was also stored in the local team
        // table.
        TestHost.waitUntil(() -> rows(list, R.id.project_name).contains("Design"));
        assertEquals(List.of("Mockups are up"), rows(list, R.id.last_message));
        assertEquals(View.GONE, chats.findViewById(R.id.ll_blank).getVisibility());
        assertEquals(1, TeamDAO.getTeamList().size());

        // A team-list broadcast fetches the list again; one asking for the local table only reads it.
        newTeam(ann, "Ops");
        // This broadcast carries no extra, so the screen fetches from the server again and the new
        // Ops team brings the list to two rows.
        home.sendBroadcast(new Intent(Constants.BROADCAST_ACTION_TEAM_LIST));
        TestHost.waitUntil(() -> rows(list, R.id.project_name).size() == 2);
        // Each row's badge keeps its own colour.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.project_name)).getText().toString();
            // The expected colour is computed from the row's own name, so a badge left with
            // another row's colour fails here.
            assertEquals(Utility.getUsernameColor(name, home), ((GradientDrawable) row.findViewById(R.id.rl_logo).getBackground()).getColor().getDefaultColor());
        }
        // The local table is emptied while the server still has both teams; the refreahLocalDb
        // extra makes the screen read only the empty table, so the list empties and the blank view
        // returns.
        TeamDAO.deleteAllTeams();
        home.sendBroadcast(new Intent(Constants.BROADCAST_ACTION_TEAM_LIST).putExtra("refreahLocalDb", "true"));
        // Idling the main looper delivers the broadcast and runs its handler, so no polling is
        // needed here.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(), rows(list, R.id.project_name));
        assertEquals(View.VISIBLE, chats.findViewById(R.id.ll_blank).getVisibility());
    }

    @Test
    public void chatsTabKeepsOneReceiverThroughResumesAndANewView() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        // Pausing and resuming twice, then detaching and re-attaching the chats fragment so its
        // view is rebuilt, gives every chance for the team-list receiver to be registered more
        // than once.
        ActivityController<ProjectListNewActivity> controller = Robolectric.buildActivity(ProjectListNewActivity.class).setup();
        controller.pause().resume().pause().resume();
        ProjectListNewActivity home = controller.get();
        Fragment chats = home.getSupportFragmentManager().getFragments().get(0);
        home.getSupportFragmentManager().beginTransaction().detach(chats).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(chats).commitNow();
        // Counts the receivers registered on the application whose filter has the team-list
        // action; exactly one must remain after all those lifecycle steps.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Constants.BROADCAST_ACTION_TEAM_LIST)).count());
    }

    private String newTeam(String userId, String name) throws Exception {
        // Creates a team for the user on the server and returns its id from responseData.team.Id.
        return host.post("team_update", "user_id", userId, "team_name", name).getAsJsonObject("responseData")
                .getAsJsonObject("team").get("Id").getAsString();
    }

    @Test
    public void boardMadeFromTheButtonShowsOnTheNextRefreshOfBoards() throws Exception {
        String ann = host.signIn("Ann Lee", "ann@example.com");
        // The board exists on the server before the screen opens, so the BOARDS tab's first fetch
        // shows it and also stores it in the local project table.
        host.post("board_insert", "user_id", ann, "board_name", "Roadmap");
        ProjectListNewActivity home = openHome();
        View boards = page(home, 1);
        RecyclerView list = boards.findViewById(R.id.rv_projects);
        TestHost.waitUntil(() -> rows(list, R.id.project_name).equals(List.of("Roadmap")));
        assertEquals("Roadmap", ProjectDAO.getProjectList().get(0).getProject_name());

        // The add button opens a dialog with a name field and a create button.
        home.findViewById(R.id.add_project).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText name = popup.findViewById(R.id.input_board);
        // A name made only of spaces is rejected with a toast, so the name is trimmed before the
        // empty check.
        name.setText("   ");
        popup.findViewById(R.id.btnCreate).performClick();
        assertEquals(home.getString(R.string.board_name_can_not_empty), ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are trimmed, so the confirmation names the board Launch; once the
        // server answers, the dialog closes and an alert confirms.
        name.setText(" Launch ");
        popup.findViewById(R.id.btnCreate).performClick();
        TestHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !popup.isShowing());
        assertEquals("Board Launch created", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Creating the board does not update the list by itself; only this refresh brings the
        // board in, listed before the older one.
        pull(boards);
        TestHost.waitUntil(() -> rows(list, R.id.project_name).equals(List.of("Launch", "Roadmap")));
    }

    private String serverFavourite(String user) throws Exception {
        // Reads the favourite flag of the user's first board as the server reports it, the string
        // 1 or 0.
        return host.post("boardDetails", "user_id", user).getAsJsonObject("responseData")
                .getAsJsonArray("projects").get(0).getAsJsonObject().get("favourite").getAsString();
    }

    @Test
    public void favouriteFollowsTheServerAndARowOpensItsBoard() throws Exception {
        String ann = host.signIn("Ann Lee", "ann@example.com");
        host.post("board_insert", "user_id", ann, "board_name", "Roadmap");
        ProjectListNewActivity home = openHome();
        RecyclerView list = page(home, 1).findViewById(R.id.rv_projects);
        TestHost.waitUntil(() -> rows(list, R.id.project_name).size() == 1);
        // The star on the only row; each tap sends a toggle to the server, and the icon changes
        // once the answer arrives.
        ImageView favourite = list.getChildAt(0).findViewById(R.id.favourite);
        favourite.performClick();
        // favorite_red marks a favourite and star a plain board; the server's flag is checked
        // after each change so that the icon and the stored state agree.
        TestHost.waitUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.favorite_red);
        assertEquals("1", serverFavourite(ann));
        // A second tap removes the favourite, a third adds it again.
        favourite.performClick();
        TestHost.waitUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.star);
        assertEquals("0", serverFavourite(ann));
        favourite.performClick();
        TestHost.waitUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.favorite_red);
        assertEquals("1", serverFavourite(ann));

        // Tapping the row opens the detail screen with the board parcelled under data in the
        // bundle, and it stores the board's id as the current project preference.
        list.getChildAt(0).findViewById(R.id.ll_main).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        Projects board = opened.getBundleExtra("bundle").getParcelable("data");
        assertEquals("Roadmap", board.getProject_name());
        assertEquals(board.getProject_id(), Utility.getPreferences(home, Constants.currentProjectId));
        // A board whose view preference is chat opens its chat thread.
        Utility.SetPreferences(home, board.getProject_id(), Constants.CHAT);
        // The view preference is keyed by the board's id, so setting it for this board changes
        // where this row leads.
        list.getChildAt(0).findViewById(R.id.ll_main).performClick();
        assertEquals(ChatThreadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adBannerShowsOnTheFreePlan() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        // The plan is read from the user_subscription_type preference; with free, the banner shows
        // on the chats page.
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "user_subscription_type", "free");
        assertEquals(View.VISIBLE, page(openHome(), 0).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void adBannerIsHiddenOnAPaidPlan() throws Exception {
        // Home re-reads the plan from the server, so the paid plan is there too, as a paid gateway answer leaves it.
        String userId = host.signIn("Ann Lee", "ann@example.com");
        // The checksum the server issues for this order is sent back with the successful
        // transaction response, as a gateway reply would carry it.
        String checksum = host.post("paytm_checksum", "user_id", userId, "order_id", "plan-1", "TXN_AMOUNT", "99")
                .getAsJsonObject("responseData").get("paytmChecksum").getAsString();
        host.post("paytm_transaction_response", "user_id", userId, "ORDERID", "plan-1", "STATUS", "TXN_SUCCESS",
                "TXNAMOUNT", "99", "CHECKSUMHASH", checksum, "subscription_type", "monthly");
        // The local preference is set to the same paid plan, so the stored plan and the server's
        // plan are both monthly and the banner is hidden.
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "user_subscription_type", "monthly");
        assertEquals(View.GONE, page(openHome(), 0).findViewById(R.id.adView).getVisibility());
    }

    /** The Play Store's install-referrer service, as the device has it. */
    static class ReferrerService extends IGetInstallReferrerService.Stub {
        /**
         * Counts calls to c, so a test can tell how many times the referrer was read.
         */
        int asked;

        /**
         * Answers every request with the same referrer string under install_referrer and ignores
         * the request bundle.
         */
        @Override
        public Bundle c(Bundle request) {
            asked++;
            Bundle details = new Bundle();
            details.putString("install_referrer", "utm_source=friend");
            return details;
        }
    }

    @Test
    public void installReferrerIsReadOnce() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        // The store's referrer service component, which the app looks up and binds to.
        ComponentName component = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = component.getPackageName();
        store.versionCode = 80837300;
        ServiceInfo service = new ServiceInfo();
        service.packageName = component.getPackageName();
        service.name = component.getClassName();
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = component.getPackageName();
        store.services = new ServiceInfo[]{service};
        // Installing the package with its service in the shadow package manager lets the app's
        // lookup of the referrer service succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ReferrerService referrer = new ReferrerService();
        // Any bind to that component now connects to the stub, whose counter records each read.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, referrer);

        // Idling after each launch lets the bind and the referrer call complete; the count stays
        // at one after the second launch, so the referrer is not read again.
        openHome();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, referrer.asked);
        openHome();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, referrer.asked);
    }

    @Test
    public void searchIconAndDrawerOpenTheirScreens() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        ProjectListNewActivity home = openHome();
        String[] searchPages = {"team", "board"};
        // Tab 0 searches teams and tab 1 searches boards; the search button passes that page name
        // in the bundle.
        for (int tab = 0; tab < 2; tab++) {
            ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tab);
            home.findViewById(R.id.search).performClick();
            Intent search = shadowOf(home).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(searchPages[tab], search.getBundleExtra("bundle").getString("page"));
        }
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Each web page item starts the web view screen with its own title and address in the
        // bundle.
        String[][] pages = {{"About Us", "https://app-site.example/index.php/welcome/about"},
                {"Privacy Policy", "https://app-site.example/index.php/privacy"},
                {"Promotions", "https://app-site.example/index.php/bugtracker/promotion"}};
        int[] items = {R.id.about, R.id.privacy, R.id.promotions};
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i][0], intent.getBundleExtra("bundle").getString("title"));
            assertEquals(pages[i][1], intent.getBundleExtra("bundle").getString("url"));
        }
        drawer.performIdentifierAction(R.id.share, 0);
        // Share starts a chooser that wraps the send intent under EXTRA_INTENT, and the send text
        // carries the app's store listing link.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.norravio.bugcutter"));
        int[] screens = {R.id.new_team, R.id.subscription, R.id.payment};
        Class<?>[] opened = {CreateTeamActivity.class, SubscriptionActivity.class, PaymentActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // performIdentifierAction runs the item's selection handler the way a drawer tap
            // would.
            drawer.performIdentifierAction(screens[i], 0);
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens the toolbar's more menu and gives its list of entries. */
    private static ListView moreMenu(ProjectListNewActivity home) {
        home.findViewById(R.id.more).performClick();
        // Idling the main looper runs any pending work from the click before the latest popup
        // window is read.
        shadowOf(getMainLooper()).idle();
        // The popup's content is a ListView whose adapter items are MenuItems.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void moreMenuOffersLogoutWhenSignedInAndLoginOtherwise() throws Exception {
        host.signIn("Ann Lee", "ann@example.com");
        ProjectListNewActivity home = openHome();
        ListView menu = moreMenu(home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        assertEquals(List.of("Profile", "Create Team", "Create Board", "Logout"), titles);
        // Picking the fourth entry asks for confirmation in an alert titled with the logout
        // string, rather than logging out at once.
        menu.performItemClick(null, 3, 0);
        assertEquals(home.getString(R.string.logout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With the isLoggedin preference at 0, the menu is rebuilt on the next open and offers
        // only Login, which starts the login screen.
        Utility.SetPreferences(home, Constants.isLoggedin, "0");
        menu = moreMenu(home);
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("Login", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
