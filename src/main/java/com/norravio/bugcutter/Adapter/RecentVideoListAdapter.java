/*
 * Shows a list of recent video messages as rows with a thumbnail and a title, opens a player when
 * a row is tapped, and drops an entry when its remove icon is tapped. The adapter keeps the
 * caller's list by reference. onBindViewHolder reads that list by position for the thumbnail, the
 * text and both click handlers. The remove handler changes the same list before asking for a full
 * redraw. Both the thumbnail address and the playback address come from Utility.getVideoUrl, keyed
 * by the message's creation time.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.VideoPlayerActivity;
import com.norravio.bugcutter.DbHandler.dbDao.VideoLastDurationDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.TeamMessages;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class RecentVideoListAdapter extends RecyclerView.Adapter<RecentVideoListAdapter.MyViewHolder> {

    /**
     * Holds the four views of one row, looked up once when the row is inflated from
     * row_recent_video_list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public ImageView video_thumbnail, remove;
        public RelativeLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            this.message = view.findViewById(R.id.message);
            this.video_thumbnail = view.findViewById(R.id.video_thumbnail);
            this.rl_main = view.findViewById(R.id.rl_main);
            this.remove = view.findViewById(R.id.remove);
        }
    }
    private final Activity mContext;
    /**
     * Stores the list it is given as is, so removals made by this adapter also change the caller's
     * list.
     */
    public RecentVideoListAdapter(Activity context, ArrayList<TeamMessages> teamMessages) {
        super();
        this.mContext = context;
        this.messages = teamMessages;
    }

    private ArrayList<TeamMessages> messages;

    @Override
    public RecentVideoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recent_video_list, parent, false);
        return new RecentVideoListAdapter.MyViewHolder(inflatedView);
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final RecentVideoListAdapter.MyViewHolder holder, final int position) {
        try {
            // Thumbnail path is "thumbnail/" + new file name + ".png", resolved with the creation
            // time; the placeholder shows until the image arrives.
            Picasso.with(mContext)
                    .load(Utility.getVideoUrl(mContext, messages.get(position).getCreation_time(),
                            "thumbnail/" + messages.get(position).getFile_name_new() + ".png"))
                    .placeholder(R.drawable.placeholder_large)
                    .into(holder.video_thumbnail);

            // The name is Java-unescaped first and then parsed as HTML, so escape sequences become
            // real characters before the markup is read.
            holder.message.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(messages.get(position).getName())));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Builds the playback URL from the plain file name and passes it, with the message
        // identifiers, to VideoPlayerActivity in a Bundle under the "bundle" extra, then runs the
        // "right" transition.
        holder.rl_main.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            String videoUrl=Utility.getVideoUrl(mContext, messages.get(position).getCreation_time(),messages.get(position).getFile_name_new());
            bundle.putString("videoUrl",videoUrl);
            bundle.putString("videoId",messages.get(position).getAttachment_id());
            bundle.putString("team_unique_id",messages.get(position).getTeam_unique_id());
            bundle.putString("attachment_size",messages.get(position).getAttachment_size_bytes());
            bundle.putString("msg_unique_id",messages.get(position).getMsg_unique_id());
            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
            Utility.doAnim(mContext,"right");
        });
        holder.remove.setOnClickListener(view -> {
            // Deletes the stored record by message id before removing the list entry;
            // notifyDataSetChanged then rebinds every visible row.
            VideoLastDurationDAO.deleteVideoById(messages.get(position).getMsg_unique_id());
            messages.remove(position);
            notifyDataSetChanged();
        });
    }

    public int getItemCount() {
        return messages.size();
    }

}
