/*
 * Fires the repeating alarm that the app schedules at start and checks what the receiver does with
 * it. Offline it shows a toast and leaves the stored teams alone; online it replaces them with the
 * signed-in user's teams from the server and broadcasts a team-list refresh.
 */
package com.norravio.bugcutter.broadcastReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.model.Teams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The data-update alarm that the app sets at start, delivered to the receiver that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateBroadcastReceiverTest {
    @Rule
    public TestHost host = new TestHost();

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> storedTeams() {
        List<String> names = new ArrayList<>();
        for (Teams team : TeamDAO.getTeamList()) {
            names.add(team.getName());
        }
        return names;
    }

    /**
     * Checks that exactly one alarm is scheduled, that it repeats hourly and that its
     * PendingIntent targets the receiver, then sends it and runs the main looper so the receiver
     * runs. The second call still finds one alarm, so firing does not schedule another.
     */
    private void alarm() throws Exception {
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.get(0).getIntervalMs());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(DataUpdateBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        alarms.get(0).operation.send();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void alarmReplacesTheStoredTeamsWithTheServersWhenOnline() throws Exception {
        String ann = host.signIn("Ann", "ann@example.com");
        // The server now has a team "Ops" for this user, and the local database has only a team
        // that the server does not know.
        host.post("team_update", "user_id", ann, "team_name", "Ops");
        Teams gone = new Teams();
        gone.setName("Left long ago");
        gone.setTeam_unique_id("old");
        TeamDAO.addTeam(gone);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the receiver acts as offline; the current info is kept to restore
        // later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        alarm();
        assertEquals("Alarm....", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to finish before checking that nothing changed.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Left long ago"), storedTeams());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        alarm();
        // The local-only team is gone, so the update replaces the stored list rather than merging
        // into it.
        TestHost.waitUntil(() -> storedTeams().equals(List.of("Ops")));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                Constants.BROADCAST_ACTION_TEAM_LIST.equals(intent.getAction()) && "true".equals(intent.getStringExtra("refreahLocalDb"))));
    }
}
