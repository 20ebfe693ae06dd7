package com.norravio.bugcutter.Fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.norravio.bugcutter.Activity.CreateTeamActivity;
import com.norravio.bugcutter.Adapter.TeamListAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.MyApplication;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.AdsUtility;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Shows the user's teams from the local table, refreshed from the server on a pull or a broadcast.
 * When there are no teams it shows a blank panel with a create-team link, and it loads a banner
 * ad. The calls follow the lifecycle: `onCreateView` builds the listeners and receiver, each
 * resume registers the receiver once and reloads the table, and `onDestroy` unregisters it.
 * `teamListAdapter` is shared state: `setAdapter` replaces it, while the receiver and the server
 * callback refresh it in place. `ll_blank` is shown whenever the list is empty.
 */
public class TeamListFragment extends Fragment {

    private RecyclerView rv_team_list;
    private SwipeRefreshLayout swiperefresh;
    private TeamListAdapter teamListAdapter;

    private AdView mAdView;
    private LinearLayout ll_blank;
    private TextView createTeam;
    BroadcastReceiver broadcastReceiver;
    /**
     * Prevents a second registration on later resumes. It also lets `onDestroy` skip unregistering
     * a receiver that was never registered, which would throw `IllegalArgumentException`.
     */
    private boolean receiverRegistered = false;

    @SuppressLint("ValidFragment")
    public TeamListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A null parent means the XML root's layout params are not applied.
        final View view = inflater.inflate(R.layout.fragment_team_list, null);
        try {
            initialiseView(view);
            // Needs `mAdView`, which `initialiseView` sets just before.
            AdsUtility.loadAds(mAdView, getActivity());
            // Must run before the first `onResume`, which registers the receiver only if it
            // already exists.
            setListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Installs a new adapter on every call. A null or empty table gets an empty list, so old rows
     * are cleared and the blank panel shows. For example, 0 stored teams leaves an empty list with
     * `ll_blank` visible.
     */
    private void setDataFromDB() {
        ArrayList<Teams> teams = TeamDAO.getTeamList();
        if (teams != null && teams.size() != 0) {
            setAdapter(teams);
            ll_blank.setVisibility(View.GONE);
        } else {
            setAdapter(new ArrayList<>());
            ll_blank.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        // Handles BROADCAST_ACTION_TEAM_LIST: an extra "refreahLocalDb" equal to "true", case
        // ignored, reloads from the local table; any other broadcast fetches from the server.
        // Made once: a view made again (back from the back stack) keeps the registered receiver,
        // which reads the fragment's current views.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                System.out.println("from broadcast tema list");
                // The null check comes first, so a broadcast without the extra goes to the network
                // branch instead of throwing.
                if (intent.getStringExtra("refreahLocalDb") != null &&
                        intent.getStringExtra("refreahLocalDb").equalsIgnoreCase("true")) {
                    ArrayList<Teams> teams = TeamDAO.getTeamList();
                    if (teams != null && teams.size() != 0) {
                        // The adapter already exists here: `onResume` registers the receiver and
                        // calls `setDataFromDB` in the same main-thread call, and broadcasts to
                        // this receiver arrive on the main thread afterwards.
                        teamListAdapter.refreshData(teams);
                        ll_blank.setVisibility(View.GONE);
                    } else {
                        // An empty table gets a new empty adapter rather than a refresh.
                        setAdapter(new ArrayList<>());
                        ll_blank.setVisibility(View.VISIBLE);
                    }
                } else if (Utility.isNetworkAvailable(getActivity())) {
                    callServiceForTeamList();

                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                }

            }
        };
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull checks the network again. When offline, only the message is shown.
                if (Utility.isNetworkAvailable(getActivity())) {
                    callServiceForTeamList();
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                }
            }

        });
        createTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens team creation, keeping the host screen on the back stack.
                Utility.doStartActivityWithoutFinish(getActivity(), CreateTeamActivity.class, "right");
            }
        });
    }

    /**
     * Registers the receiver on the first resume, then reloads from the local table so changes made on
     * other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (broadcastReceiver != null && !receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constants.BROADCAST_ACTION_TEAM_LIST);
            // Registered once and unregistered in onDestroy: it also hears, while another screen
            // is in front, the broadcast of a team joined there.
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
        // Runs on every resume, after registration, so `teamListAdapter` is set before any
        // broadcast is handled.
        setDataFromDB();
        MyApplication.getInstance().trackScreenView("Team List Fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same flag that `onResume` sets, so only a registered receiver is removed.
        if (receiverRegistered)
            getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void initialiseView(View view) {

        rv_team_list = view.findViewById(R.id.rv_team_list);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        ll_blank = view.findViewById(R.id.ll_blank);
        createTeam = view.findViewById(R.id.createTeam);

        mAdView = view.findViewById(R.id.adView);
    }

    private void setAdapter(ArrayList<Teams> teams) {
        // Unlike the project lists, the layout manager here uses the activity context.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_team_list.setLayoutManager(llm);
        rv_team_list.setItemAnimator(new DefaultItemAnimator());
        teamListAdapter = new TeamListAdapter(getActivity(), teams);
        rv_team_list.setAdapter(teamListAdapter);
        rv_team_list.setNestedScrollingEnabled(false);
    }

    /**
     * Builds a fresh client per call, with 60-second timeouts and FULL logging under the team list
     * tag, and sends only `user_id`.
     */
    private void callServiceForTeamList() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Utility.getPreferences(getActivity(), "user_id"));
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(client)).
                setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.i("Res Team List----", message);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.teamList(params, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // A failed call only stops the spinner and prints the error; the user sees no
                // message.
                swiperefresh.setRefreshing(false);
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse main, Response response) {
                try {

                    ResponseData responseBase = main.getResponseData();
                    if (main.getStatusCode() == 200) {
                        // Clearing first means the table always ends up matching the reply. For
                        // example, 3 returned teams are stored and the adapter is reloaded from
                        // the table with `ll_blank` hidden. 0 returned teams leave the table empty
                        // and the adapter refreshed with the empty reply list, with `ll_blank`
                        // shown.
                        TeamDAO.deleteAllTeams();
                        if (responseBase.getTeams().size() > 0) {
                            TeamDAO.addTeamList(responseBase.getTeams());
                            ll_blank.setVisibility(View.GONE);
                            teamListAdapter.refreshData(TeamDAO.getTeamList());
                        } else {
                            teamListAdapter.refreshData(responseBase.getTeams());
                            ll_blank.setVisibility(View.VISIBLE);
                        }
                        System.out.println("Success---" + responseBase.getMessage());
                    } else {
                        // A non-200 status code shows the server's message in an alert and leaves
                        // both the table and the list unchanged.
                        Utility.showAlertDialog(getActivity(), getResources().getString(R.string.alert), main.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseBase.getMessage());
                    }
                } catch (Exception e) {
                    // Exceptions in handling the reply are only printed. The `finally` block still
                    // stops the spinner.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    swiperefresh.setRefreshing(false);
                }
            }
        });

    }
}
