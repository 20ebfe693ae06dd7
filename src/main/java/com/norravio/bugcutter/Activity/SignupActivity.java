/*
 * Registers a new user from a name, email and password checked in validateForm. The requests run
 * in a fixed order. callServiceForSignup stores only user_id, because the start-data request reads
 * it back from preferences. callServiceForTeamList then fetches teams and messages, and only on
 * its success stores the sign-up reply as the session, writes teams and messages through TeamDAO
 * and MessageDAO and opens the project list. One progress dialog spans both requests and is closed
 * by whichever step ends the chain.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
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
 * Sign-up screen opened from the login screen. It posts /user_signup and then ends as a login
 * does: /app_start_data fills the local database, the session is stored and the project list opens
 * as a new task.
 */
public class SignupActivity extends AppCompatActivity {

    private Activity _activity = this;
    private EditText name, email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
    }

    private void validateForm() {
        // The checks run top to bottom and stop at the first failure, so one message shows at a
        // time. An email of only spaces passes the untrimmed empty check and fails at
        // isValidEmail.
        if (name.getText().toString().trim().isEmpty()) {
            Utility.showMessage("Please enter your name.", _activity);
        } else if (email.getText().toString().equalsIgnoreCase("")) {
            Utility.showMessage("Please enter your email ID.", _activity);
        } else if (!Utility.isValidEmail(email.getText().toString().trim())) {
            Utility.showMessage("Please enter valid email ID.", _activity);
        } else if (password.getText().toString().equalsIgnoreCase("")) {
            Utility.showMessage("Please enter password", _activity);
        } else if (!Utility.isPasswordVAlid(password.getText().toString())) {
            Utility.showMessage("Please provide valid password.", _activity);
        } else if (Utility.isNetworkAvailable(_activity)) {
            callServiceForSignup();
        } else {
            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    /**
     * Builds a new client on each call; tag labels the log lines so the two requests can be told
     * apart.
     */
    private ApiCaller getApi(final String tag) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        // The sign-up body carries the password, so only headers are logged, as for login.
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i(tag, msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.HEADERS).build();
        return restAdapter.create(ApiCaller.class);
    }

    private void callServiceForSignup() {
        // On success this dialog stays open across both requests. This request closes it only on a
        // non-200 status, an exception or a failure.
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_name", name.getText().toString().trim());
        map.put("user_email", email.getText().toString().trim());
        map.put("password", password.getText().toString());
        // The push token stored in preferences is sent with the sign-up.
        map.put("user_fcm_token", Utility.getPreferences(_activity, "fcm_token"));
        getApi("Res Signup----").signup(map, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse signupData, Response response) {
                try {
                    ResponseData responseData = signupData.getResponseData();
                    if (signupData.getStatusCode() == 200) {
                        // user_id is saved before the second request because
                        // callServiceForTeamList reads it from preferences. The rest of the
                        // session is stored only when that request succeeds.
                        Utility.SetPreferences(_activity, "user_id", responseData.getUser_detail().getUser_id());
                        // The dialog stays open here; callServiceForTeamList closes it.
                        callServiceForTeamList(responseData);
                    } else {
                        Utility.stopProgressDialog();
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                responseData.getMessage(), false);
                    }
                } catch (Exception e) {
                    // This callback has no finally block, so the catch must close the dialog
                    // itself.
                    Utility.stopProgressDialog();
                    System.out.println("Message---" + e.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
            }
        });
    }

    /**
     * The same start data call that LoginActivity makes after a login; the session is stored only
     * when it succeeds.
     */
    private void callServiceForTeamList(final ResponseData signupData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Utility.getPreferences(_activity, "user_id"));
        getApi("Res Team List----").getDataForLocalDB(map, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse teamListData, Response response) {
                try {
                    ResponseData responseData = teamListData.getResponseData();
                    if (teamListData.getStatusCode() == 200) {
                        // signupData is the sign-up reply passed down, and it is stored as the
                        // session only at this point.
                        Utility.storeDataSharedPref(_activity, signupData);
                        TeamDAO.addTeamList(responseData.getTeams());
                        // One addMessageList call for each entry of the team message list.
                        for (int i = 0; i < responseData.getTeams_message_list().size(); i++) {
                            MessageDAO.addMessageList(responseData.getTeams_message_list().get(i));
                        }
                        Intent intent = new Intent(_activity, ProjectListNewActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the login and sign-up screens from the
                        // task, so Back from the project list does not return to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Utility.doAnim(_activity, "right");
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                responseData.getMessage(), false);
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Closes the dialog whatever this request's reply led to.
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
            }
        });
    }
}
