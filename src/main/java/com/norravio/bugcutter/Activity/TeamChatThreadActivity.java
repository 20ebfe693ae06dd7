/*
 * Runs one chat thread, for a team or a person, as selected by data_type. After a login check it
 * shows the messages stored through MessageDAO at once. It then asks the server for pages with
 * Retrofit, stores each page and refills the adapter from the store. Text is sent straight to the
 * server under a temporary "Sending..." row. Images, videos and files go through
 * ImageSendActivity, whose result under request code 1 adds the message. A receiver registered in
 * onResume applies renames, logo changes and incoming messages. The fields teams, b, page,
 * chatAdapter and parent_message_id are shared by these steps and their asynchronous callbacks.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aditya.filebrowser.FileChooser;
import com.capybaralabs.swipetoreply.ISwipeControllerActions;
import com.capybaralabs.swipetoreply.SwipeController;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norravio.bugcutter.Adapter.TeamChatThreadAdapter;
import com.norravio.bugcutter.CustomUi.CustomRegularEditText;
import com.norravio.bugcutter.CustomUi.TextViewTTFForFont;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.AdsUtility;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;
import com.paginate.Paginate;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Shares state with other code through the static fields active and team_id. Most work runs on the
 * main thread: Retrofit 1 delivers its callbacks there on Android, and the search scan's results
 * are posted back with runOnUiThread.
 */
public class TeamChatThreadActivity extends AppCompatActivity {

    /**
     * The same object as this, passed as the Context or Activity to every helper and dialog
     * builder.
     */
    Activity _activity = TeamChatThreadActivity.this;
    /**
     * Passed as the sync flag of the first list request in setUpPage and the link path; this class
     * only reads it, so its default is false.
     */
    public static boolean SYNC_MODE;
    /**
     * True from onStart to onStop. Being static, it is one flag for every instance of this screen.
     */
    public static boolean active = false;
    /**
     * Static, so one value holds for every instance of this screen. setUpPage and the link path
     * write the opened thread's unique id here, onStart writes team_unique_id again, and onStop
     * resets it to "0".
     */
    public static String team_id = "0";
    private TextViewTTFForFont sendImage;
    private ImageView back;
    private LinearLayout ll_header;
    private TextView toolbar_title;
    private ImageView team_logo;
    private ImageView menu, emoji_btn, search, up_btn, down_btn;
    RecyclerView rv_chat;
    private TextView username, tap_to_see_team_info;
    private FloatingActionButton scroll_down;
    private EmojiconEditText edMessage;
    private ImageView image_bg;
    private CardView ll_bottom;
    private LinearLayout ll_join, ll_search;
    private FrameLayout sendBtn;
    private RelativeLayout rl_status, rl_main, rl_logo;
    private EmojiconTextView message;
    private TextView time;
    private ImageView sender_logo;
    /**
     * The order matters: onRequestPermissionsResult reads grant results by index in this order.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The only request code onRequestPermissionsResult acts on.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    /**
     * The open thread. It is set from the bundle's "team" parcelable, from a local lookup for a
     * link, or from the server's first list page, and it may be null when the bundle carries no
     * "team" entry.
     */
    Teams teams;

    ImageOperationUtil imageUtil;
    private Bitmap mUserBitmap;
    private EmojIconActions emojIcon;
    private LinearLayoutManager chatLayoutManager;

    /**
     * Request codes 100 to 400 pick the branch in onActivityResult. The preview screen uses the
     * literal 1 instead.
     */
    private final int RESULT_CAMERA = 100;
    private final int RESULT_GALLERY = 200;
    private final int RESULT_GALLERY_BACKGROUND = 400;
    private final int RESULT_DOCUMENT = 300;
    /**
     * Path of the file being sent through the preview. It is cleared once the preview returns a
     * sent message.
     */
    private String mFilePath = "";
    /** Shared images still to preview and send, after the one on screen. */
    private ArrayList<String> pendingPaths = new ArrayList<>();

    /**
     * Set true by the pager and set false only when a response with status 200 arrives, so
     * Paginate does not ask for another page while one is in flight.
     */
    private boolean loading = false;
    private ProgressDialog mprogressDialog;
    /**
     * Next page number to request, starting at 1. It rises by one after each page that has
     * messages: a first page with 20 messages moves it to 2, and an empty page leaves it
     * unchanged.
     */
    int page = 1;
    private boolean isPageRemaining = true;
    /**
     * Either "team" or "person" in the branches of this class; it is sent with list and send
     * requests and selects which stored messages are read.
     */
    public String data_type = "";
    private GradientDrawable drawable;
    private CustomRegularEditText ed_search;
    /**
     * Positions of the matches, as indexes into MessageDAO.getMessageList. That same call refills
     * the adapter after a load, so the indexes serve as adapter positions. selectedPos picks the
     * match now shown.
     */
    ArrayList<Integer> searchStrPos = new ArrayList<>();
    private int selectedPos = 0;
    /**
     * The last query that was run. The up and down buttons compare it with the search box to
     * choose between a new search and stepping through the current matches.
     */
    private String searchString = "";
    private AdView mAdView, adViewTop;
    private TeamChatThreadAdapter chatAdapter;
    BroadcastReceiver broadcastReceiverupdateChat;
    /**
     * Guards both the single registration in onResume and the unregister calls in onNewIntent and
     * onDestroy.
     */
    private boolean receiverRegistered = false;
    private String team_unique_id = "";
    private ImageView replyImage;
    private LinearLayout ll_reply;
    private EmojiconTextView replyMessage;
    private TextView reply_sender_name;
    private ImageView reply_cancel;
    /**
     * msg_unique_id of the message being replied to, or "" for none. It is sent with text and
     * preview requests and cleared when a send request finishes or the reply bar is cancelled.
     */
    private String parent_message_id = "";
    private OkHttpClient client;
    WebSocket ws;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setUpPage reads getIntent, so the new intent must be stored before the screen is
        // rebuilt.
        setIntent(intent);
        // Rebuilds the whole screen for the new intent. This also registers click listeners again
        // and builds a new adapter; the new chat starts from its first page, and its receiver
        // replaces the old one.
        page = 1;
        isPageRemaining = true;
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiverupdateChat);
            receiverRegistered = false;
        }
        isLoginInfoAvailable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginInfoAvailable();
    }

    /**
     * Both onCreate and onNewIntent pass through here. A preference other than "1" sends the user
     * to SplashActivity and finishes this screen without building any views.
     */
    private void isLoginInfoAvailable() {
        if (!Utility.getPreferences(_activity, Constants.isLoggedin).equalsIgnoreCase("1")) {
            Utility.doStartActivityWithFinish(_activity, SplashActivity.class, "right");
        } else {
            setContentView(R.layout.activity_team_chat_thread);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // All setup steps share one try block, so an exception in any step skips every step
            // after it and leaves the screen partly built; the exception is only printed.
            try {
                checkPermission();
                initialiseView();
                initialiseUtils();
                AdsUtility.loadAds(mAdView, _activity);
                AdsUtility.loadAds(adViewTop, _activity);
                setupPagination();
                // Must run before setListeners. It sets teams and b and creates chatAdapter,
                // which the listeners and the swipe-to-reply check read.
                setUpPage();
                setChatBackground();
                setListeners();
                setEmojiKeyboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The intent's "bundle" extra, or a new bundle created for a link with a message id. The list
     * success callback reads its "searchString" and "type" again to rerun a pending search or
     * highlight once messages are stored.
     */
    Bundle b;

    /**
     * Clears the old matches and the adapter's highlight. Type "search" opens the search bar and
     * starts the highlight. A worker thread then scans the stored messages, and the UI thread
     * scrolls to the first match. Type "highlight", used by links, skips the search bar. Example:
     * matches at positions 2, 7 and 15 scroll the list to 2, with selectedPos 0.
     */
    private void setSearchStringResult(Bundle b) {
        selectedPos = 0;
        searchStrPos.clear();
        chatAdapter.searchEnd();
        if (b.getString("type") != null && b.getString("type").equalsIgnoreCase("search")) {
            ll_search.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            ed_search.requestFocus();
            // The field searchString is read here, and every caller sets it just before this call.
            // The local variable declared below shadows it only for the worker thread.
            ed_search.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(searchString)));
            chatAdapter.startSearch(searchString);
        }
        String type = b.getString("type");
        String searchString = b.getString("searchString");
        Utility.hideKeyboard(_activity);
        // The dialog stays up until the scan's result is posted back to the UI thread, where it is
        // stopped.
        Utility.runProgressDialog(_activity);
        new Thread(() -> {
            searchString(searchString, type);
            runOnUiThread(() -> {
                Utility.stopProgressDialog();
                // When nothing matches, the list stays where it is.
                if (searchStrPos.size() > 0) {
                    rv_chat.scrollToPosition(searchStrPos.get(selectedPos));
                }
            });
        }).start();
    }

    /**
     * Looks up the team again on each onResume. A screenshot_enable of "0" sets FLAG_SECURE, which
     * blocks screenshots and screen recording of this window; nothing here clears the flag once it
     * is set.
     */
    private void setScreenCaptureFeature() {
        Teams teams = TeamDAO.getTeamByUniqueId(team_unique_id);
        if (teams != null && teams.getScreenshot_enable() != null && teams.getScreenshot_enable().equalsIgnoreCase("0")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Binds the emoji popup to the message box and root layout. The emoji button switches between
     * the keyboard and smiley icons as the input mode changes.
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
     * The "chat_bg" preference holds an image path, or "0" once the background was removed. If the
     * image cannot be decoded, the exception is printed and the layout's own background stays.
     */
    private void setChatBackground() {
        if (!"0".equals(Utility.getPreferences(_activity, "chat_bg"))) {
            try {
                Bitmap background = imageUtil.getBitmapFromPath(Utility.getPreferences(_activity, "chat_bg"));
                image_bg.setImageBitmap(background);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initialiseUtils() {
        // set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity, RecyclerView.VERTICAL, true);
        rv_chat.setLayoutManager(layoutManager);
        // set default animator
        rv_chat.setItemAnimator(new DefaultItemAnimator());
        imageUtil = new ImageOperationUtil(_activity);
    }

    /**
     * Picks the entry path. An ACTION_VIEW intent carries a shared link; any other intent carries
     * a "bundle" extra with the team, data type and optional shared content. If the bundle has no
     * "team" entry, getParcelable yields null, teams becomes null, and setDataFromDB sets an empty
     * adapter.
     */
    private void setUpPage() throws UnsupportedEncodingException {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            openPageUsinSharableLink(intent);
        } else {
            b = getIntent().getBundleExtra("bundle");
            teams = new Teams(b.getString("team_id"));
            data_type = b.getString("data_type");
            try {
                teams = b.getParcelable("team");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Writes the static field as well, so other code sees this thread's unique id
                // before onStart runs.
                team_id = b.getString("team_unique_id");
                team_unique_id = b.getString("team_unique_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Order: cached messages first, then any content shared in with the bundle, then the
            // network request for the first page.
            setDataFromDB();
            receiveImageFromOtherApp(b);
            if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
                callServiceForGetMessageList(b.getString("team_unique_id"), page, data_type, SYNC_MODE);
            } else {
                Toast.makeText(_activity, getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows cached messages right away. If teams is null, an empty adapter is still set so later
     * code can use chatAdapter.
     */
    private void setDataFromDB() {
        try {
            if (teams != null) {
                // The stored messages are keyed by the bundle's "team_id", while the server
                // request below uses "team_unique_id".
                setAdapter(MessageDAO.getMessageList(b.getString("team_id"), data_type));
                setChatData(teams);
            } else {
                setAdapter(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles content passed in with the bundle. Image and video go through ImageSendActivity for
     * preview, which uses request code 1. Other file types go there too, through updateUserImage
     * with the "imagePath" path. Type "notification" sends the "message" extra as text.
     * Checks run in order, so a type containing "image" never reaches the later branches.
     */
    private void receiveImageFromOtherApp(Bundle b) throws UnsupportedEncodingException {
        if (b.getString("message_type") != null && (b.getString("message_type").contains("image") || b.getString("message_type").contains("video"))) {
            // Several shared images come one path a line: the first is previewed now, the others after it.
            pendingPaths = new ArrayList<>(java.util.Arrays.asList(b.getString("imagePath").split("\n")));
            mFilePath = pendingPaths.remove(0);
            Intent mImageSen = new Intent(TeamChatThreadActivity.this, ImageSendActivity.class);
            Bundle bn = new Bundle();
            bn.putString("filePath", mFilePath);
            // The preview gets the team's numeric id, not its unique id.
            bn.putString("team_id", teams.getId());
            bn.putString("data_type", data_type);
            mImageSen.putExtra("bundle", bn);
            startActivityForResult(mImageSen, 1);
        } else if (b.getString("message_type") != null && b.getString("message_type").contains("application")) {
            mFilePath = b.getString("imagePath");
            updateUserImage(mFilePath);
        } else if (b.getString("message_type") != null && b.getString("message_type").contains("notification")) {
            b.getString("message_id");
            b.getString("message_data_type");
            String message = b.getString("message");
            try {
                if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
                    callServiceForSendMessage(message, teams.getId());
                } else {
                    Toast.makeText(_activity, getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (b.getString("message_type") != null && !b.getString("message_type").isEmpty() && !b.getString("file_name_new").isEmpty()) {
            mFilePath = b.getString("imagePath");
            updateUserImage(mFilePath);
        }
    }

    /**
     * Opens a chat from a shared link. With two path segments, the last one is the team unique id.
     * With three, the middle one is the team id and the last is a message unique id to highlight
     * once the list loads. Any other segment count leaves linkTeamId as "" and skips the team
     * lookup.
     */
    private void openPageUsinSharableLink(Intent intent) {
        Uri data = intent.getData();
        List<String> pathSegments = data.getPathSegments();
        System.out.println("pathSegments----" + pathSegments.size());
        String linkTeamId = "";
        if (pathSegments.size() > 0) {
            if (pathSegments.size() == 2) {
                linkTeamId = pathSegments.get(pathSegments.size() - 1);
            } else if (pathSegments.size() == 3) {
                linkTeamId = pathSegments.get(pathSegments.size() - 2);
                String searchString = pathSegments.get(pathSegments.size() - 1);
                if (b == null) {
                    b = new Bundle();
                }
                b.putString("type", "highlight");
                b.putString("searchString", searchString);
            }
            team_id = linkTeamId;
            team_unique_id = linkTeamId;
            teams = new Teams();
            try {
                teams = TeamDAO.getTeamByUniqueId(team_unique_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A team not in the local store comes back as an empty Teams; the unique id set here
            // lets the list request below load it from the server.
            teams.setTeam_unique_id(team_unique_id);
        }
        // A link always opens as a team chat, never a person chat.
        data_type = "team";
        page = 1;
        // The list stays empty until the server answers. A first page then replaces teams and
        // refills the adapter from the store.
        setAdapter(new ArrayList<>());
        if (Utility.isNetworkAvailable(_activity)) {
            callServiceForGetMessageList(linkTeamId, page, data_type, SYNC_MODE);
        } else {
            Utility.showMessage(getResources().getString(R.string.check_network), _activity);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here and not in onCreate, so the flag covers only the time the screen is started.
        active = true;
        team_id = team_unique_id;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        team_id = "0";
    }


    /**
     * Any one of camera, write storage or read storage not granted leads to one request for all
     * three. For example, camera and write granted but read denied still asks for all three.
     */
    private void checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                }
            } else {
                requestPermission();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Both branches send the same request, for all of PERMISSIONS with code 23, so the rationale
     * check does not change what is asked.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(_activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * The result indexes follow the order of PERMISSIONS: 0 write storage, 1 read storage, 2
     * camera. If write storage is denied, a message is shown and the activity finishes. If read
     * storage or camera is denied, the request is made again, unless that denial is for good (no
     * rationale left to show), as a new request would then come back denied at once, without end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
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
     * Wires every control after setUpPage has set teams and chatAdapter. It also builds the chat
     * receiver, which onResume registers only if this object exists.
     */
    private void setListeners() {
        //send message
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A message that is blank after trimming is refused with a toast. Otherwise
                    // the trimmed text is sent with the team's numeric id.
                    if (edMessage.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(_activity, "Can not be blank", Toast.LENGTH_SHORT).show();
                    } else {
                        callServiceForSendMessage(edMessage.getText().toString().trim(), teams.getId());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        //send image
        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSelectionForImage();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Checks its extras in order: "team_name", then "team_logo", then "chat". Any other
        // broadcast, including the download manager's completion broadcast, which carries none of
        // these extras, only redraws the list.
        broadcastReceiverupdateChat = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("team_name") != null) {
                    teams.setName(intent.getStringExtra("team_name"));
                    toolbar_title.setText("" + intent.getStringExtra("team_name"));
                    if (intent.getStringExtra("team_visibility") != null) {
                        teams.setVisibility(intent.getStringExtra("team_visibility"));
                    }
                } else if (intent.getStringExtra("team_logo") != null) {
                    teams.setTeam_logo(intent.getStringExtra("team_logo"));
                    Utility.setImageGroup(_activity, Utility.getTeamImageUrl(_activity) + intent.getStringExtra("team_logo"), team_logo);
                } else if (intent.getStringExtra("chat") != null) {
                    // Only messages for this thread's team_unique_id are added; chats for other
                    // teams reach this receiver but change nothing here. Position 0 is the newest
                    // row.
                    if (intent.getStringExtra("team_unique_id").equalsIgnoreCase(teams.getTeam_unique_id())) {
                        chatAdapter.addData(intent.getStringExtra("id"), intent.getStringExtra("name"), intent.getStringExtra("type"), intent.getStringExtra("created_by"), intent.getStringExtra("creation_time"), intent.getStringExtra("file_name_new"), intent.getStringExtra("attachment_id"), intent.getStringExtra("Sender"), intent.getStringExtra("data_type"), intent.getStringExtra("sender_logo"), intent.getStringExtra("team_id"), intent.getStringExtra("attachment_size_bytes"), intent.getStringExtra("team_unique_id"), intent.getStringExtra("msg_unique_id"), intent.getStringExtra("parent_message_id"), intent.getStringExtra("pinned"), intent.getStringExtra("msg_simple_unique_id"));
                        rv_chat.scrollToPosition(0);
                    }
                } else {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        };

        ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putParcelable("data", teams);
                Intent mTeamDetailActivity = new Intent(_activity, TeamDetailActivity.class);
                mTeamDetailActivity.putExtra("bundle", b);
                // The logo view is the shared element, under the transition name "team_logo".
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(_activity, team_logo, "team_logo");
                ActivityCompat.startActivity(_activity, mTeamDetailActivity, options.toBundle());
            }
        });
        ll_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForJoinMember();
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
        menu.setOnClickListener(v -> {
            try {
                PopupMenu popup = new PopupMenu(_activity, v);
                popup.getMenuInflater().inflate(R.menu.chat_list_settings, popup.getMenu());
                popup.show();
                // In team chats, menu item index 1 is hidden for user type "1" and shown for every
                // other type. The index follows the item order in the chat_list_settings menu
                // resource.
                if (teams.getData_type().equalsIgnoreCase("team")) {
                    if (teams.getUser_type().equalsIgnoreCase("1")) {
                        popup.getMenu().getItem(1).setVisible(false);
                    } else {
                        popup.getMenu().getItem(1).setVisible(true);
                    }
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.settings:
                                Bundle b = new Bundle();
                                b.putParcelable("team", teams);
                                Intent mTeamSettingActivity = new Intent(_activity, TeamSettingActivity.class);
                                mTeamSettingActivity.putExtra("bundle", b);
                                startActivity(mTeamSettingActivity);
                                Utility.doAnim(_activity, "right");
                                break;
                            case R.id.starred:
                                Bundle bs = new Bundle();
                                bs.putParcelable("team", teams);
                                bs.putString("type", "team");
                                Intent mTeamStarredMessageActivity = new Intent(_activity, StarredMessageActivity.class);
                                mTeamStarredMessageActivity.putExtra("bundle", bs);
                                startActivity(mTeamStarredMessageActivity);
                                Utility.doAnim(_activity, "right");
                                break;
                            case R.id.sync:
                                if (Utility.isNetworkAvailable(_activity)) {
                                    // Sync reloads the thread from its first page.
                                    page = 1;
                                    callServiceForGetMessageList(team_unique_id, page, data_type, true);
                                } else {
                                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                                }
                                break;
                            case R.id.change_bg:
                                popupSelectionForBackground();
                                break;
                            // Block only shows the dialog: showReportPopup sends a request for
                            // "report" alone.
                            case R.id.block:
                                showReportPopup("Block", "Block " + teams.getName() + "? " + getResources().getString(R.string.block_message), "block");
                                break;
                            case R.id.report:
                                showReportPopup("Report", getResources().getString(R.string.report_message), "report");
                                break;
                            case R.id.request_admin:
                                popupCreateQuery();
                                break;
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        rv_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Any scroll with dy > 0, a scroll with dy < 0 while the button shows, and the
                // zero-delta call RecyclerView makes after a layout all hide the button. The idle
                // check below shows it again.
                if (dy > 0 || (dy < 0 && scroll_down.isShown())) {
                    scroll_down.hide();
                } else if (dx == 0 && dy == 0) {
                    scroll_down.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is SCROLL_STATE_IDLE. The button shows when scrolling stops and the
                // newest message (position 0) is not fully visible. Since this uses
                // chatLayoutManager, setAdapter must have run first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && chatLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    scroll_down.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Jumps to position 0, the newest message in this reversed list.
        scroll_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_chat.scrollToPosition(0);
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("44444");
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is always consumed, even when the trimmed query is empty and
                // nothing runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Bundle bs = new Bundle();
                    bs.putString("searchString", ed_search.getText().toString().trim());
                    bs.putString("type", "search");
                    if (bs.getString("searchString") != null && bs.getString("searchString").length() > 0) {
                        searchString = bs.getString("searchString");
                        setSearchStringResult(bs);
                    }
                    return true;
                }
                return false;
            }
        });
        // When the box text differs from the last query, ignoring case, a new search runs.
        // Otherwise the next match is shown. Example: matches [2, 7, 15] with selectedPos 0 scroll
        // to 7, then 15; at the last match the list stays put. The worker thread only posts back
        // to the UI thread, so the step itself runs on the main thread.
        up_btn.setOnClickListener(v -> {
            if (!searchString.equalsIgnoreCase(ed_search.getText().toString().trim())) {
                Bundle bs = new Bundle();
                bs.putString("searchString", ed_search.getText().toString().trim());
                bs.putString("type", "search");
                if (bs.getString("searchString") != null && bs.getString("searchString").length() > 0) {
                    searchString = bs.getString("searchString");
                    setSearchStringResult(bs);
                }
            } else {
                Utility.hideKeyboard(_activity);
                Utility.runProgressDialog(_activity);
                new Thread(() -> {
                    runOnUiThread(() -> {
                        if (searchStrPos.size() > selectedPos + 1) {
                            selectedPos++;
                            rv_chat.scrollToPosition(searchStrPos.get(selectedPos));
                        }
                        Utility.stopProgressDialog();
                    });
                }).start();
            }
        });
        // Mirrors the up button, but steps toward index 0. With matches [2, 7, 15] and selectedPos
        // 2, presses scroll to 7, then 2, then stop.
        down_btn.setOnClickListener(v -> {
            if (!searchString.equalsIgnoreCase(ed_search.getText().toString().trim())) {
                Bundle bs = new Bundle();
                bs.putString("searchString", ed_search.getText().toString().trim());
                bs.putString("type", "search");
                if (bs.getString("searchString") != null && bs.getString("searchString").length() > 0) {
                    searchString = bs.getString("searchString");
                    setSearchStringResult(bs);
                }
            } else {
                Utility.hideKeyboard(_activity);
                Utility.runProgressDialog(_activity);
                new Thread(() -> {
                    runOnUiThread(() -> {
                        if (searchStrPos.size() > 0 && selectedPos > 0) {
                            selectedPos--;
                            rv_chat.scrollToPosition(searchStrPos.get(selectedPos));
                        }
                        Utility.stopProgressDialog();
                    });
                }).start();
            }
        });
        // Opens the search bar and keyboard without searching. The search runs on the IME search
        // action or the up and down buttons.
        search.setOnClickListener(v -> {
            ll_search.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            ed_search.requestFocus();
            Utility.openKeyboard(_activity,v);
        });
        // Swipe-to-reply is attached here only for user types "1" and "2". setChatData attaches it
        // again after a load for any type other than "0" and "3".
        if (teams != null && (teams.getUser_type().equalsIgnoreCase("1") || teams.getUser_type().equalsIgnoreCase("2"))) {
            setSwipetoReplyFeature();
        }
    }

    /**
     * Runs on the worker thread from setSearchStringResult. It reads the stored list for the
     * team's id and data type. Type "search" matches message text containing the query, ignoring
     * case; type "highlight" matches msg_unique_id exactly, ignoring case. Any other type finds
     * nothing.
     */
    private void searchString(String searchString, String type) {
        searchStrPos.clear();
        ArrayList<TeamMessages> teamMessages = MessageDAO.getMessageList(teams.getId(), teams.getData_type());
        for (int i = 0; i < teamMessages.size(); i++) {
            TeamMessages messages = teamMessages.get(i);
            if (type.equalsIgnoreCase("search") && Utility.containsIgnoreCase(messages.getName(), searchString)) {
                searchStrPos.add(i);
            } else if (type.equalsIgnoreCase("highlight") && messages.getMsg_unique_id().equalsIgnoreCase(searchString)) {
                searchStrPos.add(i);
            }
        }

    }

    /**
     * A swipe on a row makes that message the reply target and fills the reply bar with its
     * sender, text and a preview. The bar stays until it is cancelled or a text is sent. The
     * swiped position indexes the adapter's current list.
     */
    private void setSwipetoReplyFeature() {
        SwipeController swipeController = new SwipeController(_activity, new ISwipeControllerActions() {
            @Override
            public void onSwipePerformed(int pos) {
                TeamMessages messages = chatAdapter.getMessageList().get(pos);
                InputMethodManager imm = (InputMethodManager) getSystemService(_activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Toggles the soft keyboard so the reply can be typed at once.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                parent_message_id = messages.getMsg_unique_id();
                ll_reply.setVisibility(View.VISIBLE);
                reply_cancel.setVisibility(View.VISIBLE);
                reply_sender_name.setText(messages.getSender());
                reply_sender_name.setTextColor(Utility.getUsernameColor(messages.getSender(), _activity));
                replyMessage.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(messages.getName())));
                // An image with an empty file name shows the placeholder. A file already in the
                // app directory is loaded from disk. Otherwise the image is loaded from the server
                // URL built from its creation time and name.
                if (messages.getType().contains("image")) {
                    replyImage.setVisibility(View.VISIBLE);
                    if (messages.getFile_name_new().equalsIgnoreCase("")) {
                        Picasso.with(_activity).load(R.drawable.placeholder_large).resize(400, 400).into(replyImage);
                    } else if (Utility.fileExists(messages.getFile_name_new(), "image")) {
                        Picasso.with(_activity)
                                .load(new File(ImageOperationUtil.Application_Directory + "/" + messages.getFile_name_new()))
                                .placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(replyImage);
                    } else {
                        Picasso.with(_activity)
                                .load(Utility.getVideoUrl(_activity, messages.getCreation_time(), messages.getFile_name_new()))
                                .placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(replyImage);
                    }
                } else if (messages.getType().contains("video")) {
                    replyImage.setVisibility(View.VISIBLE);
                    // A video that passes the size check against its attachment bytes gets the
                    // clear thumbnail; otherwise the blurred thumbnail is shown.
                    if (Utility.fileExistsValid(messages.getFile_name_new(), "image", messages.getAttachment_size_bytes(), "0")) {
                        Picasso.with(_activity)
                                .load(Utility.getVideoUrl(_activity, messages.getCreation_time(), "thumbnail/" + messages.getFile_name_new() + ".png"))
                                .placeholder(R.drawable.placeholder_large).into(replyImage);
                    } else {
                        Picasso.with(_activity)
                                .load(Utility.getVideoUrl(_activity, messages.getCreation_time(), "thumbnail_blur/" + messages.getFile_name_new() + ".png"))
                                .placeholder(R.drawable.placeholder_large).into(replyImage);
                    }
                } else if (messages.getType().contains("notification")) {
                    replyImage.setVisibility(View.GONE);
                } else {
                    replyImage.setVisibility(View.VISIBLE);
                    chatAdapter.setFileImageAccordingToType(replyImage, messages.getType());
                    replyMessage.setText(messages.getFile_name_new());
                }
                // A new cancel listener is set on each swipe. Cancelling hides the bar and clears
                // the target, so the next send is not a reply.
                reply_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_reply.setVisibility(View.GONE);
                        parent_message_id = "";
                    }
                });
            }
        });
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rv_chat);
    }


    private void initialiseView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        sendBtn = findViewById(R.id.sendBtn);
        sendImage = findViewById(R.id.sendImage);
        edMessage = findViewById(R.id.edMessage);
        image_bg = findViewById(R.id.image_bg);
        rl_main = findViewById(R.id.rl_main);
        back = findViewById(R.id.back);
        ll_header = findViewById(R.id.ll_header);
        team_logo = findViewById(R.id.team_logo);
        rv_chat = findViewById(R.id.rv_chat);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_join = findViewById(R.id.ll_join);
        rl_status = findViewById(R.id.rl_status);
        sender_logo = findViewById(R.id.sender_logo);
        message = findViewById(R.id.message);
        time = findViewById(R.id.time);
        menu = findViewById(R.id.menu);
        emoji_btn = findViewById(R.id.emoji_btn);
        scroll_down = findViewById(R.id.scroll_down);
        username = findViewById(R.id.username);
        tap_to_see_team_info = findViewById(R.id.tap_to_see_team_info);
        ed_search = findViewById(R.id.ed_search);
        up_btn = findViewById(R.id.up_btn);
        down_btn = findViewById(R.id.down_btn);
        search = findViewById(R.id.search);
        ll_search = findViewById(R.id.ll_search);
        rl_logo = findViewById(R.id.rl_logo);
        // mutate gives this view its own copy of the background drawable, so the colour changes in
        // setBodyUI do not reach other views that share the resource.
        drawable = (GradientDrawable) rl_logo.getBackground().mutate();
        mAdView = findViewById(R.id.adView);
        adViewTop = findViewById(R.id.adViewTop);
        replyImage = findViewById(R.id.replyImage);
        ll_reply = findViewById(R.id.ll_reply);
        replyMessage = findViewById(R.id.replyMessage);
        reply_sender_name = findViewById(R.id.reply_sender_name);
        reply_cancel = findViewById(R.id.reply_cancel);
    }

    /**
     * Draws the header. With no logo, a circle coloured from the name holds its initials. With a
     * logo, the circle turns white, the initials hide, and the logo is loaded from the user or
     * team image URL according to the data type. Person chats hide the team-info hint.
     */
    private void setBodyUI() {
        toolbar_title.setText("" + teams.getName());
        username.setText(Utility.getFirstLastChar(teams.getName()));
        drawable.setColor(Utility.getUsernameColor(teams.getName(), _activity));
        if (teams.getTeam_logo() != null && !teams.getTeam_logo().equalsIgnoreCase("")) {
            drawable.setColor(getResources().getColor(R.color.white));
            username.setVisibility(View.GONE);
            if (teams.getData_type().equalsIgnoreCase("person")) {
                Picasso.with(_activity).load(Utility.getUserImageUrl(_activity) + teams.getTeam_logo()).placeholder(R.drawable.profile_image).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(team_logo);
            } else {
                Picasso.with(_activity).load(Utility.getTeamImageUrl(_activity) + teams.getTeam_logo()).placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(team_logo);
            }
        } else {
            username.setVisibility(View.VISIBLE);
        }
        if (teams.getData_type().equalsIgnoreCase("person")) {
            tap_to_see_team_info.setVisibility(View.GONE);
        } else {
            tap_to_see_team_info.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        // While searching, the first back press only closes the search bar and clears the
        // highlight; the next one leaves the screen with the left animation.
        if (ll_search.getVisibility() == View.VISIBLE) {
            ll_search.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            ll_header.setVisibility(View.VISIBLE);
            ed_search.setText("");
            chatAdapter.searchEnd();
            searchString = "";
            Utility.hideKeyboard(_activity);
        } else {
            super.onBackPressed();
            Utility.doAnim(_activity, "left");
        }
    }

    @Override
    protected void onResume() {
        // Order: force-update check, hide the keyboard, register the receiver once, redraw the
        // list with fresh team details, then reapply the screenshot flag.
        super.onResume();
        Utility.checkForceUpdate(_activity);
        if (edMessage != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(_activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edMessage.getWindowToken(), 0);
        }
        try {
            if (broadcastReceiverupdateChat != null && !receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Constants.BROADCAST_ACTION_TEAM_CHAT);
                // Registered once, on the first onResume, and unregistered in onDestroy, so the
                // chat also hears messages while another screen covers it. An exception is
                // caught and printed, and nothing else happens. The chat broadcasts are the app's
                // own, so other apps cannot reach the receiver with them; a finished download is
                // announced by the download manager, so only it may send that one.
                ContextCompat.registerReceiver(this, broadcastReceiverupdateChat, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                // The same receiver object gets a second filter, so the one unregisterReceiver
                // call in onDestroy or onNewIntent removes both registrations.
                ContextCompat.registerReceiver(this, broadcastReceiverupdateChat, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null, ContextCompat.RECEIVER_EXPORTED);
                receiverRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatAdapter != null) {
            chatAdapter.refreshTeamDetail();
            chatAdapter.notifyDataSetChanged();
        }
        try {
            setScreenCaptureFeature();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiverupdateChat);
        }
        super.onDestroy();
    }

    /**
     * Stores the chosen view mode under a preference key that is the current project id's value:
     * CHAT for OK, KANBAN for cancel.
     */
    public void showAlertDialog(final Activity activity, String title, String alert) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage("" + alert);
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utility.SetPreferences(activity, Utility.getPreferences(activity, Constants.currentProjectId), Constants.CHAT);
            }
        });
        alertDialog.setNegativeButton(activity.getResources().getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utility.SetPreferences(activity, Utility.getPreferences(activity, Constants.currentProjectId), Constants.KANBAN);
            }
        });
        alertDialog.show();
    }

    /**
     * Remove stores "0" as the background path and hides the image view; a gallery pick returns
     * under RESULT_GALLERY_BACKGROUND.
     */
    public void popupSelectionForBackground() {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_more_chat_bg);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        dialogMapMain.findViewById(R.id.txtRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.SetPreferences(_activity, "chat_bg", "0");
                image_bg.setVisibility(View.GONE);
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.llGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(iGallery, RESULT_GALLERY_BACKGROUND);
                dialogMapMain.dismiss();
            }
        });
        dialogMapMain.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
    }

    /**
     * Offers camera, gallery and file chooser. Each choice starts an activity whose result
     * onActivityResult sends to the preview.
     */
    public void popupSelectionForImage() {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_more_files);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        dialogMapMain.findViewById(R.id.llcamera).setOnClickListener(view -> {
            try {
                // Without camera permission, all of PERMISSIONS are requested with code 100.
                // onRequestPermissionsResult acts only on code 23, so after granting, the user
                // taps the camera option again.
                if (ActivityCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(_activity, PERMISSIONS, RESULT_CAMERA);
                } else {
                    Uri mImageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Android N and later need a content URI from the file provider
                        mImageUri = FileProvider.getUriForFile(_activity, _activity.getApplicationContext().getPackageName() + ".providerFile",
                                new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1));
                    } else {
                        mImageUri = Uri.fromFile(new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1));
                    }
                    Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    in.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    in.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    // Deleting an earlier capture means the exists check in onActivityResult finds
                    // a file only if this capture wrote one.
                    File destination = new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
                    if (destination.exists()) {
                        destination.delete();
                    }
                    startActivityForResult(in, RESULT_CAMERA);
                    dialogMapMain.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dialogMapMain.findViewById(R.id.llGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(iGallery, RESULT_GALLERY);
                dialogMapMain.dismiss();
            }
        });
        dialogMapMain.findViewById(R.id.llFiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mFileChooser = new Intent(getApplicationContext(), FileChooser.class);
                // The chooser returns one file, whose URI path onActivityResult uses as the file
                // path.
                mFileChooser.putExtra("SELECTION_MODE", com.aditya.filebrowser.Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                startActivityForResult(mFileChooser, RESULT_DOCUMENT);
                dialogMapMain.dismiss();
            }
        });
        dialogMapMain.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
    }

    /**
     * Handles results by request code. Gallery, camera and a document go to the preview, which
     * sends them. A background pick is saved and shown. Code 1 with result 1 is the message
     * returned by ImageSendActivity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("OnActivity " + resultCode + "     " + requestCode);
        // The picked content URI is resolved to a file path through the MediaStore DATA column and
        // its first row. A failure is printed and nothing is sent.
        if (requestCode == RESULT_GALLERY && resultCode == RESULT_OK) {
            try {
                // Let's read picked image data - its URI
                Uri pickedImage = data.getData();
                // Let's read picked image path using content resolver
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();
                System.out.println("Galllll-----" + imagePath);
                updateUserImage(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == RESULT_CAMERA && resultCode == RESULT_OK) {
            try {
                File cameraFile = new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
                if (cameraFile.exists()) {
                    // The bitmap is decoded from the capture file and passed with its path to
                    // ImageOperationUtil.compressImage before the path goes to the preview.
                    mUserBitmap = imageUtil.getBitmapFromPath(cameraFile.getPath());
                    ImageOperationUtil.compressImage(cameraFile.getPath(), mUserBitmap);
                    updateUserImage(cameraFile.getPath());
                }
            } catch (Exception e) {
                Log.e("In onActivityResult", "RESULT_CAMERA " + e.toString());
            }
        } else if (requestCode == RESULT_DOCUMENT && resultCode == RESULT_OK) {
            data.getData();
            // The path part of the chooser's URI is treated as a file path.
            String dataString = data.getData().getPath();
            mFilePath = dataString;
            System.out.println("document path --- " + dataString);
            updateUserImage(mFilePath);
        } else if (requestCode == RESULT_GALLERY_BACKGROUND && resultCode == RESULT_OK) {
            try {
                // Let's read picked image data - its URI
                Uri pickedImage = data.getData();
                // Let's read picked image path using content resolver
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();
                System.out.println("bg-----" + imagePath);
                Utility.SetPreferences(_activity, "chat_bg", imagePath);
                Bitmap background = imageUtil.getBitmapFromPath(imagePath);
                image_bg.setImageBitmap(background);
                // Shown again in case the background was removed before.
                image_bg.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_FIRST_USER) {
            mFilePath = "";
            TeamMessages messages = data.getParcelableExtra("response");
            chatAdapter.addData(messages.getId(), messages.getName(), messages.getType(), messages.getCreated_by(), messages.getCreation_time(), messages.getFile_name_new(), messages.getAttachment_id(), messages.getSender(), messages.getData_type(), messages.getSender_logo(), messages.getTeam_id(), messages.getAttachment_size_bytes(), messages.getTeam_unique_id(), messages.getMsg_unique_id(), messages.getParent_message_id(), messages.getPinned(), messages.getMsg_simple_unique_id());
            rv_chat.scrollToPosition(0);
        }
        // Runs after every return from the preview, whether a message was sent or not, so shared
        // images are previewed one after another. For example, three shared paths show the first
        // from receiveImageFromOtherApp and the other two on the next two returns.
        if (requestCode == 1 && !pendingPaths.isEmpty()) {
            updateUserImage(pendingPaths.remove(0));
        }
    }

    /**
     * Every attachment path goes through here. It records the path, decodes it into mUserBitmap,
     * and opens the preview with the team id, data type and current reply target. It uses request
     * code 1, which onActivityResult watches.
     */
    private void updateUserImage(String imagePath) {
        mFilePath = imagePath;
        mUserBitmap = imageUtil.getBitmapFromPath(mFilePath);
        Intent mImageSen = new Intent(TeamChatThreadActivity.this, ImageSendActivity.class);
        Bundle bn = new Bundle();
        bn.putString("filePath", mFilePath);
        bn.putString("team_id", teams.getId());
        bn.putString("data_type", data_type);
        bn.putString("parent_message_id", parent_message_id);
        mImageSen.putExtra("bundle", bn);
        startActivityForResult(mImageSen, 1);
    }

    /**
     * Clears the input and the reply bar and shows the temporary status row before the request
     * starts. The Retrofit callback saves and shows the sent message on success, marks the row
     * failed otherwise, and always clears the reply target.
     */
    private void callServiceForSendMessage(final String message, String team_id) throws UnsupportedEncodingException {

        edMessage.setText("");
        ll_reply.setVisibility(View.GONE);
        setTempMessageView(message, "Sending...");
        String base64 = Base64.encodeToString(message.getBytes("UTF-8"), Base64.DEFAULT);
        System.out.println("message2 ---- " + base64);

        HashMap<String, String> messageRequest = new HashMap<>();
        messageRequest.put("user_id", "" + Utility.getPreferences(_activity, "user_id"));
        messageRequest.put("team_id", team_id);
        messageRequest.put("parent_message_id", parent_message_id);
        // escapeJava turns quotes, control characters and non-ASCII text, emoji included, into
        // backslash escapes; unescapeJava reverses this wherever the text is displayed.
        messageRequest.put("message", "" + (StringEscapeUtils.escapeJava(message)));
        messageRequest.put("data_type", "" + data_type);


        com.squareup.okhttp.OkHttpClient client1 = new com.squareup.okhttp.OkHttpClient();
        // Sending waits up to 30 minutes for connect and read, while the other requests here use
        // 60 seconds.
        client1.setReadTimeout(30, TimeUnit.MINUTES);
        client1.setConnectTimeout(30, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(client1))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.teamMessageSend(messageRequest, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError e) {
                Utility.showMessage("" + e.toString(), _activity);
                // On failure the text is not put back into the input box; it stays only in the
                // status row, marked as failed.
                setTempMessageView(message, "Sending Failed...");
                Utility.stopProgressDialog();
                parent_message_id = "";
                System.out.println("failure " + e.toString());
            }

            @Override
            public void success(MainControllerForResponse response, retrofit.client.Response response2) {
                try {
                    Utility.stopProgressDialog();
                    if (response.getStatusCode() == 200) {
                        // Only the first returned message is used. It is stored, added at position
                        // 0, and the temporary row is hidden.
                        TeamMessages messages = response.getResponseData().getTeam_messages().get(0);
                        MessageDAO.addMessage(messages);
                        chatAdapter.addData(messages.getId(), messages.getName(), messages.getType(), messages.getCreated_by(), messages.getCreation_time(), messages.getFile_name_new(), messages.getAttachment_id(), messages.getSender(), messages.getData_type(), messages.getSender_logo(), messages.getTeam_id(), messages.getAttachment_size_bytes(), messages.getTeam_unique_id(), messages.getMsg_unique_id(), messages.getParent_message_id(), messages.getPinned(), messages.getMsg_simple_unique_id());
                        rv_chat.scrollToPosition(0);
                        rl_status.setVisibility(View.GONE);
                    } else {
                        setTempMessageView(message, "Sending Failed...");
                        Toast.makeText(_activity, "" + response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parent_message_id = "";
                }

            }
        });
    }

    /**
     * A single status row, so each call overwrites it, and only the last sent or failed message
     * shows.
     */
    private void setTempMessageView(String message, String time) {
        rl_status.setVisibility(View.VISIBLE);
        this.message.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(message)));
        this.time.setText(time);
    }

    /**
     * The team_id parameter holds a team unique id and shadows the static field. Without sync, the
     * last viewed message id tells the server where the stored copy ends, and the progress dialog
     * shows only when nothing is stored yet. Example: a stored thread whose last viewed message id
     * is 540 sends "540" and shows no dialog; sync sends "" and always shows it.
     */
    final void callServiceForGetMessageList(String team_id, int page, String data_type, final boolean sync) {

        HashMap<String, String> listRequest = new HashMap<>();
        listRequest.put("team_unique_id", team_id);
        // The page parameter goes into the request, but the callback below tests and raises the
        // field page. onLoadMore and the sync menu item pass the field, so the two agree.
        listRequest.put("next_list_id", "" + page);
        listRequest.put("data_type", "" + data_type);
        listRequest.put("user_id", Utility.getPreferences(_activity, "user_id"));

        TeamMessages teamMessages = null;
        try {
            teamMessages = MessageDAO.getLastViewedMessageByTeamUniqueIdFromTeam(team_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (teamMessages != null && !sync) {
            listRequest.put("last_message_id", "" + teamMessages.getId());
        } else {
            listRequest.put("last_message_id", "");
        }
        if (teamMessages == null || sync) {
            Utility.runProgressDialog(_activity);
        }

        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Login----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        TeamMessages finalTeamMessages = teamMessages;
        api.teamMessageList(listRequest, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError e) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                if (finalTeamMessages == null || sync) {
                    Utility.stopProgressDialog();
                }
                System.out.println("failure " + e.toString());
            }

            @Override
            public void success(MainControllerForResponse response, retrofit.client.Response response2) {
                try {
                    ResponseData data = response.getResponseData();
                    if (response.getStatusCode() == 200) {
                        if (data.getTeam_messages().size() > 0) {
                            // The first page replaces the thread: sync first deletes the stored
                            // messages, then the page is stored, the adapter is refilled from the
                            // store, and the returned team replaces teams and redraws the
                            // controls.
                            if (TeamChatThreadActivity.this.page == 1) {
                                try {
                                    // Deletion runs only on page 1, so a sync that returns no
                                    // messages keeps the old stored copy.
                                    if (sync) {
                                        MessageDAO.deleteMessageForTeam(team_id);
                                    }
                                    MessageDAO.addViewedMessageList(data.getTeam_messages());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chatAdapter.refreshListData(MessageDAO.getMessageList(data.getTeams().get(0).getId(), data.getTeams().get(0).getData_type()));
                                teams = data.getTeams().get(0);
                                setChatData(teams);
                                TeamChatThreadActivity.this.page++;
                            } else {
                                MessageDAO.addViewedMessageList(data.getTeam_messages());
                                chatAdapter.refreshListData(MessageDAO.getMessageList(data.getTeams().get(0).getId(), data.getTeams().get(0).getData_type()));
                                TeamChatThreadActivity.this.page++;
                            }
                            isPageRemaining = false;
                            loading = false;
                        } else {
                            // An empty first page still takes the team data from the response, so
                            // a thread with no messages gets its controls and header. Here the
                            // list is read with this screen's data_type rather than the team's.
                            if (TeamChatThreadActivity.this.page == 1) {
                                MessageDAO.addViewedMessageList(data.getTeam_messages());
                                chatAdapter.refreshListData(MessageDAO.getMessageList(data.getTeams().get(0).getId(), data_type));
                                teams = data.getTeams().get(0);
                                setChatData(teams);

                            }
                            isPageRemaining = true;
                            loading = false;
                        }
                        if (sync) {
                            Utility.showMessage("List successfully updated !!!", _activity);
                        }
                        System.out.println("Success---" + data.getMessage());
                        // Reruns a search or link highlight from the bundle once new messages are
                        // stored, so the match positions follow the refreshed list.
                        if (b.getString("searchString") != null && b.getString("searchString").length() > 0) {
                            searchString = b.getString("searchString");
                            setSearchStringResult(b);
                        }
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Matches the condition under which the dialog was shown, so a quiet
                    // background load never stops a dialog it did not start.
                    if (finalTeamMessages == null || sync) {
                        Utility.stopProgressDialog();
                    }

                }
            }
        });
    }

    /**
     * Creates a new layout manager and adapter on each call. chatLayoutManager is the manager
     * the scroll listener reads.
     */
    private void setAdapter(ArrayList<TeamMessages> messagesList) {
        chatLayoutManager = new LinearLayoutManager(_activity, RecyclerView.VERTICAL, true);
        rv_chat.setLayoutManager(chatLayoutManager);
        rv_chat.setItemAnimator(new DefaultItemAnimator());
        chatAdapter = new TeamChatThreadAdapter(_activity, messagesList, teams);
        rv_chat.setAdapter(chatAdapter);

    }

    /**
     * Loads the next page when the list nears its oldest message (the top of this reversed list).
     * isPageRemaining turns false after a page with messages and true after an empty one, so it
     * tells the pager whether everything is loaded. The pager needs an adapter, so an empty one is
     * set until setUpPage sets the thread's.
     */
    private void setupPagination() {
        setAdapter(new ArrayList<>());
        Paginate.with(rv_chat, new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                loading = true;
                callServiceForGetMessageList(team_unique_id, page, data_type, false);
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return isPageRemaining;
            }
        }).setLoadingTriggerThreshold(2).addLoadingListItem(false).build();
    }

    /**
     * Stores the team, then picks the controls by user type. "0", or a null team, shows the join
     * bar and the ad and disables the header. "3" hides both the input and join bars and shows the
     * ad. Any other type shows the input bar, hides the ad and attaches swipe-to-reply.
     */
    private void setChatData(Teams teams) {
        if (teams != null) {
            TeamDAO.addTeam(teams);
        }
        if (teams != null && teams.getUser_type().equalsIgnoreCase("0")) {
            ll_bottom.setVisibility(View.GONE);
            ll_join.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);
            ll_header.setEnabled(false);
        } else if (teams != null && teams.getUser_type().equalsIgnoreCase("3")) {
            ll_bottom.setVisibility(View.GONE);
            ll_join.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            ll_header.setEnabled(true);
        } else if (teams != null) {
            ll_bottom.setVisibility(View.VISIBLE);
            ll_join.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
            ll_header.setEnabled(true);
            setSwipetoReplyFeature();
        } else {
            ll_bottom.setVisibility(View.GONE);
            ll_join.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);
            ll_header.setEnabled(false);
        }
        setBodyUI();
    }

    /**
     * Joins the open team with member type "3". On success both bars are hidden, matching what
     * setChatData shows for type "3", and a team-list broadcast carries the team name.
     */
    private void callServiceForJoinMember() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> addUser = new HashMap<>();
        addUser.put("team_id", teams.getId());
        addUser.put("member_id", Utility.getPreferences(_activity, "user_id"));
        addUser.put("member_type", "3");

        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.teamMemberAdd(addUser, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError e) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + e.toString());
            }

            @Override
            public void success(MainControllerForResponse response, retrofit.client.Response response2) {
                try {
                    ResponseData data = response.getResponseData();
                    if (response.getStatusCode() == 200) {
                        ll_join.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                        Intent in = new Intent();
                        in.setAction(Constants.BROADCAST_ACTION_TEAM_LIST);
                        in.putExtra("team_name", teams.getName());
                        _activity.sendBroadcast(in);
                        Utility.showMessage(response.getResponseData().getMessage(), _activity);
                        System.out.println("Success---" + data.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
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
     * The positive button is labelled "Report" or "Block" by the type. Only "report" sends a
     * request, and only when the network is available.
     */
    public void showReportPopup(String title, String message, final String type) {
        try {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(_activity);
            alertDialog.setMessage("" + message);
            alertDialog.setPositiveButton(type == "report" ? "Report" : "Block", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (type.equalsIgnoreCase("report")) {
                        if (Utility.isNetworkAvailable(_activity)) {
                            callServiceForReportMember();
                        } else {
                            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        }
                    }
                }
            });
            alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the thread by its unique id with report id "1" and an empty report name. The result
     * is shown as a message or an alert.
     */
    private void callServiceForReportMember() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> reportTeam = new HashMap<>();
        reportTeam.put("team_unique_id", teams.getTeam_unique_id());
        reportTeam.put("user_id", Utility.getPreferences(_activity, "user_id"));
        reportTeam.put("report_id", "1");
        reportTeam.put("report_name", "");
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Project List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.report_team(reportTeam, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError e) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + e.toString());
            }

            @Override
            public void success(MainControllerForResponse response, retrofit.client.Response response2) {
                try {
                    ResponseData data = response.getResponseData();
                    if (response.getStatusCode() == 200) {
                        Utility.showMessage(response.getResponseData().getMessage(), _activity);
                        System.out.println("Success---" + data.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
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
     * An empty request text shows a message and keeps the dialog open. Otherwise the trimmed text
     * is sent, and the dialog closes only when the server answers with status 200.
     */
    public void popupCreateQuery() {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_query);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogMapMain.show();
        final EditText input_query = dialogMapMain.findViewById(R.id.input_query);
        dialogMapMain.findViewById(R.id.btnCancel).setOnClickListener(v -> dialogMapMain.dismiss());
        dialogMapMain.findViewById(R.id.btnCreate).setOnClickListener(v -> {
            if (input_query.getText().toString().trim().isEmpty()) {
                Utility.showMessage(getString(R.string.board_name_can_not_empty), _activity);
            } else {
                Utility.hideKeyboard(_activity);
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForCreateQuery(input_query.getText().toString().trim(), dialogMapMain);
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });


    }

    private void callServiceForCreateQuery(String message, Dialog dialogMapMain) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> createQuery = new HashMap<>();
        createQuery.put("user_id", Utility.getPreferences(_activity, "user_id"));
        // The "team_id" key carries the team's unique id here, not its numeric id.
        createQuery.put("team_id", teams.getTeam_unique_id());
        createQuery.put("message", "" + message);
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Project Create----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.requestQuery(createQuery, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError e) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + e.toString());
            }

            @Override
            public void success(MainControllerForResponse response, retrofit.client.Response response2) {
                try {
                    ResponseData data = response.getResponseData();
                    if (response.getStatusCode() == 200) {
                        dialogMapMain.dismiss();
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Success---" + data.getMessage());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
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
