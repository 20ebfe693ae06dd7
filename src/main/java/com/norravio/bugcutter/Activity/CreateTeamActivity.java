/*
 * Takes a team name and a description, checks the name and the network, then posts them to the
 * server. On a 200 status it stores the returned team locally and closes. The OK button and the
 * keyboard Done action run the same checks, so both reach callServiceForCreateTeam. The request
 * also carries the saved user_id and a fixed private visibility. A progress dialog is shown before
 * the call and stopped in both the failure and success callbacks.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class CreateTeamActivity extends AppCompatActivity {

    /**
     * Held as a field so the anonymous listeners and Retrofit callbacks can pass the activity to
     * Utility.
     */
    Activity _activity = this;

    private ImageView back;
    private EditText ed_team_name, ed_team_desc;
    private TextView cancel, ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_team);
        // A null view makes setListeners throw; the exception is only printed, so listeners after
        // the failing one stay unset.
        try {

            initialiseView();

            setListeners();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so a name of "  " becomes "" and shows the
                // mandatory message. The description is never checked and may be empty.
                if (ed_team_name.getText().toString().trim().isEmpty())
                    Utility.showMessage("Team name is mandatory", _activity);
                else if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForCreateTeam();
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ed_team_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (ed_team_name.getText().toString().trim().isEmpty())
                        Utility.showMessage("Team name is mandatory", _activity);
                    else if (Utility.isNetworkAvailable(_activity)) {
                        callServiceForCreateTeam();
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                    }
                }
                // Returns true for every action, including ones that are not Done, so each event
                // counts as handled.
                return true;
            }
        });

    }

    private void initialiseView() {

        back = findViewById(R.id.back);
        ed_team_name = findViewById(R.id.ed_team_name);
        ed_team_desc = findViewById(R.id.ed_team_desc);
        cancel = findViewById(R.id.cancel);
        ok = findViewById(R.id.ok);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }


    private void callServiceForCreateTeam() {
        Utility.runProgressDialog(_activity);

        // Each value is prefixed with "" to force a String; a null preference becomes the text
        // "null" rather than a null entry.
        HashMap map = new HashMap<>();
        map.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));
        map.put("team_name", "" + ed_team_name.getText().toString().trim());
        map.put("team_description", "" + ed_team_desc.getText().toString().trim());
        map.put("team_visibility", "private");

        // A new client and adapter are built on each submit, with 60-second read and connect
        // timeouts and full logging of requests and responses.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(client)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String msg) {
                Log.i("Res Location List----", msg);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller myinterface = adapter.create(ApiCaller.class);
        // The callbacks run after this method returns, so the progress dialog stays up until one
        // of them stops it.
        myinterface.teamUpdate(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // On failure the error text is shown and the form stays open, so the user can
                // submit again.
                Utility.showMessage("" + error.toString(), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse response, Response response2) {
                try {

                    // The dialog is stopped before the status is read, so an exception further
                    // down still leaves it closed.
                    Utility.stopProgressDialog();
                    // Only a body status of 200 counts as success. Any other value shows the
                    // server message in an alert and keeps the screen open.
                    if (response.getStatusCode() == 200) {

                        TeamDAO.addTeam(response.getResponseData().getTeam());

                        // Leaves with the "right" animation, where backing out uses "left", and
                        // then shows the server's message.
                        finish();
                        Utility.doAnim(_activity, "right");
                        Utility.showMessage(response.getResponseData().getMessage(), _activity);

                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                    }

                } catch (Exception e) {

                    // Missing response data or a missing team ends up here and is only printed;
                    // the dialog has already been stopped.
                    e.printStackTrace();

                }
            }
        });
    }
}
