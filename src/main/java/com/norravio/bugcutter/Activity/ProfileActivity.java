/*
 * Shows and edits the signed-in user's name, email and photo, starting from the values kept in
 * preferences. A gallery pick only records a file path in mFilePath and previews the image;
 * nothing is sent until Save. Save runs its checks, then callServiceForUpdateProfile picks between
 * the two userUpdate calls by whether mFilePath is set. A status-200 reply overwrites the
 * user_name, user_email and user_logo preferences and clears mFilePath, so the next save sends no
 * photo unless a new one is picked.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.UserDetail;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Profile of the signed-in user, opened from the drawer and the more menu. Save sends /user_update,
 * as a form, or as multipart when a new photo was picked, and stores the returned user in the
 * preferences.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick; only this code together with RESULT_OK is handled.
     */
    private static final int RESULT_GALLERY = 2;
    private Activity _activity = this;
    private ImageView img_profile;
    private EditText name, email;
    /**
     * Path of a picked photo not yet uploaded, with null meaning no new photo. It is cleared only
     * after a successful save, so a failed save sends the same photo again on the next Save.
     */
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        img_profile = findViewById(R.id.img_profile);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        setListeners();
        setData();
    }

    private void setData() {
        // The fields start from stored values, so the screen shows what the last successful save
        // returned.
        name.setText(Utility.getPreferences(_activity, "user_name"));
        email.setText(Utility.getPreferences(_activity, "user_email"));
        // A user_logo of "0" or none means no picture is set, as in the drawer header.
        String logo = Utility.getPreferences(_activity, "user_logo");
        // Any other value is a file name, appended to the user image base URL.
        if (!logo.isEmpty() && !logo.equalsIgnoreCase("0")) {
            Utility.setImageProfile(_activity, Utility.getUserImageUrl(_activity) + logo, img_profile);
        } else {
            img_profile.setImageResource(R.drawable.profile_image);
        }
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image comes back to onActivityResult under RESULT_GALLERY.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_GALLERY);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (name.getText().toString().trim().isEmpty()) {
                    Utility.showMessage("Please enter your name.", _activity);
                } else if (email.getText().toString().equalsIgnoreCase("")) {
                    Utility.showMessage("Please enter your email ID.", _activity);
                } else if (!Utility.isValidEmail(email.getText().toString().trim())) {
                    Utility.showMessage("Please enter valid email ID.", _activity);
                } else if (Utility.isNetworkAvailable(_activity)) {
                    // The keyboard is hidden only when a request really starts.
                    Utility.hideKeyboard(_activity);
                    callServiceForUpdateProfile();
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RESULT_GALLERY && resultCode == RESULT_OK) {
            try {
                // The upload sends a java.io.File, so the picked image is resolved to its path.
                Uri imageUri = intent.getData();
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                cursor.moveToFirst();
                // Only recorded here; the upload waits for Save.
                mFilePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                // Reached only after the path was read, so an image that cannot be resolved is not
                // previewed, and any path from an earlier pick stays in mFilePath.
                img_profile.setImageURI(imageUri);
            } catch (Exception e) {
                // Failures are only printed, and the screen keeps its earlier state.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    /**
     * Builds its own client with 60-second timeouts and HEADERS logging, so bodies are not logged.
     * One callback serves both the form and the multipart call.
     */
    private void callServiceForUpdateProfile() {
        Utility.runProgressDialog(_activity);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Profile----", msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.HEADERS).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        Callback<MainControllerForResponse> callback = new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse profileData, Response response) {
                try {
                    ResponseData responseData = profileData.getResponseData();
                    // The status checked is the one inside the reply body, not the HTTP status.
                    if (profileData.getStatusCode() == 200) {
                        UserDetail user = responseData.getUser_detail();
                        // The values come from the server's user detail, not from the text fields,
                        // so the preferences hold whatever the server returned.
                        Utility.SetPreferences(_activity, "user_name", user.getUser_name());
                        Utility.SetPreferences(_activity, "user_email", user.getUser_email());
                        Utility.SetPreferences(_activity, "user_logo", user.getUser_logo());
                        mFilePath = null;
                        Utility.showMessage(responseData.getMessage(), _activity);
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert),
                                responseData.getMessage(), false);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is only printed; the finally block
                    // still closes the dialog.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Closes the dialog for every outcome of a delivered reply.
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and HTTP errors all show the network message and keep mFilePath for a
                // retry.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
            }
        };
        // The user id is read from preferences when the request is sent.
        String userId = Utility.getPreferences(_activity, "user_id");
        if (mFilePath == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            // The form keys are userName and userEmail, unlike the user_name and user_email keys
            // the sign-up sends.
            map.put("userName", name.getText().toString().trim());
            map.put("userEmail", email.getText().toString().trim());
            api.userUpdate(map, callback);
        } else {
            // The profile fields this screen does not edit go as null, and Retrofit leaves such
            // parts out.
            api.userUpdate(new TypedFile("multipart/form-data", new File(mFilePath)), name.getText().toString().trim(),
                    email.getText().toString().trim(), userId, null, null, null, null, callback);
        }
    }
}
