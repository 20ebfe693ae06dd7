/*
 * Renders starred team messages as rows showing the sender, a date, the message text, and either
 * an image or a file icon chosen by the message type. A tap opens the team chat thread so that it
 * highlights that message. The Teams object given at construction supplies every thread extra, so
 * all rows open the same team. The list can be replaced through refreshData, which redraws all
 * rows. Each bind runs inside one try block, so a failure there is logged and the row keeps only
 * what was set before it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class StarredMessageListAdapter  extends RecyclerView.Adapter<StarredMessageListAdapter.MyViewHolder>  {

    /**
     * Holds one row's views; message is an emoji-capable text view from the bundled emoji library.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_main;
        public ImageView image;
        public TextView sender_name, creation_time;
        private EmojiconTextView message;

        public MyViewHolder(View view) {
            super(view);
            this.ll_main = view.findViewById(R.id.ll_main);
            this.sender_name = view.findViewById(R.id.sender_name);
            this.creation_time = view.findViewById(R.id.creation_time);
            this.image = view.findViewById(R.id.image);
            this.message = view.findViewById(R.id.message);
        }
    }

    private final Activity mContext;
    private String type;
    /**
     * Supplies the team parcel, ids and data type for every row's click.
     */
    private Teams teams;
    /**
     * Read by position on bind; replaced as a whole by refreshData.
     */
    private ArrayList<TeamMessages> data;

    public StarredMessageListAdapter(Activity context, ArrayList<TeamMessages> mesages, String type, Teams teams) {
        super();
        this.mContext = context;
        this.data = mesages;
        this.type = type;
        this.teams = teams;
    }

    @Override
    public StarredMessageListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_starred_message_list, parent, false);
        return new StarredMessageListAdapter.MyViewHolder(inflatedView);
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final StarredMessageListAdapter.MyViewHolder holder, int position) {

        // Taken once and made final so the click listener keeps this exact message object rather
        // than looking it up by position later.
        final TeamMessages teamMessage = data.get(position);

        try {
            // Date text is whatever Utility.parseDateToddMMyyyy returns for the creation time.
            holder.creation_time.setText(Utility.parseDateToddMMyyyy(teamMessage.getCreation_time()));
            // Compares the creator case-insensitively with the stored "user_id" preference; on a
            // match the label is "You" and its colour comes from that label, so all of the user's
            // own rows share one colour.
            if (teamMessage.getCreated_by().equalsIgnoreCase(Utility.getPreferences(mContext, "user_id"))) {
                holder.sender_name.setText("You");
                holder.sender_name.setTextColor(Utility.getUsernameColor("You",mContext));
            } else {
                holder.sender_name.setText(teamMessage.getSender());
                holder.sender_name.setTextColor(Utility.getUsernameColor(teamMessage.getSender(),mContext));
            }
            // Types are matched with contains and tested in order (image, video, notification), so
            // "image/png" takes the image branch and any type matching none falls to the file-icon
            // branch.
            if (teamMessage.getType().contains("image")) {
                holder.message.setText(teamMessage.getName());
                holder.image.setVisibility(View.VISIBLE);
                // An empty new file name shows the placeholder at 400x400; otherwise a local copy
                // found by Utility.fileExists is loaded from the application directory, and
                // failing that the remote URL is used.
                if (teamMessage.getFile_name_new().equalsIgnoreCase("")) {
                    Picasso.with(mContext)
                            .load(R.drawable.placeholder_large)
                            .resize(400, 400).into(holder.image);
                } else if(Utility.fileExists(teamMessage.getFile_name_new(), "image")){
                    Picasso.with(mContext).
                            load(new File(ImageOperationUtil.Application_Directory + "/" + teamMessage.getFile_name_new()))
                            .placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(150, false))
                            .into(holder.image);
                }
                else{
                    Picasso.with(mContext).
                            load(Utility.getVideoUrl(mContext, teamMessage.getCreation_time(), teamMessage.getFile_name_new()))
                            .placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(150, false))
                            .into(holder.image);
                }
            } else if (teamMessage.getType().contains("video")) {
                // Replaces the two-character sequence backslash-n with <br> before unescaping, so
                // those breaks survive HTML parsing as line breaks.
                String text = teamMessage.getName().replace("\\n", "<br>");
                holder.message.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(text)));

                holder.image.setVisibility(View.VISIBLE);
                // When Utility.fileExistsValid accepts the local file for the attachment size, the
                // sharp "thumbnail/" image loads; otherwise the "thumbnail_blur/" version loads.
                if (Utility.fileExistsValid(teamMessage.getFile_name_new(), "image", teamMessage.getAttachment_size_bytes(), "0")) {
                    Picasso.with(mContext)
                            .load(Utility.getVideoUrl(mContext, teamMessage.getCreation_time(),
                                    "thumbnail/" + teamMessage.getFile_name_new() + ".png"))
                            .placeholder(R.drawable.placeholder_large)
                            .into(holder.image);
                } else {
                    Picasso.with(mContext)
                            .load(Utility.getVideoUrl(mContext, teamMessage.getCreation_time(),
                                    "thumbnail_blur/" + teamMessage.getFile_name_new() + ".png"))
                            .placeholder(R.drawable.placeholder_large)
                            .into(holder.image);
                }
            }
            else if (teamMessage.getType().contains("notification")) {
                holder.message.setText(teamMessage.getName());
                // Notifications carry no image, and GONE also removes the space the image would
                // take.
                holder.image.setVisibility(View.GONE);
            }
            else {
                // Other attachments show their file name as the text and a type icon instead of a
                // preview.
                holder.message.setText(teamMessage.getFile_name_new());
                holder.image.setVisibility(View.VISIBLE);
                setFileImageAccordingToType(holder.image, teamMessage.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens TeamChatThreadActivity with type "highlight" and the message's unique id as
        // searchString, so the thread can locate this message; the extras travel in a Bundle under
        // "bundle".
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("team",teams);
                bundle.putString("team_unique_id", teams.getTeam_unique_id());
                bundle.putString("team_id", teams.getId());
                bundle.putString("searchString", teamMessage.getMsg_unique_id());
                // Appending "" turns the data type into a String, whatever type it has.
                bundle.putString("data_type", teams.getData_type() + "");
                bundle.putString("type", "highlight");
                // Sends an empty message string alongside the highlight request.
                bundle.putString("message", "");
                Intent i = new Intent(mContext, TeamChatThreadActivity.class);
                i.putExtra("bundle", bundle);
                mContext.startActivity(i);
                Utility.doAnim(mContext,"right");
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference and redraws every row; later changes to the old list no longer
     * show.
     */
    public void refreshData(ArrayList<TeamMessages> arrayList){
        this.data=arrayList;
        notifyDataSetChanged();
    }

    /**
     * Checks run in order, so a type containing both "pdf" and "doc" gets the pdf icon; any "ms"
     * substring, or a type matching none, maps to doc.
     */
    public void setFileImageAccordingToType(ImageView image, String type) {
        if (type.contains("pdf")) {
            image.setImageResource(R.drawable.pdf);
        }
        else if (type.contains("doc") || type.contains("ms")) {
            image.setImageResource(R.drawable.doc);
        }
        else if (type.contains("mp3")) {
            image.setImageResource(R.drawable.mp3);
        }
        else if (type.contains("zip")) {
            image.setImageResource(R.drawable.zip);
        }
        else if (type.contains("csv")) {
            image.setImageResource(R.drawable.csv);
        }
        else {
            image.setImageResource(R.drawable.doc);
        }
    }
}
