/*
 * Shows one image in a zoomable full-screen view, taking its URL from the "bundle" extra of the
 * starting intent. onCreate requests camera and storage permissions when any is missing, then
 * setBodyUI picks between a locally saved copy and a network load. The network path also starts a
 * background DownloadFile, which writes the image under a ".temp" name and renames it when it
 * finishes. A popup menu offers share and download. Download, like opening the screen from chat,
 * reports an event to the server through callServiceForImageTracking. fileName is derived once in
 * setBodyUI and shared by the local-copy checks in the menu.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norravio.bugcutter.CustomUi.TouchImageView;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ImageOperationUtil;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class PhotoImageTouchActivity extends AppCompatActivity {
    TouchImageView touchImageView;
    ProgressBar progressBar;
    Activity _activity = this;
    /**
     * Requested together in this order; onRequestPermissionsResult reads grantResults by these
     * same indices.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request code that ties requestPermissions to the check in onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    Bundle bundle;
    private String imageUrl;
    private ImageView more;
    /**
     * Last path segment of imageUrl, set in setBodyUI; the menu listeners read it, so setListeners
     * must run after setBodyUI.
     */
    String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_image_touch);
        // Any failure here, such as a missing "bundle" extra, is only printed, and the steps after
        // it are skipped, leaving the layout without an image or listeners.
        try {
            bundle = getIntent().getBundleExtra("bundle");
            imageUrl = bundle.getString("imageUrl");
            // The permission request is not awaited: the image is loaded and the listeners are set
            // at once, while the dialog may still be showing.
            checkPermission();
            setBodyUI();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBodyUI() {
        touchImageView = findViewById(R.id.touchImageView);
        progressBar = findViewById(R.id.progressBar);
        // Splitting on "/" keeps the text after the last slash, e.g. "x/img/a.jpg" gives "a.jpg";
        // a query string would stay attached to the name.
        String segments[] = imageUrl.split("\\/");
        fileName = segments[segments.length - 1];
        // When a saved copy exists under the same name, it is decoded straight from disk, with no
        // network load and no new download.
        if (Utility.fileExists(fileName, "image")) {
            File f = new File(ImageOperationUtil.Application_Directory + "/" + fileName);
            if (f.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                this.touchImageView.setImageBitmap(myBitmap);
            }
        } else {
            // No local copy: Picasso shows the remote image over a placeholder while DownloadFile
            // saves its own copy in the background.
            Picasso.with(_activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_large)
                    .into(touchImageView);
            new DownloadFile(imageUrl).execute(imageUrl);
        }
        // Only screens opened from chat record a "View" event, and only when the network is
        // available; a null "from" skips the check entirely.
        if (bundle.getString("from") != null) {
            if (bundle.getString("from").equalsIgnoreCase("chat")) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForImageTracking(bundle.getString("imageId"), "View");
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        }
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // The menu is rebuilt on every tap, so item visibility reflects whether the file exists at
        // that moment.
        findViewById(R.id.more).setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(_activity, v);
            popupMenu.getMenuInflater().inflate(R.menu.photo_screen_menu, popupMenu.getMenu());
            popupMenu.show();
            // Item 0 is hidden once a local copy exists and shown otherwise.
            if (Utility.fileExists(fileName, "image")) {
                popupMenu.getMenu().getItem(0).setVisible(false);
            } else {
                popupMenu.getMenu().getItem(0).setVisible(true);
            }
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.share:
                        try {
                            // With a local copy the share uses the decoded file; otherwise the
                            // image is fetched again through Picasso and shared from the loaded
                            // bitmap.
                            if (Utility.fileExists(fileName, "image")) {
                                Bitmap icon = new ImageOperationUtil(_activity).getBitmapFromPath(ImageOperationUtil.Application_Directory + "/" + fileName);
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/*");
                                share.putExtra(Intent.EXTRA_STREAM, Utility.getLocalBitmapUri(_activity, icon, fileName));
                                startActivity(Intent.createChooser(share, "Share Image Using"));
                            } else {
                                Picasso.with(getApplicationContext())
                                        .load(imageUrl)
                                        .into(new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // The progress bar made visible in onPrepareLoad is
                                                // hidden again on both success and failure.
                                                progressBar.setVisibility(View.GONE);
                                                Intent share = new Intent(Intent.ACTION_SEND);
                                                share.setType("image/*");
                                                share.putExtra(Intent.EXTRA_STREAM, Utility.getLocalBitmapUri(_activity, bitmap, fileName));
                                                startActivity(Intent.createChooser(share, "Share Image Using"));
                                            }

                                            @Override
                                            public void onBitmapFailed(Drawable errorDrawable) {
                                                progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                progressBar.setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.download:
                        // The "Download" event is sent only when the network is available, but
                        // Utility.DownloadData runs in either case.
                        if (Utility.isNetworkAvailable(_activity)) {
                            callServiceForImageTracking(bundle.getString("imageId"), "Download");
                        } else {
                            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                        }
                        Utility.DownloadData(imageUrl, _activity);
                        break;
                    default:
                        break;
                }
                return true;
            });
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }

    /**
     * Saves the image to external storage and renames it on completion. The URL is given twice: to
     * the constructor, to derive the file name, and to execute, for the download itself.
     */
    public class DownloadFile extends AsyncTask<String, String, String> {

        String fileUrl;
        private ProgressDialog progressDialog;

        private String folder;
        private String fileName;

        public DownloadFile(String fileUrl) {
            this.fileUrl = fileUrl;
            // Same split as in setBodyUI, so this name matches the outer fileName.
            String segments[] = fileUrl.split("\\/");
            fileName = segments[segments.length - 1];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This first connection only supplies the content length; the bytes are read from
                // a second stream opened by openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                folder = Environment.getExternalStorageDirectory() + "/Bugcutter/";
                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Bytes go to "name.temp", so a half-written file never carries the final name.
                OutputStream output = new FileOutputStream(folder + fileName + ".temp");
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the reported length: 512 of 2048 bytes gives 25. total is a long,
                    // so total * 100 does not overflow on large files. A reported length of zero
                    // throws ArithmeticException, which the catch turns into the failure message.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // This prefix is what onPostExecute tests before renaming.
                return "Downloaded at: " + folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            }
            // Either message is passed to onPostExecute, which renames only after a finished
            // download.
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Parses back the percentage string built in doInBackground; the value is only
            // printed.
            int progress_percentage = Integer.parseInt(progress[0]);
            System.out.println("progress --- " + progress_percentage);
        }

        @Override
        protected void onPostExecute(String message) {
            // The download is written to a ".temp" file; give it its final name afterwards
            File from = new File(ImageOperationUtil.Application_Directory,
                    fileName + ".temp");
            File to = new File(ImageOperationUtil.Application_Directory,
                    fileName);
            // The rename result is ignored; if the ".temp" file is absent or the two directories
            // differ, nothing is renamed. A partial file from a failed download keeps its ".temp".
            if (message.startsWith("Downloaded at: ")) from.renameTo(to);
        }
    }

    /**
     * Posts file_id, the type given by the callers ("View" or "Download") and the stored user_id.
     * A new client and adapter are built on every call, with 60-second read and connect timeouts.
     */
    private void callServiceForImageTracking(String imageId, String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("file_id", imageId);
        data.put("type", type);
        data.put("user_id", Utility.getPreferences(_activity,"user_id"));

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Image Tracking----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.imageTracking(data, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    // Status 200 is only logged; any other code shows the server message in an
                    // alert. A null response body or data throws inside the try and is only
                    // printed.
                    switch (mainControllerForResponse.getStatusCode()) {
                        case 200:
                            System.out.println("Success---" + responseData.getMessage());
                            break;

                        default:
                            Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                            System.out.println("Failure----" + responseData.getMessage());
                            break;

                    }
                } catch (Exception ex) {
                    System.out.println("Message---" + ex.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any Retrofit failure, including an HTTP error status, is shown as the network
                // message.
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                System.out.println("failure " + error.toString());
            }
        });
    }

    /**
     * Requests all three permissions together if any one of them is missing; the order of the
     * checks does not change what is asked for.
     */
    private void checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA);
        int writeExternalStorage = ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStorage = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    private void requestPermission() {
        // Both branches make the same request for the whole PERMISSIONS array with the same code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(_activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(_activity, PERMISSIONS, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // grantResults follows PERMISSIONS: index 0 is write storage, 1 read storage, 2
            // camera. An empty result, as from a cancelled request, or a denied write permission
            // ends the activity with a toast.
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When all three are granted, no branch here runs setBodyUI, so the content
                // appears only if onCreate already built it. A permission denied for good (no
                // rationale left to show) is not asked for again: that request would come back
                // denied at once, without end.
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permission[1])) {
                    checkPermission();
                } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permission[2])) {
                    checkPermission();
                }
            } else {
                Toast.makeText(_activity, "MEDIA permission allows us to access media data. Please allow it.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
