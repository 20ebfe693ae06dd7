/*
 * Shows the teams the user may send a message to, and gives each row the content to send. That
 * content comes either from another app's share intent or from a bundle passed by in-app screens.
 * onCreate checks the logged-in preference, then reads the intent. A shared item is copied into
 * the app directory and sets filepath and message_type; any other launch reads the message fields
 * from the "bundle" extra. setDataFromDB then loads teams from TeamDAO, and setAdapter hands all
 * fields to TeamListAdapter, so the intent must be handled before the list is built.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.IOUtils;
import com.norravio.bugcutter.Adapter.TeamListAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.FileUtility;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * The message fields start as empty strings, so a share launch, which sets only filepath and
 * message_type, still passes non-null values for the rest to the adapter.
 */
public class TeamListActivity extends AppCompatActivity {
    private RecyclerView rv_team_list;
    Activity _activity= this;
    private Intent intent;
    private String action;
    Bundle b;
    /**
     * filepath is static, so one value is shared by every instance and outlives this screen; each
     * branch that sets it overwrites it, and a launch that sets nothing leaves the previous value
     * in place.
     */
    public static String filepath = "";
    String message_id = "";
    String message_data_type = "";
    String file_name_new = "";
    String message = "";
    String message_type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a stored isLoggedin value of "1" inflates the list layout; any other value hands
        // off to SplashActivity through Utility.doStartActivityWithFinish.
        if (Utility.getPreferences(getApplicationContext(), com.norravio.bugcutter.Utility.Constants.isLoggedin).equalsIgnoreCase("1")) {
            setContentView(R.layout.activity_team_list2);

        } else {
            Utility.doStartActivityWithFinish(_activity, SplashActivity.class, "right");
        }
        // An exception from reading the intent, copying files or loading teams is printed, and the
        // remaining steps, including building the list, are skipped.
        try{
            initialiseView();
            setListeners();

            intent = getIntent();
            action = intent.getAction();
            System.out.println("action --- "+action);
            String type = intent.getType();
            System.out.println("type --- "+type);
            // Shared content is handled only when the intent carries a MIME type. A single item
            // may be an image, video or application type, while multiple items are handled only
            // for image types, so any other type leaves filepath unchanged.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")||type.startsWith("video/")||type.startsWith("application/")) {
                    handleSendImage(intent); // Handle single image being sent
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleSendMultipleImages(intent); // Handle multiple images being sent
                }
            } else {
                // In-app launch: if the "bundle" extra is missing, getString throws and the catch
                // skips setDataFromDB.
                b = getIntent().getBundleExtra("bundle");
                message_id         = b.getString("message_id");
                message_data_type         = b.getString("message_data_type");
                message         = b.getString("message");
                file_name_new         = b.getString("file_name_new");
                message_type         = b.getString("message_type");
                // The in-app file is looked up in the application directory, e.g. file_name_new
                // "a.jpg" gives Application_Directory + "/a.jpg".
                filepath         = ImageOperationUtil.Application_Directory+"/"+file_name_new;
                // Handle other intents, such as being started from the home screen
            }
            // Runs after the intent is handled so the adapter receives the final filepath and
            // message fields.
            setDataFromDB();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The list comes only from the local TeamDAO query for teams where the user may send messages;
     * no network call is made here.
     */
    private void setDataFromDB() {
        ArrayList<Teams> itemlist = TeamDAO.getTeamListHasAccessSendMessage();
        setAdapter(itemlist);
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initialiseView() {
        rv_team_list = findViewById(R.id.rv_team_list);
    }


    /**
     * Copies the single shared stream into the app directory and records its local path and MIME
     * type for the adapter.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            System.out.println(imageUri.getPath());
            filepath = getFilePathFromURI(_activity,imageUri);
            System.out.println("111111111111111111111     "+new File(filepath).isFile());
            try{
                // A copy ending in .png, .jpg or .jpeg keeps the copy's path. Any other name is
                // replaced by the path FileUtility resolves from the URI, and if that throws, the
                // copy's path stays.
                if (filepath.endsWith(".png")||filepath.endsWith(".jpg")||filepath.endsWith(".jpeg")){

                }else {
                    filepath         = FileUtility.getInstance().getUriRealPath(_activity,imageUri);

                }
            }catch (Exception e){
                e.printStackTrace();
            }


            message_type         = intent.getType();
        }
    }
    /**
     * Copies the content under the URI's last path segment, e.g. ".../media/42" becomes
     * Application_Directory + "/42", and returns that absolute path. It returns null, copying
     * nothing, when no name can be taken; an existing file with the same name is overwritten by
     * FileOutputStream.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri) {
        //copy file and send new file path
        String fileName = getFileName(contentUri);
        if (!TextUtils.isEmpty(fileName)) {
            File copyFile = new File(ImageOperationUtil.Application_Directory + File.separator + fileName);
            copy(context, contentUri, copyFile);
            return copyFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Takes the text after the last '/' of the URI path: "/a/b.jpg" gives "b.jpg", a path ending
     * in '/' gives "", and a path with no '/' gives null.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Streams the content resolver's data for srcUri into dstFile. A null input stream returns
     * before dstFile is created, and an IOException is printed rather than thrown, so callers get
     * no signal that a copy failed.
     */
    public static void copy(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            if (inputStream == null) return;
            OutputStream outputStream = new FileOutputStream(dstFile);
            IOUtils.copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each shared image is copied separately, e.g. two images give filepath
     * "/dir/a.jpg\n/dir/b.jpg".
     */
    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            // The chosen chat previews and sends them one after another; their paths go one a line.
            ArrayList<String> paths = new ArrayList<>();
            for (Uri imageUri : imageUris) {
                paths.add(getFilePathFromURI(_activity, imageUri));
            }
            filepath = TextUtils.join("\n", paths);
            message_type = intent.getType();
        }
    }
    /**
     * Builds a new vertical layout manager and adapter on each call. The adapter gets filepath and
     * the message fields as they are at this moment; Strings are immutable, so later reassignments
     * do not reach it.
     */
    private void setAdapter(ArrayList<Teams> itemlist) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        rv_team_list.setLayoutManager(layoutManager);
        rv_team_list.setItemAnimator(new DefaultItemAnimator());

        TeamListAdapter teamListAdapter = new TeamListAdapter(_activity, itemlist,filepath,message_id,message_data_type,message,file_name_new,message_type);
        rv_team_list.setAdapter(teamListAdapter);
        rv_team_list.setNestedScrollingEnabled(false);

    }
    /**
     * Fetches teams for the stored user_id and, on status 200, replaces the adapter with the
     * server's list. The progress dialog is stopped in the failure callback and in the finally
     * block of success.
     */
    private void callServiceForTeamList(){
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id",Utility.getPreferences(_activity, "user_id"));
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL) // The base API endpoint.
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        Log.i("Res Team List----", s);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller apiService = restAdapter.create(ApiCaller.class);

        apiService.teamList(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network),_activity);

                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse result, Response response) {
                try {
                    ResponseData responseData = result.getResponseData();
                    if (result.getStatusCode() == 200) {

                        setAdapter(responseData.getTeams());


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
