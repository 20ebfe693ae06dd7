/*
 * Renders one row of a trending-posts list as either a post card or an ad banner and handles the
 * card's taps. The constructor chooses the layout once from viewType. bind fills the views from a
 * Posts object, and setListeners attaches click handlers that capture the row position; both skip
 * the post views when the ad layout was inflated. A like tap posts to the server and, on success,
 * updates the visible views and the adapter's data list, then asks the adapter to redraw. A share
 * tap sends a local copy of the media to one fixed target app package, first downloading it into
 * ImageOperationUtil.Application_Directory through DownloadFile when no local copy is found.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.norravio.bugcutter.Activity.PhotoImageTouchActivity;
import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.Activity.VideoPlayerActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.AdsUtility;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.Posts;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * A FrameLayout that inflates one of two row layouts into itself. All later behaviour depends on
 * which view fields the constructor filled.
 */
public class TrendingPostAdapterItem extends FrameLayout {
    public String[] adUnitIds = {"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"};
    /**
     * Held as an Activity rather than a Context because the scene transition, startActivity and
     * the ImageOperationUtil constructor all take an Activity.
     */
    public Activity mContext;
    /**
     * The like callback reads and writes trendingPostAdapter.data by row position and calls
     * notifyDataSetChanged, so this reference must be the adapter that owns the row.
     */
    public TrendingPostAdapter trendingPostAdapter;
    /**
     * 1 selects the post layout; every other value selects the ad layout.
     */
    public int viewType;
    public LinearLayout ll_main;
    public TextView user_name, team_name, time;
    public EmojiconTextView text;
    public ImageView user_image, image, play;
    public TextView view_count, likes_count;
    public ImageView image_like;
    public TextView like_text;
    public LinearLayout ll_like, ll_comment, ll_share;
    public RelativeLayout ll_image_video;
    public LinearLayout ll_header;

    public TemplateView template;
    /**
     * Set only when the ad layout is inflated, so bind and setListeners treat a non-null value as
     * marking an ad row.
     */
    private AdView mAdView;

    /**
     * For an ad row the post view fields stay null and mAdView is set. For a post row mAdView
     * stays null. Code that touches post views must check mAdView first.
     */
    public TrendingPostAdapterItem(Activity context, TrendingPostAdapter trendingPostAdapter, int viewType) {
        super(context);
        mContext = context;
        this.trendingPostAdapter = trendingPostAdapter;
        this.viewType = viewType;

        // Each id looked up below must exist in row_trending_post, or the matching field is null
        // and bind fails on it.
        if (viewType == 1) {
            inflate(context, R.layout.row_trending_post, this);
            ll_main = findViewById(R.id.ll_main);
            user_name = findViewById(R.id.user_name);
            team_name = findViewById(R.id.team_name);
            time = findViewById(R.id.time);
            text = findViewById(R.id.text);

            user_image = findViewById(R.id.user_image);
            image = findViewById(R.id.image);
            play = findViewById(R.id.play);
            view_count = findViewById(R.id.view_count);
            likes_count = findViewById(R.id.likes_count);

            image_like = findViewById(R.id.image_like);
            like_text = findViewById(R.id.like_text);
            ll_like = findViewById(R.id.ll_like);
            ll_comment = findViewById(R.id.ll_comment);
            ll_share = findViewById(R.id.ll_share);

            ll_image_video = findViewById(R.id.ll_image_video);
            ll_header = findViewById(R.id.ll_header);
        } else {
            // The ad layout supplies only the banner view; the other fields are never looked up
            // for this row.
            inflate(context, R.layout.row_mobile_ads, this);
            mAdView = findViewById(R.id.adView);
        }
    }

    /**
     * Ad rows just request an ad. Post rows overwrite every text, the like state and the images,
     * so a reused row shows nothing from its earlier post, apart from the visibility of image and
     * play when the file type is neither image nor video.
     */
    public void bind(final Posts posts) {

        // A non-null mAdView means the ad layout was inflated.
        if (mAdView != null) {
            AdsUtility.loadAds(mAdView, mContext);
        } else {

            team_name.setText(posts.getTeam_name());
            time.setText(Utility.parseDateToddMMyyyy(posts.getCreation_time()));
            view_count.setText(posts.getImage_view_count());
            // The raw count string gets a suffix, for example "12" becomes "12 Likes". The like
            // callback keeps this value in step with the server.
            likes_count.setText(posts.getUser_likes() + " Likes");
            text.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(posts.getName())));
            // "0" means the current user has not liked the post. Any other value, such as the user
            // id the like callback stores, counts as liked.
            if (posts.getPost_liked_by_user().equalsIgnoreCase("0")) {
                image_like.setImageResource(R.drawable.like);
                like_text.setText("Like");
            } else {
                image_like.setImageResource(R.drawable.like_blue);
                like_text.setText("Liked");
            }

            // The team logo URL is the team image base URL from Utility with the logo file name
            // appended.
            Utility.setImageGroup(mContext, Utility.getTeamImageUrl(mContext) + posts.getTeam_logo(), user_image);
            // Media type is matched by substring, so values like "image/jpeg" or "video/mp4" both
            // match their branch.
            if (posts.getFile_type().contains("image")) {
                image.setVisibility(VISIBLE);
                play.setVisibility(GONE);
                // With no file name, only the large placeholder is drawn, scaled the same way as
                // real images.
                if (posts.getFile_name_new().equalsIgnoreCase("")) {
                    Picasso.with(mContext).load(R.drawable.placeholder_large).
                            transform(new ScaleToFitWidhtHeigthTransform(Utility.getScreenResolution(mContext, true), false)).
                            into(image);
                } else {
                    // A copy already in the app directory, for example one saved by an earlier
                    // share, is loaded from disk instead of being fetched again.
                    if (Utility.fileExists(posts.getFile_name_new(), "image")) {
                        Picasso.with(mContext).load(new File(ImageOperationUtil.Application_Directory + "/" + posts.getFile_name_new())).
                                placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(Utility.getScreenResolution(mContext, true), false)).into(image);
                    } else {
                        // Otherwise the image is fetched from the URL Utility builds from the
                        // post's creation time and file name.
                        Picasso.with(mContext).load(Utility.getVideoUrl(mContext, posts.getCreation_time(), posts.getFile_name_new())).
                                placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(Utility.getScreenResolution(mContext, true), false)).into(image);
                    }
                }

            } else if (posts.getFile_type().contains("video")) {
                // Videos show the play overlay on top of a thumbnail. The placeholder is set first
                // so a recycled row does not show its old picture while Picasso loads.
                play.setVisibility(VISIBLE);
                image.setVisibility(VISIBLE);
                image.setImageResource(R.drawable.placeholder_large);
                // The thumbnail path appends ".png" to the full video name, so "clip.mp4" is
                // looked up as "thumbnail/clip.mp4.png".
                Picasso.with(mContext).load(Utility.getVideoUrl(mContext, posts.getCreation_time(), "thumbnail/" + posts.getFile_name_new() + ".png")).
                        placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(Utility.getScreenResolution(mContext, true), false)).into(image);
            }

        }
    }

    /**
     * Each call replaces the four click listeners. The post and position captured here are what
     * the handlers use later, so this should be called with the same arguments as bind for the
     * row.
     */
    public void setListeners(final Posts post, final int position) {
        // Ad rows get no listeners because their post views are null.
        if (mAdView == null) {

            // An image opens in the zoomable photo screen and a video in the player. Both get the
            // same server URL that bind uses.
            image.setOnClickListener(view -> {

                if (post.getFile_type().contains("image")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("imageUrl", Utility.getVideoUrl(mContext, post.getCreation_time(), post.getFile_name_new()));
                    mBundle.putString("from", "chat");
                    mBundle.putString("imageId", post.getAttachment_id());

                    Intent intent = new Intent(mContext, PhotoImageTouchActivity.class);
                    intent.putExtra("bundle", mBundle);
                    // The shared element name "image_preview" must match the transition name of
                    // the view in the target screen, or the animation falls back to a plain start.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(mContext,
                                    image,
                                    "image_preview");


                    // ActivityCompat applies the transition options where the platform supports
                    // them and starts the activity normally otherwise.
                    ActivityCompat.startActivity(mContext, intent, options.toBundle());
                } else if (post.getFile_type().contains("video")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("videoUrl", Utility.getVideoUrl(mContext, post.getCreation_time(), post.getFile_name_new()));
                    mBundle.putString("videoId", post.getAttachment_id());
                    mBundle.putString("team_unique_id", post.getTeam_unique_id());
                    mBundle.putString("attachment_size", post.getAttachment_size_bytes());
                    mBundle.putString("msg_unique_id", post.getMsg_unique_id());

                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("bundle", mBundle);
                    mContext.startActivity(intent);
                    // The transition override runs right after startActivity, as the platform
                    // requires for the incoming screen.
                    Utility.doAnim(mContext, "right");
                }

            });


            // Builds a Teams object from the post fields so the team chat screen can open without
            // loading the team first. Any exception is only printed, and navigation does not
            // happen.
            ll_header.setOnClickListener(view -> {
                Intent intent;
                try {
                    Bundle mBundle = new Bundle();
                    Teams teams = new Teams();
                    teams.setId(post.getTeam_id());
                    teams.setTeam_unique_id(post.getTeam_unique_id());
                    teams.setName(post.getTeam_name());
                    teams.setTeam_logo(post.getTeam_logo());
                    teams.setUser_type(post.getUser_type());
                    // These flags are fixed values, not read from the post, so the chat screen
                    // always receives these settings from this entry point.
                    teams.setScreenshot_enable("1");
                    teams.setShow_team_member_name("0");
                    teams.setShow_team_notification("1");
                    teams.setData_type("team");

                    // The bundle carries the whole team as a Parcelable along with its id fields
                    // and empty image and message values.
                    mBundle.putParcelable("team", teams);
                    mBundle.putString("team_unique_id", post.getTeam_unique_id());
                    mBundle.putString("team_id", post.getTeam_id());
                    mBundle.putString("imagePath", "");
                    mBundle.putString("data_type", "team");
                    mBundle.putString("message", "");

                    intent = new Intent(mContext, TeamChatThreadActivity.class);
                    intent.putExtra("bundle", mBundle);
                    mContext.startActivity(intent);
                    Utility.doAnim(mContext, "right");

                } catch (Exception e) {
                    e.printStackTrace();

                }


            });

            // The network check comes before the request. The request gets the views and the
            // position so its callback can update this row directly.
            ll_like.setOnClickListener(view -> {
                if (Utility.isNetworkAvailable(mContext))
                    callServiceForLike(post.getParent_message_id(), "attachment", image_like, like_text, position, likes_count);
                else
                    Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
            });

            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The share URL matches the one bind uses for the image, so its last path
                    // segment is the same local file name that bind checks.
                    shareImage(mContext, Utility.getVideoUrl(mContext, post.getCreation_time(), post.getFile_name_new()), post.getFile_type(), position);

                }
            });

        }
    }

    /**
     * Toggles the like on the server. The server's reply decides the new state, and this method
     * does not compute it.
     */
    private void callServiceForLike(String parentMessageId, String
            messageType, ImageView image_like, TextView like_text, int position, TextView likes_count) {
        // The progress dialog is stopped in both callbacks, in failure directly and in success
        // through finally, so it is not left showing.
        Utility.runProgressDialog(mContext);

        final HashMap<String, String> map = new HashMap<>();

        map.put("user_id", Utility.getPreferences(mContext, "user_id"));
        map.put("message_id", parentMessageId);
        map.put("message_type", messageType);

        // A new client and adapter are built on every tap, with 60-second read and connect
        // timeouts.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        // FULL logging writes request and response bodies, including the user id, to the log under
        // this tag.
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(client)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String s) {
                Log.i("Res Project List----", s);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller api = restAdapter.create(ApiCaller.class);

        // Retrofit delivers these callbacks on the main thread, so they may update views and
        // adapter data directly.
        api.postLikes(map,
                new Callback<MainControllerForResponse>() {

                    @Override
                    public void failure(RetrofitError arg0) {
                        Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                        // The network message is shown for every failure, including HTTP errors
                        // the server returned.
                        Utility.stopProgressDialog();
                        System.out.println("failure " + arg0.toString());
                    }

                    @Override
                    public void success(final MainControllerForResponse res, Response arg1) {
                        try {

                            ResponseData responseData = res.getResponseData();

                            if (res.getStatusCode() == 200) {
                                // Status "0" means the post is now unliked, and anything else
                                // means liked. For example, with 5 likes a reply of "1" stores "6"
                                // and "0" stores "4".
                                if (res.getResponseData().getStatus().equalsIgnoreCase("0")) {


                                    image_like.setImageResource(R.drawable.like);
                                    like_text.setText("Like");
                                    // This reads the current count from the adapter's list, not
                                    // from the view. If the count string is not a number, parseInt
                                    // throws, the catch below prints it, and the dialog is still
                                    // stopped.
                                    trendingPostAdapter.data.get(position).setUser_likes(String.valueOf((Integer.parseInt(trendingPostAdapter.data.get(position).getUser_likes()) - 1)));
                                    trendingPostAdapter.data.get(position).setPost_liked_by_user("0");
                                    trendingPostAdapter.notifyDataSetChanged();
                                } else {

                                    image_like.setImageResource(R.drawable.like_blue);
                                    like_text.setText("Liked");
                                    trendingPostAdapter.data.get(position).setUser_likes(String.valueOf((Integer.parseInt(trendingPostAdapter.data.get(position).getUser_likes()) + 1)));
                                    // The liked marker is set to the user id, which bind treats as
                                    // liked because it is not "0".
                                    trendingPostAdapter.data.get(position).setPost_liked_by_user(Utility.getPreferences(mContext, "user_id"));
                                    trendingPostAdapter.notifyDataSetChanged();
                                }
                                System.out.println("Success---" + responseData.getMessage());

                            } else {

                                // A non-200 status shows the server's own message in an alert, and
                                // the like state is left unchanged.
                                Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert),
                                        res.getResponseData().getMessage(), false);
                                System.out.println("Failure----" + responseData.getMessage());
                            }
                        } catch (Exception e) {
                            System.out.println("Message---" + e.getMessage());

                        } finally {
                            // Runs on success, on non-200 replies and after a caught exception.
                            Utility.stopProgressDialog();
                        }
                    }
                });

    }

    /**
     * Shares from local storage when possible and otherwise starts a download that shares when it
     * finishes. The file-exists check uses the "image" category for both images and videos.
     */
    public void shareImage(Activity mActivity, String videoUrl, String file_type, int position) {
        // The local file name is the last URL path segment, for example "a/b/c.jpg" gives "c.jpg".
        // DownloadFile derives the same name, so a later tap finds the downloaded copy.
        String[] urlParts = videoUrl.split("\\/");
        String fileName = urlParts[urlParts.length - 1];

        if (Utility.fileExists(fileName, "image")) {
            if (file_type.contains("image")) {

                Bitmap image = null;
                System.out.println("in Memory   11111");
                ImageOperationUtil imgOpUtil = new ImageOperationUtil(mActivity);
                image = imgOpUtil.getBitmapFromPath(ImageOperationUtil.Application_Directory + "/" + fileName);


                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The image is decoded into a bitmap and Utility turns it into a shareable Uri,
                // rather than sharing the file path directly.
                intent.putExtra(Intent.EXTRA_STREAM, Utility.getLocalBitmapUri(mActivity, image, fileName));
                intent.setType("image/*");
                // setPackage sends the intent only to that one app. When it is not installed,
                // startActivity throws ActivityNotFoundException and the user sees a message.
                intent.setPackage("com.whatsapp");
                try {
                    mActivity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Utility.showMessage("Whatsapp have not been installed.", mActivity);
                }

            } else if (file_type.contains("video")) {
                System.out.println("in Memory   22222222");
                // Videos are shared as the stored file itself.
                File file = new File(ImageOperationUtil.Application_Directory + "/" + fileName);
                Intent share = new Intent(Intent.ACTION_SEND);
                // The authority is the app package name plus ".provider". It must match the
                // FileProvider declared in the manifest, or getUriForFile throws.
                Uri videoUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", file);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                // The receiving app can read the content Uri only because of this grant.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setPackage("com.whatsapp");
                try {
                    mActivity.startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Utility.showMessage("Whatsapp have not been installed.", mActivity);
                }
            }

        } else {
            System.out.println("Not in Memory   33333");
            // Both branches start the same download. A type that is neither image nor video starts
            // nothing.
            if (file_type.contains("image")) {
                new DownloadFile(videoUrl, mContext, file_type).execute(videoUrl);
            } else if (file_type.contains("video")) {
                new DownloadFile(videoUrl, mContext, file_type).execute(videoUrl);
            }


        }


    }

    /**
     * Non-static inner task that downloads one URL into the app directory on a background thread,
     * then shares the result on the main thread. It shows a horizontal progress dialog while it
     * runs.
     */
    public class DownloadFile extends AsyncTask<String, String, String> {
        private Context _activity;
        private ProgressDialog progressDialog;
        private String folder;
        private String fileName;
        private String file_type;
        String videoUrl;

        /**
         * _activity must be an Activity, because onPostExecute casts it. shareImage passes the
         * row's Activity.
         */
        public DownloadFile(String videoUrl, Context _activity, String file_type) {
            this.videoUrl = videoUrl;
            this._activity = _activity;
            this.file_type = file_type;

            // The name is derived exactly as in shareImage so the saved file matches the name
            // checked there.
            String[] urlParts = videoUrl.split("\\/");
            fileName = urlParts[urlParts.length - 1];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog exists
            // before the first progress update.
            progressDialog = new ProgressDialog(_activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelable only dismisses the dialog; the download keeps running.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Holds the byte count of each read, and -1 once the stream ends.
            int count = 0;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                //External directory path to save file
                folder = ImageOperationUtil.Application_Directory + "/";

                //Create folder if it does not exist
                File directory = new File(folder);

                // mkdirs also creates any missing parent directories.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                // Reads go through a 1 KB buffer on top of the 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;

                // Each chunk updates the percentage. For example, 2048 of 8192 bytes gives 25. A
                // server that reports no length gives -1, which makes the value negative, and a
                // length of 0 makes the division throw into the catch.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);

                    Log.d("tag", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Only a file named with a ".temp" suffix is removed here, and only after the loop
                // has already finished.
                String tempFileName = folder + fileName + ".temp";
                File tempFile = new File(tempFileName);

                // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no share
                // follows.
                if (this.isCancelled()) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                        System.out.println("File delete---------------");
                    }
                }


            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A partly written file would later pass for a complete download.
                new File(ImageOperationUtil.Application_Directory, fileName).delete();
                // On any error the task still completes normally and onPostExecute runs with this
                // message, on which it shares nothing.
                return "Something went wrong";
            }


            // Returns a description for onPostExecute, which then shares the file.
            return "Downloaded at: " + folder + fileName;
        }

        /**
         * Runs on the main thread for each publishProgress call and turns the percentage string
         * back into an int for the dialog.
         */
        protected void onProgressUpdate(String... progress) {
            // Set progress percentage
            System.out.println("progress --- " + Integer.parseInt(progress[0]));
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String message) {

            File tempFile = new File(ImageOperationUtil.Application_Directory, fileName + ".temp");
            File namefile = new File(ImageOperationUtil.Application_Directory, fileName);
            // Moves fileName.temp onto the final name if such a file exists. renameTo reports
            // failure only through its return value, which is ignored here.
            tempFile.renameTo(namefile);

            // The dialog is dismissed before the error check, so it closes on both outcomes.
            progressDialog.dismiss();
            // This exact text is what doInBackground returns from its catch, so the two strings
            // must stay identical.
            if (message.equals("Something went wrong")) {
                Utility.showMessage(message, _activity);
                return;
            }
            // The type decides how the file is shared: images go through a bitmap and a Uri from
            // Utility, videos through a FileProvider Uri of the file.
            if (file_type.contains("image")) {

                Bitmap image = null;
                // The cast holds because shareImage passes the row's Activity as the context.
                ImageOperationUtil imgOpUtil = new ImageOperationUtil((Activity) _activity);
                image = imgOpUtil.getBitmapFromPath(ImageOperationUtil.Application_Directory + "/" + fileName);


                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // This is the same Uri path as the local-copy branch of shareImage, now using the
                // newly saved file.
                intent.putExtra(Intent.EXTRA_STREAM, Utility.getLocalBitmapUri((Activity) _activity, image, fileName));
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");
                try {
                    _activity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Utility.showMessage("Whatsapp have not been installed.", _activity);
                }

            } else if (file_type.contains("video")) {
                File file = new File(ImageOperationUtil.Application_Directory + "/" + fileName);
                Intent share = new Intent(Intent.ACTION_SEND);
                // Uses the same provider authority as shareImage, so the manifest declaration
                // serves both paths.
                Uri videoUri = FileProvider.getUriForFile(_activity, _activity.getPackageName() + ".provider", file);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setPackage("com.whatsapp");
                try {
                    _activity.startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Utility.showMessage("Whatsapp have not been installed.", _activity);
                }
            }
        }
    }
}
