/*
 * Asks the server for the signed-in user's team list and, when the answer has status 200 and a
 * team list, replaces the locally stored teams with it. It then sends a BROADCAST_ACTION_TEAM_LIST
 * broadcast so the team list screen reloads from the database. One shared instance holds the
 * application context. Each call builds its own HTTP client and adapter, and the outcome arrives
 * only in the asynchronous callback, so the caller gets nothing back.
 */
package com.norravio.bugcutter.Utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Refreshes the locally stored team list from the server, for the data update alarm.
 */
public class RequestDataUpdate {

    private static RequestDataUpdate requestDataUpdate;
    private final Context context;

    private RequestDataUpdate(Context context) {
        // The application context lets the shared instance outlive whichever activity or receiver
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls ignore their context argument and return
     * the same object.
     */
    public static RequestDataUpdate getInstance(Context context) {
        if (requestDataUpdate == null) {
            requestDataUpdate = new RequestDataUpdate(context);
        }
        return requestDataUpdate;
    }

    /**
     * Fetches /team_list and, on status 200, replaces the stored teams with it, then tells the team
     * list to reload from the database.
     */
    public void callServiceForUpdateData() {
        HashMap<String, String> params = new HashMap<>();
        // If no user id has been stored yet, this sends an empty string.
        params.put("user_id", Utility.getPreferences(context, "user_id"));
        OkHttpClient client = new OkHttpClient();
        // Both timeouts are one minute, so a slow server fails only after 60 seconds without data
        // or connection.
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        // FULL logging writes every request and response, headers and body, to logcat under the
        // tag below.
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(client)).
                setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.i("Res Data Update----", message);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.teamList(params, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure is only printed, and the stored teams stay as they
                // were.
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse main, Response response) {
                ResponseData responseBase = main.getResponseData();
                if (main.getStatusCode() == 200 && responseBase.getTeams() != null) {
                    // Clearing before adding means teams the server no longer returns also
                    // disappear locally, not just new ones being added.
                    TeamDAO.deleteAllTeams();
                    TeamDAO.addTeamList(responseBase.getTeams());
                    Intent intent = new Intent();
                    intent.setAction(Constants.BROADCAST_ACTION_TEAM_LIST);
                    // Receivers match both the key "refreahLocalDb" and the string value "true",
                    // so neither can change on its own.
                    intent.putExtra("refreahLocalDb", "true");
                    context.sendBroadcast(intent);
                } else {
                    // Any other status leaves local data untouched and logs the server's message.
                    System.out.println("Failure----" + (responseBase != null ? responseBase.getMessage() : null));
                }
            }
        });
    }
}
