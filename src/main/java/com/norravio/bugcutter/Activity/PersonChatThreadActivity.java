/*
 * Opens the team chat thread screen. onCreate inflates its layout and keeps the soft keyboard
 * hidden on entry. It assigns none of the view, socket, paging or image fields, so they keep their
 * declared values after it runs. The static fields active and team_id are shared by every instance
 * of the class and can be read without one.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;
import com.norravio.bugcutter.Adapter.TeamChatThreadAdapter;
import com.norravio.bugcutter.CustomUi.CustomRegularEditText;
import com.norravio.bugcutter.CustomUi.TextViewTTFForFont;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.model.TeamMembers;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

public class PersonChatThreadActivity extends AppCompatActivity {
    private ImageView back, team_logo, image_bg;
    private TextView send_status;
    private TextView toolbar_title;
    private LinearLayout ll_bottom;
    private CustomRegularEditText edMessage;
    RecyclerView rv_chat;
    private LinearLayout ll_header, ll_join;
    /**
     * Static, so one flag is shared by all instances of this screen and readable from other
     * classes. It starts false.
     */
    public static boolean active = false;
    BroadcastReceiver broadcastReceiverupdateChat;
    WebSocket ws;
    private OkHttpClient client;
    /**
     * Static text id with a starting value of "0", shared across instances.
     */
    public static String team_id = "0";
    private Teams teams;
    private RelativeLayout rl_main;
    private Paginate paginate;
    Activity _activity = this;
    private TeamChatThreadAdapter chatAdapter;
    private Bitmap mUserBitmap;
    private FrameLayout sendBtn;
    ImageOperationUtil imageUtil;
    /**
     * The storage and camera permissions grouped together for one request, paired with
     * STORAGE_PERMISSION_CODE 23.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Request codes that tell camera results (100) apart from gallery results (200).
     */
    private final int RESULT_CAMERA = 100;
    private final int RESULT_GALLERY = 200;
    private String mFilePath = "";
    private ArrayList<TeamMessages> teamMessages;
    private TeamMembers teamMembers = new TeamMembers();
    private Bundle bundle;
    /**
     * Paging state: requests start at page 1, and isPageRemaining starts true so that a first load
     * is allowed.
     */
    private boolean loading = false;
    private int page = 1;
    private boolean isPageRemaining = true;
    private TextViewTTFForFont sendImage;
    public String data_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_chat_thread);
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the window first gains focus,
        // even though the layout contains a message field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
