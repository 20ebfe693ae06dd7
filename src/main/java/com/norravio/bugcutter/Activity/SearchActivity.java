/*
 * Drives a search screen whose target is picked by the "page" string in the launching intent's
 * "bundle" extra: "board" searches projects, "team" searches teams, and "team_member" searches
 * members of a team passed as the "data" parcelable. onCreate finds the views, wires the search
 * listeners, attaches an empty history adapter and opens the search box at once. A submitted query
 * of three or more trimmed characters is saved to search history. For boards and teams, local DAO
 * matches are shown first. If the network is up, a Retrofit call then fetches server results that
 * refresh or replace the adapter on rv_projects. Team results also carry a corrected query that
 * the user can tap to search again.
 */
package com.norravio.bugcutter.Activity;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Adapter.ProjectAdapterNew;
import com.norravio.bugcutter.Adapter.SearchResultAdapter;
import com.norravio.bugcutter.Adapter.TeamListSearchAdapter;
import com.norravio.bugcutter.Adapter.TeamMemberSearchListAdapter;
import com.norravio.bugcutter.CustomUi.SimpleAnimationListener;
import com.norravio.bugcutter.DbHandler.dbDao.ProjectDAO;
import com.norravio.bugcutter.DbHandler.dbDao.SearchHistoryDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.SampleSuggestionsBuilder;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.MainControllerForResponseArray;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.ResponseDataArray;
import com.norravio.bugcutter.model.Teams;
import com.norravio.bugcutter.model.Userlist;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.cryse.widget.persistentsearch.PersistentSearchView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SearchActivity extends AppCompatActivity {
    /**
     * One list shows project, team or team member results; each set*Adapter call gives it a new
     * layout manager and adapter.
     */
    private RecyclerView rv_projects;
    private EditText edSearch;
    private TextView tv_no_match_found;
    private PersistentSearchView mSearchView;
    private View mSearchTintView;
    private RecyclerView mRecyclerView;
    private SearchResultAdapter mResultAdapter;
    /**
     * Same instance as this, kept as the Context used inside anonymous listeners and callbacks.
     */
    private Activity _activity=this;
    /**
     * Stays null until the first board result is shown; after that, server results for boards
     * refresh this adapter instead of building a new one.
     */
    private ProjectAdapterNew projectAdapter;
    /**
     * Read once in onCreate and compared case-insensitively with "board", "team" and
     * "team_member"; with any other value a search only saves history and clears the result list.
     */
    private String page;
    private ProgressBar progress;
    /**
     * Like projectAdapter, this stays null until the first team result and then is refreshed in
     * place by later server responses.
     */
    private TeamListSearchAdapter teamListAdapter;
    /**
     * Set from the intent's "data" parcelable on each team_member search, before
     * callServiceForTeamMemberList and setTeamMemberAdapter read it.
     */
    private Teams team;
    /**
     * Holds the corrected query from the last team response; starts empty, so tapping query_text
     * before any team result puts "" in the search box.
     */
    private String correctedQuery = "";
    private TextView query_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The launching intent must carry a "bundle" extra holding "page"; with no bundle, the
        // getString call here throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        page = bundle.getString("page");
        // Views must be found first, because setListeners and setSearchHistoryAdapter use the
        // fields it fills.
        initialiseView();
        setListeners();
        setSearchHistoryAdapter();
    }


    /**
     * Attaches an empty SearchResultAdapter to the separate result list; onSearch later clears
     * this adapter and hides that list before showing results.
     */
    private void setSearchHistoryAdapter() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mResultAdapter = new SearchResultAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mResultAdapter);
    }


    private void setListeners() {
        query_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the server's corrected query back into the search box and reopens editing,
                // so the user can submit it as a new search.
                mSearchView.setSearchString(correctedQuery, true);
                mSearchView.openSearch();
            }
        });
        // The home button calls finish directly, so it skips the exit transition set in
        // onBackPressed.
        mSearchView.setHomeButtonListener(new PersistentSearchView.HomeButtonListener() {
            @Override
            public void onHomeButtonClick() {
                finish();
            }
        });
        // Tapping the tint behind the open search cancels editing; the search view's close
        // callback then fades the tint out.
        mSearchTintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.cancelEditing();
            }
        });
        mSearchView.setSuggestionBuilder(new SampleSuggestionsBuilder(SearchActivity.this));
        mSearchView.setSearchListener(new PersistentSearchView.SearchListener() {

            @Override
            public void onSearchEditOpened() {
                // The tint is made visible before its alpha rises to 1 over 300 ms, so the fade-in
                // can be seen.
                mSearchTintView.setVisibility(View.VISIBLE);
                mSearchTintView.animate().alpha(1.0f).setDuration(300).setListener(new SimpleAnimationListener()).start();
            }

            @Override
            public void onSearchEditClosed() {
                // Visibility changes to GONE only once the fade-out ends, so the tint stays on
                // screen for the full animation and then stops taking taps.
                mSearchTintView.animate().alpha(0.0f).setDuration(300).setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mSearchTintView.setVisibility(View.GONE);
                    }
                }).start();
            }


            @Override
            public boolean onSearchEditBackPressed() {
                // Back while editing leaves the whole activity through onBackPressed, with its
                // slide-down transition.
                onBackPressed();
                return false;
            }

            @Override
            public void onSearch(String string) {
                // Short queries are ignored: " ab " trims to "ab", length 2, and nothing happens;
                // "abc" passes and is saved and searched in trimmed form.
                if (string.trim().length() > 2) {
                    SearchHistoryDAO.addSearchQuery(string.trim());
                    // The builder is replaced after addSearchQuery, so the new one is built once
                    // the query is already stored.
                    mSearchView.setSuggestionBuilder(new SampleSuggestionsBuilder(_activity));

                    // The history list is hidden so the result list in rv_projects is what the
                    // user sees.
                    if (mRecyclerView.getVisibility() == View.VISIBLE)
                        mRecyclerView.setVisibility(View.GONE);

                    mResultAdapter.clear();

                    if (!string.isEmpty()) {
                        // Local matches are shown first, even offline; the server call then
                        // updates the same list through projectAdapter or teamListAdapter.
                        if(page.equalsIgnoreCase("board")) {
                            setProjectAdapter(ProjectDAO.getProjectSearchList(string.trim()));
                            if (Utility.isNetworkAvailable(_activity))
                                callServiceForProjectList(string.trim());
                            else
                                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        }else if(page.equalsIgnoreCase("team")){
                            setTeamAdapter(TeamDAO.getTeamSearchList(string.trim()), string.trim());
                            if (Utility.isNetworkAvailable(_activity))
                                callServiceForTeamList(string.trim());
                            else
                                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        }else if(page.equalsIgnoreCase("team_member")){
                            // The team is read again from the intent on each member search; there
                            // is no local lookup, so offline only the network message appears.
                            Bundle bundle = getIntent().getBundleExtra("bundle");
                            team = bundle.getParcelable("data");
                            if (Utility.isNetworkAvailable(_activity))
                                callServiceForTeamMemberList(string.trim());
                            else
                                Utility.showMessage(getResources().getString(R.string.check_network), _activity);

                        }
                    }

                }
            }

            @Override
            public void onSearchExit() {
                // Leaving the search closes the activity the same way the back key does.
                onBackPressed();
            }

            @Override
            public void onSearchTermChanged(String term) {

            }

            @Override
            public void onSearchCleared() {
                // Ignore
            }

        });
        // Opening the search box at start triggers onSearchEditOpened, so the screen begins with
        // the tint shown and the keyboard focus in the search box.
        mSearchView.openSearch();
    }
    // override onBackPressed() for onSearchExit()
    @Override
    public void onBackPressed() {
        // Applies a slide-down exit animation after the default back handling; it covers both the
        // back key and onSearchExit.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_change, R.anim.push_down_out);
    }

    private void initialiseView() {
        rv_projects = findViewById(R.id.rv_projects);
        edSearch = findViewById(R.id.edSearch);
        tv_no_match_found = findViewById(R.id.tv_no_match_found);
        mSearchView = findViewById(R.id.searchview);
        mSearchTintView = findViewById(R.id.view_search_tint);
        mRecyclerView = findViewById(R.id.recyclerview_search_result);
        progress= findViewById(R.id.progress);
        query_text = findViewById(R.id.query_text);

    }


    /**
     * Method for setting project list
     */
    private void setProjectAdapter(ArrayList<Projects> projectList) {
        // A fresh vertical layout manager is built on each call, since rv_projects may have held
        // team or member results before.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(layoutManager);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        // The adapter is stored so the server callback can refresh it instead of rebuilding the
        // list.
        projectAdapter = new ProjectAdapterNew(_activity, projectList);
        rv_projects.setAdapter(projectAdapter);
        rv_projects.setNestedScrollingEnabled(false);
    }

    /**
     * Method for setting team list
     */
    private void setTeamAdapter(ArrayList<Teams> mTeamList, String query) {

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(layoutManager);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        // The query is handed to the adapter along with the teams; the server callback passes the
        // corrected query instead.
        teamListAdapter = new TeamListSearchAdapter(_activity, mTeamList, query);
        rv_projects.setAdapter(teamListAdapter);
        rv_projects.setNestedScrollingEnabled(false);

    }

    /**
     * Method for setting team member list
     */
    private void setTeamMemberAdapter(ArrayList<Userlist> mTeamMemberList) {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(layoutManager);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        // This adapter is not stored, so each member search builds a new one; it is given the team
        // read in onSearch.
        TeamMemberSearchListAdapter teamMemberListAdapter = new TeamMemberSearchListAdapter(_activity, mTeamMemberList, team);
        rv_projects.setAdapter(teamMemberListAdapter);
        rv_projects.setNestedScrollingEnabled(false);
    }

    /**
     * Method for getting project list from server
     */

    private void callServiceForProjectList(String name) {
        // The inline progress bar is hidden again in the failure callback and in the finally block
        // of the success callback.
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("board_name_contains", name);
        // Concatenating with "" yields a String even when the stored preference is null, which
        // then becomes the text "null".
        hmap.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));

        // A new OkHttp client and RestAdapter are built on every search, with 60-second read and
        // connect timeouts and full request logging through Log.i.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller api = adapter.create(ApiCaller.class);
        // Retrofit runs the request in the background and delivers these callbacks on Android's
        // main thread, which is why they can change views directly.
        api.publicBoards(hmap, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                progress.setVisibility(View.GONE);
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray model, Response response) {
                try {
                    ResponseDataArray responseData = model.getResponseData();
                    // Only status 200 changes the list; any other code just prints the server
                    // message.
                    if (model.getStatusCode() == 200) {
                        // Refreshing keeps the adapter that shows the local results;
                        // setProjectAdapter is used only if none exists yet.
                        if (projectAdapter != null)
                            projectAdapter.refreshData(responseData.getProjects());
                        else
                            setProjectAdapter(responseData.getProjects());


                        // The no-match label follows the server list size: zero projects shows it,
                        // one or more hides it.
                        if (responseData.getProjects().size() > 0)
                            tv_no_match_found.setVisibility(View.GONE);
                        else
                            tv_no_match_found.setVisibility(View.VISIBLE);


                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        System.out.println("Failure----" + responseData.getMessage());
                    }

                } catch (Exception e) {
                    // Any exception while reading the response, such as a null field, is printed
                    // and swallowed, and the finally block still hides the progress bar.
                    System.out.println("Message---" + e.getMessage());

                }finally {
                    progress.setVisibility(View.GONE);

                }
            }
        });

    }



    private void callServiceForTeamList(String name) {
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("team_name_contains", name);
        hmap.put("user_id", Utility.getPreferences(_activity, "user_id"));

        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller api = adapter.create(ApiCaller.class);
        api.teamPublic(hmap, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                progress.setVisibility(View.GONE);
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {
                    ResponseData responseData = model.getResponseData();
                    if (model.getStatusCode() == 200) {
                        // The corrected query is shown as a "Did you mean" prompt and stored in
                        // correctedQuery, so the click handler on query_text can search it.
                        query_text.setVisibility(View.VISIBLE);
                        query_text.setText("Did you mean : "+responseData.getCorrected_query());
                        correctedQuery = responseData.getCorrected_query();
                        // Teams are refreshed in place when local results were already shown,
                        // passing the corrected query rather than the typed one.
                        if (teamListAdapter != null)
                            teamListAdapter.refreshData(responseData.getTeams(), responseData.getCorrected_query());
                        else
                            setTeamAdapter(responseData.getTeams(), responseData.getCorrected_query());

                        // Same rule as for projects: an empty team list shows the no-match label.
                        if (responseData.getTeams().size() > 0)
                            tv_no_match_found.setVisibility(View.GONE);
                        else
                            tv_no_match_found.setVisibility(View.VISIBLE);
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        // A non-200 status shows the server's message in an alert dialog, as well
                        // as printing it.
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                }finally {
                    progress.setVisibility(View.GONE);
                }
            }
        });

    }


    private void callServiceForTeamMemberList(String keyword) {
        // Member search uses a progress dialog instead of the inline bar; both callbacks stop it.
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("keyword", keyword);
        // team must already be set, which onSearch does just before calling this.
        hmap.put("team_id", team.getId());
        hmap.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));

        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Team List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller api = adapter.create(ApiCaller.class);
        api.teamMemberSearch(hmap, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                // A failed request shows the network message, whatever the cause of the error.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray model, Response response) {
                try {
                    ResponseDataArray responseData = model.getResponseData();
                    if (model.getStatusCode() == 200) {
                        // A new adapter is built for every successful response; unlike the other
                        // searches, the no-match label is not updated here.
                        setTeamMemberAdapter(responseData.getUserlist());
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());

                } finally {
                    // Stopping the dialog in finally closes it even when reading the response
                    // throws.
                    Utility.stopProgressDialog();
                }
            }
        });

    }



}
