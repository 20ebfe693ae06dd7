/*
 * Robolectric tests for VideoPlayerActivity: that it saves the playback position and lists
 * recently played videos. openDatabase registers the app's content provider before each test so
 * MessageDAO has a database. open builds a player for one message id, and prepare fakes a
 * 60-second video becoming ready. The single test plays a stored message, seeks, and destroys the
 * player. A second player must then resume at that position and list the video. Tapping its row
 * must replay the stored file, and remove must empty both the list and the stored recent list.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.DbHandler.DatabaseContentProvider;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.model.TeamMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video player resumes where the user stopped and lists what was played: a row plays it again, remove forgets it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void openDatabase() {
        // Registers the provider under the authority "com.norravio.bugcutter" so DAO calls reach
        // its database.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.norravio.bugcutter");
    }

    /**
     * The message id sets both the video URL and the msg_unique_id extra.
     */
    private static ActivityController<VideoPlayerActivity> open(String msgUniqueId) {
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", "http://localhost/media/" + msgUniqueId + ".mp4");
        bundle.putString("videoId", "7");
        bundle.putString("team_unique_id", "team-1");
        bundle.putString("attachment_size", "1000");
        bundle.putString("msg_unique_id", msgUniqueId);
        Intent intent = new Intent().putExtra("bundle", bundle);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static ShadowVideoView prepare(VideoPlayerActivity activity) {
        VideoView videoView = activity.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(videoView);
        shadow.setDuration(60000);
        // Calls the activity's prepared listener with a null player, after setting a duration of
        // 60000 ms.
        shadow.getOnPreparedListener().onPrepared(null);
        return shadow;
    }

    @Test
    public void resumesWhereStoppedAndListsThePlayedVideo() {
        // The stored message "m-1" has the file name "clip.mp4", which the replay URL is checked
        // against.
        MessageDAO.addMessage(new TeamMessages("1", "Demo clip", "video/mp4", "u2", "2026-01-01 10:00:00", "clip.mp4",
                "7", "Ann", "team", "", "t1", "1000", "team-1", "m-1", "", "0", ""));
        ActivityController<VideoPlayerActivity> first = open("m-1");
        VideoView videoView = first.get().findViewById(R.id.video_view);
        prepare(first.get());
        videoView.seekTo(12000);
        // Full teardown of the first player before a new one opens the same message.
        first.pause().stop().destroy();

        ActivityController<VideoPlayerActivity> second = open("m-1");
        prepare(second.get());
        // The second player starts at the 12000 ms reached before the first was destroyed.
        assertEquals(12000, ((VideoView) second.get().findViewById(R.id.video_view)).getCurrentPosition());
        RecyclerView recent = second.get().findViewById(R.id.rv_recent_videos);
        assertEquals(1, recent.getAdapter().getItemCount());

        TestHost.waitUntil(() -> recent.findViewHolderForAdapterPosition(0) != null);
        View row = recent.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent replay = shadowOf(second.get()).getNextStartedActivity();
        // The replay URL is built from the stored file name, not from the m-1.mp4 URL the player
        // was opened with.
        assertTrue(replay.getBundleExtra("bundle").getString("videoUrl").endsWith("/clip.mp4"));
        row.findViewById(R.id.remove).performClick();
        assertEquals(0, recent.getAdapter().getItemCount());
        // Remove clears both the adapter and the stored recent-video list.
        assertEquals(0, MessageDAO.getRecentPlayedVideoList().size());
    }
}
