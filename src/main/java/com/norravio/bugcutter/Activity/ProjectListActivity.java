/*
 * Shows the user's project boards from the server in a RecyclerView, with a search bar that
 * filters them by name and a dialog for creating a new board. onCreate asks for camera and storage
 * permissions, binds the views, wires the listeners and fills the header from saved preferences
 * before requesting the list, so every listener exists by the time results arrive. The latest
 * server list is kept in projectData. Search filters it into projectSearchData and rebinds the
 * adapter, and cancelling search rebinds the full list. Creating a board posts its name and, on
 * success, reloads the whole list.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norravio.bugcutter.Adapter.ProjectAdapter;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.MainControllerForResponseArray;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.ResponseDataArray;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ProjectListActivity extends AppCompatActivity {
    private Activity _activity=this;
    private RecyclerView rv_projects;
    private ProjectAdapter projectAdapter;
    private TextView userName,userNameShort;
    private ImageView search;
    private LinearLayout ll_header,ll_search;
    private EditText edSearch;
    FloatingActionButton add_project;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to results
     * carrying this same value.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Order matters: onRequestPermissionsResult reads results by index, so index 0 is camera, 1 is
     * write storage and 2 is read storage.
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Last project list returned by the server. It is empty until the first successful response,
     * so a search before then matches nothing.
     */
    private ArrayList<Projects> projectData=new ArrayList<>();
    /**
     * Holds search matches only; it is cleared and refilled on every text change.
     */
    private ArrayList<Projects> projectSearchData=new ArrayList<>();
    private TextView tv_board_type;
    private ImageView login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        // Any exception during setup is only printed, so a failure part-way skips the remaining
        // steps, including the list request.
        try {
            checkPermission();
            initialiseView();
            setListeners();
            setData();
            // The list is only requested when a network is available; otherwise a message is shown
            // and the list stays empty.
            if (Utility.isNetworkAvailable(_activity)) {
                callServiceForProjectList();
            } else {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        userName.setText(Utility.getPreferences(_activity, "user_name"));
        // The short avatar text is derived from the same stored user name by getFirstLastChar.
        userNameShort.setText(Utility.getFirstLastChar(Utility.getPreferences(_activity, "user_name")));

        // A stored login state of "2" (compared ignoring case) selects the public-board view,
        // which hides the create button and shows a login button. Any other value gives the
        // personal view.
        if (Utility.getPreferences(_activity, Constants.isLoggedin).equalsIgnoreCase("2")){
            add_project.setVisibility(View.GONE);
            tv_board_type.setText("Public Boards");
            login.setVisibility(View.VISIBLE);
        }
        else {
            add_project.setVisibility(View.VISIBLE);
            tv_board_type.setText("Personal Boards");
            login.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen sliding up over this one; this activity is not finished,
                // so it stays beneath it.
                Intent intent = new Intent(_activity, LoginActivity.class);
                startActivity(intent);
                _activity.overridePendingTransition(R.anim.push_up_in, R.anim.no_change);
            }
        });

        add_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCreateBoard();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the header for the search bar, slides it in, then focuses the field so the
                // opened keyboard types into it.
                ll_header.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                animateLeft();
                edSearch.requestFocus();

                Utility.openKeyboard(_activity, edSearch);
            }
        });

        findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_header.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
                // Leaving search rebinds the full list without clearing edSearch, so the old text
                // is still there when the bar is shown again.
                setAdapter(projectData);
                Utility.hideKeyboard(_activity);
                animateRight();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Query and project names are both lowercased with the default locale, so matching
                // ignores case. For example, typing "Ap" becomes "ap" and matches both "Apple
                // board" and "Roadmap".
                String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());

                projectSearchData.clear();
                // Empty text rebinds the full list directly instead of running the filter loop.
                if (text.length() == 0) {
                    projectSearchData.clear();
                    setAdapter(projectData);
                } else {
                    projectSearchData.clear();
                    for (int i = 0; i < projectData.size(); i++) {

                        // Substring match anywhere in the name; matches keep the server's order.
                        if (projectData.get(i).getProject_name().toLowerCase().contains(text)) {
                            projectSearchData.add(projectData.get(i));
                        }
                    }
                    setAdapter(projectSearchData);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that search may have opened, so it does not stay up when another
        // screen covers this one.
        Utility.hideKeyboard(_activity);
    }

    public void animateLeft() {
        Animation animate = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // Overrides the loaded animation's own duration so sliding in and sliding out both take
        // 200 ms.
        animate.setDuration(200);
        ll_search.setAnimation(animate);
        ll_search.animate();
        animate.start();
    }
    public void animateRight() {
        Animation animate = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        animate.setDuration(200);
        ll_search.setAnimation(animate);
        ll_search.animate();
        animate.start();
    }

    /**
     * Builds a fresh layout manager and adapter on every call instead of updating the current
     * adapter. Loading, filtering and cancelling search all show their list through here.
     */
    private void setAdapter(ArrayList<Projects> data) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(layoutManager);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        projectAdapter = new ProjectAdapter(_activity, data);
        rv_projects.setAdapter(projectAdapter);
        rv_projects.setNestedScrollingEnabled(false);
    }
    private void initialiseView() {
        rv_projects=findViewById(R.id.rv_projects);
        userName=findViewById(R.id.userName);
        userNameShort=findViewById(R.id.userNameShort);
        search=findViewById(R.id.search);
        ll_header=findViewById(R.id.ll_header);
        ll_search=findViewById(R.id.ll_search);
        edSearch=findViewById(R.id.edSearch);
        add_project=findViewById(R.id.add_project);
        tv_board_type=findViewById(R.id.tv_board_type);
        login=findViewById(R.id.login);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the shared "left" transition after super.onBackPressed() has begun finishing the
        // activity.
        Utility.doAnim(_activity, "left");
    }

    /**
     * Builds and shows the create-board dialog. Its field and buttons are looked up on the dialog
     * because they belong to the dialog's layout, not to this activity's.
     */
    public void popupCreateBoard() {

        final Dialog dialogMapMain = new Dialog(_activity);
        // A transparent window background lets the layout's own shape show, and a dim amount of
        // 0.5 half-darkens the list behind it.
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_card);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);

        dialogMapMain.show();

        final EditText input_board = dialogMapMain.findViewById(R.id.input_board);

        dialogMapMain.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMapMain.dismiss();
            }
        });
        dialogMapMain.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names that are empty or only whitespace are rejected; the trimmed name is the
                // one sent.
                if (input_board.getText().toString().trim().isEmpty()) {
                    Utility.showMessage(getString(R.string.board_name_can_not_empty), _activity);
                } else {
                    Utility.hideKeyboard(_activity);
                    if (Utility.isNetworkAvailable(_activity)) {
                        // The dialog is passed along so it is dismissed only after the server
                        // accepts the board; otherwise it stays open with the typed name.
                        callServiceForCreateProject(input_board.getText().toString().trim(), dialogMapMain);
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                    }
                }
            }
        });
    }

    /**
     * Posts the saved user_id and, on a status of 200, stores the returned projects in projectData
     * and binds them to the list.
     */
    private void callServiceForProjectList() {
        Utility.runProgressDialog(_activity);

        HashMap<String, String> data = new HashMap<>();

        data.put("user_id", Utility.getPreferences(_activity, "user_id"));

        // Each call builds its own client with 60-second connect and read timeouts and a
        // RestAdapter that logs full requests and responses under this tag.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.projectList(data, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                // Every RetrofitError, including HTTP error statuses and unparseable bodies, shows
                // the same network message.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray result, Response arg1) {

                try {
                    ResponseDataArray responseData = result.getResponseData();
                    int statusCode = result.getStatusCode();
                    // This is the status code inside the response body, not the HTTP status. Any
                    // other value shows the server's message in an alert.
                    if (statusCode == 200) {
                        // Stored so that later searches filter this result and cancelling search
                        // restores it.
                        projectData= responseData.getProjects();
                        setAdapter(responseData.getProjects());
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), result.getResponseData().getMessage(), false);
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

    /**
     * Posts the saved user_id and the new board name; the caller has already trimmed the name and
     * checked that it is not empty.
     */
    private void callServiceForCreateProject(String board_name, final Dialog dialogMapMain) {
        Utility.runProgressDialog(_activity);

        HashMap<String, String> data = new HashMap<>();

        data.put("user_id", Utility.getPreferences(_activity, "user_id"));
        data.put("board_name", "" + board_name);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project Create----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.boardInsert(data, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse result, Response arg1) {

                try {
                    ResponseData responseData = result.getResponseData();
                    int statusCode = result.getStatusCode();
                    if (statusCode == 200) {
                        // On success the dialog closes and the list is requested again so the new
                        // board appears. The server's message is then shown in an alert.
                        dialogMapMain.dismiss();
                        if (Utility.isNetworkAvailable(_activity)) {
                            callServiceForProjectList();
                        } else {
                            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        }
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), result.getResponseData().getMessage(), false);
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), result.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // When the board was created, this runs after callServiceForProjectList has
                    // already started its own progress dialog for the reload.
                    Utility.stopProgressDialog();
                }

            }
        });
    }

    private void checkPermission() {
        int PermissionCamera = ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA);
        int PermissionWriteData = ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int PermissionReadData = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Requests all three permissions together whenever any one is missing; when all are
        // granted, nothing is requested.
        if (PermissionCamera != PackageManager.PERMISSION_GRANTED ||
                PermissionWriteData != PackageManager.PERMISSION_GRANTED ||
                PermissionReadData != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
    }

    /**
     * Whenever the first, second or third result is denied, and may still be asked for (not denied
     * for good, nor withheld by the platform), the request is sent again. This keeps asking for as
     * long as the user keeps denying.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results carrying any other request code are ignored.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[0])) {
                checkPermission();
            } else if (grantResults.length > 0 && grantResults[1] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[1])) {
                checkPermission();
            } else if (grantResults.length > 0 && grantResults[2] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[2])) {
                checkPermission();
            }
        }
    }
}
