/*
 * Receives a broadcast and, only when Utility reports a network connection, asks the
 * RequestDataUpdate singleton to fetch fresh data; a toast is shown on each delivery.
 */
package com.norravio.bugcutter.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norravio.bugcutter.Utility.RequestDataUpdate;
import com.norravio.bugcutter.Utility.Utility;

public class DataUpdateBroadcastReceiver extends BroadcastReceiver {

    // Triggered by the alarm; requests a data update when the network is available
    @Override
    public void onReceive(Context context, Intent intent) {

        if (Utility.isNetworkAvailable(context)) {
             RequestDataUpdate.getInstance(context).callServiceForUpdateData();
        }

        // Shown whether or not the update request ran.
        Toast.makeText(context, "Alarm....", Toast.LENGTH_LONG).show();
    }
}
