/*
 * Shows the signed-in user's projects in a vertical list that can be pulled to refresh. The list
 * first comes from the local project table, then from the server for the stored user_id.
 * `onCreateView` finds the views, sets the swipe listener, binds a `ProjectAdapter` to the stored
 * rows, and starts a request when the network is up. When the reply carries status code 200, the
 * stored projects are replaced by the returned ones and the adapter is reloaded from the table.
 * Any other code shows an alert with the server's message. Every reply path stops the refresh
 * spinner.
 */
package com.norravio.bugcutter.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norravio.bugcutter.Adapter.ProjectAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.ProjectDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponseArray;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseDataArray;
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
 * Silences the lint check on the non-default constructor. When the system recreates the fragment
 * it uses only the no-argument constructor, so the `projects` field then keeps its empty default.
 */
@SuppressLint("ValidFragment")
public class PersonalFragment extends Fragment {


    private SwipeRefreshLayout swiperefresh;
    private ProjectAdapter projectAdapter;
    private RecyclerView rv_projects;
    /**
     * Holds the list passed to the second constructor; starts empty.
     */
    private ArrayList<Projects> projects= new ArrayList<>();
    public PersonalFragment() {
    }
    @SuppressLint("ValidFragment")
    public PersonalFragment( ArrayList<Projects> projects) {
        this.projects=projects;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A null parent means the layout params of the XML root are not applied.
        final View view = inflater.inflate(R.layout.fragment_personal, null);
        // Any exception during setup is only printed, and the view is still returned, possibly
        // with parts left unset.
        try {
            initialiseView(view);
            setListeners();
            // Must follow `initialiseView`, which sets `rv_projects`. Must also come before the
            // request, because its success path calls `refreshList` on the `projectAdapter`
            // created here. The stored rows show even when offline.
            setAdapter(ProjectDAO.getProjectList());
            if (Utility.isNetworkAvailable(getActivity())){
                callServiceForProjectList();
            }else {
                Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private void setListeners() {
        // Each pull checks the network again. When offline, the check-network message is shown
        // instead of starting a request.
        swiperefresh.setOnRefreshListener(() -> {
            if (Utility.isNetworkAvailable(getActivity())){
                callServiceForProjectList();
            }else {
                Utility.showMessage(getResources().getString(R.string.check_network),getActivity());
            }
        });
    }

    private void setAdapter(ArrayList<Projects> projects) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(llm);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        projectAdapter = new ProjectAdapter(getActivity(), projects);
        rv_projects.setAdapter(projectAdapter);
        // Keeps the list from taking part in nested scrolling with an enclosing scrolling parent.
        rv_projects.setNestedScrollingEnabled(false);
    }

    private void initialiseView(View view) {

        rv_projects = view.findViewById(R.id.rv_projects);
        swiperefresh = view.findViewById(R.id.swiperefresh);
    }

    /**
     * Builds a new OkHttp client and `RestAdapter` on every call, with 60-second connect and read
     * timeouts. FULL logging sends the request and response text to logcat under the tag below.
     */
    private void callServiceForProjectList() {
        final HashMap<String, String> params = new HashMap<>();
        // The `user_id` saved in preferences is the only request parameter.
        params.put("user_id", Utility.getPreferences(getActivity(),"user_id"));
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(client)).
                setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.i("Res Project List----", message);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        // The call is asynchronous, so the callback can arrive after the fragment has left its
        // activity. That is why both paths check attachment before reading resources.
        api.projectList(params, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                FragmentActivity activity = getActivity();
                // `getResources()` throws `IllegalStateException` on a detached fragment, so the
                // message is shown only while the fragment is attached.
                if (isAdded() && activity != null) {
                    Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                }
                swiperefresh.setRefreshing(false);
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray main, Response response) {
                try {

                    ResponseDataArray responseBase = main.getResponseData();
                    // The status code checked here comes from the parsed response body.
                    if (main.getStatusCode() == 200) {
                        // Deleting first and then adding leaves the table holding exactly the
                        // server's list. The adapter is then reloaded from the table, so it shows
                        // what was stored.
                        ProjectDAO.deleteAllProjects();
                        ProjectDAO.addProjectList(responseBase.getProjects());
                        projectAdapter.refreshList(ProjectDAO.getProjectList());
                        System.out.println("Success---" + responseBase.getMessage());
                    } else {
                        FragmentActivity activity = getActivity();
                        if (isAdded() && activity != null) {
                            Utility.showAlertDialog(getActivity(), getResources().getString(R.string.alert), main.getResponseData().getMessage(), false);
                        }
                        System.out.println("Failure----" + responseBase.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    swiperefresh.setRefreshing(false);
                }
            }
        });

    }
}
