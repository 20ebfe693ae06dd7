/*
 * Lists a team's image and video attachments, one row per TeamMessages entry, chosen by whether
 * its type names image or video. An image row loads from the local application directory when the
 * file is already there. Otherwise it loads from the remote URL built by Utility.getVideoUrl,
 * which is also handed to Utility.downloadFile. A video row shows a remote thumbnail with
 * video_icon visible. A click opens PhotoImageTouchActivity with a shared-element transition for
 * images, or VideoPlayerActivity with the attachment details for other types. callServiceForAddFav
 * posts a favourite request through Retrofit and switches an icon according to the server's
 * status.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.PhotoImageTouchActivity;
import com.norravio.bugcutter.Activity.VideoPlayerActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMessages;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MyViewHolder> {
    /**
     * The caller's list, read directly by every bind and every click.
     */
    private ArrayList<TeamMessages> teamMessages;
    /**
     * An Activity rather than a plain Context, since the image click builds a scene transition
     * from it and doAnim receives it.
     */
    private final Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type;
        public ImageView image, video_icon;
        public RelativeLayout rl_main;


        public MyViewHolder(View view) {
            super(view);
            type = view.findViewById(R.id.type);
            image = view.findViewById(R.id.image);
            video_icon = view.findViewById(R.id.video_icon);
            rl_main = view.findViewById(R.id.rl_main);

        }
    }


    public MediaListAdapter(Activity mContext, ArrayList<TeamMessages> teamMessages) {
        this.mContext = mContext;
        this.teamMessages = teamMessages;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_media_list, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Delegates to the base class, so no stable per-item ids are supplied.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // The type is matched by substring with image tested first, so "image/jpeg" counts as
            // an image and so does a type containing both words. A type with neither word sets
            // nothing, leaving a recycled row's previous text and picture.
            if (teamMessages.get(position).getType().contains("image")) {
                holder.type.setText("Image");

                holder.video_icon.setVisibility(View.GONE);
                // An empty file name has nothing to fetch, so only the large placeholder is shown.
                if (teamMessages.get(position).getFile_name_new().equalsIgnoreCase("")) {
                    Picasso.with(mContext).load(R.drawable.placeholder_large).
                            transform(new ScaleToFitWidhtHeigthTransform(120, false)).
                            into(holder.image);

                } else {
                    // prefer the locally cached copy, otherwise load remotely and cache it
                    if (Utility.fileExists(teamMessages.get(position).getFile_name_new(), "image")) {
                        // The local path is Application_Directory, a slash, then the same file
                        // name that Utility.fileExists was asked about.
                        Picasso.with(mContext)
                                .load((new File(ImageOperationUtil.Application_Directory + "/" + teamMessages.get(position).getFile_name_new())))
                                .placeholder(R.drawable.placeholder_large)
                                .transform(new ScaleToFitWidhtHeigthTransform(180, false))
                                .into(holder.image);
                    } else {
                        // The remote URL is built from the message's creation time and file name;
                        // the same URL is then passed to downloadFile together with the row's
                        // image view.
                        Picasso.with(mContext).load(
                                Utility.getVideoUrl(mContext, teamMessages.get(position).getCreation_time(), teamMessages.get(position).getFile_name_new())).
                                placeholder(R.drawable.placeholder_large)
                                .transform(new ScaleToFitWidhtHeigthTransform(180, false))
                                .into(holder.image);
                        Utility.downloadFile(mContext, Utility.getVideoUrl(mContext, teamMessages.get(position).getCreation_time(), teamMessages.get(position).getFile_name_new()), holder.image);
                    }
                }
            } else if (teamMessages.get(position).getType().contains("video")) {
                holder.type.setText("Video");
                // The icon is shown here and hidden in the image branch, so a recycled row never
                // keeps the wrong icon state for these two types.
                holder.video_icon.setVisibility(View.VISIBLE);
                // The thumbnail path wraps the file name, e.g. clip.mp4 becomes
                // thumbnail/clip.mp4.png, and getVideoUrl resolves it like any other file.
                Picasso.with(mContext).load(
                        Utility.getVideoUrl(mContext, teamMessages.get(position).getCreation_time(), "thumbnail/" + teamMessages.get(position).getFile_name_new() + ".png")).
                        placeholder(R.drawable.placeholder_large).
                        transform(new ScaleToFitWidhtHeigthTransform(200, false)).
                        into(holder.image);

            }
        } catch (Exception e) {
            // A bind failure, such as a null type or file name, is only logged; the click listener
            // below is still attached.
            e.printStackTrace();
        }
        // The listener captures the bind-time position; unlike binding, every non-image type,
        // including one that names neither kind, opens the video player.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamMessages.get(position).getType().contains("image")) {
                    Bundle bundle = new Bundle();
                    // The viewer always gets the remote URL, even when a local copy exists.
                    String imageUrl = Utility.getVideoUrl(mContext, teamMessages.get(position).getCreation_time(), teamMessages.get(position).getFile_name_new());
                    bundle.putString("imageUrl", imageUrl);
                    Intent intent = new Intent(mContext, PhotoImageTouchActivity.class);
                    intent.putExtra("bundle", bundle);
                    // The row's image view is the shared element, paired under the transition name
                    // image_preview.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, holder.image, "image_preview");
                    ActivityCompat.startActivity(mContext, intent, options.toBundle());
                } else {
                    Bundle bundle = new Bundle();
                    String videoUrl = Utility.getVideoUrl(mContext, teamMessages.get(position).getCreation_time(), teamMessages.get(position).getFile_name_new());
                    bundle.putString("videoUrl", videoUrl);
                    // Besides the URL, the player gets the attachment id, team id, size in bytes
                    // and message id.
                    bundle.putString("videoId", teamMessages.get(position).getAttachment_id());
                    bundle.putString("team_unique_id", teamMessages.get(position).getTeam_unique_id());
                    bundle.putString("attachment_size", teamMessages.get(position).getAttachment_size_bytes());
                    bundle.putString("msg_unique_id", teamMessages.get(position).getMsg_unique_id());
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    // Only the video branch runs the slide animation; the image branch uses the
                    // scene transition instead.
                    Utility.doAnim(mContext, "right");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return teamMessages.size();
    }


    /**
     * Shows a progress dialog, posts user_id and board_id to saveFavourite and updates the given
     * icon from the reply; the dialog is stopped on every path of both callbacks.
     */
    private void callServiceForAddFav(String board_id, final ImageView favourite) {
        Utility.runProgressDialog(mContext);
        HashMap<String, String> postValues = new HashMap<>();
        postValues.put("user_id", Utility.getPreferences(mContext, "user_id"));
        postValues.put("board_id", board_id);
        // A new client with 60-second read and connect timeouts, and a new RestAdapter with full
        // logging, are built on each call.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setClient(new OkClient(okHttpClient)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String s) {
                Log.i("Res Project List----", s);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.saveFavourite(postValues, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {
                    ResponseData data = model.getResponseData();
                    if (model.getStatusCode() == 200) {
                        // Status "0" selects the favorite drawable and any other status selects
                        // favorite_red.
                        if (model.getResponseData().getStatus().equalsIgnoreCase("0")) {
                            favourite.setImageResource(R.drawable.favorite);
                        } else {
                            favourite.setImageResource(R.drawable.favorite_red);
                        }
                        System.out.println("Success---" + data.getMessage());
                    } else {
                        // A non-200 code shows the server's message in an alert and leaves the
                        // icon unchanged.
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
                    }

                } catch (Exception e) {
                    // Exceptions such as a null response body are only printed; the finally block
                    // still stops the dialog.
                    System.out.println("Message---" + e.getMessage());

                } finally {
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any RetrofitError shows the check_network message and stops the dialog.
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }

}
