/*
 * Lets a user change a team's name, description, public or private visibility and logo, and each
 * change reaches the server before it is applied locally. onCreate takes the team from the
 * launching intent, prefers the stored copy and fills the form. The OK button starts the text
 * update, and a gallery pick starts the logo upload. Both requests share getApiCaller and a
 * TeamCallback subclass whose saved hook changes the shared team field, writes it through TeamDAO
 * and broadcasts the change. A text save closes the screen, while a logo save keeps it open and
 * redraws the image.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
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
 * Edits a team's name, description, visibility and logo. Each saved change is stored locally and
 * broadcast to the team detail and chat screens.
 */
public class EditTeamActivity extends AppCompatActivity {

    Activity _activity = this;
    /**
     * Request code for the gallery pick; onActivityResult ignores any other code.
     */
    private final int RESULT_GALLERY = 200;
    private ImageView back, team_logo;
    private EditText ed_team_name, ed_team_desc;
    private CheckBox cb_public;
    /**
     * Set in onCreate and changed in place by both saved hooks, so a logo saved first is kept in
     * the row written by a later name save.
     */
    private Teams team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_team);
        // The launcher must put a Parcelable Teams under "data" inside a "bundle" extra.
        team = getIntent().getBundleExtra("bundle").getParcelable("data");
        // The stored copy holds the edits saved since the detail screen read the team.
        Teams saved = TeamDAO.getTeamByUniqueId(team.getTeam_unique_id());
        // A stored team without a unique id counts as not found, and the parcel's copy stays in
        // use.
        if (saved.getTeam_unique_id() != null) {
            team = saved;
        }
        back = findViewById(R.id.back);
        team_logo = findViewById(R.id.team_logo);
        ed_team_name = findViewById(R.id.ed_team_name);
        ed_team_desc = findViewById(R.id.ed_team_desc);
        cb_public = findViewById(R.id.cb_public);

        ed_team_name.setText(team.getName());
        ed_team_desc.setText(team.getDescription());
        // Checked only when visibility is "public" in any letter case; any other value, including
        // null, shows as private.
        cb_public.setChecked("public".equalsIgnoreCase(team.getVisibility()));
        // A null or empty logo name leaves the layout's default image; any other name is appended
        // to the team image base URL.
        if (team.getTeam_logo() != null && !team.getTeam_logo().equalsIgnoreCase("")) {
            Utility.setImage(_activity, Utility.getTeamImageUrl(_activity) + team.getTeam_logo(), team_logo);
        }

        back.setOnClickListener(v -> onBackPressed());
        // The picked image comes back to onActivityResult under RESULT_GALLERY.
        team_logo.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_GALLERY));
        findViewById(R.id.ok).setOnClickListener(v -> {
            // Only the name is required; an empty description is sent as an empty string.
            if (ed_team_name.getText().toString().trim().isEmpty()) {
                Utility.showMessage("Team name is mandatory", _activity);
            } else if (Utility.isNetworkAvailable(_activity)) {
                callServiceForUpdateTeam();
            } else {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, does nothing.
        if (requestCode == RESULT_GALLERY && resultCode == RESULT_OK) {
            try {
                // The picked content URI is turned into a file path through the DATA column.
                Uri pickedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();
                // The logo is uploaded as soon as it is picked, without waiting for OK, and the
                // image view changes only after the server replies.
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForTeamLogo(imagePath);
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            } catch (Exception e) {
                // Any failure while resolving the path or starting the upload is only printed, and
                // the screen stays as it was.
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
     * Builds a new Retrofit client on each call, with 60-second connect and read timeouts against
     * EndPoints.BASE_URL. FULL logging writes whole request and response bodies to logcat under
     * the tag shown.
     */
    private ApiCaller getApiCaller() {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(client)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String msg) {
                Log.i("Res Team Edit----", msg);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        return adapter.create(ApiCaller.class);
    }

    /**
     * Tells the open team detail and chat screens about one change; they read one change per
     * intent.
     */
    private void sendTeamBroadcast(String key, String value) {
        // Each action gets its own intent with the same extras. team_visibility is read from team,
        // so callers must update team before broadcasting, as the text save does.
        for (String action : new String[]{Constants.BROADCAST_ACTION_TEAM_DETAIL, Constants.BROADCAST_ACTION_TEAM_CHAT}) {
            Intent intent = new Intent(action);
            intent.putExtra(key, value);
            intent.putExtra("team_visibility", team.getVisibility());
            sendBroadcast(intent);
        }
    }

    /**
     * Reply of both requests: saved runs on status 200; any other status shows the server's
     * message.
     */
    private abstract class TeamCallback implements Callback<MainControllerForResponse> {
        /**
         * Called only on status 200, before the success message; it gets the response data, which
         * the logo request reads for the new file name.
         */
        abstract void saved(ResponseData data);

        @Override
        public void failure(RetrofitError error) {
            // Every transport or HTTP error lands here and shows the same network message,
            // whatever the cause.
            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
            Utility.stopProgressDialog();
        }

        @Override
        public void success(MainControllerForResponse response, Response response2) {
            // The dialog is closed first, whichever branch follows, including when saved finishes
            // the screen.
            Utility.stopProgressDialog();
            if (response.getStatusCode() == 200) {
                saved(response.getResponseData());
                Utility.showMessage(response.getResponseData().getMessage(), _activity);
            } else {
                Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
            }
        }
    }

    private void callServiceForUpdateTeam() {
        // The dialog opened here is closed by TeamCallback on success or on failure.
        Utility.runProgressDialog(_activity);
        final String name = ed_team_name.getText().toString().trim();
        final String description = ed_team_desc.getText().toString().trim();
        // Sent as lowercase "public" or "private", the same word onCreate compares against.
        final String visibility = cb_public.isChecked() ? "public" : "private";
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));
        // The server gets the id from getId, while local lookups use the team's unique id.
        map.put("team_id", "" + team.getId());
        map.put("team_name", name);
        map.put("team_description", description);
        map.put("team_visibility", visibility);
        getApiCaller().teamUpdate(map, new TeamCallback() {
            @Override
            void saved(ResponseData data) {
                // The fields change only after the server accepted them, so a rejected save leaves
                // team and the stored row as they were.
                team.setName(name);
                team.setDescription(description);
                team.setVisibility(visibility);
                // The team's row is replaced by its unique id.
                TeamDAO.addTeam(team);
                // Only the name goes out under its own key, with visibility riding along; the
                // description is not broadcast.
                sendTeamBroadcast("team_name", name);
                finish();
                Utility.doAnim(_activity, "left");
            }
        });
    }

    private void callServiceForTeamLogo(String imagePath) {
        Utility.runProgressDialog(_activity);
        // The picked file goes as a multipart part, with the team id made into a string and the
        // user id read from preferences.
        getApiCaller().teamLogo(new TypedFile("multipart/form-data", new File(imagePath)), "" + team.getId(), Utility.getPreferences(_activity, "user_id"), new TeamCallback() {
            @Override
            void saved(ResponseData data) {
                // The stored name is the one the server returns, not the local path, so later
                // loads join it to the team image base URL.
                team.setTeam_logo(data.getTeam_logo());
                TeamDAO.addTeam(team);
                sendTeamBroadcast("team_logo", team.getTeam_logo());
                Utility.setImage(_activity, Utility.getTeamImageUrl(_activity) + team.getTeam_logo(), team_logo);
            }
        });
    }
}
