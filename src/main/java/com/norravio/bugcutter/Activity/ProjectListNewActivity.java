/*
 * Runs the signed-in home screen. It checks the login flag, then builds three things: a navigation
 * drawer whose header shows the stored user name, email and avatar, a two-tab ViewPager with a
 * team-list fragment and a personal fragment, and the toolbar buttons. onCreate calls its setup
 * helpers in a fixed order. initialiseView must run first because setListener, setUpNavigationView
 * and setBodyUi all use the view fields it fills, and setupViewPager must attach the adapter
 * before setupWithViewPager reads the tab titles. Board creation and logout each post a HashMap of
 * stored preference values through a Retrofit 1 callback, show a progress dialog while they wait,
 * and report the server's message. The screen also registers as the install-referrer listener on
 * early launches and initializes the mobile ads SDK.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.Fragment.PersonalFragment;
import com.norravio.bugcutter.Fragment.TeamListFragment;
import com.norravio.bugcutter.MyApplication;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.GetLocation;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ProjectListNewActivity extends AppCompatActivity implements InstallReferrerStateListener {

    /**
     * Plain Activity reference to this screen, used as the context for the Utility helpers,
     * dialogs and intents so the anonymous listeners need not write ProjectListNewActivity.this.
     */
    private Activity _activity = ProjectListNewActivity.this;

    private ArrayList<Projects> projectData = new ArrayList<>();

    private LinearLayout ll_main;

    private ImageView imgProfile;

    private RelativeLayout rl_logo;

    /**
     * Background of rl_logo, held so setBodyUi can recolor the avatar circle behind the user's
     * initials or photo.
     */
    private GradientDrawable drawable;
    private Toolbar toolbar;

    private DrawerLayout drawer;

    /**
     * Static, so the value is shared across every instance of this activity; the drawer listener
     * sets it back to 0 for any item id it does not handle.
     */
    public static int navItemIndex = 0;

    private NavigationView navigationView;

    private View navHeader;

    private TextView txtName, txtEmail, username,title;

    private ImageView  imgNavHeaderBg,more,search;

    FloatingActionButton add_project;

    /**
     * Only built by setUpReferrerClient, which is also the only place that registers this activity
     * as the listener whose OK branch reads it.
     */
    private InstallReferrerClient mReferrerClient;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    private Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A flag other than "1" sends the user to SplashActivity and finishes this screen through
        // the helper; equalsIgnoreCase is called on the stored value directly, so the helper must
        // return a non-null string.
        if (!Utility.getPreferences(_activity, Constants.isLoggedin).equalsIgnoreCase("1")) {
            Utility.doStartActivityWithFinish(_activity, SplashActivity.class, "right");
        }
        // Asks the shared GetLocation instance for a location update; onResume repeats the request
        // whenever the screen comes back to the foreground.
        GetLocation.getInstance(_activity).callServiceForGetLocation();
        setContentView(R.layout.activity_project_list_new);
        // Any exception from a setup step is printed and every later step in this block is
        // skipped, so one failing step leaves, for example, the tabs or ads unconfigured.
        try {
            initialiseView();
            setListener();
            setUpReferrerClient();
            // The toolbar is made the action bar before setUpNavigationView attaches the drawer
            // toggle to it.
            setSupportActionBar(toolbar);
            setUpNavigationView();
            setBodyUi();
            setupViewPager();
            setUpAds();
            // setupWithViewPager creates one tab per adapter page using getPageTitle, so the
            // adapter must already be set by setupViewPager; the tabs read "CHATS" and "BOARDS".
            tabLayout.setupWithViewPager(viewPager);
            MyApplication.getInstance().trackScreenView("Team List Screen Activity");

            // One-time step: while the boolean preference is not true,
            // MessageDAO.updateViewedStatus runs, and the flag is then stored as true so later
            // launches skip it.
            if(!Utility.getPreferencesBoolean(_activity,"updateViewed")){
                MessageDAO.updateViewedStatus();
                Utility.SetPreferencesBoolean(_activity,"updateViewed",true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the Mobile Ads SDK; the completion callback only prints the adapter status map.
     */
    private void setUpAds(){

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                System.out.println("MobileAds"+initializationStatus.toString());
            }
        });
    }

    /**
     * Fills the drawer header from stored preferences. By default the username view shows the text
     * Utility.getFirstLastChar derives from the stored name, on a circle colored by
     * Utility.getUsernameColor for that name. When user_logo is set and is not "0", the circle
     * turns white, that text is hidden, and Picasso loads the user image URL plus the logo file
     * name into imgProfile, scaled by ScaleToFitWidhtHeigthTransform(300, false). The
     * profile_image placeholder shows until the image arrives. Example: user_logo "0" takes the
     * else branch, so the initials stay visible and the image view is gone.
     */
    private void setBodyUi() {
        txtName.setText(Utility.getPreferences(_activity, "user_name"));
        txtEmail.setText(Utility.getPreferences(_activity, "user_email"));
        username.setText(Utility.getFirstLastChar(Utility.getPreferences(_activity, "user_name")));
        drawable.setColor(Utility.getUsernameColor(Utility.getPreferences(_activity, "user_name"), _activity));
        if (Utility.getPreferences(_activity, "user_logo") != null && !Utility.getPreferences(_activity, "user_logo").equalsIgnoreCase("0")) {
            drawable.setColor(_activity.getResources().getColor(R.color.white));
            username.setVisibility(View.GONE);
            imgProfile.setVisibility(View.VISIBLE);
            Picasso.with(_activity).load(Utility.getUserImageUrl(_activity) + Utility.getPreferences(_activity, "user_logo")).placeholder(R.drawable.profile_image)
                    .transform(new ScaleToFitWidhtHeigthTransform(300, false)).into(imgProfile);
        } else {
            username.setVisibility(View.VISIBLE);
            imgProfile.setVisibility(View.GONE);
        }
    }

    private void setUpReferrerClient() {
        // The referrer service is contacted until the first-install flag reads "1" (a flag never
        // set reads ""). The OK branch of onInstallReferrerSetupFinished sets the flag to "1",
        // which stops later lookups. Any other response leaves it unset, so the lookup is tried
        // again on the next launch.
        if (!Utility.getPreferences(_activity, Constants.isAppInstallFrstTime).equalsIgnoreCase("1")) {
            // startConnection is asynchronous: the result arrives later in
            // onInstallReferrerSetupFinished, because this activity implements
            // InstallReferrerStateListener.
            mReferrerClient = InstallReferrerClient.newBuilder(ProjectListNewActivity.this).build();
            mReferrerClient.startConnection(ProjectListNewActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just at creation, so a new-app notice or a
        // forced update can be shown after the user switches back.
        Utility.checkForNewApp(_activity);
        Utility.checkForceUpdate(_activity);
        GetLocation.getInstance(_activity).callServiceForGetLocation();

    }

    @Override
    public void onBackPressed() {
        // A back press with the drawer open only closes the drawer; the default back behaviour
        // runs only once the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        super.onBackPressed();
    }


    private void initialiseView() {
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The profile views come from the navigation view's first header, not from the activity
        // layout, so their ids must exist in that header layout.
        navHeader = navigationView.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.name);
        txtEmail = navHeader.findViewById(R.id.website);
        imgNavHeaderBg = navHeader.findViewById(R.id.img_header_bg);
        rl_logo = navHeader.findViewById(R.id.rl_logo);
        username = navHeader.findViewById(R.id.username);
        ll_main = navHeader.findViewById(R.id.ll_main);
        // The cast requires rl_logo's layout background to be a shape (GradientDrawable). Any
        // other drawable throws ClassCastException here, and onCreate's catch then skips the rest
        // of setup.
        drawable = (GradientDrawable) rl_logo.getBackground();
        imgProfile = navHeader.findViewById(R.id.img_profile);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        more = findViewById(R.id.more);
        search = findViewById(R.id.search);
        add_project = findViewById(R.id.add_project);
        title = findViewById(R.id.title);
        navigationView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void setListener() {
        // Tapping the header opens the profile screen and closes the drawer behind it.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(_activity, ProfileActivity.class, "right");
                drawer.closeDrawers();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The popup is anchored to the tapped "more" icon; its menu items are then
                    // shown or hidden according to the login flag.
                    PopupMenu popup = new PopupMenu(_activity,view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.list_item_more, popup.getMenu());
                    popup.show();

                    // Items are addressed by position rather than id. The first three are visible
                    // only while logged in, and the fourth is relabelled Logout or Login, so
                    // list_item_more must keep the login entry in the fourth slot.
                    if(Utility.getPreferences(_activity, Constants.isLoggedin).equalsIgnoreCase("1")){
                        popup.getMenu().getItem(0).setVisible(true);
                        popup.getMenu().getItem(1).setVisible(true);
                        popup.getMenu().getItem(2).setVisible(true);
                        popup.getMenu().getItem(3).setTitle("Logout");
                    }else{
                        popup.getMenu().getItem(0).setVisible(false);
                        popup.getMenu().getItem(1).setVisible(false);
                        popup.getMenu().getItem(2).setVisible(false);
                        popup.getMenu().getItem(3).setTitle("Login");
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()){
                                case R.id.login:
                                    // The same login item either asks to confirm logout or, when
                                    // signed out, opens LoginActivity sliding up from the bottom.
                                    if(Utility.getPreferences(_activity,Constants.isLoggedin).equalsIgnoreCase("1")){
                                        showPopup(getString(R.string.logout),getString(R.string.are_you_sure),"logout");
                                    }else{
                                        Intent intent = new Intent(_activity,LoginActivity.class);
                                        startActivity(intent);
                                        _activity.overridePendingTransition(R.anim.push_up_in, R.anim.no_change);
                                    }
                                    break;
                                case R.id.profile:
                                    Utility.doStartActivityWithoutFinish(_activity, ProfileActivity.class, "right");
                                    break;
                                case R.id.create_team:
                                    Utility.doStartActivityWithoutFinish(_activity, CreateTeamActivity.class, "right");
                                    break;
                                case R.id.create_board:
                                    popupCreateBoard();
                                    break;
                            }
                            // Returns true for every item, so a click is treated as handled even
                            // for ids the switch does not list.
                            return true;
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activity,SearchActivity.class);
                Bundle bundle = new Bundle();
                // The search screen is told which tab is showing: tab 0 (CHATS) sends "team" and
                // tab 1 (BOARDS) sends "board". Example: viewing the second tab gives
                // getCurrentItem() == 1, so page = "board".
                if (viewPager.getCurrentItem()==0)
                    bundle.putString("page","team");
                else if (viewPager.getCurrentItem()==1)
                    bundle.putString("page","board");
                else if (viewPager.getCurrentItem()==2)
                    bundle.putString("page","team");
                // The extras travel inside a Bundle stored under the key "bundle", which
                // SearchActivity must unwrap.
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                _activity.overridePendingTransition(R.anim.push_up_in, R.anim.no_change);

            }
        });

        add_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button opens the same board-name dialog as the menu and drawer
                // entries.
                popupCreateBoard();
            }
        });


    }

    public void popupCreateBoard() {
        // Builds a custom dialog: transparent window background, no title, centred, half-dimmed
        // backdrop, full screen width, and closable by back or an outside tap.
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content is added.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_card);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.50f);
        dialogMapMain.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogMapMain.show();
        // Held final so the button listeners can read the typed name.
        final EditText input_board = dialogMapMain.findViewById(R.id.input_board);

        dialogMapMain.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
        dialogMapMain.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before checking. Example: "  " trims to "", so the
                // empty-name message is shown and no request is sent.
                if (input_board.getText().toString().trim().isEmpty()) {
                    Utility.showMessage(getString(R.string.board_name_can_not_empty), _activity);
                } else {
                    Utility.hideKeyboard(_activity);
                    if (Utility.isNetworkAvailable(_activity)) {
                        // The trimmed name goes to the server together with the dialog, so the
                        // success callback can dismiss it; on any other outcome the dialog stays
                        // open for another try.
                        callServiceForCreateProject(input_board.getText().toString().trim(), dialogMapMain);
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                    }
                }
            }
        });
    }

    private void setupViewPager() {
        // The order of addFragment calls fixes the tab positions: index 0 is TeamListFragment
        // ("CHATS") and index 1 is PersonalFragment ("BOARDS"). The search listener relies on
        // these indexes.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TeamListFragment(), "CHATS");
        adapter.addFragment(new PersonalFragment(), "BOARDS");
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the page count, so both fragments stay alive instead of being
        // recreated when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
    }


    private void setUpNavigationView() {
        // Each handled drawer item performs its action and then closes the drawer; the listener
        // returns true for every item.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.new_board:
                        popupCreateBoard();
                        drawer.closeDrawers();
                        break;
                    case R.id.new_team:
                        Utility.doStartActivityWithoutFinish(_activity, CreateTeamActivity.class, "right");
                        drawer.closeDrawers();
                        break;
                    case R.id.edit_profile:
                        Utility.doStartActivityWithoutFinish(_activity, ProfileActivity.class, "right");
                        drawer.closeDrawers();
                        break;
                    case R.id.subscription:
                        Utility.doStartActivityWithoutFinish(_activity, SubscriptionActivity.class, "right");
                        drawer.closeDrawers();
                        break;

                    case R.id.about:
                        // The web-page entries (about, privacy, promotions) all open
                        // WebViewActivity with a "url" and a "title" inside a Bundle under the
                        // "bundle" extra, then apply the "right" transition.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://app-site.example/index.php/welcome/about");
                        bundle.putString("title", "About Us");
                        Intent intent = new Intent(_activity, WebViewActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        Utility.doAnim(_activity, "right");
                        drawer.closeDrawers();
                        break;

                    case R.id.payment:
                        Intent intent1 = new Intent(_activity,PaymentActivity.class);
                        startActivity(intent1);
                        drawer.closeDrawers();
                        break;

                    case R.id.privacy:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", "https://app-site.example/index.php/privacy");
                        bundle1.putString("title", "Privacy Policy");
                        Intent intent2 = new Intent(_activity, WebViewActivity.class);
                        intent2.putExtra("bundle", bundle1);
                        startActivity(intent2);
                        Utility.doAnim(_activity, "right");
                        drawer.closeDrawers();
                        break;
                    case R.id.promotions:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", "https://app-site.example/index.php/bugtracker/promotion");
                        bundle2.putString("title", "Promotions");
                        Intent intent3 = new Intent(_activity, WebViewActivity.class);
                        intent3.putExtra("bundle", bundle2);
                        startActivity(intent3);
                        Utility.doAnim(_activity, "right");
                        drawer.closeDrawers();

                        break;
                    case R.id.share:
                        Uri imageUri = Uri.parse("android.resource://"
                                + getPackageName() + "/drawable/" + "logo");
                        // Sends the plain-text invitation through the system chooser, so the user
                        // picks the sharing app.
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(
                                Intent.EXTRA_TEXT,
                                "Hey , Download the Bugcutter App. Click on :- https://play.google.com/store/apps/details?id=com.norravio.bugcutter");
                        share.setType("text/plain");
                        startActivity(Intent.createChooser(share,
                                "Send App via"));
                        drawer.closeDrawers();
                        return true;
                    case R.id.logout:
                        // Logout is only confirmed here; the network call happens in showPopup's
                        // OK handler.
                        showPopup(getString(R.string.logout), getString(R.string.are_you_sure), "logout");
                        drawer.closeDrawers();
                        break;
                    default:
                        navItemIndex = 0;
                }
                return true;
            }
        });
        // The toggle links the drawer to the toolbar's navigation icon; the overridden callbacks
        // only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // setDrawerListener replaces any listener previously set on the drawer, so this toggle
        // becomes the single drawer listener.
        drawer.setDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Generic confirmation dialog. Only a type of "logout" (compared case-insensitively) does
     * something on OK: it checks the network and then calls callServiceForLogout. Any other type
     * just closes. Cancel has an empty handler, so it simply dismisses the dialog.
     */
    public void showPopup(String title, String message, final String type) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
            // Concatenating with "" turns the arguments into text even when they are null.
            alertDialogBuilder.setTitle("" + title);
            alertDialogBuilder.setMessage("" + message);
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (type.equalsIgnoreCase("logout")) {
                                if (Utility.isNetworkAvailable(_activity)) {
                                    callServiceForLogout();
                                } else {
                                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                                }

                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // The OK branch records the first-install flag before reading the referrer. If
        // getInstallReferrer then throws RemoteException, the flag is already "1" and no lookup
        // happens on later launches. The referrer string and install-begin timestamp are only
        // printed before the connection is ended.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    Utility.SetPreferences(_activity, Constants.isAppInstallFrstTime, "1");

                    Log.v("ProjectListNewActivity", "InstallReferrer conneceted");
                    ReferrerDetails response = mReferrerClient.getInstallReferrer();
                    System.out.println("response from play store --- " + response.getInstallReferrer());
                    System.out.println("response from play store 1--- " + response.getInstallBeginTimestampSeconds());

                    mReferrerClient.endConnection();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                Log.w("ProjectListNewActivity", "InstallReferrer not supported");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established.
                Log.w("ProjectListNewActivity", "Unable to connect to the service");
                break;
            default:
                Log.w("ProjectListNewActivity", "responseCode not found.");
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    /**
     * logout function
     */
    private void callServiceForLogout() {
        // Shows the progress dialog, then posts user_id and user_email from preferences through a
        // new OkHttpClient with 60-second read and connect timeouts. The Retrofit 1 RestAdapter
        // uses FULL logging, which writes request and response headers and bodies to logcat under
        // the tag below. Retrofit 1 on Android delivers the success and failure callbacks on the
        // main thread, so they can touch views and dialogs directly.
        Utility.runProgressDialog(_activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Utility.getPreferences(_activity, "user_id"));
        params.put("user_email", Utility.getPreferences(_activity, "user_email"));
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Image Tracking----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.userLogout(params, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse dataWrapper, Response response1) {
                try {
                    ResponseData myResponseData = dataWrapper.getResponseData();
                    // getStatusCode is read from the JSON body, not the HTTP status; an HTTP error
                    // or a network fault goes to failure() instead. A body status of 200 clears
                    // the session through Utility.logoutUser, and any other value shows the
                    // server's message in an alert.
                    if (dataWrapper.getStatusCode() == 200) {
                        Utility.logoutUser(_activity);
                        System.out.println("Success---" + myResponseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity,
                                getResources().getString(R.string.alert),
                                dataWrapper.getResponseData().getMessage(),
                                false);
                        System.out.println("Failure----" + myResponseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every transport error shows the same check-network message, whatever the cause.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }

    private void callServiceForCreateProject(final String boardName, final Dialog dialog) {
        // Same request pattern as logout: progress dialog, then user_id and the board name posted
        // through a 60-second-timeout client with FULL logging.
        Utility.runProgressDialog(_activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Utility.getPreferences(_activity, "user_id"));
        // The "" prefix makes a null board name arrive as text, not as a null map value.
        params.put("board_name", "" + boardName);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project Create----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.boardInsert(params, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse dataWrapper, Response response1) {
                try {
                    ResponseData myResponseData = dataWrapper.getResponseData();
                    // On a body status of 200 the name dialog is dismissed and the server message
                    // shown. Otherwise only the message is shown, leaving the dialog open so the
                    // name can be edited and resent.
                    if (dataWrapper.getStatusCode() == 200) {
                        dialog.dismiss();
                        Utility.showAlertDialog(_activity,
                                getResources().getString(R.string.alert),
                                dataWrapper.getResponseData().getMessage(),
                                false);
                        System.out.println("Success---" + myResponseData.getMessage());
                    } else {

                        Utility.showAlertDialog(_activity,
                                getResources().getString(R.string.alert),
                                dataWrapper.getResponseData().getMessage(),
                                false);

                        System.out.println("Failure----" + myResponseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // The progress dialog is stopped in finally, so it closes even if reading the
                    // response throws.
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }

    /* pager adapter for the home tabs--------------------------------------*/
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists kept the same length by addFragment, so position i has fragment
         * mFragmentList[i] with title mFragmentTitleList[i]. FragmentPagerAdapter calls getItem
         * only when the fragment manager holds no fragment for that position, and returns the
         * prebuilt instance stored here.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
