/*
 * Signs a user in either with email and password or through Google Sign-In, then loads their teams
 * and messages before opening the project list. Both routes post to a login endpoint. On a 200
 * status they store user_id in preferences and call the team-list request, which reads that id
 * back. One progress dialog covers both requests, ending on a login failure or when the team-list
 * callback finishes. A 200 team-list reply saves the login data and fills the local team and
 * message tables. It then starts ProjectListNewActivity as a fresh task.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.MyApplication;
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

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in screen, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    private Activity _activity=this;
    private EditText email;
    private EditText password;
    private TextView sign_up;
    private GoogleApiClient googleApiClient;
    LinearLayout sign_in_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Setup errors are only printed, so the screen may show without listeners or a Google
        // client.
        try {
            // Runs first because setListeners dereferences sign_in_button.
            initialiseView();
            setListeners();
            initialiseGoogleClient();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initialiseGoogleClient() {
        // requestEmail makes the account email available, which the two-argument
        // handleSignInResult needs before logging in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void setListeners() {
        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	validateForm();
            }
        });

        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-up opens over this screen with the "right" animation, so back returns here.
                Utility.doStartActivityWithoutFinish(_activity, SignupActivity.class, "right");
            }
        });


        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onActivityResult under RC_SIGN_IN.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure. The emptiness test uses untrimmed
     * text, so an email of two spaces passes it and then fails isValidEmail on the trimmed value.
     * The password is never trimmed.
     */
    private void validateForm() {

            if (email.getText().toString().equalsIgnoreCase("")) {
                Utility.showMessage("Please enter your email ID.", _activity);
            } else if (!Utility.isValidEmail(email.getText().toString().trim())) {
                Utility.showMessage("Please enter valid email ID.", _activity);
            } else if (password.getText().toString().equalsIgnoreCase("")) {
                Utility.showMessage("Please enter password", _activity);
            } else if (!Utility.isPasswordVAlid(password.getText().toString())) {
                Utility.showMessage("Please provide valid password.", _activity);
            }
            else if(Utility.isNetworkAvailable(_activity))
            {
                callServiceForLogin();
            }
            else
            {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
    }

    private void initialiseView() {
        email=findViewById(R.id.email);
        password=findViewById(R.id.password);
        sign_in_button=findViewById(R.id.sign_in_button);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies push_down_out as the exit animation after the back navigation.
        _activity.overridePendingTransition(0, R.anim.push_down_out);
    }

    private void callServiceForLogin() {

        // On a 200 status the dialog is left open for callServiceForTeamList to close.
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        // The email is sent trimmed and the password exactly as typed; the FCM token comes from
        // preferences.
        map.put("username", email.getText().toString().trim());
        map.put("password", password.getText().toString());
        map.put("user_fcm_token",Utility.getPreferences(_activity,"fcm_token"));

        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts are 60 seconds.
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        // Request body carries the password, so only headers are logged
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL).
                        setLog(new RestAdapter.Log() {
                            @Override
                            public void log(String msg) {
                                Log.i("Res Login----", msg);
                            }
                        }).setLogLevel(RestAdapter.LogLevel.HEADERS).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.login(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // Every failure shows the same network message, whatever its cause.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

            @Override
            public void success(MainControllerForResponse loginData, Response arg1) {
                try {
                    ResponseData responseData = loginData.getResponseData();

                    if (loginData.getStatusCode() == 200) {
                        // Must come before callServiceForTeamList, which reads user_id back from
                        // preferences.
                        Utility.SetPreferences(_activity,"user_id",responseData.getUser_detail().getUser_id());
                        callServiceForTeamList(responseData);
                        System.out.println("Success---"+ responseData.getMessage());
                    } else {
                        // The dialog is closed here only on a non-200 status, because the success
                        // path hands it on.
                        Utility.stopProgressDialog();
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                loginData.getResponseData().getMessage(), false);
                        System.out.println("Failure----"+ responseData.getMessage());
                    }
                }
                catch (Exception e)
                {
                    // An exception, such as a missing user_detail, closes the dialog and leaves
                    // the user on this screen.
                    Utility.stopProgressDialog();
                    System.out.println("Message---"+e.getMessage());
                }
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    /**
     * Handles the interactive sign-in result. On success it starts a silent sign-in, whose result
     * goes to the two-argument overload; a failure shows a toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
            silentSignIn();
        } else {
            Toast.makeText(getApplicationContext(), "Sign in cancel", Toast.LENGTH_LONG).show();
        }
    }

    private void silentSignIn() {

        // The silent result may be ready at once (isDone) or arrive later through the callback;
        // both paths reach the same handler.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result,true);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult, true);
                }
            });
        }
    }

    /**
     * Nothing happens for a failed result or an account with no email: no message and no request.
     */
    private void handleSignInResult(GoogleSignInResult result,boolean isSilentLogin) {

        if(result.isSuccess()){
            GoogleSignInAccount acct=result.getSignInAccount();
            // Prints the name, email and photo URL to standard output.
            System.out.println(acct.getDisplayName()+" "+acct.getEmail()+acct.getPhotoUrl());
            if (acct.getEmail()!=null && !acct.getEmail().isEmpty()){
                if (Utility.isNetworkAvailable(_activity)) {
                    // String.valueOf turns a missing photo Uri into the string "null", which is
                    // sent as user_logo.
                    callServiceForLogin(acct.getDisplayName(), acct.getEmail(), String.valueOf(acct.getPhotoUrl()));
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }

            }
        }
    }

    /**
     * Google login request. It sends email, name, logo and FCM token to googleLogin, with
     * three-minute timeouts and FULL logging, which includes bodies; the success handling matches
     * the password login.
     */
    private void callServiceForLogin(String name,  String user_email, String user_logo) {


        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("userEmail", user_email);
        map.put("userName", name);
        map.put("user_logo", user_logo);
        map.put("user_fcm_token",Utility.getPreferences(_activity,"fcm_token"));

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(3, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL).
                        setLog(new RestAdapter.Log() {
                            @Override
                            public void log(String msg) {
                                Log.i("Res Login----", msg);
                            }
                        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.googleLogin(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

            @Override
            public void success(MainControllerForResponse loginData, Response arg1) {

                try {
                    ResponseData responseData = loginData.getResponseData();

                    if (loginData.getStatusCode() == 200) {
                        // Stored before the team-list call, which reads it back.
                        Utility.SetPreferences(_activity,"user_id",responseData.getUser_detail().getUser_id());
                        callServiceForTeamList(responseData);
                        System.out.println("Success---"+ responseData.getMessage());
                    } else {
                        Utility.stopProgressDialog();
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                loginData.getResponseData().getMessage(), false);
                        System.out.println("Failure----"+ responseData.getMessage());
                    }
                }
                catch (Exception e)
                {
                    Utility.stopProgressDialog();
                    System.out.println("Message---"+e.getMessage());
                }
            }


        });

    }

    /**
     * Connection failures from the auto-managed client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view on every resume, including the return from sign-up.
        MyApplication.getInstance().trackScreenView("Login Screen");
    }

    /**
     * The login response is passed in and saved through storeDataSharedPref only after this
     * request also returns 200.
     */
    private void callServiceForTeamList(final ResponseData loginData) {

        HashMap<String, String> map = new HashMap<>();
        // Reads the user_id that the login success handler stored just before this call.
        map.put("user_id", Utility.getPreferences(_activity,"user_id"));

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL).
                        setLog(new RestAdapter.Log() {
                            @Override
                            public void log(String msg) {
                                Log.i("Res Team List----", msg);
                            }
                        }).setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.getDataForLocalDB(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }
            @Override
            public void success(MainControllerForResponse teamListData, Response arg1) {
                try {
                    ResponseData responseData = teamListData.getResponseData();

                    if (teamListData.getStatusCode() == 200) {
                        Utility.storeDataSharedPref(_activity, loginData);
                        TeamDAO.addTeamList(responseData.getTeams());
                        // Each entry of teams_message_list is stored with its own addMessageList
                        // call.
                        for (int i = 0; i <responseData.getTeams_message_list().size(); i++) {
                            MessageDAO.addMessageList(responseData.getTeams_message_list().get(i));
                        }
                        Intent intent=new Intent(_activity, ProjectListNewActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this screen from the back
                                // stack, so back from the project list does not return to login.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Runs after startActivity so the "right" transition applies to the
                        // switch.
                        Utility.doAnim(_activity, "right");

                        System.out.println("Success---"+ responseData.getMessage());
                    } else {
                        // On a non-200 status an alert is shown and the user stays on the login
                        // screen.
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                teamListData.getResponseData().getMessage(), false);
                        System.out.println("Failure----"+ responseData.getMessage());
                    }
                }
                catch (Exception e)
                {
                    System.out.println("Message---"+e.getMessage());
                }
                finally {
                    // Closes the dialog opened by either login request, whichever way this
                    // callback ends.
                    Utility.stopProgressDialog();
                }
            }


        });
    }
}
