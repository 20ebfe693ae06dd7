/*
 * Turns parsed push-message JSON into local database changes, saved preferences, in-app broadcasts
 * and system notifications. Each manage method handles one kind of push, and most first check that
 * the stored login flag is "1", doing nothing otherwise; manageForceLogoutNotification is the
 * method that sets that flag to "0". The chat and video-notify handlers may store the message and
 * its team locally, then build a notification whose tap opens the team's chat thread. Other
 * handlers post notifications that open the project list or the video player. On Android O and
 * later the builders and manager come from NotificationUtils, while older versions build a
 * NotificationCompat notification here.
 */
package com.norravio.bugcutter.Utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.Activity.ProjectListNewActivity;
import com.norravio.bugcutter.Activity.SplashActivity;
import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.Activity.VideoPlayerActivity;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.DbHandler.dbModel.MessageTable;
import com.norravio.bugcutter.DbHandler.dbModel.TeamsTable;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Holds one Context and one NotificationUtils shared by every handler. Most JSON fields are read
 * with get, so a missing key throws JSONException to the caller. A JSON null is stringified by the
 * "" + concatenation into the text "null".
 */
public class NotificationDataUtils {

    /**
     * Read on every call for preferences, broadcasts, resources and activity starts; reassigning
     * it later does not change the context already handed to mNotificationUtils.
     */
    public Context context;
    /**
     * Supplies the O-and-later notification builders, the manager and the chat group summary;
     * created once, in the constructor.
     */
    private NotificationUtils mNotificationUtils;

    public NotificationDataUtils(Context context) {
        this.context = context;
        if (mNotificationUtils == null) {
            mNotificationUtils = new NotificationUtils(context);
        }
    }

    /**
     * Copies the screenshot and member-name settings into the local team matched by
     * team_unique_id. Unlike most handlers here, it runs without checking the login flag.
     */
    public void manageTeamSettings(JSONObject message) throws JSONException {
        Teams team = new Teams();
        team.setTeam_unique_id("" + message.get("team_unique_id"));
        team.setScreenshot_enable("" + message.get("screenshot_enable"));
        team.setShow_team_member_name("" + message.get("show_team_member_name"));
        TeamDAO.updateTeamSettings(team);
    }

    /**
     * Removes the team locally and posts a general notification. The team-list refresh broadcast
     * is sent only when the app is in the foreground.
     */
    public void manageTeamMemberDeleteNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            TeamDAO.deleteTeamByTeamUniqueId("" + message.get("team_unique_id"));
            sendNotification("" + message.get("body"), "" + message.get("title"), "team_member_delete");
            // Only foreground state triggers the refresh broadcast; in the background the local
            // delete above is the only change to the list.
            if (!Utility.isAppIsInBackground(context)) {
                Intent intent = new Intent();
                intent.setAction(Constants.BROADCAST_ACTION_TEAM_LIST);
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * Overwrites the fields of an existing local message with the pushed values. team_id,
     * attachment size and the unique-id fields are not part of this update.
     */
    public void manageUpdateMessageNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            MessageTable messageTable = new MessageTable();
            messageTable.setMessage_id("" + message.get("Id"));
            messageTable.setName("" + message.get("Name"));
            messageTable.setType("" + message.get("type"));
            messageTable.setCreated_by("" + message.get("created_by"));
            messageTable.setCreation_time("" + message.get("creation_time"));
            messageTable.setFile_name_new("" + message.get("file_name_new"));
            messageTable.setAttachment_id("" + message.get("attachment_id"));
            messageTable.setSender("" + message.get("Sender"));
            messageTable.setData_type("" + message.get("data_type"));
            messageTable.setSender_logo("" + message.get("sender_logo"));
            messageTable.setTeam_unique_id("" + message.get("team_unique_id"));
            MessageDAO.updateMessage(messageTable);
        }
    }

    /**
     * Login-gated wrapper; the notification is built entirely by sendUserRequestNotification.
     */
    public void manageUserRequestNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            sendUserRequestNotification(message);
        }
    }

    /**
     * Same sequence as manageTeamMemberDeleteNotification (delete, notify, foreground-only
     * broadcast), but for a whole team.
     */
    public void manageTeamDeleteNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            TeamDAO.deleteTeamByTeamUniqueId("" + message.get("team_unique_id"));
            sendNotification("" + message.get("body"), "" + message.get("title"), "team_delete");
            if (!Utility.isAppIsInBackground(context)) {
                Intent intent = new Intent();
                intent.setAction(Constants.BROADCAST_ACTION_TEAM_LIST);
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * Adds the team locally, then requests the first page of its messages. That request is
     * asynchronous, so the notification and the team-list broadcast below go out before the
     * fetched messages are stored.
     */
    public void manageTeamMemberAddNotification(JSONObject message) throws JSONException {

        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            //for teams
            TeamsTable teamsTable = new TeamsTable();
            teamsTable.setTeam_id("" + message.get("team_id"));
            teamsTable.setTeam_unique_id("" + message.get("team_unique_id"));
            teamsTable.setName("" + message.get("team_name"));
            teamsTable.setTeam_logo("" + message.get("team_logo"));
            teamsTable.setData_type("" + message.get("data_type"));
            // Inserts the row through ActiveAndroid's Model.save.
            teamsTable.save();
            //api call
            callServiceForGetMessageList("" + message.get("team_unique_id"), 1, "" + message.get("data_type"), context);

            sendNotification("" + message.get("body"), "" + message.get("title"), "team_member_added");
            if (!Utility.isAppIsInBackground(context)) {
                Intent intent = new Intent();
                intent.setAction(Constants.BROADCAST_ACTION_TEAM_LIST);
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * Stores six server-provided values under fixed preference keys, overwriting earlier ones:
     * five URLs and a sync date. Later reads therefore see the values from the latest push.
     */
    public void manageAppSettingNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            Utility.SetPreferences(context, "aws_storage_based_cdn_url", "" + message.get("aws_storage_based_cdn_url"));
            Utility.SetPreferences(context, "user_image_url", "" + message.get("user_image_url"));
            Utility.SetPreferences(context, "bg_url", "" + message.get("bg_url"));
            Utility.SetPreferences(context, "team_image_url", "" + message.get("team_image_url"));
            Utility.SetPreferences(context, "temp_storage_based_cdn_url", "" + message.get("temp_storage_based_cdn_url"));
            Utility.SetPreferences(context, "temp_storage_sync_date", "" + message.get("temp_storage_sync_date"));

        }
    }

    /**
     * Clears the login flag first, so every later handler that checks for "1" ignores further
     * pushes. It then launches SplashActivity and ends the process with System.exit(0).
     * FLAG_ACTIVITY_NEW_TASK is needed because starting an activity from a context that is not an
     * Activity requires it.
     */
    public void manageForceLogoutNotification() {
        try {
            Utility.SetPreferences(context, Constants.isLoggedin, "0");
            if (!Utility.isAppIsInBackground(context)) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                System.exit(0);
            } else {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                System.exit(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the incoming chat message if the team already has local history, and adds the team if
     * it is unknown. It posts a notification unless the team's chat is already on screen, then
     * broadcasts the message to the chat and team-list receivers.
     */
    public void manageChatNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {

            //Store Local Database
            TeamMessages teamMessages = null;

            // A failed lookup is swallowed and leaves teamMessages null. That skips the local
            // insert and makes the list broadcast carry refreahLocalDb "false".
            try {
                teamMessages = MessageDAO.getLastMessageByTeamUniqueIdFromTeam("" + message.get("team_unique_id"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The message is appended only when the team already has a last message stored. For
            // example, a push for a team whose messages were never synced gives null, so nothing
            // is inserted.
            if (teamMessages != null) {
                MessageTable chat = new MessageTable();
                chat.setMessage_id("" + message.get("Id"));
                chat.setName("" + message.get("Name"));
                chat.setType("" + message.get("type"));
                chat.setTeam_id("" + message.get("team_id"));
                chat.setCreated_by("" + message.get("created_by"));
                chat.setCreation_time("" + message.get("creation_time"));
                chat.setFile_name_new("" + message.get("file_name_new"));
                chat.setAttachment_id("" + message.get("attachment_id"));
                chat.setSender("" + message.get("Sender"));
                chat.setData_type("" + message.get("data_type"));
                chat.setSender_logo("" + message.get("sender_logo"));
                chat.setAttachment_size_bytes("" + message.get("attachment_size_bytes"));
                chat.setTeam_unique_id("" + message.get("team_unique_id"));
                chat.setMsg_unique_id("" + message.get("msg_unique_id"));
                chat.setParent_message_unique_id("" + message.get("parent_message_id"));
                // Pushed messages always start unpinned.
                chat.setPinned("0");
                chat.setMsg_simple_unique_id("" + message.get("msg_simple_unique_id"));
                MessageDAO.addMessage(chat);
            }

            //add the team locally if it is not stored yet
            Teams team = TeamDAO.getTeamByUniqueId("" + message.get("team_unique_id"));
            // Absence is detected by a null team_unique_id on the returned object, so
            // getTeamByUniqueId is expected to return a non-null Teams. A newly added team gets
            // notifications switched on ("1").
            if (team.getTeam_unique_id() == null) {
                Teams table = new Teams();
                table.setId("" + message.get("team_id"));
                table.setName("" + message.get("team_name"));
                table.setTeam_unique_id("" + message.get("team_unique_id"));
                table.setData_type("" + message.get("data_type"));
                table.setVisibility("" + message.get("visibility"));
                table.setShow_team_notification("1");
                table.setMsg_creation_time("" + message.get("creation_time"));
                TeamDAO.addTeam(table);
            }

            // Reloaded so that a team just added above is read back with its
            // show_team_notification value.
            team = TeamDAO.getTeamByUniqueId("" + message.get("team_unique_id"));
            if (team != null) {
                if (team.getShow_team_notification() != null) {
                    if (team.getShow_team_notification().equalsIgnoreCase("1")) {
                        // In the background, every push for a team with notifications on is shown.
                        // In the foreground, it is skipped only when the active chat thread
                        // belongs to this team, compared case-insensitively. For example, an open
                        // thread for "ab12" and a push for "AB12" give no notification.
                        if (Utility.isAppIsInBackground(context)) {
                            sendChatNotification("" + message.get("Name"), "" + message.get("team_name"), message);
                        } else {
                            //no notification when the chat thread of this team is open
                            if (TeamChatThreadActivity.active && TeamChatThreadActivity.team_id.equalsIgnoreCase("" + message.get("team_unique_id"))) {
                                //chat of this team is already on screen
                            } else {
                                sendChatNotification("" + message.get("Name"), "" + message.get("team_name"), message);
                            }
                        }
                    }
                }
            }

            // Sent whether or not the local insert happened, carrying the stored fields as strings
            // plus pinned "0".
            Intent intent = new Intent();
            intent.setAction(Constants.BROADCAST_ACTION_TEAM_CHAT);
            intent.putExtra("chat", "true");
            intent.putExtra("id", "" + message.get("Id"));
            intent.putExtra("name", "" + message.get("Name"));
            intent.putExtra("type", "" + message.get("type"));
            intent.putExtra("created_by", "" + message.get("created_by"));
            intent.putExtra("creation_time", "" + message.get("creation_time"));
            intent.putExtra("team_unique_id", "" + message.get("team_unique_id"));
            intent.putExtra("file_name_new", "" + message.get("file_name_new"));
            intent.putExtra("attachment_id", "" + message.get("attachment_id"));
            intent.putExtra("Sender", "" + message.get("Sender"));
            intent.putExtra("data_type", "" + message.get("data_type"));
            intent.putExtra("sender_logo", "" + message.get("sender_logo"));
            intent.putExtra("team_id", "" + message.get("team_id"));
            intent.putExtra("attachment_size_bytes", "" + message.get("attachment_size_bytes"));
            intent.putExtra("team_unique_id", "" + message.get("team_unique_id"));
            intent.putExtra("msg_unique_id", "" + message.get("msg_unique_id"));
            intent.putExtra("parent_message_id", "" + message.get("parent_message_id"));
            intent.putExtra("pinned", "0");
            intent.putExtra("msg_simple_unique_id", "" + message.get("msg_simple_unique_id"));
            context.sendBroadcast(intent);

            // Tells the team list whether this message was written locally ("true") or not
            // ("false"). The receiver must use the same key spelling, refreahLocalDb.
            Intent intent1 = new Intent();
            intent1.setAction(Constants.BROADCAST_ACTION_TEAM_LIST);
            if (teamMessages != null) {
                intent1.putExtra("refreahLocalDb", "true");
            } else {
                intent1.putExtra("refreahLocalDb", "false");
            }
            context.sendBroadcast(intent1);
        }
    }

    /**
     * Follows the same storage steps as manageChatNotification, but a new team row also takes the
     * logo and user_type. The notification is posted regardless of app state or the team's
     * notification setting, and opens the thread in search mode.
     */
    public void manageVideoNotifyNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            //Store Local Database
            TeamMessages teamMessages = null;
            try {
                teamMessages = MessageDAO.getLastMessageByTeamUniqueIdFromTeam("" + message.get("team_unique_id"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (teamMessages != null) {
                MessageTable messageTable = new MessageTable();
                messageTable.setMessage_id("" + message.get("Id"));
                messageTable.setName("" + message.get("Name"));
                messageTable.setType("" + message.get("type"));
                messageTable.setTeam_id("" + message.get("team_id"));
                messageTable.setCreated_by("" + message.get("created_by"));
                messageTable.setCreation_time("" + message.get("creation_time"));
                messageTable.setFile_name_new("" + message.get("file_name_new"));
                messageTable.setAttachment_id("" + message.get("attachment_id"));
                messageTable.setSender("" + message.get("Sender"));
                messageTable.setData_type("" + message.get("data_type"));
                messageTable.setSender_logo("" + message.get("sender_logo"));
                messageTable.setAttachment_size_bytes("" + message.get("attachment_size_bytes"));
                messageTable.setTeam_unique_id("" + message.get("team_unique_id"));
                messageTable.setMsg_unique_id("" + message.get("msg_unique_id"));
                messageTable.setParent_message_unique_id("" + message.get("parent_message_id"));
                messageTable.setPinned("0");
                messageTable.setMsg_simple_unique_id("" + message.get("msg_simple_unique_id"));
                MessageDAO.addMessage(messageTable);
            }

            Teams team = TeamDAO.getTeamByUniqueId("" + message.get("team_unique_id"));
            if (team.getTeam_unique_id() == null) {
                Teams table = new Teams();
                table.setId("" + message.get("team_id"));
                table.setName("" + message.get("team_name"));
                table.setTeam_unique_id("" + message.get("team_unique_id"));
                table.setTeam_logo("" + message.get("team_logo"));
                table.setData_type("" + message.get("data_type"));
                table.setUser_type("" + message.get("user_type"));
                table.setVisibility("" + message.get("visibility"));
                TeamDAO.addTeam(table);
            }

            //send details to notification
            String logo = "";
            // Reading team_logo inside its own try means a push without that key falls back to the
            // plain notification instead of throwing here.
            try {
                logo = "" + message.get("team_logo");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // With a logo, the image is downloaded off the main thread and the notification is
            // posted once the download ends. The URL is the team image base from Utility followed
            // by the logo file name.
            if (!logo.equalsIgnoreCase("")) {
                new NotificationDataUtils.sendNotificationWithPicture(context, "" + message.get("body"), "" + message.get("title"), message).execute(Utility.getTeamImageUrl(context) + message.get("team_logo"));
            } else {
                sendVideoNotifyNotification("" + message.get("body"), "" + message.get("title"), null, message);
            }

        }
    }

    /**
     * Posts a general notification whose tap opens ProjectListNewActivity. If that activity is
     * already in the task, the activities above it are cleared and the existing instance is
     * reused.
     */
    public void sendNotification(String body, String title, String tag) {
        Random random = new Random();
        Intent intent = new Intent(context, ProjectListNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every call uses request code 0 with FLAG_ONE_SHOT, so the PendingIntent can be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = mNotificationUtils.getBroadcastChannelNotification(title, body);
            notificationBuilder.setContentIntent(pendingIntent);
            // The ID falls in 1..1000: nextInt gives 0..999 and one is added. Two notifications
            // that draw the same ID replace each other.
            int notifyID = random.nextInt(1000) + 1;
            mNotificationUtils.getManager().notify(notifyID, notificationBuilder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            // A fresh Notification has defaults 0, so the OR yields DEFAULT_SOUND alone: the
            // default sound without default vibration or lights.
            Notification notification = new Notification();
            notification.defaults |= Notification.DEFAULT_SOUND;

            mBuilder.setDefaults(notification.defaults);


            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(Utility.getNotificationIcon());
            mBuilder.setColor(context.getResources().getColor(R.color.blue));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setAutoCancel(true);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The body is Java-unescaped first, so a literal backslash-n becomes a newline, and is
            // then parsed as HTML, so tags like <b> render as styling.
            bigTextStyle.bigText(Html.fromHtml(StringEscapeUtils.unescapeJava(body)));
            mBuilder.setStyle(bigTextStyle);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(Html.fromHtml(StringEscapeUtils.unescapeJava(body)));
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Chat notifications carry no image; the null bitmap makes the pre-O path fall back to the app
     * logo.
     */
    public void sendChatNotification(String body, String title, JSONObject message) throws JSONException {
        buildNotification(body, title, null, message);
    }

    /**
     * Builds a notification that opens TeamChatThreadActivity for this team, with the message Name
     * as searchString and type "search". A non-null bitmap becomes the large icon on the pre-O
     * path; otherwise the app logo is used.
     */
    public void sendVideoNotifyNotification(String body, String title, Bitmap bitmap, JSONObject message) throws JSONException {
        Bundle bundle = new Bundle();
        Teams team = TeamDAO.getTeamByUniqueId("" + message.get("team_unique_id"));
        // The whole Teams object travels as a Parcelable alongside the separate string ids, all
        // under the intent extra key "bundle".
        bundle.putParcelable("team", team);
        bundle.putString("team_unique_id", "" + message.get("team_unique_id"));
        bundle.putString("team_id", "" + message.get("team_id"));
        bundle.putString("data_type", "" + message.get("data_type"));
        bundle.putString("tag", "" + message.get("tag"));
        bundle.putString("searchString", "" + message.get("Name"));
        bundle.putString("type", "search");

        Intent intent = new Intent(context, TeamChatThreadActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);

        Random random = new Random();
        // A random request code keeps these PendingIntents apart. Android matches PendingIntents
        // by intent while ignoring extras, so with a shared code FLAG_UPDATE_CURRENT would swap
        // the extras of earlier chat notifications for this one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(1000) + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = mNotificationUtils.getChatChannelNotification(title, body, bitmap);
            notificationBuilder.setContentIntent(pendingIntent);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationUtils.getManager().notify(notifyID, notificationBuilder.build());
            // Re-posts the group summary after each child notification so the chat group stays
            // under one summary.
            mNotificationUtils.sendChatSummaryNotification(message);

        } else {

            // Before O, NotificationCompat ignores the channel id passed here.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationUtils.CHAT_CHANNEL_ID);

            Notification notification = new Notification();
            notification.defaults |= Notification.DEFAULT_SOUND;

            mBuilder.setDefaults(notification.defaults);


            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(Utility.getNotificationIcon());
            mBuilder.setColor(context.getResources().getColor(R.color.blue));
            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            }

            mBuilder.setAutoCancel(true);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(Html.fromHtml(StringEscapeUtils.unescapeJava(body)));

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(Html.fromHtml(StringEscapeUtils.unescapeJava(body)));
            mBuilder.setStyle(bigTextStyle);

            // Joins the group whose summary is posted by sendChatSummaryNotification below.
            mBuilder.setGroup(NotificationUtils.CHAT_GROUP);
            mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationManager.notify(notifyID, mBuilder.build());
            sendChatSummaryNotification(message);
        }
    }

    /**
     * Opens VideoPlayerActivity with the video URL, video id, team, size and message id in a
     * bundle. Title and body come straight from the JSON, and FLAG_ONE_SHOT lets the tap fire only
     * once.
     */
    public void sendUserRequestNotification(JSONObject message) throws JSONException {
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", "" + message.get("videoUrl"));
        bundle.putString("videoId", "" + message.get("videoId"));
        bundle.putString("team_unique_id", "" + message.get("team_unique_id"));
        bundle.putString("attachment_size", "" + message.get("attachment_size"));
        bundle.putString("msg_unique_id", "" + message.get("msg_unique_id"));

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Random random = new Random();

        PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(1000) + 1, intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = mNotificationUtils.getBroadcastChannelNotification("" + message.get("title"), "" + message.get("body"));
            notificationBuilder.setContentIntent(pendingIntent);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationUtils.getManager().notify(notifyID, notificationBuilder.build());
        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            Notification notification = new Notification();
            notification.defaults |= Notification.DEFAULT_SOUND;

            mBuilder.setDefaults(notification.defaults);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(Utility.getNotificationIcon());
            mBuilder.setColor(context.getResources().getColor(R.color.blue));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setAutoCancel(true);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(Html.fromHtml(StringEscapeUtils.unescapeJava("" + message.get("body"))));
            mBuilder.setStyle(bigTextStyle);

            mBuilder.setContentTitle("" + message.get("title"));
            mBuilder.setContentText(Html.fromHtml(StringEscapeUtils.unescapeJava("" + message.get("body"))));
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Builds the plain chat notification. It matches sendVideoNotifyNotification except that the
     * bundle lacks searchString and type.
     */
    public void buildNotification(String body, String title, Bitmap bitmap, JSONObject message) throws JSONException {
        Bundle bundle = new Bundle();
        Teams team = TeamDAO.getTeamByUniqueId("" + message.get("team_unique_id"));
        bundle.putParcelable("team", team);
        bundle.putString("team_unique_id", "" + message.get("team_unique_id"));
        bundle.putString("team_id", "" + message.get("team_id"));
        bundle.putString("data_type", "" + message.get("data_type"));
        bundle.putString("tag", "" + message.get("tag"));

        Intent intent = new Intent(context, TeamChatThreadActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);

        Random random = new Random();
        // Random request code, for the same reason as in sendVideoNotifyNotification: otherwise
        // each new chat notification would overwrite the extras of earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(1000) + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = mNotificationUtils.getChatChannelNotification(title, body, bitmap);
            notificationBuilder.setContentIntent(pendingIntent);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationUtils.getManager().notify(notifyID, notificationBuilder.build());
            mNotificationUtils.sendChatSummaryNotification(message);
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, NotificationUtils.CHAT_CHANNEL_ID);

            Notification notification = new Notification();
            notification.defaults |= Notification.DEFAULT_SOUND;

            mBuilder.setDefaults(notification.defaults);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(Utility.getNotificationIcon());
            mBuilder.setColor(context.getResources().getColor(R.color.blue));
            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            }
            mBuilder.setAutoCancel(true);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(Html.fromHtml(StringEscapeUtils.unescapeJava(body)));


            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(Html.fromHtml(StringEscapeUtils.unescapeJava(body)));
            mBuilder.setStyle(bigTextStyle);

            mBuilder.setGroup(NotificationUtils.CHAT_GROUP);
            mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int notifyID = random.nextInt(1000) + 1;
            mNotificationManager.notify(notifyID, mBuilder.build());
            sendChatSummaryNotification(message);
        }
    }

    /**
     * Posts or replaces the single summary for CHAT_GROUP on the pre-O path. Because the ID is
     * fixed at CHAT_SUMMARY_ID, repeated calls update one summary instead of stacking, and its
     * title is the team name of the latest message.
     */
    public void sendChatSummaryNotification(JSONObject message) throws JSONException {
        Notification summaryNotification =
                new NotificationCompat.Builder(context, NotificationUtils.CHAT_CHANNEL_ID)
                        .setContentTitle("" + message.get("team_name"))
                        .setSmallIcon(Utility.getNotificationIcon())
                        .setColor(context.getResources().getColor(R.color.blue))
                        .setStyle(new NotificationCompat.InboxStyle()
                                .setSummaryText("New Messages"))
                        .setGroup(NotificationUtils.CHAT_GROUP)
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(NotificationUtils.CHAT_SUMMARY_ID, summaryNotification);
    }

    /**
     * Runs the query field as SQL on the app's ActiveAndroid database. An empty value is skipped,
     * and any failure while running it is printed rather than thrown.
     */
    public void manageQueryNotification(JSONObject message) throws JSONException {
        if (Utility.getPreferences(context, Constants.isLoggedin).equalsIgnoreCase("1")) {
            String query = "" + message.get("query");
            if (query != null) {
                try {
                    if (!query.equalsIgnoreCase("")) {
                        SQLiteUtils.execSql(query);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches one page of a team's messages and stores them. tid is the team unique id, and
     * next_list_id is sent as text, so 1 becomes "1"; last_message_id is sent empty.
     */
    private void callServiceForGetMessageList(String tid, int next_list_id,
                                              String data_type, Context context) {
        HashMap<String, String> param = new HashMap<>();
        param.put("team_unique_id", tid);
        param.put("next_list_id", next_list_id + "");
        param.put("data_type", data_type + "");
        param.put("user_id", Utility.getPreferences(context, "user_id"));
        param.put("last_message_id", "");
        // A new client with 60-second read and connect timeouts, plus a new adapter, is built on
        // each call.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        // FULL log level sends request and response headers and bodies to logcat under the tag
        // below.
        RestAdapter.Builder builder = new RestAdapter.Builder().setClient(new
                OkClient(client)).setEndpoint(EndPoints.BASE_URL).setLog(new
                RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.i("Res Team Messages----", message);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL);

        RestAdapter adapter = builder.build();

        ApiCaller api = adapter.create(ApiCaller.class);
        // This is a Retrofit 1 callback call: it returns at once, and later either failure or
        // success runs.
        api.teamMessageList(param, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse
                            .getResponseData();
                    // Only statusCode 200 with a non-empty list writes to the database; other
                    // codes only print the server message. Any exception thrown while reading the
                    // response is caught and printed.
                    if (mainControllerForResponse.getStatusCode() == 200) {
                        // An empty list stores nothing.
                        if (responseData.getTeam_messages().size() > 0) {
                            try {
                                MessageDAO.addMessageList(responseData.getTeam_messages());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception ex) {
                    System.out.println("Message---" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Downloads one image URL in the background and then posts the video-notify notification with
     * it. As an inner class, it calls the enclosing instance's sendVideoNotifyNotification.
     */
    private class sendNotificationWithPicture extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        String body;
        String title;
        JSONObject message;

        public sendNotificationWithPicture(Context context, String body, String title, JSONObject message) {
            super();
            this.ctx = context;
            this.body = body;
            this.title = title;
            this.message = message;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                sendVideoNotifyNotification(body, title, result, message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
