/*
 * Feeds a RecyclerView from a list of Posts: each row is a TrendingPostAdapterItem wrapped in a
 * ViewWrapper, and the row type depends on whether the post has a team id. Appended pages get a
 * blank Posts entry before every fourth incoming post, prepended pages go in unchanged, and a
 * replacement list swaps the whole backing list; every change triggers a full refresh. Further
 * helpers send a like or unlike request and update one position's icon, text and count, load a
 * video thumbnail off the main thread, and share an image or video to one fixed target package.
 * Sharing uses a copy cached in the app directory under the URL's last path segment, or first
 * fetches it with DownloadFile, which shares when the download ends. A second request records a
 * share for tracking and only logs its outcome.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.Posts;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TrendingPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Built once in the constructor from the hosting Activity, so it lives as long as this
     * adapter.
     */
    private MediaController mdiaController;
    /**
     * Public and shared by reference: refrestList swaps in the caller's own list, so later changes
     * the caller makes to that list show up here after the next notify call.
     */
    public ArrayList<Posts> data;
    /**
     * Kept as an Activity rather than a plain Context, because runOnUiThread and the Activity
     * casts in DownloadFile need one.
     */
    private final Activity mContext;

    public TrendingPostAdapter(Activity context, ArrayList<Posts> data) {
        mContext=context;
        this.data=data;
        mdiaController = new MediaController(mContext);
    }


    @Override
    public ViewWrapper<TrendingPostAdapterItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType goes straight to TrendingPostAdapterItem, which
        // builds its layout from it; onBindViewHolder depends on itemView being that item.
        return new ViewWrapper<TrendingPostAdapterItem>(new TrendingPostAdapterItem(mContext, this,viewType));
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A post with a team id gets type 1, any other post gets type 2.
            if(data.get(position).getTeam_unique_id() != null){
                return 1;
            }else{
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, so rows carry no stable ids unless a subclass changes
        // this.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding and listener setup share one try, so if bind throws, setListeners is skipped for
        // that row and the error is only printed.
        try {

            ((TrendingPostAdapterItem)holder.itemView).bind(getItem(position));
            ((TrendingPostAdapterItem)holder.itemView).setListeners(getItem(position),position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the live list with no bounds check, so an invalid position throws
     * IndexOutOfBoundsException.
     */
    public Posts getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds a new batch with a blank Posts before each post whose incoming index is a multiple of
     * 4; six posts a to f become blank,a,b,c,d,blank,e,f.
     */
    public void addData(ArrayList<Posts> data) {
        ArrayList<Posts> posts=new ArrayList<Posts>();
        for (int i=0;i<data.size();i++){
            // The index counts within this batch only, so each page starts its own 0,4,8 spacing,
            // whatever the list already holds.
            if(i%4 ==0  && i  != data.size())
            {
                posts.add(new Posts());
                posts.add(data.get(i));
            }else{
                posts.add(data.get(i));
            }
        }
        // The blanks are appended with the posts, so they count in getItemCount and get their own
        // positions and view types.
        this.data.addAll(posts);
        notifyDataSetChanged();

    }
    public void addDataOnTop(ArrayList<Posts> data) {

        // Inserts at index 0 without blanks, which moves every existing post's position up by the
        // size of the new batch.
        this.data.addAll(0,data);
        notifyDataSetChanged();
    }


    /**
     * Keeps no copy; the passed list becomes the backing list.
     */
    public void refrestList(ArrayList<Posts> list) {
        this.data = list;
        notifyDataSetChanged();
    }


    /**
     * Holds views found by id in a post-row layout; any id the inflated layout lacks leaves its
     * field null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public EmojiconTextView text;
        public TextView team_name, user_name, time,view_count,likes_count,like_text;
        public ImageView image;
        public ImageView user_image,play;
        public ImageView image_like;
        public  LinearLayout ll_header,ll_like,ll_comment,ll_share,ll_main;
        public RelativeLayout ll_image_video;

        public MyViewHolder(View view) {
            super(view);

            ll_main=view.findViewById(R.id.ll_main);
            user_name =  view.findViewById(R.id.user_name);
            team_name =  view.findViewById(R.id.team_name);

            time =  view.findViewById(R.id.time);
            text =  view.findViewById(R.id.text);
            user_image =  view.findViewById(R.id.user_image);
            image =  view.findViewById(R.id.image);
            play =  view.findViewById(R.id.play);
            view_count  =  view.findViewById(R.id.view_count);
            likes_count  =  view.findViewById(R.id.likes_count);
            image_like  =  view.findViewById(R.id.image_like);
            like_text  =  view.findViewById(R.id.like_text);
            ll_like= view.findViewById(R.id.ll_like);
            ll_comment= view.findViewById(R.id.ll_comment);
            ll_share= view.findViewById(R.id.ll_share);
            ll_image_video= view.findViewById(R.id.ll_image_video);

           ll_header= view.findViewById(R.id.ll_header);
        }
    }



    /**
     * Call Service to like or unlike a post
     */
    private void callServiceForLike(String message_id,String message_type, final ImageView image_like
            , final TextView like_text, final int pos, final TextView likes_count) {
        // The dialog opened here is closed in the finally of success or in failure, so each
        // request path closes it once.
        Utility.runProgressDialog(mContext);
        HashMap<String, String> postParams = new HashMap<>();
        // The user id comes from stored preferences on each call.
        postParams.put("user_id", Utility.getPreferences(mContext,"user_id"));
        postParams.put("message_id", message_id);
        postParams.put("message_type", message_type);


        // Each call builds its own client and RestAdapter, with 60-second read and connect
        // timeouts and full request and response logging.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.postLikes(postParams, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();

                    // Only a 200 status code in the response body updates the row; any other code
                    // shows the server's message in an alert.
                    if (responseObject.getStatusCode() == 200) {

                        // A status of "0" means the post is now unliked: the count drops by one,
                        // for example "5" becomes "4", and the liked-by marker goes back to "0".
                        if(responseObject.getResponseData().getStatus().equalsIgnoreCase("0")){
                            image_like.setImageResource(R.drawable.like);
                            like_text.setText("Like");
                            // The count is kept as a string, so it is parsed, changed and stored
                            // back as a string; a count that does not parse jumps to the catch
                            // below and the row keeps its old count.
                            data.get(pos).setUser_likes(String.valueOf(Integer.parseInt(data.get(pos).getUser_likes())-1));
                            data.get(pos).setPost_liked_by_user("0");
                            notifyDataSetChanged();

                        }else{
                            image_like.setImageResource(R.drawable.like_blue);
                            like_text.setText("Liked");
                            data.get(pos).setUser_likes(String.valueOf(Integer.parseInt(data.get(pos).getUser_likes())+1));
                            // Marks the post as liked by storing the current user's id, the same
                            // preference value sent in the request.
                            data.get(pos).setPost_liked_by_user(Utility.getPreferences(mContext,"user_id"));
                            // The icon and text are set on the passed views first, and then
                            // notifyDataSetChanged rebinds every row from the updated Posts.
                            notifyDataSetChanged();


                        }


                            System.out.println("Success---" + responseData.getMessage());


                    } else {
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert),
                                responseObject.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {

                    System.out.println("Message---" + e.getMessage());
                }
                finally {
                    // In finally so the dialog closes even when parsing or a null response part
                    // throws.
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });

    }


    /**
     * Frame extraction may block on the network, so it runs on a new thread, and only the
     * setImageBitmap step goes back to the main thread, the one thread allowed to touch views.
     */
    public void setVideoThumbnail(final String videoUrl, final ImageView image) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                  final Bitmap  bitmap = Utility.retriveVideoFrameFromVideo(videoUrl);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });

                } catch (Throwable throwable) {
                    // Any Throwable, errors included, is printed and the ImageView keeps whatever
                    // it showed before.
                    throwable.printStackTrace();
                }
            }
        }).start();

    }


    public void shareImage(Activity activity, String image_url, String file_type,int shared_id) {


        // The cache name is the text after the last slash; "a/b/pic.jpg" gives "pic.jpg", so two
        // URLs ending in the same name share one cached file.
        String[] urlParts= image_url.split("\\/");
        String localPath= urlParts[urlParts.length-1];

        // The check uses the "image" kind for both images and videos, and the paths below read the
        // file from Application_Directory under that name.
        if (Utility.fileExists(localPath, "image")) {

            if (file_type.contains("image")) {
                System.out.println("in Memory   11111");

                ImageOperationUtil imageOperation = new ImageOperationUtil(activity);
                Bitmap image = imageOperation.getBitmapFromPath(
                        ImageOperationUtil.Application_Directory + "/" + localPath);


                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The bitmap is turned into a shareable Uri by Utility.getLocalBitmapUri under the
                // same file name.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Utility.getLocalBitmapUri(activity, image,localPath));
                shareIntent.setType("image/*");
                // Limiting the intent to one package means an absent app throws
                // ActivityNotFoundException, which is caught and shown as a message.
                shareIntent.setPackage("com.whatsapp");
                try {
                    activity.startActivity(shareIntent);
                }catch (ActivityNotFoundException ex){
                    Utility.showMessage("Whatsapp have not been installed.",activity);
                }


            } else if (file_type.contains("video")) {
                System.out.println("in Memory   22222222");

                File outputFile = new File(ImageOperationUtil.Application_Directory + "/" +localPath);
                Intent share = new Intent(Intent.ACTION_SEND);
                // The video goes out through the app's FileProvider, readable by the receiver.
                // Images, by contrast, go through Utility.getLocalBitmapUri.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", outputFile);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the target app open the content Uri, which it could not do
                // otherwise.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setPackage("com.whatsapp");
                try {
                    activity.startActivity(share);
                }catch (ActivityNotFoundException ex){
                    Utility.showMessage("Whatsapp have not been installed.",activity);
                }


            }

        } else {
            System.out.println("Not in Memory   33333");

            // Both branches start the same download; a file_type naming neither image nor video
            // starts nothing and shares nothing.
            if (file_type.contains("image")) {
                new DownloadFile(image_url,mContext,file_type).execute(image_url);
            }else if (file_type.contains("video")){
                new DownloadFile(image_url,mContext,file_type).execute(image_url);

            }


        }
    }


    /**
     * Runs its steps in AsyncTask order: onPreExecute and onProgressUpdate on the main thread, the
     * copy in doInBackground on a worker, then onPostExecute on the main thread, which shares the
     * file.
     */
    public class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog ;
        private String folder,file_type,fileName;
        String videoUrl;
        private Context activity;

        /**
         * The file name is taken the same way as in shareImage, so the download lands where the
         * cache check looks for it.
         */
        public DownloadFile(String videoUrl, Context mContext, String file_type) {
            this.videoUrl = videoUrl;
            this.activity=mContext;
            this.file_type=file_type;
            String[] urlParts= videoUrl.split("\\/");
            fileName= urlParts[urlParts.length-1];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Start Download
            progressDialog =new ProgressDialog(activity);
            // Horizontal style shows a 0-100 bar, which onProgressUpdate fills.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling only closes the dialog; it does not cancel the task.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The URL comes from execute's argument, which both callers set to the same string
                // as the constructor's.
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                // The length comes from this connection, while the bytes are read through a second
                // stream that url.openStream opens.
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // downlod the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);


                // Output stream
                folder =  ImageOperationUtil.Application_Directory+ "/";

                // mkdirs creates the whole directory path when it is missing.
                File file =new File(folder);
                if(!file.exists()){
                    file.mkdirs();
                }

                // Writes straight to the final name; FileOutputStream truncates any earlier file
                // with that name.
                OutputStream output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                // total is a long so total * 100 cannot overflow; as an int it would pass the int
                // limit once more than about 21 MB had been read.
                long total = 0;
                int count;

                // read returns -1 only at end of stream; count may be below 1024 on any pass, so
                // only count bytes are written.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // Example: with a 2048-byte file, after the first 1024 bytes total * 100 /
                    // 2048 is 50.
                    Log.d("tag", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);


                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();


                File temp_file = new File(folder + fileName + ".temp");
                // remove a leftover temp file if the task was cancelled
                if (isCancelled()) {
                    if (temp_file.exists()) {
                        temp_file.delete();
                        System.out.println("File delete---------------");
                    }
                }
                // The same string pattern returns on success. The catch returns a fixed text
                // instead, on which onPostExecute shares nothing.
                return "Downloaded at: " + folder + fileName;


            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A partly written file would later pass for a complete download.
                new File(ImageOperationUtil.Application_Directory, fileName).delete();
            }

            // Reached only after the catch, and onPostExecute matches this exact text to stop
            // before sharing.
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... values) {

            System.out.println("progress --- "+ Integer.parseInt(values[0]));
            // The percentage travels as a string through publishProgress and is parsed back here.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            File temp_file = new File(ImageOperationUtil.Application_Directory, fileName + ".temp");
            File new_file = new File(ImageOperationUtil.Application_Directory, fileName);
            // renameTo returns false when no temp file exists; that result is ignored, so the
            // downloaded file stays as is.
            temp_file.renameTo(new_file);
            // The dialog is dismissed before either the error message or sharing, so it never
            // stays open after the task ends.
            progressDialog.dismiss();
            if (result.equals("Something went wrong")) {
                Utility.showMessage(result, activity);
                return;
            }

            if (file_type.contains("image")) {

                // The casts to Activity need the Context to be an Activity; shareImage always
                // passes mContext, which is one.
                ImageOperationUtil imageOperation = new ImageOperationUtil((Activity) activity);
                Bitmap image = imageOperation.getBitmapFromPath(
                        ImageOperationUtil.Application_Directory + "/" +fileName);


                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Utility.getLocalBitmapUri((Activity) activity, image,fileName));
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.whatsapp");
                try {
                    activity.startActivity(shareIntent);
                }catch (ActivityNotFoundException ex){
                    Utility.showMessage("Whatsapp have not been installed.",activity);
                }


            } else if (file_type.contains("video")) {

                // This path mirrors the cached-video branch of shareImage, using the freshly
                // downloaded file.
                File outputFile = new File(ImageOperationUtil.Application_Directory + "/" +fileName);
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", outputFile);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setPackage("com.whatsapp");
                try {
                    activity.startActivity(share);
                }catch (ActivityNotFoundException ex){
                    Utility.showMessage("Whatsapp have not been installed.",activity);
                }


            }
        }


    }



    /**
     * Call Service to TRACK Image share
     */
    private void callServiceForTrackImageShare(String attachment_id) {
        // Like callServiceForLike, each call builds its own client, but no progress dialog is
        // shown and nothing on screen changes.
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("user_id", Utility.getPreferences(mContext,"user_id"));
        postParams.put("attachment_id", attachment_id);
        // The third-party value is a fixed string, not taken from the share target.
        postParams.put("third_party", "whatsapp");

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Team List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.imageShareTracking(postParams, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();

                    // Both outcomes are only printed; the caller gets no result back.
                    if (responseObject.getStatusCode() == 200) {

                        System.out.println("Success---" + responseData.getMessage());


                    } else {
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {

                    System.out.println("Message---" + e.getMessage());
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // Network failures are logged only, with no message to the user.
                System.out.println("failure " + error.toString());
            }
        });

    }



}
