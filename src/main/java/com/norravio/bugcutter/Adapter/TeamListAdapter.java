/*
 * Binds a list of Teams entries, both teams and people, into chat-list rows showing a name, an
 * initials badge or logo, and a preview of the latest message, and opens TeamChatThreadActivity
 * when a row is tapped. For each row, MessageDAO is asked first for the newest stored message of
 * that entry; if it has none, the message and time carried on the Teams object are used. A logo
 * comes from the user image URL for "person" entries, from the entry's Base64 string when one is
 * present, or else from the team image URL. In that last case setBitmapImgaeUsingPicasso also
 * writes the downloaded bitmap to the database as Base64. The share fields set by the
 * eight-argument constructor are only carried into the chat screen's Bundle.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.MyApplication;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.MyViewHolder> {
    /**
     * Held as an Activity rather than a plain Context because the tap handler starts a screen
     * transition on it and may call finish().
     */
    private final Activity mContext;
    private ArrayList<Teams> data;
    /**
     * Non-empty only when a constructor supplied a path; a non-empty value makes a row tap close
     * this activity after opening the chat thread, and it is sent on as "imagePath".
     */
    private String filepath = "";
    /**
     * This and the next four fields are put into the chat Bundle unchanged under keys of the same
     * names; they stay empty strings unless the eight-argument constructor set them.
     */
    private String message_id = "";
    private String message_data_type = "";
    private String message = "";
    private String file_name_new = "";
    private String message_type = "";
    private int[] mUsernameColors;

    public TeamListAdapter(Activity mContext, ArrayList<Teams> data) {
        this.mContext = mContext;
        this.data = data;
        mUsernameColors = mContext.getResources().getIntArray(R.array.username_colors);
    }

    public TeamListAdapter(Activity mContext, ArrayList<Teams> data, String filepath) {
        this.mContext = mContext;
        this.data = data;
        this.filepath = filepath;
    }

    /**
     * Builds the adapter for passing a message or file on to a chosen team: every argument is
     * stored and later copied into the Bundle built on tap.
     */
    public TeamListAdapter(Activity mContext, ArrayList<Teams> data, String filepath, String message_id, String message_data_type, String message, String file_name_new, String message_type) {
        this.mContext = mContext;
        this.data = data;
        this.filepath = filepath;
        this.message_data_type = message_data_type;
        this.message_id = message_id;
        this.message = message;
        this.file_name_new = file_name_new;
        this.message_type = message_type;
        mUsernameColors = mContext.getResources().getIntArray(R.array.username_colors);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_team_list, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Two nested try blocks: if the last-message lookup fails, the preview stays unset but the
     * logo is still bound; the outer one stops a bad row from crashing the list, and the click
     * listener is attached after it either way.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            holder.project_name.setText(data.get(position).getName());
            holder.username.setText(Utility.getFirstLastChar(data.get(position).getName()));
            // Colour derived from the name; if a logo exists it is overwritten with white further
            // down, so this order must be kept.
            holder.drawable.setColor(Utility.getUsernameColor(data.get(position).getName(), mContext));
            try {
                // Looked up by both the entry id and its data_type.
                TeamMessages lastMsgObj = MessageDAO.getLastMessageFromTeam(data.get(position).getId(), data.get(position).getData_type());
                if (lastMsgObj != null) {
                    holder.last_message.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(lastMsgObj.getName())));
                    holder.last_message_time.setText(Utility.parseDateToddMMyyyy(lastMsgObj.getCreation_time()));
                    // Matched with contains, so any type string holding "image", such as
                    // "image/jpeg", gets the camera icon; the GONE branch is needed because
                    // recycled rows may still show an icon from an earlier bind.
                    if (lastMsgObj.getType().contains("image")) {
                        holder.image_icon.setVisibility(View.VISIBLE);
                        holder.image_icon.setImageResource(R.drawable.camera);
                    } else if (lastMsgObj.getType().contains("video")) {
                        holder.image_icon.setVisibility(View.VISIBLE);
                        holder.image_icon.setImageResource(R.drawable.video_camera);
                    } else {
                        holder.image_icon.setVisibility(View.GONE);
                    }
                } else {
                    // A null message is replaced by an empty string before unescaping, so the row
                    // shows blank text.
                    holder.last_message.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(data.get(position).getMessage() != null ? data.get(position).getMessage() : "")));
                    holder.last_message_time.setText(Utility.parseDateToddMMyyyy(data.get(position).getMsg_creation_time()));
                    holder.image_icon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A logo counts as present only when the name is non-null and non-empty.
            if (data.get(position).getTeam_logo() != null && !data.get(position).getTeam_logo().equalsIgnoreCase("")) {
                holder.drawable.setColor(mContext.getResources().getColor(R.color.white));
                holder.username.setVisibility(View.GONE);
                holder.logo_bg.setVisibility(View.VISIBLE);

                // People always load from the user image URL; any Base64 copy is not consulted for
                // them.
                if (data.get(position).getData_type().equalsIgnoreCase("person")) {
                    Picasso.with(mContext).load(Utility.getUserImageUrl(mContext) + data.get(position).getTeam_logo()).placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(holder.logo_bg);
                } else if (data.get(position).getBase64_image() != null && !data.get(position).getBase64_image().equalsIgnoreCase("")) {
                    // Uses the copy stored earlier by setBitmapImgaeUsingPicasso, so no network
                    // load is made for this row.
                    byte[] decodedString = Base64.decode(data.get(position).getBase64_image(), Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    // A load an earlier bind of this row started would otherwise draw over it.
                    Picasso.with(mContext).cancelRequest(holder.logo_bg);
                    holder.logo_bg.setImageBitmap(bmp);

                } else {
                    // The visible load is scaled to 150, but the caching call below loads the same
                    // URL again without a transform, so the stored Base64 copy is the image at its
                    // downloaded size.
                    Picasso.with(mContext).load(Utility.getTeamImageUrl(mContext) + data.get(position).getTeam_logo()).placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(holder.logo_bg);
                    setBitmapImgaeUsingPicasso(Utility.getTeamImageUrl(mContext) + data.get(position).getTeam_logo(), data.get(position).getTeam_unique_id());

                }

            } else {
                // Both visibilities are set again here because a recycled row may have been bound
                // to an entry with a logo.
                holder.username.setVisibility(View.VISIBLE);
                holder.logo_bg.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind, capturing this bind's position.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Bundle bundle = new Bundle();
                    // The Base64 string is cleared on the in-memory object before it is parcelled,
                    // so the image data is not put into the Intent; the next bind of this row then
                    // finds no cached string and loads from the URL again.
                    data.get(position).setBase64_image("");
                    bundle.putParcelable("team", data.get(position));
                    bundle.putString("team_unique_id", data.get(position).getTeam_unique_id());
                    bundle.putString("team_id", data.get(position).getId());
                    bundle.putString("imagePath", filepath + "");
                    bundle.putString("data_type", data.get(position).getData_type() + "");
                    bundle.putString("message_data_type", message_data_type);
                    bundle.putString("message_id", message_id);
                    bundle.putString("message", message);
                    bundle.putString("file_name_new", file_name_new);
                    bundle.putString("message_type", message_type);
                    Intent intent = new Intent(mContext, TeamChatThreadActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    Utility.doAnim(mContext, "right");
                    // Only in the sharing case (a path was given) is this screen closed, so Back
                    // from the chat returns past it.
                    if (!"".equals(filepath)) {
                        mContext.finish();

                    }
                    // Records an analytics event labelled with the entry's name.
                    MyApplication.getInstance().trackEvent("Group", "Click", data.get(position).getName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    public void refreshData(ArrayList<Teams> data) {
        this.data = data;
        notifyDataSetChanged();
    }



    /**
     * Shows a progress dialog, posts the stored user_id and the board id to saveFavourite, and
     * dismisses the dialog in both callbacks. With status code 200, a ResponseData status of "0"
     * sets the plain favourite icon and any other status the red one. Other codes show the
     * server's message in an alert.
     */
    private void callServiceForAddFav(final String boardId, final ImageView favourite) {
        Utility.runProgressDialog(mContext);

        final HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("user_id", Utility.getPreferences(mContext, "user_id"));
        queryParams.put("board_id", boardId);

        // A new client is built on each call, with 60-second read and connect timeouts.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller restInterface = restAdapter.create(ApiCaller.class);
        restInterface.saveFavourite(queryParams, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();
                    if (responseObject.getStatusCode() == 200) {
                        // A null status or ResponseData throws here; the catch logs it and finally
                        // still closes the dialog.
                        if (responseObject.getResponseData().getStatus().equalsIgnoreCase("0")) {
                            favourite.setImageResource(R.drawable.favorite);
                        } else {
                            favourite.setImageResource(R.drawable.favorite_red);
                        }
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), responseObject.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Caches the row's views; drawable is the badge background that onBindViewHolder recolours.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView project_name;
        public ImageView background;
        public ImageView logo_bg;
        public TextView username;
        public RelativeLayout rl_logo, rl_bg;
        public LinearLayout ll_main;
        private GradientDrawable drawable;
        private EmojiconTextView last_message;
        public TextView last_message_time;
        public ImageView image_icon;
        public MyViewHolder(View view) {
            super(view);
            this.ll_main = view.findViewById(R.id.ll_main);
            this.rl_logo = view.findViewById(R.id.rl_logo);
            this.project_name = view.findViewById(R.id.project_name);
            this.logo_bg = view.findViewById(R.id.logo_bg);
            this.background = view.findViewById(R.id.background);
            this.last_message = view.findViewById(R.id.last_message);
            this.last_message_time = view.findViewById(R.id.last_message_time);
            this.image_icon = view.findViewById(R.id.image_icon);
            this.username = view.findViewById(R.id.username);

            // mutate() gives each row its own copy of the background drawable, so setColor on one
            // row does not recolour other rows that share the resource.
            this.drawable = (GradientDrawable) rl_logo.getBackground().mutate();


        }
    }

    // Loads the team logo and caches it in the database as a Base64 JPEG
    public void setBitmapImgaeUsingPicasso(final String url, final String team_unique_id) {
        Picasso.with(mContext)
                .load(url)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                        // Target callbacks run on the main thread, so the JPEG compression, Base64
                        // encoding and database write are moved to a new thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // Quality 100 keeps the most detail and gives the largest
                                    // Base64 string.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    String base64EncodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                    TeamDAO.updateTeamImageBase64(base64EncodedString, team_unique_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();

                    }

                    // On failure nothing is stored, and the row keeps whatever the separate into()
                    // load shows.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }
}
