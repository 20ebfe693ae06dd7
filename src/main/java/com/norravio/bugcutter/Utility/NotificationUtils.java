package com.norravio.bugcutter.Utility;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;

import com.norravio.bugcutter.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification channels of Android O and later, and the notifications built on them: one
 * channel for chat messages, grouped under a summary, and one for broadcasts.
 */
public class NotificationUtils extends ContextWrapper {

    /** The chat channel; the same id as the chat notifications before O. */
    public static final String CHAT_CHANNEL_ID = "201";
    /**
     * The broadcast channel, for notifications that are not chat. It has default importance, so it
     * makes a sound but, unlike the high-importance chat channel, does not pop up on screen.
     */
    public static final String BROADCAST_CHANNEL_ID = "202";
    /** The group of chat notifications, and the id of its summary. */
    public static final String CHAT_GROUP = "101";
    public static final int CHAT_SUMMARY_ID = 101;

    private NotificationManager mManager;

    public NotificationUtils(Context context) {
        super(context);
        // Channels exist only from O on. Creating a channel again with an id that already exists
        // makes no second channel, so each new instance may repeat these calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(new NotificationChannel(CHAT_CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_HIGH));
            getManager().createNotificationChannel(new NotificationChannel(BROADCAST_CHANNEL_ID, "Broadcast", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Looked up on first use, then kept for the life of this instance.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Broadcasts always show the app's logo and belong to no group, so they stay apart from the
     * chat summary.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getBroadcastChannelNotification(String title, String body) {
        return build(BROADCAST_CHANNEL_ID, title, body)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
    }

    /** A chat notification in the chat group, with the sender's picture or else the app's logo. */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChatChannelNotification(String title, String body, Bitmap largeIcon) {
        return build(CHAT_CHANNEL_ID, title, body)
                .setLargeIcon(largeIcon != null ? largeIcon : BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setGroup(CHAT_GROUP);
    }

    /** The summary that holds the chat notifications together, titled with the team's name. */
    @TargetApi(Build.VERSION_CODES.O)
    public void sendChatSummaryNotification(JSONObject message) throws JSONException {
        // Posted under the fixed id CHAT_SUMMARY_ID, so each call replaces the last summary
        // instead of adding one. A missing "team_name" throws JSONException, and any other value
        // is turned into text.
        Notification summary = new Notification.Builder(this, CHAT_CHANNEL_ID)
                .setContentTitle("" + message.get("team_name"))
                .setSmallIcon(R.drawable.logo)
                .setColor(getColor(R.color.blue))
                .setStyle(new Notification.InboxStyle().setSummaryText("New Messages"))
                .setGroup(CHAT_GROUP)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build();
        getManager().notify(CHAT_SUMMARY_ID, summary);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder build(String channelId, String title, String body) {
        // Java escape sequences in the body become their characters first, then HTML markup
        // becomes styled text. The collapsed line and the expanded big text both show this same
        // text.
        CharSequence text = Html.fromHtml(StringEscapeUtils.unescapeJava(body));
        return new Notification.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.logo)
                .setColor(getColor(R.color.blue))
                .setAutoCancel(true);
    }
}
