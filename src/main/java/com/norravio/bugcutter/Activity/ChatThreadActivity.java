/*
 * Shows the chat thread of one project board and posts text or image messages to it through
 * Retrofit calls on ApiCaller. onCreate reads a Projects parcel from the "bundle" extra, binds the
 * views, applies the project's stored background and then fetches the message list, whose
 * successful reply creates the adapter that later sends append to. Typed text, gallery picks and
 * camera captures all end in callServiceForSendMessage, which sends an image upload while
 * mFilePath holds a path and a plain text message otherwise. A dialog lets the user switch the
 * project to a kanban view, which stores that choice and hands the same parcel to
 * ProjectDetailActivity. Storage and camera permissions are requested on start, and a broadcast
 * receiver listens for chat updates only while the screen is resumed.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Adapter.ChatThreadAdapter;
import com.norravio.bugcutter.CustomUi.TextViewTTFForFont;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.BoardNotificationResult;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ChatThreadActivity extends AppCompatActivity {
    private ChatThreadAdapter chatAdapter;
    RecyclerView rv_chat;
    ImageOperationUtil imageUtil;
    private ImageView back;
    private Projects projects;
    private EmojiconEditText edMessage;
    Activity _activity = this;
    /**
     * Requested as one batch, so grantResults in onRequestPermissionsResult follow this order:
     * index 0 write storage, 1 read storage, 2 camera.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,};

    /**
     * Request code for the start-up permission batch; onRequestPermissionsResult acts only on this
     * code.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Serves both as the camera permission request code and as the startActivityForResult code for
     * a capture.
     */
    private final int RESULT_CAMERA = 100;
    private final int RESULT_GALLERY = 200;
    private TextView toolbar_title;
    private Bitmap mUserBitmap;
    /**
     * Path of an image waiting to be sent; the empty string means the next send is a plain text
     * message.
     */
    private String mFilePath="";
    private TextViewTTFForFont sendImage;
    private FrameLayout sendBtn;
    private ImageView emoji_btn;
    private EmojIconActions emojIcon;
    private RelativeLayout rl_main;
    private ImageView image_bg;
    /**
     * The setup steps run in dependency order: initialiseView must bind the views before
     * toolBarManage, setListeners and setEmojiKeyboard use them. One exception in the try skips
     * every later step, yet the message list is still requested because that call sits outside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_thread);
        // Keeps the soft keyboard closed when the screen opens, even though setEmojiKeyboard gives
        // the input field focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try {
            checkPermission();
            imageUtil = new ImageOperationUtil(_activity);
            projects = getIntent().getBundleExtra("bundle").getParcelable("data");
            initialiseView();
            toolBarManage();
            setBodyUI();
            setListeners();
            setEmojiKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a connection no list is fetched, so chatAdapter stays null for the life of this
        // screen.
        if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
            try {
                callServiceForGetMessageList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(_activity, "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any one missing permission triggers a request for all three together; the request is
     * asynchronous and onCreate carries on without waiting for the answer.
     */
    private void checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else if (writePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else if (readPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    /**
     * Both paths ask for the whole PERMISSIONS array under STORAGE_PERMISSION_CODE, so the reply
     * always reaches onRequestPermissionsResult with the three results in array order.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(_activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
        }
    }
    /**
     * Only the start-up batch is handled here; a reply under RESULT_CAMERA from the camera option
     * is left alone, and the capture then starts on the user's next tap once permission is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Results are indexed in PERMISSIONS order, so a denied write-storage permission at
            // index 0 closes the screen, while a missing read or camera permission asks again,
            // unless it was denied for good (no rationale left to show): a new request would then
            // come back denied at once, without end.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[1])) {
                    checkPermission();
                } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[2])) {
                    checkPermission();
                }
            } else {
                Toast.makeText(_activity, "MEDIA permission allows us to access media data. Please allow it.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Must run after initialiseView, since every listener is attached to a view bound there; it
     * also creates the update receiver that onResume registers.
     */
    private void setListeners() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Trimmed text is compared with the empty string, so "   " counts as blank and
                    // only shows a toast, while "  hi " is sent as "hi".
                    if(edMessage.getText().toString().trim().equalsIgnoreCase("")){
                        Toast.makeText(_activity,"Message can not be blank",Toast.LENGTH_SHORT).show();
                    }else{
                        callServiceForSendMessage(edMessage.getText().toString().trim(), "text");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSelectionForImage();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        findViewById(R.id.default_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupChooseView();
            }
        });
        // Shows a toast with the "message" extra of each received broadcast; it is created here
        // and only registered in onResume.
        broadcastReceiverupdateChat = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(getApplicationContext(), "Data received finish + : " + intent.getStringExtra("message") , Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Binds the views used by the toolbar, listener and emoji setup; those steps dereference them,
     * so this has to come first.
     */
    private void initialiseView() {
        sendBtn=findViewById(R.id.sendBtn);
        sendImage = findViewById(R.id.sendImage);
        edMessage = findViewById(R.id.edMessage);
        image_bg = findViewById(R.id.image_bg);
        rl_main = findViewById(R.id.rl_main);
        back = findViewById(R.id.back);
        emoji_btn = findViewById(R.id.emoji_btn);
    }

    /**
     * The emoji panel is attached to rl_main and drives edMessage, with emoji_btn as its toggle;
     * the keyboard listener only logs open and close events.
     */
    private void setEmojiKeyboard() {
        emojIcon = new EmojIconActions(this, rl_main, edMessage, emoji_btn);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.keyboard, R.drawable.smiley);
        edMessage.requestFocus();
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

    /**
     * Applies the project background stored in preferences: type "image" loads a picture, type
     * "color" tints the root layout, and any other or missing type leaves the layout default.
     */
    private void toolBarManage() {
        toolbar_title = findViewById(R.id.toolbar_title);

        // The image URL is the background base URL with the stored background value appended, and
        // Picasso scales the result to 600 by 600 pixels into image_bg with a placeholder shown
        // until it loads.
        if ((Utility.getPreferences(_activity, Constants.currentProjectBgType) != null) && (Utility.getPreferences(_activity, Constants.currentProjectBgType).equalsIgnoreCase("image"))) {
            Picasso.with(_activity).load(Utility.getBGImageUrl(_activity)+Utility.getPreferences(_activity, Constants.currentProjectBg)).placeholder(R.drawable.placeholder_large).resize(600, 600).into(image_bg);
        } else if ((Utility.getPreferences(_activity, Constants.currentProjectBgType) != null) && (Utility.getPreferences(_activity, Constants.currentProjectBgType).equalsIgnoreCase("color"))) {
            // The stored value is kept without a leading hash, so "FF5722" becomes "#FF5722"; a
            // value Color.parseColor rejects throws IllegalArgumentException, which the catch in
            // onCreate takes, skipping the setup steps after this one.
            rl_main.setBackgroundColor(Color.parseColor("#" + Utility.getPreferences(_activity, Constants.currentProjectBg)));
        }

    }

    /**
     * Binds the list view that callServiceForGetMessageList fills later.
     */
    private void setBodyUI() {
        _activity = this;
        rv_chat = findViewById(R.id.rv_chat);
        // Opening this screen records chat as the chosen view for the current project, the same
        // value the chat option of popupChooseView stores.
        Utility.SetPreferences(_activity, Utility.getPreferences(_activity, Constants.currentProjectId), Constants.CHAT);
    }

    /**
     * The "left" transition pairs with the "right" one used when popupChooseView moves forward to
     * the kanban screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
/**
 * Only intents carrying this action pass the filter built in onResume.
 */
public static String BROADCAST_ACTION = "com.norravio.bugcutter.updateChat";
    @Override
    protected void onResume() {
        super.onResume();
        // Registration in onResume is paired with unregistration in onPause, so broadcasts reach
        // this screen only while it is in the foreground. Not exported: other apps cannot reach it.
        if (broadcastReceiverupdateChat != null) {
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(BROADCAST_ACTION);
            ContextCompat.registerReceiver(this, broadcastReceiverupdateChat, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is null when onCreate failed before setListeners ran, and the same check in
        // onResume keeps register and unregister matched.
        if (broadcastReceiverupdateChat != null) {
            unregisterReceiver(broadcastReceiverupdateChat);
        }
    }
    /**
     * Created in setListeners, registered in onResume and unregistered in onPause.
     */
    BroadcastReceiver broadcastReceiverupdateChat ;






    /**
     * Lets the user pick between chat and kanban for the current project; choosing kanban stores
     * it, opens ProjectDetailActivity and closes this screen, while choosing chat only stores it.
     */
    public void popupChooseView() {
        final Dialog dialog = new Dialog(_activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView, otherwise Android throws when
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_default_view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.show();
        final RadioButton r_kanban = dialog.findViewById(R.id.r_kanban);
        final RadioButton r_chat = dialog.findViewById(R.id.r_chat);

        // Chat is marked before the listeners are attached, so this initial state triggers no
        // callback.
        r_chat.setChecked(true);
        // The two listeners keep exactly one option checked. Tapping kanban sets it true, this
        // sets chat false, chat's listener then sets kanban true, which is already true and fires
        // nothing, so the chain stops after one round.
        r_kanban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    r_chat.setChecked(false);
                } else {
                    r_chat.setChecked(true);
                }
            }
        });
        r_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    r_kanban.setChecked(false);
                } else {
                    r_kanban.setChecked(true);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Only the checked option is acted on; closing with chat checked just stores chat again
        // and dismisses the dialog.
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (r_kanban.isChecked()) {
                    Utility.SetPreferences(_activity, Utility.getPreferences(_activity, Constants.currentProjectId), Constants.KANBAN);
                    Bundle bundle = new Bundle();
                    // Builds the same "bundle" extra holding "data" that onCreate reads, so the
                    // next screen receives this project unchanged.
                    bundle.putParcelable("data", projects);
                    Intent moveToProjectsDetail = new Intent(_activity, ProjectDetailActivity.class);
                    moveToProjectsDetail.putExtra("bundle", bundle);
                    startActivity(moveToProjectsDetail);
                    finish();
                    Utility.doAnim(_activity, "right");
                } else {
                    if (r_chat.isChecked()) {
                        Utility.SetPreferences(_activity, Utility.getPreferences(_activity, Constants.currentProjectId), Constants.CHAT);
                    }
                }

                dialog.dismiss();
            }
        });

    }
    /**
     * Offers the same chat or kanban choice as a plain alert: OK stores chat and Cancel stores
     * kanban for the current project, without leaving this screen.
     */
    public void showAlertDialog(final Activity _activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setMessage("" + message);
        builder.setPositiveButton(_activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.SetPreferences(_activity, Utility.getPreferences(_activity, Constants.currentProjectId), Constants.CHAT);
            }
        });
        builder.setNegativeButton(_activity.getResources().getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                Utility.SetPreferences(_activity, Utility.getPreferences(_activity, Constants.currentProjectId), Constants.KANBAN);
            }
        });
        builder.show();
    }

    /**
     * Offers camera, gallery or cancel; both picks come back through onActivityResult, which hands
     * the image path on to updateUserImage.
     */
    public void popupSelectionForImage() {
        final Dialog dialog = new Dialog(_activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_add_more_image);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.show();
        dialog.findViewById(R.id.llcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without camera permission the whole PERMISSIONS batch is requested and the
                    // dialog stays open; nothing is captured on this tap.
                    if (ActivityCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(_activity, PERMISSIONS, RESULT_CAMERA);
                    } else {
                        Uri outputFileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            outputFileUri = FileProvider.getUriForFile(_activity,
                                    _activity.getApplicationContext().getPackageName() + ".provider", new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1));
                        } else {
                            outputFileUri = Uri.fromFile(new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1));
                        }
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        // An old capture is deleted first, so in onActivityResult the file exists
                        // only if the camera app has just written it.
                        File capturedImage1 = new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
                        if (capturedImage1.exists()) {
                            capturedImage1.delete();
                        }
                        startActivityForResult(cameraIntent, RESULT_CAMERA);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.findViewById(R.id.llGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick offers the user's images on external storage, where photos are kept.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, RESULT_GALLERY);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A cancelled or failed pick returns early, so nothing is sent and any input text is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("OnActivity");
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RESULT_GALLERY) {
            try {
                Uri selectedImageUri = data.getData();
                // The DATA column gives a real file path, which the upload needs to build a File;
                // if the query or cursor fails, the empty catch drops the pick without a message.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String selectedImagePath = cursor.getString(columnIndex);
                cursor.close();
                System.out.println("Galllll-----"+selectedImagePath);
                updateUserImage(selectedImagePath);
            } catch (Exception exception) {
            }
        } else if (requestCode == RESULT_CAMERA) {
            // The capture is read back from the fixed path the camera wrote to and passed through
            // compressImage before it is uploaded from that same path.
            try {
                File capturedImage1 = new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
                if (capturedImage1.exists()) {
                    mUserBitmap = imageUtil.getBitmapFromPath(capturedImage1.getPath());
                    imageUtil.compressImage(capturedImage1.getPath(), mUserBitmap);
                    updateUserImage(capturedImage1.getPath());
                }
            } catch (Exception exception) {
                Log.e("In onActivityResult", "RESULT_CAMERA " + exception.toString());
            }
        }
    }

    /**
     * Setting mFilePath before sending is what makes callServiceForSendMessage take the upload
     * branch; the current input text is passed along too.
     */
    private void updateUserImage(String filePath) {
        mFilePath=filePath;
        mUserBitmap = imageUtil.getBitmapFromPath(filePath);
        try {
            callServiceForSendMessage(edMessage.getText().toString().trim(), "image");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog at once; every success and failure callback below stops it again.
     */
    private void callServiceForSendMessage(final String message, String type) throws UnsupportedEncodingException {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<String, String>();
        // A missing user id is concatenated as the text "null" rather than left out.
        map.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));
        map.put("board_id", projects.getProject_id());
        map.put("board_notification", "" + StringEscapeUtils.escapeJava(message));
        OkHttpClient client = new OkHttpClient();
        // A fresh client and RestAdapter are built per call with thirty-minute read and connect
        // timeouts, leaving room for slow uploads; FULL logging writes whole request and response
        // bodies to the log.
        client.setReadTimeout(30, TimeUnit.MINUTES);
        client.setConnectTimeout(30, TimeUnit.MINUTES);

        ApiCaller apiCaller = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message1) {
                        Log.i("Res Location List----", message1);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(ApiCaller.class);
        // a pending image path means this send is an image upload
        if (mFilePath != null && !mFilePath.equalsIgnoreCase("")) {
            // The upload sends the file, board id and user id as separate arguments; the map built
            // above is used only by the text branch.
            apiCaller.uploadFileMessage(new TypedFile("multipart/form-data", new File(mFilePath)), projects.getProject_id() + "", Utility.getPreferences(_activity, "user_id"), new Callback<MainControllerForResponse>() {
                @Override
                public void failure(RetrofitError error) {
                    Utility.showMessage(error.toString() + "", _activity);
                    Utility.stopProgressDialog();
                    System.out.println("failure " + error.toString());
                }

                @Override
                public void success(MainControllerForResponse mainControllerForResponse, Response response) {

                    try {
                        // The dialog is stopped first, before anything below can throw into the
                        // catch.
                        Utility.stopProgressDialog();
                        if (mainControllerForResponse.getStatusCode() == 200) {
                            // The first entry of the result list is taken as the message that was
                            // just stored, and it is added to the adapter.
                            BoardNotificationResult boardnotification = mainControllerForResponse.getResponseData().getBoard_notification_result().get(0);
                            // chatAdapter is created only after the message list loads
                            // successfully; until then this throws and the catch below swallows
                            // it, so the sent message is not shown.
                            chatAdapter.addData(boardnotification.getId(), boardnotification.getName(), boardnotification.getType(), boardnotification.getCreated_by(), boardnotification.getCreation_time());
                            // With the reverse layout set up in callServiceForGetMessageList,
                            // position 0 is drawn at the bottom edge, so this scrolls to the
                            // bottom of the thread.
                            rv_chat.scrollToPosition(0);
                        } else {
                            Toast.makeText(_activity, "" + mainControllerForResponse.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception jse) {
                        jse.printStackTrace();
                    }
                }
            });
            // Runs right after the upload is queued, not when it finishes, so a later tap on send
            // takes the text branch even while the upload is still in flight.
            mFilePath = "";
        } else {
            System.out.println("Blank");
            new TypedFile("multipart/form-data", new File(mFilePath));
            // Sends the map of user id, board id and escaped text.
            apiCaller.sendChatMessage(map, new Callback<MainControllerForResponse>() {
                @Override
                public void failure(RetrofitError error) {
                    Utility.showMessage(error.toString() + "", _activity);
                    Utility.stopProgressDialog();
                    System.out.println("failure " + error.toString());
                }

                @Override
                public void success(MainControllerForResponse mainControllerForResponse, Response response) {

                    try {
                        // The input is cleared on any response that arrives, including one whose
                        // status code is not 200.
                        edMessage.setText("");
                        if (mainControllerForResponse.getStatusCode() == 200) {
                            BoardNotificationResult boardnotification = mainControllerForResponse.getResponseData().getBoard_notification_result().get(0);
                            chatAdapter.addData(boardnotification.getId(), boardnotification.getName(), boardnotification.getType(), boardnotification.getCreated_by(), boardnotification.getCreation_time());

                        } else {
                            Toast.makeText(_activity, "" + mainControllerForResponse.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception jse) {
                        jse.printStackTrace();
                    } finally {
                        Utility.stopProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Loads the whole thread for this board and, on status 200, creates chatAdapter, which the
     * send callbacks need before they can add messages.
     */
    private void callServiceForGetMessageList() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("board_id", projects.getProject_id());
        OkHttpClient client = new OkHttpClient();
        // One-minute timeouts here, against thirty minutes for sends, since this call carries no
        // file.
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        ApiCaller apiCaller = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Login----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(ApiCaller.class);
        apiCaller.getMesssageList(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {

                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {

                try {

                    ResponseData mResponse = mainControllerForResponse.getResponseData();

                    if (mainControllerForResponse.getStatusCode() == 200) {

                        // The third argument is reverseLayout true, so item 0 is drawn at the
                        // bottom and later items stack upward.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, true);

                        rv_chat.setLayoutManager(mLayoutManager);
                        rv_chat.setItemAnimator(new DefaultItemAnimator());
                        chatAdapter = new ChatThreadAdapter(_activity, mResponse.getBoard_notification_result());
                        rv_chat.setAdapter(chatAdapter);

                        System.out.println("Success---" + mResponse.getMessage());
                    } else {
                        // A non-200 status shows an alert, and no adapter is created in that case.
                        Utility.showAlertDialog(_activity, _activity.getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);

                        System.out.println("Failure----" + mResponse.getMessage());
                    }

                } catch (Exception jse) {
                    System.out.println("Message---" + jse.getMessage());
                } finally {
                    // Stopping the dialog in finally covers the success, non-200 and exception
                    // paths alike.
                    Utility.stopProgressDialog();
                }
            }
        });
    }
}
