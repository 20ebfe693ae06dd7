/*
 * Shows one team or person record: a header with name, logo and description, a share text, a
 * horizontal strip of the record's image and video messages read from the local database, and a
 * paged member list fetched from the server. onCreate binds the views, wires the listeners and
 * registers a broadcast receiver. setData then loads the record from the intent and the local
 * store, and for team records page 1 of the members is requested. The fields currentPage,
 * isLastPage, totalPage and teamMemberListAdapter are shared by the member request, the load-more
 * row, swipe refresh, search and the close-search button. Exit and delete go through a
 * confirmation dialog and a server call; on success the local team is removed and the project list
 * restarts as a new task.
 */
package com.norravio.bugcutter.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norravio.bugcutter.Adapter.MediaListAdapter;
import com.norravio.bugcutter.Adapter.TeamMemberListAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMembers;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Every server call builds its own client and sends form values taken from team and the stored
 * "user_id" preference. All UI updates happen in Retrofit 1 callbacks, which run on the main
 * thread on Android.
 */
public class TeamDetailActivity extends AppCompatActivity {

    /**
     * Lets anonymous listeners and callbacks reach the activity, where a plain this would refer to
     * the inner class.
     */
    private TeamDetailActivity _activity = TeamDetailActivity.this;
    /**
     * Created in setListeners, registered in onCreate and unregistered in onDestroy. It stays null
     * until setListeners runs, which is why onDestroy checks it.
     */
    BroadcastReceiver broadcastReceiver;

    /**
     * Built once in initialiseView; each setAdapter call hands this same manager to rv_team_list.
     */
    private LinearLayoutManager memberLayoutManager;
    private RecyclerView rv_team_list;
    private RecyclerView rv_team_media;
    public TextView team_name;
    public TextView share_link;
    public TextView team_detail;
    public TextView team_members_count;
    public TextView media_count;
    public TextView team_desc;
    public TextView load_more_btn;

    private MediaListAdapter mediaListAdapter;

    private ImageView edit_team_name;
    private ImageView team_image;
    private ImageView add_member;
    private TeamMemberListAdapter teamMemberListAdapter;
    /**
     * Starts as the parcelable from the intent and is replaced by the local database copy when one
     * exists. The receiver changes its name, visibility and logo in place, and every later request
     * reads its id from here.
     */
    private Teams team;
    /**
     * This one list instance is given to MediaListAdapter, and setData clears and refills it in
     * place rather than replacing it.
     */
    private ArrayList<TeamMessages> mediaMessages = new ArrayList<>();
    /**
     * Replaced by the page 1 response; later pages are appended through the adapter and never
     * reach this field.
     */
    private ArrayList<TeamMembers> teamMembersList = new ArrayList<>();
    LinearLayout ll_exit_team;
    LinearLayout ll_team_list;
    LinearLayout ll_share;
    LinearLayout ll_delete_team;
    private RelativeLayout rl_header;
    /**
     * The header background. setData recolors it with setColor, so no new drawable is created.
     */
    private GradientDrawable drawable;
    private ScrollView main_scrollview;
    private SwipeRefreshLayout swiperefresh;
    /**
     * 1-based member page last requested. Swipe refresh, the close-search button and the
     * member-change broadcast reset it to 1, and load-more increments it.
     */
    private int currentPage = 1;
    /**
     * Set when a response is empty or the page is past totalPage, and it stops further load-more
     * clicks. Only swipe refresh sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * Recomputed from the server's team_size on every non-empty member response.
     */
    private int totalPage = 0;
    private LinearLayout ll_report;
    private LinearLayout ll_block;
    private LinearLayout ll_load_more;
    private ImageView search;
    private LinearLayout ll_search;
    private EditText ed_search;
    private ImageView cross;
    private LinearLayout ll_rv_bottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_team_list);
        // An exception anywhere in this setup is caught and printed, so the screen may come up
        // partly filled instead of crashing.
        try {
            // Must come first, because setListeners and setData use the view fields and drawable
            // is read from the header here.
            initialiseView();
            // Also creates broadcastReceiver, so it has to run before the registration below or a
            // null receiver would be passed.
            setListeners();
            // The receiver stays registered until onDestroy, so changes made on the screens
            // opened from here (edit, add member) reach it. Not exported: other apps cannot.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.BROADCAST_ACTION_TEAM_DETAIL);
            ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            // Sets team, which the data-type check below and every listener depend on.
            setData();
            // Builds the media strip over the list setData just filled.
            setMediaAdapter(mediaMessages);

            // Only team records have a member list to fetch; person records stop here. A null data
            // type throws and is caught by the outer catch.
            if (team.getData_type().equalsIgnoreCase("team")) {
                if (Utility.isNetworkAvailable(_activity)) {
                    // currentPage is still 1, so the request shows no progress dialog.
                    callServiceForTeamMemberList(currentPage);
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the record from the "data" parcelable inside the "bundle" extra. A missing bundle
     * throws here, before any view is filled.
     */
    private void setData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        team = bundle.getParcelable("data");
        try{
            // The stored copy wins when it has a unique id, so edits saved by other screens appear
            // on refresh. A failed lookup keeps the intent copy.
            Teams teamUpdated = TeamDAO.getTeamByUniqueId(team.getTeam_unique_id());
            if (teamUpdated != null && teamUpdated.getTeam_unique_id() !=null)
                team = teamUpdated;
        }catch (Exception e){
            e.printStackTrace();
        }

        System.out.println("1111111111   "+team.toString());

        // Loads every local message for this record, then keeps only media. The match is a
        // substring test, so any type string containing "image" or "video" counts and all others,
        // such as "text", are dropped.
        ArrayList<TeamMessages> allTeamMessages = MessageDAO.getMessageList(team.getId(), team.getData_type());

        // Cleared in place because the media adapter holds this same list.
        mediaMessages.clear();
        for (TeamMessages teamMessages : allTeamMessages) {
            if (teamMessages.getType().contains("image") || teamMessages.getType().contains("video")) {
                mediaMessages.add(teamMessages);
            }
        }

        // The name-based color applies only when there is no logo; the logo branch below repaints
        // the header white.
        drawable.setColor(Utility.getUsernameColor(team.getName(), _activity));
        team_name.setText(team.getName());
        // Count followed by " >", e.g. 3 media messages shows "3 >".
        media_count.setText(mediaMessages.size() + " >");

        team_desc.setText(team.getDescription());
        // The share button later sends whatever this TextView holds, built from the team's unique
        // id.
        share_link.setText("https://ws.teamchat.example/join/" + team.getTeam_unique_id());

        // A null or empty logo hides the image. Otherwise the URL base depends on the data type:
        // "person" uses the user image base, and any other type uses the team image base.
        if (team.getTeam_logo() != null && !team.getTeam_logo().equalsIgnoreCase("")) {
            drawable.setColor(getResources().getColor(R.color.white));
            team_image.setVisibility(View.VISIBLE);
            if (team.getData_type().equalsIgnoreCase("person")) {
                Picasso.with(_activity).load(Utility.getUserImageUrl(_activity) + team.getTeam_logo())
                        .placeholder(R.drawable.placeholder_large)
                        .transform(new ScaleToFitWidhtHeigthTransform(Utility.getScreenResolution(_activity, true), false))
                        .into(team_image);
            } else {
                Picasso.with(_activity).load(Utility.getTeamImageUrl(_activity) + team.getTeam_logo())
                        .placeholder(R.drawable.placeholder_large)
                        .transform(new ScaleToFitWidhtHeigthTransform(Utility.getScreenResolution(_activity, true), false))
                        .into(team_image);
            }
        } else {
            team_image.setVisibility(View.GONE);
        }

        // user_type picks which controls show. "1" shows the editing, sharing, exit and delete
        // controls, "2" and "3" show fewer, and any other value leaves every visibility as it was.
        if (team.getUser_type().equalsIgnoreCase("1")) {
            add_member.setVisibility(View.VISIBLE);
            edit_team_name.setVisibility(View.VISIBLE);
            ll_delete_team.setVisibility(View.VISIBLE);
            rv_team_list.setVisibility(View.VISIBLE);
            ll_load_more.setVisibility(View.VISIBLE);
            ll_team_list.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            ll_exit_team.setVisibility(View.VISIBLE);
            ll_report.setVisibility(View.GONE);
            ll_block.setVisibility(View.GONE);
            team_detail.setVisibility(View.VISIBLE);

            // A person record under user type "1" swaps the team-only controls for report and
            // block.
            if (team.getData_type().equalsIgnoreCase("person")) {
                ll_team_list.setVisibility(View.GONE);
                ll_share.setVisibility(View.GONE);
                ll_exit_team.setVisibility(View.GONE);
                ll_delete_team.setVisibility(View.GONE);
                edit_team_name.setVisibility(View.GONE);
                add_member.setVisibility(View.GONE);
                ll_report.setVisibility(View.VISIBLE);
                ll_block.setVisibility(View.VISIBLE);
                team_detail.setVisibility(View.VISIBLE);
                ll_load_more.setVisibility(View.GONE);
            }


        } else if (team.getUser_type().equalsIgnoreCase("2")) {
            add_member.setVisibility(View.INVISIBLE);
            edit_team_name.setVisibility(View.INVISIBLE);
            ll_delete_team.setVisibility(View.GONE);
            rv_team_list.setVisibility(View.VISIBLE);
            ll_load_more.setVisibility(View.VISIBLE);
            ll_report.setVisibility(View.GONE);
            ll_block.setVisibility(View.GONE);
            team_detail.setVisibility(View.VISIBLE);

        } else if (team.getUser_type().equalsIgnoreCase("3")) {
            add_member.setVisibility(View.INVISIBLE);
            edit_team_name.setVisibility(View.INVISIBLE);
            ll_delete_team.setVisibility(View.GONE);
            rv_team_list.setVisibility(View.GONE);
            ll_load_more.setVisibility(View.GONE);
            ll_report.setVisibility(View.GONE);
            ll_block.setVisibility(View.GONE);
            team_detail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every handler reads team, which setData sets right after this in onCreate, before any user
     * input can arrive.
     */
    private void setListeners() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Hands the current team to the edit screen in the same "bundle"/"data" shape this
        // activity reads. Changes come back through the broadcast receiver.
        edit_team_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putParcelable("data", team);
                Intent intent = new Intent(_activity, EditTeamActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                Utility.doAnim(_activity, "right");
            }
        });

        // Opens the full-screen viewer with a shared-element transition named "image_preview".
        // When the data type is neither "person" nor "team", the bundle carries no imageUrl.
        team_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (team.getTeam_logo() != null) {
                    Bundle bundle = new Bundle();
                    if (team.getData_type().equalsIgnoreCase("person")) {
                        bundle.putString("imageUrl", Utility.getUserImageUrl(_activity) + team.getTeam_logo());
                    } else if (team.getData_type().equalsIgnoreCase("team")) {
                        bundle.putString("imageUrl", Utility.getTeamImageUrl(_activity) + team.getTeam_logo());
                    }

                    Intent intent = new Intent(_activity, PhotoImageTouchActivity.class);
                    intent.putExtra("bundle", bundle);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(_activity, team_image, "image_preview");
                    ActivityCompat.startActivity(_activity, intent, options.toBundle());
                }
            }
        });


        // Sends the team along with a "page" value of "team_member" to SearchActivity.
        add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", team);
                bundle.putString("page", "team_member");
                Intent intent = new Intent(_activity, SearchActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                Utility.doAnim(_activity, "right");
            }
        });

        // Each broadcast is handled as one change, with extras checked in this order: team_name
        // (plus an optional team_visibility), then team_logo, then team_member. Only the first
        // non-null extra is acted on.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getStringExtra("team_name") != null) {
                    team_name.setText("" + intent.getStringExtra("team_name"));
                    team.setName(intent.getStringExtra("team_name"));
                    if (intent.getStringExtra("team_visibility") != null) {
                        team.setVisibility(intent.getStringExtra("team_visibility"));
                    }
                } else if (intent.getStringExtra("team_logo") != null) {
                    team.setTeam_logo(intent.getStringExtra("team_logo"));
                    team_image.setVisibility(View.VISIBLE);
                    // The new logo always uses the team image base URL, whatever the data type.
                    Utility.setImage(_activity, Utility.getTeamImageUrl(_activity) + intent.getStringExtra("team_logo"), team_image);
                } else if (intent.getStringExtra("team_member") != null) {
                    if (Utility.isNetworkAvailable(_activity)) {
                        currentPage = 1;
                        callServiceForTeamMemberList(currentPage);
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                    }
                }
            }
        };


        // The shared text is read back from share_link and trimmed, so it matches what the screen
        // shows.
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = share_link.getText().toString().trim();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using ..."));

            }
        });

        // Finds the same view held in ll_exit_team by id. showPopup handles "exit" specially and
        // treats any other type as delete.
        findViewById(R.id.ll_exit_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup("Exit team", "Are you sure ?", "exit");
            }
        });

        /*delete team button */
        ll_delete_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup("Delete team", "Are you sure ?", "delete");
            }
        });

        // Re-reads the local record and media first, so a logo or name change saved elsewhere
        // shows even without a network.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
                setMediaAdapter(mediaMessages);
                // Resets paging so load-more works again after the last page was reached, and
                // empties the old list. A page 1 response then builds a fresh adapter.
                if (team.getData_type().equalsIgnoreCase("team")) {
                    currentPage = 1;
                    isLastPage = false;
                    if (teamMemberListAdapter != null) {
                        teamMemberListAdapter.clear();
                    }
                    if (Utility.isNetworkAvailable(_activity)) {
                        currentPage = 1;
                        callServiceForTeamMemberList(currentPage);
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        swiperefresh.setRefreshing(false);
                    }
                } else {
                    // No member request is made for a person record, so nothing else ends the pull.
                    swiperefresh.setRefreshing(false);
                }
            }
        });

        // Opens the report confirmation with the message from string resources.
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportPopup("Report", getResources().getString(R.string.report_message), "report");
            }
        });

        // The message is built from the record's name followed by a string resource.
        ll_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportPopup("Block", "Block " + team.getName() + "? " + getResources().getString(R.string.block_message), "block");
            }
        });


        // A tap while the media strip is still flinging stops the scroll. Returning false lets the
        // same touch reach the item views.
        rv_team_media.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    recyclerView.stopScroll();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Opening the search row hides the search icon and focuses the field; the close-search
        // button restores the icon.
        search.setOnClickListener(v -> {
            if (ll_search.getVisibility() == View.VISIBLE) {
                ll_search.setVisibility(View.GONE);
            } else {
                ll_search.setVisibility(View.VISIBLE);
                search.setVisibility(View.INVISIBLE);
                ed_search.requestFocus();
            }
        });

        // Only the keyboard's search action starts a query, lowercased in the default locale.
        // Returning true consumes every editor action, including ones that are not search.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchQuery = ed_search.getText().toString().toLowerCase(Locale.getDefault());
                    if (searchQuery.length() == 0) {
                        Utility.showMessage("Search field can not be blank.", _activity);
                    } else {
                        if (Utility.isNetworkAvailable(_activity)) {
                            callServiceForTeamListMemberSearch(searchQuery);
                        } else {
                            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        }
                    }
                }
                return true;
            }
        });

        /*click load more button*/
        ll_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page moves on only when its request is made, so a click while offline
                // skips no page on the next try.
                if (!isLastPage) {
                    if (Utility.isNetworkAvailable(_activity)) {
                        currentPage++;
                        callServiceForTeamMemberList(currentPage);
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                    }
                }
            }
        });
        /*close search and reload the member list*/
        cross.setOnClickListener(v -> {
            ll_search.setVisibility(View.GONE);
            ed_search.setText("");

            search.setVisibility(View.VISIBLE);
            currentPage = 1;
            if (team.getData_type().equalsIgnoreCase("team")) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForTeamMemberList(currentPage);
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The TeamMembers passed
     * in is a placeholder that carries only the viewer's user_type into the adapter.
     */
    private void setAdapter(ArrayList<TeamMembers> teamMembersList) {
        // use a linear layout manager
        rv_team_list.setLayoutManager(memberLayoutManager);
        rv_team_list.setItemAnimator(new DefaultItemAnimator());
        TeamMembers teamMembers = new TeamMembers();
        teamMembers.setUser_type(team.getUser_type());
        teamMemberListAdapter = new TeamMemberListAdapter(_activity, teamMembersList, teamMembers);
        rv_team_list.setAdapter(teamMemberListAdapter);
        rv_team_list.setNestedScrollingEnabled(false);

    }

    /**
     * Horizontal strip over the shared mediaMessages list. A new adapter is built on each call, so
     * refresh shows the refilled list.
     */
    private void setMediaAdapter(ArrayList<TeamMessages> mediaMessages) {
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_team_media.setLayoutManager(layoutManager);
        rv_team_media.setItemAnimator(new DefaultItemAnimator());
        mediaListAdapter = new MediaListAdapter(_activity, mediaMessages);
        rv_team_media.setAdapter(mediaListAdapter);
        rv_team_media.setNestedScrollingEnabled(false);

    }

    /**
     * Binds every view field; this must run before anything touches them. The cast requires the
     * header background to be a GradientDrawable, or onCreate's catch stops the rest of the setup.
     */
    private void initialiseView() {
        rv_team_list = findViewById(R.id.rv_team_list);
        rv_team_media = findViewById(R.id.rv_team_media);
        team_name = findViewById(R.id.team_name);
        team_detail = findViewById(R.id.team_detail);
        team_members_count = findViewById(R.id.team_members_count);
        search = findViewById(R.id.search);
        ll_search = findViewById(R.id.ll_search);
        ed_search = findViewById(R.id.ed_search);
        cross = findViewById(R.id.cross);
        media_count = findViewById(R.id.media_count);
        team_desc = findViewById(R.id.team_desc);
        edit_team_name = findViewById(R.id.edit_team_name);
        team_image = findViewById(R.id.team_image);
        add_member = findViewById(R.id.add_member);
        share_link = findViewById(R.id.share_link);
        ll_delete_team = findViewById(R.id.ll_delete_team);
        ll_team_list = findViewById(R.id.ll_team_list);
        ll_share = findViewById(R.id.ll_share);
        ll_exit_team = findViewById(R.id.ll_exit_team);
        rl_header = findViewById(R.id.rl_header);
        drawable = (GradientDrawable) rl_header.getBackground();
        swiperefresh = findViewById(R.id.swiperefresh);
        ll_block = findViewById(R.id.ll_block);
        ll_report = findViewById(R.id.ll_report);
        main_scrollview = findViewById(R.id.main_scrollview);
        load_more_btn = findViewById(R.id.load_more_btn);
        ll_load_more = findViewById(R.id.ll_load_more);
        ll_rv_bottom = findViewById(R.id.ll_rv_bottom);

        memberLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);


    }

    /**
     * Yes/no confirmation shared by exit and delete. On OK, "exit" calls the exit service and
     * every other type calls the delete service, each only when a network is available. Cancel
     * just closes the dialog.
     */
    public void showPopup(String title, String message, String type) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
            alertDialogBuilder.setTitle("" + title);
            alertDialogBuilder.setMessage("" + message);
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (type.equalsIgnoreCase("exit")) {
                                if (Utility.isNetworkAvailable(_activity)) {
                                    callServiceForExitTeam();
                                } else {
                                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                                }
                            } else {
                                if (Utility.isNetworkAvailable(_activity)) {
                                    callServiceForDeleteTeam();
                                } else {
                                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                                }
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The parameter shadows the field, and the callback reads the field through
     * TeamDetailActivity.this. Callers set the field to the same value first, so both agree. Page
     * 1 shows no progress dialog, and pages after 1 do.
     */
    private void callServiceForTeamMemberList(int currentPage) {
        if (currentPage != 1) {
            Utility.runProgressDialog(_activity);
        }
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("team_id", team.getId());
        hashMap.put("page", String.valueOf(currentPage));

        // Each call builds a new client with 60-second read and connect timeouts and full request
        // logging.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);

        api.teamDetail(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                swiperefresh.setRefreshing(false);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    // This status code comes from the response body's model, not from the HTTP
                    // response.
                    if (mainControllerForResponse.getStatusCode() == 200) {

                        // An empty page means no members are left, handled in the else branch
                        // below. A non-numeric team_size throws and is only logged, but finally
                        // still clears the indicators.
                        if (responseData.getTeam_members().size() > 0) {
                            // the server pages members 20 at a time
                            totalPage = (Integer.parseInt(responseData.getTeam_size()) + 19) / 20;
                            // Three cases: a page before the last shows load-more with the
                            // remaining count, the last page hides it, and a page past the end
                            // marks isLastPage. With team_size 45, totalPage is (45 + 19) / 20 =
                            // 3, so pages 1 and 2 take the first branch and page 3 the second.
                            if (TeamDetailActivity.this.currentPage < totalPage) {
                                // Page 1 replaces the adapter wholesale and fills the header
                                // texts; later pages append through addMoreData, which needs
                                // teamMemberListAdapter to exist from an earlier page 1.
                                if (TeamDetailActivity.this.currentPage == 1) {
                                    teamMembersList = responseData.getTeam_members();
                                    team_members_count.setText( responseData.getTeam_size() + " Participants");
                                    team_detail.setText("Created By " + team.getUser_name() + ", " + Utility.parseDateToddMMyyyy(team.getCreation_time()));
                                    setAdapter(responseData.getTeam_members());
                                } else {
                                    teamMemberListAdapter.addMoreData(responseData.getTeam_members());
                                }

                                // Members left after this page, e.g. 45 members on page 1 gives 45
                                // - 20 = 25 More.
                                int moreCount = Integer.parseInt(responseData.getTeam_size()) - TeamDetailActivity.this.currentPage * 20;
                                load_more_btn.setText(moreCount + " More");
                                // The row stays hidden for user type "3" and for a person record
                                // under type "1", matching what setData shows.
                                if (team.getUser_type().equalsIgnoreCase("3")) {
                                    ll_load_more.setVisibility(View.GONE);
                                } else {
                                    if (team.getUser_type().equalsIgnoreCase("1") && team.getData_type().equalsIgnoreCase("person")) {
                                        ll_load_more.setVisibility(View.GONE);
                                    } else {
                                        ll_load_more.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (TeamDetailActivity.this.currentPage == totalPage) {
                                if (TeamDetailActivity.this.currentPage == 1) {
                                    teamMembersList = responseData.getTeam_members();
                                    team_members_count.setText( responseData.getTeam_size() + " Participants");
                                    team_detail.setText("Created By " + team.getUser_name() + ", " + Utility.parseDateToddMMyyyy(team.getCreation_time()));
                                    setAdapter(responseData.getTeam_members());
                                } else {
                                    teamMemberListAdapter.addMoreData(responseData.getTeam_members());
                                }
                                ll_load_more.setVisibility(View.GONE);
                            } else {
                                ll_load_more.setVisibility(View.GONE);
                                isLastPage = true;
                            }
                            System.out.println("Success---" + responseData.getMessage());
                        } else {
                            ll_load_more.setVisibility(View.GONE);
                            isLastPage = true;
                        }
                    } else {
                        // Shows the server's own message in an alert when the body status is not
                        // 200.
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Runs on success, on error status and after a caught exception, so neither
                    // indicator is left showing.
                    Utility.stopProgressDialog();
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Always shows the progress dialog and sends the lowercased query as search_string along with
     * the user and team ids.
     */
    private void callServiceForTeamListMemberSearch(String searchString) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("team_id", team.getId());
        hashMap.put("search_string", searchString);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);

        api.teamMemberListSearch(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    if (mainControllerForResponse.getStatusCode() == 200) {

                        // Search results replace the member list, which needs teamMemberListAdapter to
                        // exist already; the load-more row is hidden in every outcome.
                        teamMemberListAdapter.clear();
                        setAdapter(responseData.getTeam_members());

                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Runs in every outcome, including failures inside success, because paging
                    // does not apply to search results.
                    ll_load_more.setVisibility(View.GONE);
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Sends the stored user id as both member_id and user_id, so the current user removes themself
     * from the team.
     */
    private void callServiceForExitTeam() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("member_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("team_id", team.getId());
        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);

        api.teamExit(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    if (mainControllerForResponse.getStatusCode() == 200) {
                        // Drops the local team record before leaving, so the project list no
                        // longer shows it.
                        TeamDAO.deleteTeamByTeamUniqueId(team.getTeam_unique_id());
                        Intent intent = new Intent(_activity, ProjectListNewActivity.class);
                        // NEW_TASK with CLEAR_TASK starts the project list as a fresh task, which
                        // removes this screen and the back stack under it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Utility.doAnim(_activity, "left");
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Sends only the user and team ids. On a body status of 200, the local record is removed and
     * the app returns to a fresh project list, as in exit.
     */
    private void callServiceForDeleteTeam() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("team_id", team.getId());

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);

        api.teamDelete(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    if (mainControllerForResponse.getStatusCode() == 200) {
                        TeamDAO.deleteTeamByTeamUniqueId(team.getTeam_unique_id());

                        Intent intent = new Intent(_activity, ProjectListNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Utility.doAnim(_activity, "left");
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Unlike showPopup, this dialog sets only a message, not a title. The positive label is chosen
     * from type, and its handler calls the report service when type is "report" and a network is
     * available.
     */
    public void showReportPopup(String title, String message, String type) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
            alertDialogBuilder.setMessage("" + message);

            alertDialogBuilder.setPositiveButton(type == "report" ? "Report" : "Block",
                    (arg0, arg1) -> {
                        if (type.equalsIgnoreCase("report")) {
                            if (Utility.isNetworkAvailable(_activity)) {
                                callServiceForReportMember();
                            } else {
                                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            (arg0, arg1) -> {

                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the record by its unique id with a fixed report_id of "1" and report_name "Report".
     * Success shows the server's message, and a non-200 status shows it in an alert instead.
     */
    private void callServiceForReportMember() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("team_unique_id", team.getTeam_unique_id());
        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("report_id", "1");
        hashMap.put("report_name", "Report");


        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);

        // The dialog is cleared in finally on every success path and also in failure.
        api.report_team(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    if (mainControllerForResponse.getStatusCode() == 200) {
                        Utility.showMessage(mainControllerForResponse.getResponseData().getMessage(), _activity);
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }

}
