/*
 * Binds a list of posts into RecyclerView rows showing author, team, time, view and like counts,
 * and either an image or a play marker depending on the file type. onCreateViewHolder inflates
 * each row, and MyViewHolder looks up its views once. onBindViewHolder fills them from the shared
 * data list and attaches click listeners that open a photo viewer, a video player or a team
 * thread. Tapping like calls callServiceForLike, whose success callback edits the same list entry
 * and then rebinds every row. setVideoThumbnail extracts a frame on a worker thread and hands it
 * back through the activity.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.PhotoImageTouchActivity;
import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.Activity.VideoPlayerActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.Posts;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TrendingPostAdapterNew extends RecyclerView.Adapter<TrendingPostAdapterNew.MyViewHolder> {

    /**
     * Kept as an Activity rather than a plain Context because starting activities, the transition
     * animation and runOnUiThread in setVideoThumbnail all go through it.
     */
    private final Activity mContext;
    /**
     * Assigned directly without copying, so the like callbacks below change entries in the
     * caller's own list.
     */
    private ArrayList<Posts> data;
    private MediaController mdiaController;

    public TrendingPostAdapterNew(Activity context, ArrayList<Posts> data) {
        this.mContext = context;
        this.data = data;
        mdiaController = new MediaController(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trending_post, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A failure on any field is caught and printed, so a row with bad data stays partly bound,
        // keeping the setText calls made before the failure; the listeners below are still
        // attached because they sit outside this try.
        try {
            holder.user_name.setText(data.get(position).getUser_name() + " > ");
            holder.team_name.setText(data.get(position).getTeam_name());
            holder.time.setText(Utility.parseDateToddMMyyyy(data.get(position).getCreation_time()));
            holder.view_count.setText(data.get(position).getImage_view_count());

            // The count is kept as a string, so "12" is shown as "12 Likes".
            holder.likes_count.setText(data.get(position).getLikes() + " Likes");
            // The liked flag is "0" when the user has not liked the post.
            boolean liked = data.get(position).getPost_liked_by_user() != null && !data.get(position).getPost_liked_by_user().equalsIgnoreCase("0");
            holder.image_like.setImageResource(liked ? R.drawable.like_blue : R.drawable.like);
            holder.like_text.setText(liked ? "Liked" : "Like");
            Utility.setImageProfile(mContext,Utility.getUserImageUrl(mContext) + data.get(position).getUser_logo(), holder.user_image);

            // The type is matched by substring, so "image/jpeg" takes the image branch; a type
            // containing neither word leaves image and play visibility as they were from whatever
            // post this recycled row showed before.
            if (data.get(position).getFile_type().contains("image")) {
                holder.image.setVisibility(View.VISIBLE);
                // An empty file name loads the placeholder instead of building a URL from an empty
                // name.
                if (!data.get(position).getFile_name_new().equalsIgnoreCase("")) {
                    // Image URLs come from the same Utility.getVideoUrl helper as videos, built
                    // from creation time and file name.
                    Picasso.with(mContext).load(Utility.getVideoUrl(mContext, data.get(position).getCreation_time(), data.get(position).getFile_name_new())).placeholder(R.drawable.placeholder_large).into(holder.image);
                } else {
                    Picasso.with(mContext).load(R.drawable.placeholder_large).placeholder(R.drawable.placeholder_large).into(holder.image);
                }
                holder.play.setVisibility(View.GONE);
            } else if (data.get(position).getFile_type().contains("video")) {
                holder.play.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each listener captures the bind-time position and reads data.get(position) only when
        // clicked, so it sees the entry's current field values.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).getFile_type().contains("image")) {
                    Bundle bundle = new Bundle();
                    // The viewer receives its arguments in a Bundle stored under the extra
                    // "bundle", the same pattern used for the video player and team thread.
                    bundle.putString("imageUrl", Utility.getVideoUrl(mContext, data.get(position).getCreation_time(), data.get(position).getFile_name_new()));
                    bundle.putString("from", "chat");
                    bundle.putString("imageId", data.get(position).getAttachment_id());

                    Intent intent = new Intent(mContext, PhotoImageTouchActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    Utility.doAnim(mContext, "right");
                } else if (data.get(position).getFile_type().contains("video")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoUrl", Utility.getVideoUrl(mContext, data.get(position).getCreation_time(), data.get(position).getFile_name_new()));
                    bundle.putString("attachment_size", data.get(position).getAttachment_size_bytes());
                    // Prefixing with "" turns the id into a String whatever its declared type.
                    bundle.putString("msg_unique_id", "" + data.get(position).getMsg_unique_id());

                    Intent intent2 = new Intent(mContext, VideoPlayerActivity.class);
                    intent2.putExtra("bundle", bundle);
                    mContext.startActivity(intent2);
                    Utility.doAnim(mContext, "right");
                }
            }
        });

        holder.team_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards both the list lookup and the activity start so a failure is printed
                // rather than crashing the tap.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("team_unique_id", data.get(position).getTeam_unique_id());
                    Intent intent = new Intent(mContext, TeamChatThreadActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    Utility.doAnim(mContext, "right");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a message is shown; no request is made and no row state
                // changes.
                if (Utility.isNetworkAvailable(mContext)) {
                    // The post's attachment id is sent as the message id with type "attachment";
                    // the holder's views are passed so the response can update this row directly.
                    callServiceForLike(data.get(position).getAttachment_id(), "attachment", holder.image_like, holder.like_text, position, holder.likes_count);
                } else
                    Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not search the view hierarchy
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_main;

        public TextView user_name;
        public TextView team_name;
        public TextView time;
        public TextView text;

        public ImageView user_image;
        public ImageView image;
        public ImageView play;

        public TextView view_count;
        public TextView likes_count;

        public ImageView image_like;
        public TextView like_text;

        public LinearLayout ll_like;
        public LinearLayout ll_comment;
        public LinearLayout ll_share;

        public RelativeLayout ll_image_video;

        public MyViewHolder(View view) {
            super(view);

            this.ll_main = view.findViewById(R.id.ll_main);

            this.user_name = view.findViewById(R.id.user_name);
            this.team_name = view.findViewById(R.id.team_name);
            this.time = view.findViewById(R.id.time);
            this.text = view.findViewById(R.id.text);

            this.user_image = view.findViewById(R.id.user_image);
            this.image = view.findViewById(R.id.image);
            this.play = view.findViewById(R.id.play);

            this.view_count = view.findViewById(R.id.view_count);
            this.likes_count = view.findViewById(R.id.likes_count);

            this.image_like = view.findViewById(R.id.image_like);
            this.like_text = view.findViewById(R.id.like_text);

            this.ll_like = view.findViewById(R.id.ll_like);
            this.ll_comment = view.findViewById(R.id.ll_comment);
            this.ll_share = view.findViewById(R.id.ll_share);

            this.ll_image_video = view.findViewById(R.id.ll_image_video);


        }

    }

    /**
     * Sends a like toggle for one attachment and updates the row from the server's answer. It
     * shows a progress dialog, builds a form map, creates a fresh OkHttp client with 60-second
     * timeouts and a Retrofit RestAdapter, then posts asynchronously. A response status of "0"
     * means the like is now removed; any other status means the post is now liked.
     */
    private void callServiceForLike(String messageId, String messageType,final ImageView image_like,final TextView like_text, final int pos, final TextView likes_count) {

        // Dismissed in the failure callback and in the finally block of the success callback, so
        // each path closes it.
        Utility.runProgressDialog(mContext);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Utility.getPreferences(mContext, "user_id"));
        map.put("message_id", messageId);
        map.put("message_type", messageType);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60L, TimeUnit.SECONDS);

        // The adapter is rebuilt on every call; LogLevel.FULL writes request and response details
        // to logcat under the given tag.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient)).setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        Log.i("Res Project List----", s);
                    }
                }).setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller restInterface = restAdapter.create(ApiCaller.class);
        // Retrofit 1 delivers these callbacks on the Android main thread, which is why they can
        // touch views and call notifyDataSetChanged directly.
        restInterface.postLikes(map, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    if (mainControllerForResponse.getStatusCode() == 200) {

                        // Example: with likes "5", status "0" gives "4" and a flag of "0"; any
                        // other status gives "6" and a flag set to the user id, which binding
                        // reads as liked because it is non-null and not "0".
                        if (mainControllerForResponse.getResponseData().getStatus().equalsIgnoreCase("0")) {
                            image_like.setImageResource(R.drawable.like);
                            like_text.setText("Like");
                            // Integer.parseInt throws on a non-numeric count; the catch below
                            // prints it after the icon and text have already changed, and the list
                            // entry keeps its old values.
                            data.get(pos).setLikes(String.valueOf(Integer.parseInt(data.get(pos).getLikes()) - 1));
                            data.get(pos).setPost_liked_by_user("0");
                            // Rebinding every row refreshes the "N Likes" text, which the direct
                            // view updates above do not touch.
                            TrendingPostAdapterNew.this.notifyDataSetChanged();
                        } else {
                            image_like.setImageResource(R.drawable.like_blue);
                            like_text.setText("Liked");
                            data.get(pos).setLikes(String.valueOf(Integer.parseInt(data.get(pos).getLikes()) + 1));
                            data.get(pos).setPost_liked_by_user(Utility.getPreferences(mContext, "user_id"));
                            TrendingPostAdapterNew.this.notifyDataSetChanged();
                        }

                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        // A non-200 status code shows the server's message in an alert and leaves
                        // the row and the list unchanged.
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Runs after the success path and after any exception, so the dialog never
                    // stays open.
                    Utility.stopProgressDialog();
                }
            }
        });
    }
    /**
     * Loads a video frame on a new raw thread because frame extraction blocks. The bitmap is then
     * set through runOnUiThread, since views may only be changed on the UI thread. Catching
     * Throwable also covers errors such as OutOfMemoryError; on failure the image keeps its
     * current content.
     */
    public void setVideoThumbnail(final String path, final ImageView image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = Utility.retriveVideoFrameFromVideo(path);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();
    }
}
