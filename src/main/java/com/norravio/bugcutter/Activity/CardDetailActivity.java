/*
 * Shows and edits one card (a bug) on a board. The card arrives as a parcel in the starting
 * intent; its cached copy, comments and members are drawn from local storage first, and then
 * callServiceForCardDetails fetches the server copy, rewrites the cached rows and refreshes the
 * lists. User actions such as editing the name or description, setting a due date, changing
 * members, commenting, archiving and attaching files each go through a callServiceFor… method that
 * builds its own Retrofit client and, on status 200, updates local storage and the screen. The bug
 * field always holds the card last passed to setData, so later requests use its id, and cardDetail
 * holds the last server response. Results from the camera, gallery and the three cloud pickers all
 * return through onActivityResult and are told apart by request code.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dropbox.chooser.android.DbxChooser;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.textfield.TextInputLayout;
import com.microsoft.onedrivesdk.picker.IPicker;
import com.microsoft.onedrivesdk.picker.IPickerResult;
import com.microsoft.onedrivesdk.picker.LinkType;
import com.microsoft.onedrivesdk.picker.Picker;
import com.norravio.bugcutter.Adapter.ActivityAdapter;
import com.norravio.bugcutter.Adapter.AttachmentAdapter;
import com.norravio.bugcutter.Adapter.CardMemberAdapter;
import com.norravio.bugcutter.Adapter.CardMemberListAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.BoardMemberDAO;
import com.norravio.bugcutter.DbHandler.dbDao.BugsDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CardMemberDAO;
import com.norravio.bugcutter.DbHandler.dbDao.ClassificationDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CommentsDAO;
import com.norravio.bugcutter.DbHandler.dbDao.SaverityDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamMemberDAO;
import com.norravio.bugcutter.DbHandler.dbModel.Classification;
import com.norravio.bugcutter.DbHandler.dbModel.Saverity;
import com.norravio.bugcutter.Fragment.BoardFragment;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.Attachement_detail;
import com.norravio.bugcutter.model.Bugs;
import com.norravio.bugcutter.model.CardList;
import com.norravio.bugcutter.model.CardMembers;
import com.norravio.bugcutter.model.Comments;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.MainControllerForResponseArray;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.ResponseDataArray;
import com.norravio.bugcutter.model.TeamMembers;
import com.squareup.okhttp.OkHttpClient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Implements the date picker listener so chosen due dates reach onDateSet; the Google API client
 * callbacks below have empty bodies.
 */
public class CardDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private ImageView back,header_image;
    private FabSpeedDial fabSpeedDial;
    private RecyclerView rv_membars,rv_attachments,rv_activity;
    private ActivityAdapter activityAdapter;
    private AttachmentAdapter attachmentAdapter;
    private CardMemberAdapter cardMemberAdapter;
    /**
     * The card on screen; setData replaces it with the local or server copy, and every request
     * reads its id from here.
     */
    private Bugs bug;
    private TextView bugName,createdTime,editDescription;
    /**
     * Reference to this activity, used as the context for dialogs and utilities and cast to the
     * date listener when the picker is built.
     */
    private Activity _activity=this;
    /**
     * Last card-detail response from the server; it stays null until a detail call succeeds, so
     * readers check it before using its member or attachment lists.
     */
    private ResponseDataArray cardDetail;
    /**
     * view_shadow is shown and hidden each time the speed dial is tapped; the two line views are
     * hidden together with their member and attachment rows.
     */
    private View view_shadow,attach_line,member_line;
    private RelativeLayout toolbar,rl_top;
    private SwipeRefreshLayout swiperefresh;
    private EditText ed_comment;
    private CardList cardList;
    private LinearLayout ll_members,ll_attachment;

    //GALLERY OR  CAMERA IMAGE SHOOT REQUEST CODE
    private final int RESULT_CAMERA = 100;
    /**
     * Request codes are matched in onActivityResult; the OneDrive picker has no code here and its
     * result is handled in the default branch.
     */
    private final int RESULT_GALLERY = 200;
    static final int DBX_CHOOSER_REQUEST = 400;
    private final int REQUEST_CODE_OPENER = 300;

    //IMAGE REQUEST CODE
    private static final int IMAGE_REQUEST_CODE = 101;

    /**
     * Path of the image last taken or picked, which is the file sent by
     * callServiceForAttachmentUpload.
     */
    private String mFilePath = "";//IMAGE PATH AFTER CHOOSE IMAGE

    /**
     * Built at field initialisation with this activity, before onCreate runs.
     */
    private ImageOperationUtil imageUtil = new ImageOperationUtil(this);//INITIALIZE CLASS FOR IMAGE

    /**
     * Decoded bitmap of the photo just taken, handed to compressImage together with the file path.
     */
    private Bitmap mImageBitmap = null;//BITMAP OF CAPTURED IMAGE
    private File imageFile = null;
    /**
     * Not assigned in this class; photo URIs are built locally in the camera click handler.
     */
    private Uri mCapturedImageURI;

    /**
     * Key handed to the Dropbox chooser each time it is opened.
     */
    final static String APP_KEY = "YOUR_DROPBOX_APP_KEY";

    /**
     * A new chooser is made on every Dropbox click.
     */
    private DbxChooser mChooser;
    
    /**
     * Sign-in requests are started with this code, and onActivityResult builds the Drive client
     * from the result when it comes back OK.
     */
    private final int REQUEST_CODE_SIGN_IN = 0;
    private final int REQUEST_CODE_OPEN_ITEM = 1;
    /**
     * Set in initializeDriveClient and used there to open the Drive file picker.
     */
    private DriveClient mDriveClient;
    private GoogleApiClient mGoogleApiClient;
    private DriveResourceClient mDriveResourceClient;
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;

    /**
     * Id handed to Picker.createPicker when the OneDrive option is chosen.
     */
    private String ONEDRIVE_APP_ID = "YOUR_ONEDRIVE_APP_ID";

    /**
     * Created on the OneDrive click and read in the default branch of onActivityResult to decode
     * the picker result.
     */
    private IPicker mPicker;

    private String ACCESS_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initialiseView looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        try {
            // The caller puts a Bundle under "bundle" holding the card as the parcelable "bug";
            // without it the next lines throw and the catch below leaves the screen empty.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            bug=bundle.getParcelable("bug");
            Utility.hideKeyboardStrating(_activity);
            // Order matters: views are found first, then listeners are attached to them, then
            // cached data is drawn into them.
            initialiseView();
            setListeners();
            // Cached data is shown at once; the server load that follows overwrites it when it
            // succeeds.
            setDataFromLocalDB();
            if(Utility.isNetworkAvailable(_activity)){
                // Offline, only the cached data stays on screen and a message explains why.
                callServiceForCardDetails(bug.getBug_id());
            }else{
                Utility.showMessage(getResources().getString(R.string.check_network),_activity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from local storage only, so the card can be read before or without a server
     * response.
     */
    private void setDataFromLocalDB() {
        Bugs bugs=BugsDAO.getBugById(bug.getBug_id());
        // A card that is not cached comes back empty: the card that was given is shown instead.
        if(bugs.getBug_id()==null) bugs=bug;
        // Comments and members are read with the id of the card that was passed in, not the one
        // from storage; both ids match when the card is cached.
        ArrayList<Comments> comments=CommentsDAO.getCommentList(bug.getBug_id());
        ArrayList<CardMembers> cardMembers=CardMemberDAO.getCardMembersList(bug.getBug_id());
        // The member adapter is built only for a non-null list; the server path later calls
        // refreshData on it, and if it was never built that call fails inside that path's catch.
        if(cardMembers!=null){
            setMemberAdapter(cardMembers);
        }
        // The activity adapter is made here too, and later server loads and new comments refresh
        // it rather than replacing it.
        if(comments!=null){
            setActivityAdapter(comments);
        }
        // No attachments are cached, so this empty list makes setData hide the attachment row
        // until the server copy arrives.
        ArrayList<Attachement_detail> attachments=new ArrayList<>();
        // cardDetail is still null at this point, so setData also hides the member row even when
        // cached members were found.
        setData(bugs,attachments);
    }

    /**
     * The card's members are kept in cardDetail once a server load has given it. A null member
     * list hides the member row instead of clearing the adapter.
     */
    public void refreshData(){
        // Members are read back from local storage rather than from the last response, so anything
        // written to CardMemberDAO since then shows here.
        ArrayList<CardMembers> cardMembers=CardMemberDAO.getCardMembersList(bug.getBug_id());
        if (cardDetail!=null) cardDetail.setCardMembers(cardMembers);
        if (cardMembers!=null){
            ll_members.setVisibility(View.VISIBLE);
            member_line.setVisibility(View.VISIBLE);
            setMemberAdapter(cardMembers);
        }else {
            ll_members.setVisibility(View.GONE);
            member_line.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every interactive view; each action ends in a dialog or a network call defined further
     * down.
     */
    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tapping the title or the description opens the same edit dialog, and the type string
        // tells popupUpdateCard and callServiceForUpdateCard which field to change.
        bugName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupUpdateCard("name");
            }
        });

        editDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupUpdateCard("description");
            }
        });

        // The shadow view is toggled on each tap of the speed dial, so it is visible while the
        // menu is open if the two start in step.
        fabSpeedDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_shadow.getVisibility()==View.VISIBLE){
                    view_shadow.setVisibility(View.GONE);
                }else {
                    view_shadow.setVisibility(View.VISIBLE);
                }
            }
        });

        // Menu items are matched on their visible title text, so changing a title in the menu
        // resource without changing this switch silences that item.
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                switch (menuItem.getTitle().toString()) {
                    case "Attach File":
                        popupSelectionForImage();
                        break;
                    case "Archive":
                        // The "archive" type is compared case-insensitively with "Archive" inside
                        // showPopup, so the OK button starts archiving.
                        showPopup(_activity,"Archive","Are you sure?","archive");
                        break;
                    case "Members":
                        popupMemberList();
                        break;
                    case "Due date":
                        showDatePickerDialoge();
                        break;
                }
                // Returning false leaves the rest of the menu handling to the speed dial library.
                return false;
            }
        });

        // Pull to refresh repeats the detail load; the spinner is stopped in that call's failure
        // handler and in the finally of its success handler.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(Utility.isNetworkAvailable(_activity)){
                    callServiceForCardDetails(bug.getBug_id());
                }else{
                    Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                }
            }
        });

        // Only the Done key sends a comment; text is trimmed, so a comment of only spaces gets the
        // empty-comment message instead of a request.
        ed_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if (!ed_comment.getText().toString().trim().isEmpty()){
                        if(Utility.isNetworkAvailable(_activity))
                            callServiceForAddComment(ed_comment.getText().toString().trim());
                        else
                            Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                    }else {
                        Utility.showMessage("Comment can not be empty.",_activity);
                    }
                }
                // Returning true consumes every editor action, including keys other than Done.
                return true;
            }
        });
    }

    /**
     * Opens the date picker at the card's current due date, or at today when there is none.
     */
    private void showDatePickerDialoge() {

        // Today's date, used as the fallback start date and later as the earliest date that can be
        // picked.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog=null;
        try{
            // A null or empty due date falls through to today's date, as does a stored date that
            // does not split on "-" into year, month and day in that order.
            if (bug.getBug_due_date()!=null&&!bug.getBug_due_date().equalsIgnoreCase("")){
                String date = Utility.parseDateTimeToDate(bug.getBug_due_date());
                // The date is expected as year-month-day split on "-"; a part that is not a number
                // throws and is handled by the catch below.
                String[] separated = date.split("-");

                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Integer.parseInt(separated[0]), Integer.parseInt(separated[1]), Integer.parseInt(separated[2]));

                // The stored month counts from 1 and the picker counts from 0, so a month part of
                // 3 opens the picker at index 2.
                datePickerDialog=DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) _activity,Integer.parseInt(separated[0]),Integer.parseInt(separated[1])-1,Integer.parseInt(separated[2]));
            }else{
                datePickerDialog=DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) _activity,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
            }
        }catch (Exception e){
            e.printStackTrace();
            datePickerDialog=DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) _activity,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(true);
        // The dialog closes itself when the activity pauses.
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.show(_activity.getFragmentManager(), "Datepickerdialog");
        // Days before today cannot be chosen; the chosen date comes back through onDateSet.
        datePickerDialog.setMinDate(calendar);
    }

    /**
     * Looks up every view field from activity_card_detail; this must run before any other method
     * touches a view.
     */
    private void initialiseView() {
        back=findViewById(R.id.back);
        fabSpeedDial=findViewById(R.id.fab_speed_dial);
        bugName=findViewById(R.id.bugName);
        createdTime=findViewById(R.id.createdTime);
        editDescription=findViewById(R.id.editDescription);
        rv_membars=findViewById(R.id.rv_membars);
        rv_attachments=findViewById(R.id.rv_attachments);
        rv_activity=findViewById(R.id.rv_activity);
        header_image=findViewById(R.id.header_image);
        toolbar=findViewById(R.id.toolbar);
        rl_top=findViewById(R.id.rl_top);
        view_shadow=findViewById(R.id.view_shadow);
        swiperefresh=findViewById(R.id.swiperefresh);
        ed_comment=findViewById(R.id.ed_comment);
        ll_members=findViewById(R.id.ll_members);
        ll_attachment=findViewById(R.id.ll_attachment);
        member_line=findViewById(R.id.member_line);
        attach_line=findViewById(R.id.attach_line);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then Utility.doAnim plays the left transition.
        super.onBackPressed();
        Utility.doAnim(_activity,"left");
    }

    /**
     * Loads the full card from the server and makes it the new local copy; it also runs after a
     * successful attachment, so new files appear.
     */
    private void callServiceForCardDetails(final String cardId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card_id", cardId);

        // A fresh client with 60-second read and connect timeouts is built on each call; FULL
        // logging writes request and response bodies to the log.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Project Details---", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = adapter.create(ApiCaller.class);
        // Retrofit 1 delivers these callbacks on the Android main thread, which is why views are
        // changed directly inside them.
        api.cardDetail(map, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                // On a network failure only the refresh spinner is stopped; the screen keeps the
                // data it already shows.
                swiperefresh.setRefreshing(false);
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray mainControllerForResponse, Response response) {
                try {
                    // The response body is stored before the status check, so an error reply also
                    // replaces cardDetail.
                    cardDetail=mainControllerForResponse.getResponseData();
                    if(mainControllerForResponse.getStatusCode()==200){
                        try{
                            // replace the locally stored card data with the server copy
                            TeamMemberDAO.deleteTeamMemberByProjectId(Utility.getPreferences(_activity,Constants.currentProjectId));
                            // Old board and card member rows are deleted before the new ones are
                            // added, so members removed on the server disappear locally.
                            BoardMemberDAO.deleteBoardMemberByProjectId(Utility.getPreferences(_activity,Constants.currentProjectId));
                            CardMemberDAO.deleteCardMemberByBugId(cardId);
                            // The first entry of the board detail list is taken as this card; an
                            // empty list throws here and the catch stops the rest of the refresh.
                            BugsDAO.addBug(cardDetail.getBoardDetail().get(0));
                            // Comments, team members, board members and card members are each
                            // stored under the card or project id they belong to.
                            CommentsDAO.addComentsList(cardDetail.getComments(),cardDetail.getBoardDetail().get(0).getBug_id());
                            TeamMemberDAO.addTeamMembers(cardDetail.getTeamMembers(),Utility.getPreferences(_activity,Constants.currentProjectId));
                            BoardMemberDAO.addBoardMembers(cardDetail.getBoardMembers(),Utility.getPreferences(_activity,Constants.currentProjectId));
                            CardMemberDAO.addCardMembers(cardDetail.getCardMembers(),cardDetail.getBoardDetail().get(0).getBug_id());
                            // The lists are refreshed from the response itself, not by reading
                            // storage back.
                            activityAdapter.refreshList(cardDetail.getComments());
                            cardMemberAdapter.refreshData(cardDetail.getCardMembers());
                            // A new attachment adapter is built on each load, since
                            // setDataFromLocalDB never made one.
                            setAttachmentAdapter(cardDetail.getAttachement_detail());
                            // setData runs after cardDetail is set, so the member row becomes
                            // visible when the response lists at least one member.
                            setData(cardDetail.getBoardDetail().get(0),cardDetail.getAttachement_detail());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        System.out.println("Success---"+cardDetail.getMessage());
                    }else {
                        // A status other than 200 shows the server's message in an alert and
                        // leaves cached data and views as they were.
                        Utility.showAlertDialog(_activity,getResources().getString(R.string.alert),mainControllerForResponse.getResponseData().getMessage(),false);
                        System.out.println("Failure----"+cardDetail.getMessage());
                    }
                }catch (Exception e){
                    System.out.println("Message---"+e.getMessage());
                }finally {
                    // The spinner stops after any outcome of a reply, including one that threw
                    // while parsing.
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Builds the comment list; the reversed vertical layout places the first item at the bottom.
     */
    private void setActivityAdapter(ArrayList<Comments> comments) {
        // Nested scrolling is off so the list scrolls with its parent layout instead of on its
        // own.
        rv_activity.setNestedScrollingEnabled(false);
        activityAdapter=new ActivityAdapter(_activity,comments);
        LinearLayoutManager layoutManagers = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, true);
        rv_activity.setLayoutManager(layoutManagers);
        rv_activity.setItemAnimator(new DefaultItemAnimator());
        rv_activity.setAdapter(activityAdapter);
    }

    /**
     * Attachments run horizontally from the left; a new adapter replaces the old one on every
     * server load.
     */
    private void setAttachmentAdapter(ArrayList<Attachement_detail> attachement_details) {
        rv_attachments.setNestedScrollingEnabled(false);
        attachmentAdapter=new AttachmentAdapter(_activity,attachement_details);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        rv_attachments.setLayoutManager(layoutManager);
        rv_attachments.setItemAnimator(new DefaultItemAnimator());
        rv_attachments.setAdapter(attachmentAdapter);
    }

    /**
     * Members run horizontally in reversed order, so the first member sits at the end that the
     * layout starts from.
     */
    private void setMemberAdapter(ArrayList<CardMembers> cardMembers) {
        rv_membars.setNestedScrollingEnabled(false);
        cardMemberAdapter=new CardMemberAdapter(_activity,cardMembers);
        LinearLayoutManager layoutManger = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, true);
        rv_membars.setLayoutManager(layoutManger);
        rv_membars.setItemAnimator(new DefaultItemAnimator());
        rv_membars.setAdapter(cardMemberAdapter);
    }

    /**
     * Draws the card's fields and decides which rows show; it also makes the given card the one
     * later requests use.
     */
    private void setData(Bugs bugs,ArrayList<Attachement_detail> attachment) {
        this.bug=bugs;
        bugName.setText(bug.getBug_name());
        // Only the date part of the creation time is shown, formatted by
        // Utility.parseDateToddMMyyyy.
        createdTime.setText(Utility.parseDateToddMMyyyy(bug.getCreation_time()));
        editDescription.setText(bug.getBug_description());

        // An empty attachment list hides the attachment row and its divider; a null list would
        // throw here.
        if (attachment.size()==0){
            ll_attachment.setVisibility(View.GONE);
            attach_line.setVisibility(View.GONE);
        }else {
            ll_attachment.setVisibility(View.VISIBLE);
            attach_line.setVisibility(View.VISIBLE);
        }

        // The member row shows only when a server response exists and it lists at least one
        // member.
        if (cardDetail!=null&&cardDetail.getCardMembers().size()>0){
            ll_members.setVisibility(View.VISIBLE);
            member_line.setVisibility(View.VISIBLE);
        }else {
            ll_members.setVisibility(View.GONE);
            member_line.setVisibility(View.GONE);
        }

        // The project background comes from preferences: "image" loads the base image address plus
        // the stored name into the header, "color" parses the stored value with a "#" prefix.
        if(Utility.getPreferences(_activity,Constants.currentProjectBgType)!=null&&Utility.getPreferences(_activity,Constants.currentProjectBgType).equalsIgnoreCase("image")){
            Utility.setImage(_activity, Utility.getBGImageUrl(_activity)+""+Utility.getPreferences(_activity,Constants.currentProjectBg), header_image);
        }else  if(Utility.getPreferences(_activity,Constants.currentProjectBgType)!=null&&Utility.getPreferences(_activity,Constants.currentProjectBgType).equalsIgnoreCase("color")){
            // The stored colour must be a hex string without "#" that Color.parseColor accepts;
            // any other value throws to the caller.
            rl_top.setBackgroundColor(Color.parseColor("#"+Utility.getPreferences(_activity,Constants.currentProjectBg)));
        }else {
            // Used when no background type is stored; an eight-digit value is read by
            // Color.parseColor as alpha followed by RGB.
            rl_top.setBackgroundColor(Color.parseColor("#d4157CF7"));
        }
    }


    //ALERT BOX FOR SELECTION PURPOSE
    public void popupSelectionForImage() {
        // A bottom sheet dialog offering camera, gallery and three cloud sources; each option
        // closes it after starting its own flow.
        final Dialog dialogMapMain = new Dialog(_activity, R.style.CustomDialog);
        dialogMapMain.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_attachment);
        dialogMapMain.getWindow().setGravity(Gravity.BOTTOM);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(.5f);
        dialogMapMain.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMapMain.show();

        dialogMapMain.findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri photoURI;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(_activity,_activity.getApplicationContext().getPackageName()+".providerFile",new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1));
                }else {
                    photoURI=Uri.fromFile(new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1));
                }

                //FOR IMAGE TO CAPTURE
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The video quality extra is passed along with the output location; the output
                // location is what makes the camera write the full image to the file.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

                File file = new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
                // An old capture is deleted first, so the exists check in onActivityResult passes
                // only if the camera wrote a new file.
                if (file.exists()) { file.delete(); }
                startActivityForResult(intent, RESULT_CAMERA);
                dialogMapMain.dismiss();
            }
        });


        dialogMapMain.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FOR GALLERY INTENT
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result is read in onActivityResult by looking up the file path of
                // the returned content URI.
                startActivityForResult(intent,RESULT_GALLERY);
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.rl_google_drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drive access needs sign-in first; signIn either uses the last signed-in account
                // or starts a sign-in screen.
                signIn();
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.rl_dropbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooser = new DbxChooser(APP_KEY);
                // Preview links are asked for, and the chooser returns under DBX_CHOOSER_REQUEST.
                mChooser
                        .forResultType(DbxChooser.ResultType.PREVIEW_LINK)
                        .launch(_activity, DBX_CHOOSER_REQUEST);
                dialogMapMain.dismiss();
            }
        });
        dialogMapMain.findViewById(R.id.rl_one_drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker = Picker.createPicker(ONEDRIVE_APP_ID);
                // The picker returns a web link; its result arrives with a request code not listed
                // in the switch, so the default branch decodes it.
                mPicker.startPicking(_activity, LinkType.WebViewLink);
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,Intent intent) {
        // Routes each returning screen by request code; every upload path checks the network
        // before calling the server.
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode){

            case RESULT_CAMERA://EXECUTE WHEN USER CLICK ON  TAKE PHOTO/CAMERA BUTTON ON POPUP FROM WHICH USER GETTING INTO CAMERA

                try{

                    File file = new File(ImageOperationUtil.CAPTURED_IMAGE_PATH1);
                    // A cancelled camera leaves no file, since the old one was deleted before
                    // launch, so nothing is uploaded.
                    if(file.exists()){

                        imageFile = file;

                        //getBitmapFromPath() FUNCTION CALL TO GET BITMAP OF CAPTURED IMAGE
                        mImageBitmap = imageUtil.getBitmapFromPath(imageFile.getPath());

                        //compressImage() FUNCTION CALL TO COMPRESS THE CAPTURED IMAGE
                        ImageOperationUtil.compressImage(imageFile.getPath(),mImageBitmap);

                        // The field is updated before the upload so it always names the file last
                        // sent.
                        mFilePath = imageFile.getPath();

                        if(Utility.isNetworkAvailable(_activity)){
                            callServiceForAttachmentUpload(mFilePath);
                        }else{
                            Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                        }
                    }

                }catch (Exception e){
                    Log.e("In onActivityResult", "RESULT_CAMERA " + e.toString());
                }
                break;
            case RESULT_GALLERY://EXECUTE WHEN USER CLICK ON  IMAGES BUTTON ON POPUP FROM WHICH USER GETTING INTO GALLARY FOR SELECT IMAGE

                try{

                    //WORK WITH GALLARY BUTTON PRESSED
                    Uri imageUri = intent.getData();
                    // The DATA column gives a file system path, which the multipart upload needs
                    // instead of a content URI.
                    String[] projection = {MediaStore.Images.ImageColumns.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    // The first row of the result holds the picked image.
                    cursor.moveToFirst();

                    String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    System.out.println("your image path is-----" + imagePath);
                    mFilePath=imagePath;
                    if(Utility.isNetworkAvailable(_activity)){
                        callServiceForAttachmentUpload(mFilePath);
                    }else{
                        Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case REQUEST_CODE_SIGN_IN:
                // A successful sign-in result goes straight on to opening the Drive file picker.
                if (resultCode == RESULT_OK) {
                    initializeDriveClient(Auth.GoogleSignInApi.getSignInResultFromIntent(intent).getSignInAccount());
                }
                break;
            case REQUEST_CODE_OPENER:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen file's id under "response_drive_id".
                    DriveId mData = intent.getParcelableExtra("response_drive_id");
                    // Two addresses are built from the Drive resource id; only the preview one is
                    // sent to the server.
                    String downloadUrl="https://drive.google.com/open?id="+mData.getResourceId()+"&export=download";
                    String previewUrl="https://drive.google.com/file/d/"+mData.getResourceId()+"/preview?usp=drivesdk";

                    System.out.println("Download Url :: "+downloadUrl);
                    System.out.println("Preview Url :: "+previewUrl);
                    // The attachment call reads only the first file of the list, so one file with
                    // a fixed name and an empty icon is built.
                    ArrayList<com.norravio.bugcutter.model.File> mFileArrayList=new ArrayList<>();
                    com.norravio.bugcutter.model.File mFile=new com.norravio.bugcutter.model.File();

                    mFile.setName("Google Drive");
                    mFile.setLink(previewUrl);
                    mFile.setIcon("");
                    mFileArrayList.add(mFile);
                    if(Utility.isNetworkAvailable(_activity)){
                        callServiceForAttachment("googledrive",mFileArrayList);
                    }else{
                        Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                    }
                }
                break;

            case DBX_CHOOSER_REQUEST:

                // A cancelled chooser only logs; nothing is sent.
                if (resultCode == Activity.RESULT_OK) {
                    DbxChooser.Result result = new DbxChooser.Result(intent);
                    Log.d("main", "Link to selected file: " + result.getLink());
                    Log.d("main", "File Name to selected file: " + result.getName());
                    System.out.println(result.getIcon());
                    Log.d("main", "Thumbnails to selected file: " + result.getThumbnails());

                    ArrayList<com.norravio.bugcutter.model.File> mFileArrayList=new ArrayList<>();
                    com.norravio.bugcutter.model.File mFile=new com.norravio.bugcutter.model.File();

                    // The chooser's name, link and icon are passed through as they are.
                    mFile.setName(result.getName());
                    mFile.setLink(result.getLink().toString());
                    mFile.setIcon(result.getIcon());
                    mFileArrayList.add(mFile);

                    if(Utility.isNetworkAvailable(_activity)){
                        callServiceForAttachment("dropbox",mFileArrayList);
                    }else{
                        Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                    }
                } else {
                    // Failed or was cancelled by the user.
                    Log.d("main", "Failed: ");
                }
                break;
            default:
                // any other request code is treated as a OneDrive picker result
                try {
                    // getPickerResult returns null when the result is not the picker's, and then
                    // nothing is sent; if no picker was ever created, the call throws and the
                    // catch below absorbs it.
                    IPickerResult result = mPicker.getPickerResult(requestCode, resultCode, intent);

                    if (result != null) {
                        Log.d("main", "Link to file '" + result.getName() + ": " + result.getLink());
                        Log.d("one drive main", "thumbnail to file '" + result.getThumbnailLinks().get("medium"));

                        String thumbnailUrl="";
                        // The medium thumbnail is optional; without one an empty icon is sent.
                        if(result.getThumbnailLinks().get("medium")!=null){
                            thumbnailUrl=""+result.getThumbnailLinks().get("medium").toString();
                        }

                        ArrayList<com.norravio.bugcutter.model.File> mFileArrayList=new ArrayList<>();
                        com.norravio.bugcutter.model.File mFile=new com.norravio.bugcutter.model.File();

                        mFile.setName(result.getName());
                        mFile.setLink(result.getLink().toString());
                        mFile.setIcon(thumbnailUrl);
                        mFileArrayList.add(mFile);

                        if(Utility.isNetworkAvailable(_activity)){
                            callServiceForAttachment("onedrive",mFileArrayList);
                        }else{
                            Utility.showMessage(getResources().getString(R.string.check_network),_activity);                }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies the whole source into the destination through file channels, from position 0 for the
     * source's full size.
     */
    private void copyFile(File src, File dst) throws IOException {
        try {
            // A missing source returns without creating the destination.
            if (!src.exists()) return;

            FileChannel fIn = new FileInputStream(src).getChannel();
            FileChannel fOut = new FileOutputStream(dst).getChannel();
            if (fOut != null && fIn != null) {
                fOut.transferFrom(fIn, 0, fIn.size());
            }
            if (fIn != null)
                fIn.close();
            if (fOut != null)
                fOut.close();
        } catch (Exception e) {
            // Any failure, including opening either stream, is logged and not thrown, despite the
            // throws clause.
            Log.v("TAG",e.getMessage());
        }

    }

    /**
     * Archives the card on the server and, on success, removes it locally and closes the screen.
     */
    private void callServiceForArchiveCard() {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        // Only the card id is sent.
        map.put("card_id", ""+bug.getBug_id());

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res update card---", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = adapter.create(ApiCaller.class);
        api.archiveCard(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                Utility.stopProgressDialog();
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData=mainControllerForResponse.getResponseData();
                    if(mainControllerForResponse.getStatusCode()==200){
                        // The local copy is removed before the broadcast, so the board reloads
                        // without this card.
                        BugsDAO.deleteCard(bug);
                        // BoardFragment listens for this action; the "refresh" type asks it to
                        // reload.
                        Intent intent = new Intent(BoardFragment.BROADCAST_ACTION);
                        intent.putExtra("type","refresh");
                        sendBroadcast(intent);
                        Utility.showMessage(responseData.getMessage(),_activity);
                        // The screen closes only after a successful archive; on an error status it
                        // stays open with an alert.
                        onBackPressed();
                        System.out.println("Success---"+responseData.getMessage());

                    }else {
                        Utility.showAlertDialog(_activity,getResources().getString(R.string.alert),mainControllerForResponse.getResponseData().getMessage(),false);
                        System.out.println("Failure----"+responseData.getMessage());
                    }
                }catch (Exception e){
                    System.out.println("Message---"+e.getMessage());
                }finally {
                    // The progress dialog closes whether the reply succeeded, failed or threw.
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Sends a one-field update for the card; type selects the field and value is the new content
     * or id.
     */
    private void callServiceForUpdateCard( final String type,final String value) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("card_id", ""+bug.getBug_id());
        map.put("update_type", type);

        // Each known type adds its value under its own key; any other type sends only the card id
        // and update type.
        if (type.equalsIgnoreCase("name")){
            map.put("name", ""+value);
        }else if (type.equalsIgnoreCase("description")){
            map.put("description", ""+value);
        }else if (type.equalsIgnoreCase("due_date")){
            map.put("due_date", ""+value);
        }else if (type.equalsIgnoreCase("severity")){
            map.put("severity_id", ""+value);
        }else if (type.equalsIgnoreCase("classification")){
            map.put("classification_id", ""+value);
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res update card---", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = adapter.create(ApiCaller.class);
        api.cardUpdateCall(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                Utility.stopProgressDialog();
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData=mainControllerForResponse.getResponseData();
                    if(mainControllerForResponse.getStatusCode()==200){
                        // On success the same field is set on the in-memory card, so the screen
                        // updates without a reload.
                        if (type.equalsIgnoreCase("name")){
                            bug.setBug_name(value);
                        }else if (type.equalsIgnoreCase("description")){
                            bug.setBug_description(value);
                        }else if (type.equalsIgnoreCase("due_date")){
                            // A midnight time is added so the stored due date keeps the date-time
                            // form that showDatePickerDialoge parses back.
                            bug.setBug_due_date(value+" 00:00:00");
                        }else if (type.equalsIgnoreCase("severity")){
                            // The severity and classification names are read from the local tables
                            // by the chosen id, for the card's display names.
                            Saverity saverity=SaverityDAO.getSaverityById(value);
                            bug.setSeverity_id(value);
                            bug.setSeverity_name(saverity.name);
                        }else if (type.equalsIgnoreCase("classification")){
                            Classification classification=ClassificationDAO.getClassificationById(value);
                            bug.setClassification_id(value);
                            bug.setClassification_name(classification.classification_name);
                        }
                        // The changed card is saved before setData draws it, using the attachment
                        // list of the last server load.
                        BugsDAO.updateBug(bug);
                        setData(bug,cardDetail.getAttachement_detail());
                        // The board is told to reload so its card shows the new values.
                        Intent intent = new Intent(BoardFragment.BROADCAST_ACTION);
                        intent.putExtra("type","refresh");
                        sendBroadcast(intent);
                        Utility.showMessage(responseData.getMessage(),_activity);
                        System.out.println("Success---"+responseData.getMessage());
                    }else {
                        Utility.showAlertDialog(_activity,getResources().getString(R.string.alert),mainControllerForResponse.getResponseData().getMessage(),false);
                        System.out.println("Failure----"+responseData.getMessage());
                    }
                }catch (Exception e){
                    System.out.println("Message---"+e.getMessage());
                }finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }


    /**
     * Shows a confirm dialog; the parameter named _activity hides the field of the same name
     * inside this method.
     */
    public void showPopup(final Activity _activity,String title,String message,final String type)
    {
        try
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(_activity);
            alert.setTitle(""+title);
            alert.setMessage(""+message);
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {

                    // Only the archive type acts on OK; any other type just closes the dialog.
                    if(type.equalsIgnoreCase("Archive")){
                        if(Utility.isNetworkAvailable(_activity)){
                            callServiceForArchiveCard();
                        }else{
                            Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                        }
                    }
                }
            });

            // Cancel has no action; the dialog closes by itself.
            alert.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Canceled.
                }
            });
            alert.show();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Posts a comment for the card, tied to its board id and to the user id stored in preferences.
     */
    private void callServiceForAddComment(final String comment) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("card_id", ""+bug.getBug_id());
        map.put("board_id", ""+bug.getProject_id());
        map.put("user_id", Utility.getPreferences(_activity,"user_id"));
        map.put("comment_description", ""+comment);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res update card---", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = adapter.create(ApiCaller.class);
        api.addCardComment(map, new Callback<MainControllerForResponseArray>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                Utility.stopProgressDialog();
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponseArray mainControllerForResponse, Response response) {
                try {
                    ResponseDataArray responseData=mainControllerForResponse.getResponseData();
                    if(mainControllerForResponse.getStatusCode()==200){
                        // The input is cleared only after the server has accepted the comment.
                        ed_comment.setText("");
                        // The first comment of the reply is taken as the new one and stored under
                        // this card.
                        CommentsDAO.addComments(responseData.getComments().get(0),bug.getBug_id());
                        // The whole list is read back from storage, so the new comment appears
                        // together with the cached ones.
                        activityAdapter.refreshList(CommentsDAO.getCommentList(bug.getBug_id()));
                        Utility.hideKeyboard(_activity);
                        System.out.println("Success---"+responseData.getMessage());
                    }else {
                        Utility.showAlertDialog(_activity,getResources().getString(R.string.alert),mainControllerForResponse.getResponseData().getMessage(),false);
                        System.out.println("Failure----"+responseData.getMessage());
                    }
                }catch (Exception e){
                    System.out.println("Message---"+e.getMessage());
                }finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Reuses the add-card dialog layout to edit either the name or the description.
     */
    public void popupUpdateCard(final String type) {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_card);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(.5f);
        dialogMapMain.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMapMain.show();

        TextView header = dialogMapMain.findViewById(R.id.header);
        TextView btnCreate = dialogMapMain.findViewById(R.id.btnCreate);
        final EditText input_board = dialogMapMain.findViewById(R.id.input_board);
        TextInputLayout create_board = dialogMapMain.findViewById(R.id.create_board);

        header.setText(R.string.update_card);
        btnCreate.setText(R.string.save_caps);

        // Any type other than "name" shows the description hint and text, while the update request
        // still uses the type as given.
        if (type.equalsIgnoreCase("name")){
            create_board.setHint(getString(R.string.enter_card_name));
            input_board.setText(bug.getBug_name());
        }else {
            create_board.setHint(getString(R.string.enter_card_description));
            input_board.setText(bug.getBug_description());
        }

        dialogMapMain.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.isNetworkAvailable(_activity)){
                    // The trimmed text is sent; the dialog closes whether or not a request went
                    // out.
                    callServiceForUpdateCard(type,input_board.getText().toString().trim());
                }else{
                    Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                }
                dialogMapMain.dismiss();
            }
        });
    }

    /**
     * Lists the project's team and board members in two sections, each marked against the card's
     * current members.
     */
    public void popupMemberList() {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_members_list);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(.5f);
        dialogMapMain.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMapMain.show();

        LinearLayout ll_board_member = dialogMapMain.findViewById(R.id.ll_board_member);
        LinearLayout ll_team_member = dialogMapMain.findViewById(R.id.ll_team_member);
        RecyclerView rv_board_members=dialogMapMain.findViewById(R.id.rv_board_members);
        RecyclerView rv_team_members=dialogMapMain.findViewById(R.id.rv_team_members);

        // The team section is hidden when the project has no unique team members.
        if (TeamMemberDAO.getUniqueTeamMembersList(Utility.getPreferences(_activity, Constants.currentProjectId)).size()==0){
            ll_team_member.setVisibility(View.GONE);
        }else {
            ll_team_member.setVisibility(View.VISIBLE);
        }

        // The board member list comes from the last server response; before the card details have
        // loaded, it comes from the board members stored by an earlier load.
        ArrayList<TeamMembers> boardMembers=cardDetail!=null&&cardDetail.getBoardMembers()!=null?cardDetail.getBoardMembers():BoardMemberDAO.getBoardMembersList(Utility.getPreferences(_activity, Constants.currentProjectId));
        // The board section is hidden when the chosen list is empty; a null list from storage
        // would throw here.
        if (boardMembers.size()==0){
            ll_board_member.setVisibility(View.GONE);
        }else {
            ll_board_member.setVisibility(View.VISIBLE);
        }

        rv_board_members.setNestedScrollingEnabled(false);
        rv_team_members.setNestedScrollingEnabled(false);
        // Each list adapter gets the candidates, the card's current members and the card id, so it
        // can tell who is already on the card.
        CardMemberListAdapter boardMemberListAdapter=new CardMemberListAdapter(_activity,boardMembers, CardMemberDAO.getCardMembersList(bug.getBug_id()),bug.getBug_id());
        // Both lists use a reversed vertical layout, so the first member sits at the bottom.
        LinearLayoutManager layoutManagerboard = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, true);
        rv_board_members.setLayoutManager(layoutManagerboard);
        rv_board_members.setItemAnimator(new DefaultItemAnimator());
        rv_board_members.setAdapter(boardMemberListAdapter);

        CardMemberListAdapter teamMemberListAdapter=new CardMemberListAdapter(_activity,TeamMemberDAO.getUniqueTeamMembersList(Utility.getPreferences(_activity, Constants.currentProjectId)), CardMemberDAO.getCardMembersList(bug.getBug_id()),bug.getBug_id());
        LinearLayoutManager layoutManagerTeam = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, true);
        rv_team_members.setLayoutManager(layoutManagerTeam);
        rv_team_members.setItemAnimator(new DefaultItemAnimator());
        rv_team_members.setAdapter(teamMemberListAdapter);

    }

    /**
     * Lets the user pick a new severity or classification for the card from the locally stored
     * lists.
     */
    public void popupSpinner(final String type) {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_spinner);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(.5f);
        dialogMapMain.show();

        TextView header = dialogMapMain.findViewById(R.id.header);
        TextView btnCreate = dialogMapMain.findViewById(R.id.btnCreate);
        Spinner spinner_view = dialogMapMain.findViewById(R.id.spinner);

        btnCreate.setText(R.string.update);
        // A one-element array so the anonymous selection listener can write the chosen id; it
        // starts empty and only onItemSelected fills it.
        final String[] id = {""};

        ArrayList<String> arrayList=new ArrayList<>();

        if (type.equalsIgnoreCase("severity")){
            header.setText(R.string.update_severity);
            // Names are added in the same order as the stored list, so a spinner position maps to
            // the same index in that list.
            for(int i=0;i<SaverityDAO.getSaverityList().size();i++){
                arrayList.add(SaverityDAO.getSaverityList().get(i).name);
            }

            final ArrayAdapter<String> adp1 = new ArrayAdapter<String>(_activity, R.layout.spinner_item,
                    arrayList);
            spinner_view.setAdapter(adp1);

            for(int i=0;i<SaverityDAO.getSaverityList().size();i++){
                // The card's current severity is preselected by comparing ids without regard to
                // case.
                if (bug.getSeverity_id()!=null&&bug.getSeverity_id().equalsIgnoreCase(SaverityDAO.getSaverityList().get(i).saverity_id)){
                    spinner_view.setSelection(i,true);
                }
            }

        }else if (type.equalsIgnoreCase("classification")){
            header.setText(R.string.update_classification);
            for(int i=0;i<ClassificationDAO.getClassificationList().size();i++){
                arrayList.add(ClassificationDAO.getClassificationList().get(i).classification_name);
            }

            final ArrayAdapter<String> adp1 = new ArrayAdapter<String>(_activity, R.layout.spinner_item,
                    arrayList);
            spinner_view.setAdapter(adp1);

            for(int i=0;i<ClassificationDAO.getClassificationList().size();i++){
                // The same preselection is done for the card's current classification.
                if (bug.getClassification_id()!=null&&bug.getClassification_id().equalsIgnoreCase(ClassificationDAO.getClassificationList().get(i).classification_id)){
                    spinner_view.setSelection(i,true);
                }
            }
        }

        spinner_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id1) {
                // The position is turned back into an id by reading the same stored list at that
                // index.
                if (type.equalsIgnoreCase("severity")){
                    id[0] =SaverityDAO.getSaverityList().get(position).saverity_id+"";
                }else if (type.equalsIgnoreCase("classification")){
                    id[0]=ClassificationDAO.getClassificationList().get(position).classification_id+"";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        dialogMapMain.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.isNetworkAvailable(_activity)){
                    // The chosen id goes to callServiceForUpdateCard, which also looks up its name
                    // after success.
                    callServiceForUpdateCard(type, id[0]);
                }else{
                    Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                }
                dialogMapMain.dismiss();
            }
        });
    }

    /**
     * Receives the picked due date and sends it as a year-month-day string.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it is passed straight in; month
        // index 0 formats as 01.
        calendar.set(year, monthOfYear, dayOfMonth);
        String date = dateFormat.format(calendar.getTime());
        if(Utility.isNetworkAvailable(_activity)){
            callServiceForUpdateCard("due_date",date);
        }else {
            Utility.showMessage(getResources().getString(R.string.check_network),_activity);
        }
    }

    /**
     * These connection callbacks have empty bodies; the Drive flow below uses GoogleSignIn and
     * DriveClient instead.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Makes sure a Google account holds the file and app-folder Drive scopes before the Drive
     * picker opens.
     */
    protected void signIn() {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // An account that already holds both scopes goes straight to the picker without any
        // sign-in screen.
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            initializeDriveClient(signInAccount);
        } else {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(Drive.SCOPE_FILE)
                            .requestScopes(Drive.SCOPE_APPFOLDER)
                            .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
            // The result returns to onActivityResult under REQUEST_CODE_SIGN_IN.
            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
    }

    /**
     * Builds the Drive clients for the account and opens Drive's file picker.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
        // Build a drive resource client.
        mDriveResourceClient =
                Drive.getDriveResourceClient(getApplicationContext(), signInAccount);

        OpenFileActivityOptions openOptions =
                new OpenFileActivityOptions.Builder()
                        .setActivityTitle("Select a file")
                        .build();
        // The picker's IntentSender arrives asynchronously, and the continuation starts it once it
        // is ready.
        mDriveClient.newOpenFileActivityIntentSender(openOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(@NonNull Task<IntentSender> task) throws Exception {
                        try {
                            // The chosen file comes back under REQUEST_CODE_OPENER with its Drive
                            // id.
                            startIntentSenderForResult(task.getResult(), REQUEST_CODE_OPENER, null, 0, 0, 0,null);

                        } catch (IntentSender.SendIntentException e) {
                            Utility.showMessage("Unable to send intent",_activity);
                        }

                        return null;

                    }
                });
    }

    /**
     * Registers a linked cloud file as an attachment; only the first file in the list is sent.
     */
    private void callServiceForAttachment(String fileSource,ArrayList<com.norravio.bugcutter.model.File> files) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", ""+Utility.getPreferences(_activity,"user_id"));
        map.put("bug_id", bug.getBug_id());
        // fileSource names the cloud service the link came from.
        map.put("fileSource", fileSource);

        map.put("name",files.get(0).getName());
        map.put("link",files.get(0).getLink());
        map.put("icon", files.get(0).getIcon());

        OkHttpClient okHttpClient = new OkHttpClient();
        // Thirty-minute timeouts are used here.
        okHttpClient.setReadTimeout(30, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(30, TimeUnit.MINUTES);
        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res attachment----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller api = adapter.create(ApiCaller.class);
        api.bug_integration_attachment(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // The error text itself is shown rather than the network message the other calls
                // use.
                Utility.showMessage(""+error.toString(),_activity);
                Utility.stopProgressDialog();
                System.out.println("failure "+error.toString());
            }

            @Override
            public void success(MainControllerForResponse fileDetailsResponse, Response response) {
                try {
                    // The progress dialog closes first, since the reload that follows uses the
                    // refresh spinner instead.
                    Utility.stopProgressDialog();
                    ResponseData responseData=fileDetailsResponse.getResponseData();
                    if(fileDetailsResponse.getStatusCode()==200){
                        if(Utility.isNetworkAvailable(_activity)){
                            // After success the card is loaded again so the new attachment appears
                            // in the list.
                            callServiceForCardDetails(bug.getBug_id());
                        }else{
                            Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                        }
                        Toast.makeText(_activity, ""+fileDetailsResponse.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(_activity, ""+fileDetailsResponse.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

            /**
             * Uploads a local image as a multipart file for this card and the user id stored in
             * preferences.
             */
            private void callServiceForAttachmentUpload(String mFilePath) {
                Utility.runProgressDialog(_activity);
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setReadTimeout(30, TimeUnit.MINUTES);
                okHttpClient.setConnectTimeout(30, TimeUnit.MINUTES);
                final RestAdapter adapter = new RestAdapter.Builder()
                        .setClient(new OkClient(okHttpClient))
                        .setEndpoint(EndPoints.BASE_URL)
                        .setLog(new RestAdapter.Log() {
                            @Override
                            public void log(String msg) {
                                Log.i("Res attachment----", msg);
                            }
                        })
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .build();
                ApiCaller api = adapter.create(ApiCaller.class);
                // The file is sent as a TypedFile with a multipart content type, along with the
                // card id and user id.
                api.card_attachment(new TypedFile("multipart/form-data", new File(mFilePath)),""+bug.getBug_id(),Utility.getPreferences(_activity,"user_id"),new Callback<MainControllerForResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        Utility.showMessage(""+error.toString(),_activity);
                        Utility.stopProgressDialog();
                        System.out.println("failure "+error.toString());
                    }

                    @Override
                    public void success(MainControllerForResponse fileDetailsResponse, Response response) {
                        try {
                            // The dialog closes before the reply is handled, so it is never left
                            // open after a reply.
                            Utility.stopProgressDialog();
                            ResponseData responseData=fileDetailsResponse.getResponseData();
                            if(fileDetailsResponse.getStatusCode()==200){
                                if(Utility.isNetworkAvailable(_activity)){
                                    // A successful upload reloads the card so the attachment list
                                    // shows the new file.
                                    callServiceForCardDetails(bug.getBug_id());
                                }else{
                                    Utility.showMessage(getResources().getString(R.string.check_network),_activity);
                                }
                                Toast.makeText(_activity, ""+fileDetailsResponse.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(_activity, ""+fileDetailsResponse.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

}
