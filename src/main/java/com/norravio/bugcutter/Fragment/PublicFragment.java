/*
 * Shows public boards fetched from the server in a vertical list that can be pulled to refresh,
 * with no local storage. `onCreateView` finds the views, sets the swipe listener, and starts the
 * request when the network is up. The adapter is created only after a reply with status code 200,
 * so until then the `RecyclerView` has no adapter. Each later success installs a new adapter on
 * the returned list. A failure shows the check-network message while the fragment is attached; a
 * non-200 code is only printed.
 */
package com.norravio.bugcutter.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norravio.bugcutter.Adapter.ProjectAdapter;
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
 * Silences the lint check on the non-default constructor. A recreated fragment comes from the
 * no-argument constructor, leaving `projects` empty.
 */
@SuppressLint("ValidFragment")
public class PublicFragment extends Fragment {


    private SwipeRefreshLayout swiperefresh;
    private ProjectAdapter projectAdapter;
    private RecyclerView rv_projects;
    /**
     * Holds the list passed to the second constructor; starts empty.
     */
    private ArrayList<Projects> projects= new ArrayList<>();
    public PublicFragment() {
    }
    @SuppressLint("ValidFragment")
    public PublicFragment(ArrayList<Projects> projects) {
        this.projects=projects;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With a null parent, the XML root's layout params are not applied.
        final View view = inflater.inflate(R.layout.fragment_public, null);
        // Setup exceptions are printed, and the view is returned anyway.
        try {
            initialiseView(view);
            setListeners();
            // With no cached copy, the list stays empty until the first successful reply.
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
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull repeats the network check. When offline, only the message is shown.
                if (Utility.isNetworkAvailable(getActivity())){
                    callServiceForProjectList();
                }else {
                    Utility.showMessage(getResources().getString(R.string.check_network),getActivity());
                }
            }

        });
    }

    /**
     * Called on every successful reply. It replaces the layout manager, animator and adapter each
     * time rather than updating the existing adapter.
     */
    private void setAdapter(ArrayList<Projects> projects) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(llm);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        projectAdapter = new ProjectAdapter(getActivity(), projects);
        rv_projects.setAdapter(projectAdapter);
        rv_projects.setNestedScrollingEnabled(false);
    }

    private void initialiseView(View view) {

        rv_projects = view.findViewById(R.id.rv_projects);
        swiperefresh = view.findViewById(R.id.swiperefresh);
    }

    /**
     * Builds a fresh client on each call, with 60-second timeouts and FULL logging to logcat.
     */
    private void callServiceForProjectList() {
        final HashMap<String, String> params = new HashMap<>();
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
        // Sends the same single `user_id` parameter as the other list requests, to the public
        // boards endpoint.
        api.publicBoards(params, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                // Skips the message when the fragment is detached, since reading resources would
                // then throw.
                if (isAdded()) {
                    Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                }
                swiperefresh.setRefreshing(false);
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray main, Response response) {
                try {

                    ResponseDataArray responseBase = main.getResponseData();
                    // The status code comes from the parsed body. For example, a body with status
                    // code 200 and three projects leaves a new adapter showing those three.
                    if (main.getStatusCode() == 200) {
                        setAdapter(responseBase.getProjects());
                        System.out.println("Success---" + responseBase.getMessage());
                    } else {

                        // A non-200 reply leaves the current list as it was and shows the user
                        // nothing.
                        System.out.println("Failure----" + responseBase.getMessage());
                    }
                } catch (Exception e) {
                    // Exceptions, such as null response data, are printed. The `finally` block
                    // still stops the spinner.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    swiperefresh.setRefreshing(false);
                }
            }
        });

    }
}
