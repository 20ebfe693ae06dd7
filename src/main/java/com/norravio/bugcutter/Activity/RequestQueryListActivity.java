/*
 * Lists the guest queries of one team, which arrives as a Parcelable "team" inside the intent's
 * "bundle" extra. onCreate must read the team before callServiceForRequestList runs, because the
 * request sends the team id together with the saved user_id. On a status of 200 the returned
 * queries are bound to a RecyclerView, and an empty list also shows the ll_blank placeholder. Any
 * other status shows the server's message in an alert.
 */
package com.norravio.bugcutter.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Adapter.QueryListAdapter;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.GuestQuery;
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

public class RequestQueryListActivity extends AppCompatActivity {

    private RequestQueryListActivity _activity = this;
    private LinearLayout ll_blank;
    private RecyclerView rv_queries;
    private Teams teams;
    private QueryListAdapter queryListAdapter;
    private ImageView back;
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_query_list);
        try {
            // If the intent has no "bundle" extra, the resulting NullPointerException is caught
            // below, so no views, listeners or request get set up.
            bundle=getIntent().getBundleExtra("bundle");
            teams=bundle.getParcelable("team");
            initialiseView();
            setListeners();
            if (Utility.isNetworkAvailable(_activity)) {
                callServiceForRequestList();
            } else {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialiseView() {
        ll_blank=findViewById(R.id.ll_blank);
        rv_queries=findViewById(R.id.rv_queries);
        back=findViewById(R.id.back);
    }

    private void setListeners() {
        // The back button takes the same path as the system back key, including the exit
        // animation.
        back.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    /**
     * Builds a new layout manager and adapter on each call, so the passed list replaces whatever
     * was shown before.
     */
    private void setAdapter(ArrayList<GuestQuery> data) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        rv_queries.setLayoutManager(layoutManager);
        rv_queries.setItemAnimator(new DefaultItemAnimator());
        queryListAdapter = new QueryListAdapter(_activity, data);
        rv_queries.setAdapter(queryListAdapter);
        rv_queries.setNestedScrollingEnabled(false);
    }

    private void callServiceForRequestList() {
        Utility.runProgressDialog(_activity);

        HashMap<String, String> data = new HashMap<>();

        data.put("user_id", Utility.getPreferences(_activity, "user_id"));
        // Uses the team id from the intent, so this request depends on teams having been read in
        // onCreate.
        data.put("team_id",teams.getId());

        // Own client with 60-second connect and read timeouts, logging full requests and responses
        // under this tag.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Request List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.guest_message_list(data, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // Every RetrofitError, including HTTP error statuses, shows the same network
                // message and stops the progress dialog.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse result, Response arg1) {

                try {
                    ResponseData responseData = result.getResponseData();
                    int statusCode = result.getStatusCode();
                    // This is the status code from the response body, not the HTTP status.
                    if (statusCode == 200) {
                        // Both branches bind the returned list, so an empty reply still clears any
                        // earlier rows; only the placeholder's visibility differs. A null
                        // guest_query list throws here, and the exception is only printed.
                        if (responseData.getGuest_query().size() > 0) {
                            ll_blank.setVisibility(View.GONE);
                            setAdapter(responseData.getGuest_query());
                        } else {
                            setAdapter(responseData.getGuest_query());
                            ll_blank.setVisibility(View.VISIBLE);
                        }
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), result.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Requests the progress dialog's stop whichever branch ran, including after a
                    // caught exception.
                    Utility.stopProgressDialog();
                }

            }
        });
    }
}
