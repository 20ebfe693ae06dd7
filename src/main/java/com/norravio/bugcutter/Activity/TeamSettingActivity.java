/*
 * Shows and edits one team's per-user settings (notifications, member names, screenshots) and lets
 * the user raise a query or open the query list. onCreate takes the team from the "bundle" extra
 * and binds views and listeners. setData then reloads the team from TeamDAO by its unique id and
 * sets row visibility and switch states. Each switch tap sends all three switch states to the
 * server, and a 200 reply resets the switches from the returned values and stores them through
 * TeamDAO. The query popup posts trimmed text for the team's id; the query-list row opens
 * RequestQueryListActivity with the same team.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TeamSettingActivity extends AppCompatActivity {
    Activity _activity = this;
    private SwitchCompat switch_notification, switch_username, switch_screenshot;
    private LinearLayout ll_mute_noti, ll_screenshot, ll_show_name,ll_query,ll_query_list;
    private TextView query_title,query_desc;
    Bundle bundle;
    /**
     * Holds the parceled team until setData swaps in the database copy; every later request reads
     * its ids from that copy.
     */
    private Teams teams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set outside the try, so the screen appears even if reading the bundle
        // fails.
        setContentView(R.layout.activity_team_setting);

        try {
            bundle = getIntent().getBundleExtra("bundle");
            teams = bundle.getParcelable("team");

            // Views must be bound before setData, which writes to them; a missing bundle or team
            // throws first and leaves the switches in their default layout state.
            initialiseView();
            setListeners();
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {

        // Replaces the parceled team with the stored row, looked up only by team_unique_id, so the
        // switches show the latest saved settings.
        teams = TeamDAO.getTeamByUniqueId(teams.getTeam_unique_id());

        // user_type "1" on a record of data_type "team" shows the screenshot and member-name rows;
        // any other combination hides both.
        if (teams.getUser_type().equalsIgnoreCase("1") && teams.getData_type().equalsIgnoreCase("team")) {
            ll_screenshot.setVisibility(View.VISIBLE);
            ll_show_name.setVisibility(View.VISIBLE);

        } else {
            ll_screenshot.setVisibility(View.GONE);
            ll_show_name.setVisibility(View.GONE);
        }
        // Exactly one of the two query rows is visible. Non-"1" users of a "team" record get the
        // create-query row; everyone else, including "1" users and non-team records, gets the
        // query-list row.
        if (!teams.getUser_type().equalsIgnoreCase("1") && teams.getData_type().equalsIgnoreCase("team")) {
            ll_query.setVisibility(View.VISIBLE);
            ll_query_list.setVisibility(View.GONE);
        } else {
            ll_query.setVisibility(View.GONE);
            ll_query_list.setVisibility(View.VISIBLE);

        }
        // Each stored flag maps "1" to checked and any other value to unchecked.
        if (teams.getShow_team_notification().equalsIgnoreCase("1")) {
            switch_notification.setChecked(true);
        } else {
            switch_notification.setChecked(false);
        }
        if (teams.getShow_team_member_name().equalsIgnoreCase("1")) {
            switch_username.setChecked(true);
        } else {
            switch_username.setChecked(false);
        }
        if (teams.getScreenshot_enable().equalsIgnoreCase("1")) {
            switch_screenshot.setChecked(true);
        } else {
            switch_screenshot.setChecked(false);
        }
    }

    private void initialiseView() {
        switch_notification = findViewById(R.id.switch_notification);
        switch_username = findViewById(R.id.switch_username);
        switch_screenshot = findViewById(R.id.switch_screenshot);
        ll_mute_noti = findViewById(R.id.ll_mute_noti);
        ll_screenshot = findViewById(R.id.ll_screenshot);
        ll_show_name = findViewById(R.id.ll_show_name);
        ll_query = findViewById(R.id.ll_query);
        ll_query_list = findViewById(R.id.ll_query_list);
        query_title = findViewById(R.id.query_title);
        query_desc = findViewById(R.id.query_desc);
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackPressed();
        });
        // A SwitchCompat toggles its checked state before its click listener runs, so the request
        // reads the new state of the tapped switch.
        switch_notification.setOnClickListener(v -> {
            if (Utility.isNetworkAvailable(_activity)) {
                callServiceForUpdateTeamSetting();
            } else {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
        });
        // Same flow as the notification switch: every request carries all three switches, not just
        // the one tapped.
        switch_username.setOnClickListener(v -> {
            if (Utility.isNetworkAvailable(_activity)) {
                callServiceForUpdateTeamSetting();
            } else {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
        });
        switch_screenshot.setOnClickListener(v -> {
            if (Utility.isNetworkAvailable(_activity)) {
                callServiceForUpdateTeamSetting();
            } else {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
        });
        ll_query.setOnClickListener(v -> {
            popupCreateQuery();
        });
        // Passes the team as it stands after setData, which is the database copy rather than the
        // parceled one.
        ll_query_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle b = new Bundle();

                b.putParcelable("team", teams);

                Intent in = new Intent(_activity, RequestQueryListActivity.class);
                in.putExtra("bundle", b);
                startActivity(in);
                Utility.doAnim(_activity,"right");
            }
        });
    }

    /**
     * The "left" transition is applied after super.onBackPressed so it plays as this screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    /**
     * Builds a centered, full-width, title-less dialog with a transparent background and
     * half-strength dim.
     */
    public void popupCreateQuery() {
        final Dialog queryDialog = new Dialog(_activity);
        queryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is added.
        queryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        queryDialog.setContentView(R.layout.popup_query);
        queryDialog.getWindow().setGravity(Gravity.CENTER);
        queryDialog.setCancelable(true);
        queryDialog.getWindow().setDimAmount(0.5f);
        queryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        queryDialog.show();

        final EditText input_query = queryDialog.findViewById(R.id.input_query);

        queryDialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            queryDialog.dismiss();
        });

        queryDialog.findViewById(R.id.btnCreate).setOnClickListener(v -> {
            // Whitespace-only input is rejected with a message and the dialog stays open.
            // Otherwise the keyboard is hidden and, if online, the trimmed text is sent along with
            // the dialog so the success path can close it.
            if (input_query.getText().toString().trim().isEmpty()) {
                Utility.showMessage("Query can not be empty.", _activity);
            } else {
                Utility.hideKeyboard(_activity);
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForCreateQuery(input_query.getText().toString().trim(), queryDialog);
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
    }

    /**
     * Sends user_id, team_unique_id and each switch as "1" or "0", e.g. notification on, names
     * off, screenshot on sends 1, 0, 1. Unlike the query call, no progress dialog is shown.
     */
    private void callServiceForUpdateTeamSetting() {

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));
        map.put("team_unique_id", teams.getTeam_unique_id());
        if (switch_notification.isChecked()) {
            map.put("show_team_notification", "1");
        } else {
            map.put("show_team_notification", "0");

        }
        if (switch_username.isChecked()) {
            map.put("show_team_member_name", "1");
        } else {
            map.put("show_team_member_name", "0");
        }
        if (switch_screenshot.isChecked()) {
            map.put("screenshot_enable", "1");
        } else {
            map.put("screenshot_enable", "0");
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL) // The base API endpoint.
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        Log.i("Res update card---", s);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller apiService = restAdapter.create(ApiCaller.class);

        apiService.teamSettingUpdate(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse result, Response response) {
                try {
                    ResponseData responseData = result.getResponseData();
                    // On status 200 the server's returned data decides the final state: if it
                    // differs from what was sent, the switches change to match it.
                    if (result.getStatusCode() == 200) {

                        //set data in userSetting;
                        if (responseData.getData().getShow_team_member_name().equalsIgnoreCase("1")) {
                            switch_username.setChecked(true);
                        } else {
                            switch_username.setChecked(false);
                        }
                        if (responseData.getData().getShow_team_notification().equalsIgnoreCase("1")) {
                            switch_notification.setChecked(true);
                        } else {
                            switch_notification.setChecked(false);
                        }
                        if (responseData.getData().getScreenshot_enable().equalsIgnoreCase("1")) {
                            switch_screenshot.setChecked(true);
                        } else {
                            switch_screenshot.setChecked(false);
                        }

                        // Only the unique id and the three flags are set on this Teams object
                        // before it goes to TeamDAO.updateTeamUserSettings to store the new flags.
                        Teams team = new Teams();
                        team.setTeam_unique_id(teams.getTeam_unique_id());
                        team.setScreenshot_enable(responseData.getData().getScreenshot_enable());
                        team.setShow_team_member_name(responseData.getData().getShow_team_member_name());
                        team.setShow_team_notification(responseData.getData().getShow_team_notification());

                        TeamDAO.updateTeamUserSettings(team);

                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                result.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                }
            }
        });


    }

    /**
     * Posts the query text with the team's id, not its unique id, and the stored user_id. It shows
     * a progress dialog that both callbacks stop.
     */
    private void callServiceForCreateQuery(String query, Dialog queryDialog) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Utility.getPreferences(_activity, "user_id"));
        map.put("team_id", teams.getId());

        map.put("message", "" + query);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL) // The base API endpoint.
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        Log.i("Res Project Create----", s);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller apiService = restAdapter.create(ApiCaller.class);

        apiService.requestQuery(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);

                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse result, Response response) {
                try {
                    ResponseData responseData = result.getResponseData();
                    // The popup closes only on status 200. On any other status it stays open with
                    // the typed text while the alert shows the server's message.
                    if (result.getStatusCode() == 200) {
                        queryDialog.dismiss();

                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                result.getResponseData().getMessage(), false);

                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                result.getResponseData().getMessage(), false);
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
