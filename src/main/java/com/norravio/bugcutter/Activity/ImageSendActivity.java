/*
 * Previews a single file handed in by the caller and uploads it with a caption as a team message.
 * The file is shown as an image, with a crop button, or else in a VideoView. A finished crop swaps
 * the stored path, so the upload sends the cropped file. On a 200 status the first returned
 * message is saved to the local database and handed back with RESULT_FIRST_USER. Both back actions
 * report RESULT_CANCELED.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.CustomUi.TouchImageView;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.TeamMessages;
import com.squareup.okhttp.OkHttpClient;
import com.theartofdev.edmodo.cropper.CropImage;
import com.galviria.instacropper.InstaCropperView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ImageSendActivity extends AppCompatActivity {

    /**
     * Listeners and callbacks use this reference to the activity, because inside an anonymous
     * class `this` is the listener itself.
     */
    Activity _activity=this;
    /**
     * Holds the incoming path until a crop succeeds, then the cropped file's path; both setImage
     * and the upload read it.
     */
    private String mFilePath;
    private TextView toolbar_title;
    ImageOperationUtil imageUtil;
    MediaController mediaController;
    private TouchImageView touchImageView;
    private FrameLayout sendBtn;
    private String team_id,data_type;
    private ImageView crop;
    private String parent_message_id;
    private EmojiconEditText edMessage;
    private VideoView video_view;
    private ImageView play_icon;
    private RelativeLayout rl_main;
    private ImageView emoji_btn;
    private EmojIconActions emojIcon;
    private InstaCropperView instacropper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imge_send);
        // Views must be looked up first, because setListeners and setEmojiKeyboard dereference
        // sendBtn, crop, rl_main, edMessage and emoji_btn.
        initialiseView();
        setListeners();
        setEmojiKeyboard();

        // The launching intent must carry a Bundle under "bundle"; setImage needs "filePath" to be
        // non-null, while the other three entries are only passed through to the upload.
        Bundle bundle = getIntent().getBundleExtra("bundle");
            mFilePath=bundle.getString("filePath");
            team_id=bundle.getString("team_id");
            data_type=bundle.getString("data_type");
            parent_message_id=bundle.getString("parent_message_id");

        // Must exist before setImage, which loads the bitmap through it.
        imageUtil=new ImageOperationUtil(_activity);

        setImage();

    }

    /**
     * Chooses the preview by file extension alone, in any case: .png, .jpg or .jpeg counts as an
     * image. Called again after a crop, with the new path.
     */
    public void setImage() {
        // Only the lowercased copy is tested, so "IMG_1.JPG" matches ".jpg"; the original path is
        // still used to load the file.
        String path = mFilePath.toLowerCase();
        if (path.endsWith(".png") || path.endsWith(".jpg")|| path.endsWith(".jpeg")) {

            Bitmap selectedBitmap=imageUtil.getBitmapFromPath(mFilePath);
            touchImageView.setImageBitmap(selectedBitmap);
            play_icon.setVisibility(View.GONE);
            toolbar_title.setText("Send Image...");
            // Cropping is offered only for images, since the path is handed to CropImage.
            crop.setVisibility(View.VISIBLE);
        } else {
            // Every other extension, and a path with none, takes this branch and is shown as
            // video.
            toolbar_title.setText("Send File...");
            play_icon.setVisibility(View.VISIBLE);
            crop.setVisibility(View.GONE);
            mediaController= new MediaController(ImageSendActivity.this);
            Uri uri = Uri.parse(mFilePath);
            video_view.setMediaController(mediaController);
            video_view.setVideoURI(uri);
            // VideoView positions are in milliseconds, so this moves 5 ms into the clip.
            video_view.seekTo(5);
        }
    }

    private void setEmojiKeyboard()
    {
        // Binds the emoji popup to the root layout, the caption field and the toggle button.
        // setIconsIds gives the button its keyboard and smiley icons; the listener only logs.
        emojIcon = new EmojIconActions(this, rl_main, edMessage, emoji_btn);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.keyboard, R.drawable.smiley);
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e("Keyboard", "open");

            }

            @Override
            public void onKeyboardClose() {
                Log.e("Keyboard", "close");
            }
        });
    }


    private void setListeners() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty result intent carries no message, so the caller sees a cancel.
                Intent result=new Intent();
                setResult(RESULT_CANCELED,result);
                finish();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Nothing is sent while offline; only a toast is shown.
                    if (Utility.getUtilityInstance().getConnectivityStatus(_activity))
                        callServiceForSendMessage();
                    else
                        Toast.makeText(_activity, getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("mFilePath ---- " + mFilePath);
                // The crop screen's result returns to onActivityResult under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(Uri.fromFile(new File(mFilePath))).start(_activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. A cancelled crop matches neither branch and keeps the
        // previous path and preview.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Replacing mFilePath before setImage refreshes the preview and makes the next
                // send upload the cropped file.
                mFilePath=resultUri.getPath();
                setImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Utility.showMessage("Crop failed: " + error.getMessage(), _activity);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancel, as the toolbar back button does.
        Intent result=new Intent();
        setResult(RESULT_CANCELED,result);
        finish();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    private void initialiseView() {
        toolbar_title=findViewById(R.id.toolbar_title);
        touchImageView=findViewById(R.id.touchImageView);
        sendBtn=findViewById(R.id.sendBtn);
        edMessage=findViewById(R.id.edMessage);
        video_view=findViewById(R.id.video_view);
        play_icon=findViewById(R.id.play_icon);
        rl_main=findViewById(R.id.rl_main);
        emoji_btn=findViewById(R.id.emoji_btn);
        crop=findViewById(R.id.crop);
        instacropper=findViewById(R.id.instacropper);
    }

    private void callServiceForSendMessage() {
        // The dialog stays up until either callback stops it.
        Utility.runProgressDialog(_activity);
        OkHttpClient okHttpClient = new OkHttpClient();
        // Read and connect timeouts are three days each, so a slow upload of a large file is not
        // cut off sooner.
        okHttpClient.setReadTimeout(3, TimeUnit.DAYS);
        okHttpClient.setConnectTimeout(3, TimeUnit.DAYS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL).
                        setLog(new RestAdapter.Log() {
                            @Override
                            public void log(String msg) {
                                Log.i("Res Message send----", msg);
                            }
                        }).setLogLevel(RestAdapter.LogLevel.HEADERS_AND_ARGS).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.uploadTeamFileMessage(new TypedFile("multipart/form-data", new File(mFilePath)), "" + team_id, Utility.getPreferences(_activity, "user_id"), StringEscapeUtils.escapeJava(edMessage.getText().toString().trim()), data_type, parent_message_id, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // The activity stays open after a failure, so the user can press send again.
                Utility.showMessage("" + error.toString(), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

            @Override
            public void success(MainControllerForResponse responseData, Response arg1) {

                try {
                    Utility.stopProgressDialog();
                    System.out.println("response  "+responseData.getResponseData().getTeam_messages());
                    // This checks the status code in the response body, not the HTTP status.
                    if (responseData.getStatusCode() == 200) {
                        // Only the first returned message is used. An empty list throws, and the
                        // catch below only prints the error.
                        TeamMessages team_messages = responseData.getResponseData().getTeam_messages().get(0);
                        MessageDAO.addMessage(team_messages);
                        Intent result=new Intent();
                        result.putExtra("response",team_messages);
                        // RESULT_FIRST_USER tells the caller a message was sent, apart from
                        // RESULT_CANCELED; the message travels under the "response" extra.
                        setResult(RESULT_FIRST_USER,result);
                        finish();

                    } else {
                        // On a non-200 status the server's message is shown and the screen stays
                        // open.
                        Toast.makeText(_activity, "" + responseData.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }catch(Exception e)
                {
                    // The progress dialog was already stopped at the start of this callback.
                    e.printStackTrace();
                }

            }
        });

    }

}
