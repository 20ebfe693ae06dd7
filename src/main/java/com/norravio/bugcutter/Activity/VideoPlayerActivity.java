package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Adapter.RecentVideoListAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.VideoLastDurationDAO;
import com.norravio.bugcutter.DbHandler.dbModel.VideoLastDurationTable;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;

/**
 * Plays one video message from the "bundle" extra {videoUrl, videoId, team_unique_id, attachment_size,
 * msg_unique_id} and resumes it where the user last stopped. Below it lists the recently played videos:
 * a row plays that video, its remove icon forgets it.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private VideoView video_view;
    private RecyclerView rv_recent_videos;
    private Activity _activity = this;
    private String msg_unique_id, team_unique_id;
    /**
     * True once playback reaches the end, so the next save stores 0.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        video_view = findViewById(R.id.video_view);
        rv_recent_videos = findViewById(R.id.rv_recent_videos);
        rv_recent_videos.setLayoutManager(new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        MediaController mediaController = new MediaController(_activity);
        mediaController.setAnchorView(video_view);
        video_view.setMediaController(mediaController);
        // The player is prepared again when the screen comes back, so the saved position is read each time.
        video_view.setOnPreparedListener(mediaPlayer -> {
            // Cleared on each prepare, so an earlier video that finished does not reset this one.
            completed = false;
            String lastTime = VideoLastDurationDAO.getVideoLastDuration(msg_unique_id).getVideo_last_time();
            if (lastTime != null && !lastTime.isEmpty()) {
                // The position is in milliseconds: "45000" seeks to 45 seconds.
                video_view.seekTo(Integer.parseInt(lastTime));
            }
            video_view.start();
        });
        video_view.setOnCompletionListener(mediaPlayer -> completed = true);
        playVideo(getIntent());
    }

    // The push notification opens this screen with FLAG_ACTIVITY_SINGLE_TOP.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest video.
        setIntent(intent);
        // The activity is paused before a new intent arrives, so the previous video's position is
        // already saved under its own id.
        playVideo(intent);
    }

    private void playVideo(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        // The ids are set before the new URI, whose prepare runs the listener that reads
        // msg_unique_id.
        msg_unique_id = bundle.getString("msg_unique_id");
        team_unique_id = bundle.getString("team_unique_id");
        video_view.setVideoURI(Uri.parse(bundle.getString("videoUrl")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the list includes videos played since.
        rv_recent_videos.setAdapter(new RecentVideoListAdapter(_activity, MessageDAO.getRecentPlayedVideoList()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so leaving the screen keeps the position.
        saveLastDuration();
    }

    /**
     * Stores the position in milliseconds, as seekTo takes it, keyed by the message's unique id, which
     * every caller sends. A video that is not loaded (duration -1) keeps its earlier position; one watched
     * to the end starts over next time.
     */
    private void saveLastDuration() {
        if (video_view.getDuration() <= 0) return;
        VideoLastDurationTable videoLastDuration = new VideoLastDurationTable();
        videoLastDuration.setMessage_id(msg_unique_id);
        // Both id fields hold the message's unique id.
        videoLastDuration.setMessage_unique_id(msg_unique_id);
        // team_id holds the team's unique id.
        videoLastDuration.setTeam_id(team_unique_id);
        // Stopped at 1 min 30 s, this stores "90000"; a finished video stores "0".
        videoLastDuration.setVideo_last_time(String.valueOf(completed ? 0 : video_view.getCurrentPosition()));
        VideoLastDurationDAO.addVideoLastDuration(videoLastDuration);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }
}
