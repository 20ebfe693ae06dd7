/*
 * Handles incoming Firebase Cloud Messaging messages by copying the data payload into a JSONObject
 * and passing it to the NotificationDataUtils handler that matches its "tag" value. The helper is
 * created on the first message, with the service as its context, and kept for later messages. Tags
 * are matched ignoring case, in a fixed order, and a tag that matches nothing is dropped without
 * any output. A payload without a "tag" key throws JSONException from json.get, which is caught
 * and printed.
 */
package com.norravio.bugcutter.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norravio.bugcutter.Utility.NotificationDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    private NotificationDataUtils notificationDataUtils;

    public MyFirebaseMessagingService()  {}

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // This check runs before the null-message check, so the helper exists even when the
        // message is null.
        if(notificationDataUtils==null){
            notificationDataUtils=new NotificationDataUtils(this);
        }
        if(remoteMessage==null){
            return;
        }
        Log.d("notification data --- ",remoteMessage.getData()+"");
        if( remoteMessage.getData()!=null ){
            // getData is a Map of String to String, so every JSON value is a string and the "" +
            // prefix below only guards against a null-safe string form.
            JSONObject json = new JSONObject(remoteMessage.getData());
            try {
                // Dispatch on the "tag" field of the data payload
                if("chat".equalsIgnoreCase("" + json.get("tag"))) {
                    notificationDataUtils.manageChatNotification(json);
                }else if( "team_member_added".equalsIgnoreCase("" + json.get("tag")) ){
                    notificationDataUtils.manageTeamMemberAddNotification(json);
                }else if( "team_deleted".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageTeamDeleteNotification(json);
                }else if( "team_member_delete".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageTeamMemberDeleteNotification(json);
                }else if( "update_message".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageUpdateMessageNotification(json);
                }else if( "broadcast".equalsIgnoreCase(""+ json.get("tag")) ){
                    // Broadcasts are shown straight from the payload's body and title; if either
                    // key is missing, json.get throws and no notification appears.
                    notificationDataUtils.sendNotification(""+json.get("body"),""+json.get("title"),"broadcast");
                }
                else if( "user_request".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageUserRequestNotification(json);
                }else if( "app_setting".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageAppSettingNotification(json);
                }else if( "force_logout".equalsIgnoreCase(""+ json.get("tag")) ){
                    // Force logout reads nothing from the payload beyond its tag.
                    notificationDataUtils.manageForceLogoutNotification();
                }else if( "user_team_setting_changed".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageTeamSettings(json);
                }else if("video_notify".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageVideoNotifyNotification(json);
                }
                else if("modification".equalsIgnoreCase(""+ json.get("tag")) ){
                    notificationDataUtils.manageQueryNotification(json);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The superclass call comes first so the base service still handles task removal before
        // the event is logged.
        super.onTaskRemoved(rootIntent);

        Log.d(TAG,"onTaskRemoved: ");
    }


}
