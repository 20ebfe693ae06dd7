/*
 * Downloads a file on a background thread into the application directory, showing a horizontal
 * progress dialog, then renames and opens it. The constructor only supplies the file name; the
 * address actually fetched is the first argument passed to execute. doInBackground writes to
 * "name.temp" and sets isDownloaded only after a full copy. onPostExecute checks that flag before
 * renaming the temp file to its final name and opening it, and it always shows the returned
 * message.
 */
package com.norravio.bugcutter.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<String, String, String> {
    private ProgressDialog progressDialog;
    String videoUrl;
    private String folder;
    private String fileName;
    private Context _activity;
    private boolean isDownloaded;

    public DownloadFile(String videoUrl, Context activity) {
        this.videoUrl = videoUrl;
        this._activity=activity;
        // Takes the last "/" segment as the name, so "a/b/clip.mp4" gives "clip.mp4". Java's split
        // drops trailing empty strings, so "a/b/" gives "b".
        String[] videoUrlSplit = videoUrl.split("\\/");

        this.fileName = videoUrlSplit[videoUrlSplit.length-1];
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(_activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        try {
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            // This connection only reports the content length; the bytes are read through a
            // separate stream opened by url.openStream().
            connection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            folder = ImageOperationUtil.Application_Directory+"/";
            File destination = new File(folder);
            // mkdirs also creates any missing parent directories.
            if (!destination.exists())
                destination.mkdirs();
            // Writing under a ".temp" suffix keeps an incomplete download from sitting under the
            // final name.
            OutputStream output = new FileOutputStream(folder+fileName+".temp");

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                // content length is unknown (-1) or zero when the server sends none
                if (lenghtOfFile > 0) {
                    // total is a long, so total * 100 cannot overflow int for large files. For
                    // example, 512 of 2048 bytes gives 25. The percentage travels as a string and
                    // is parsed back in onProgressUpdate.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("tag", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                }

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            // Set only after both streams close, so any exception earlier leaves it false and
            // skips the rename and open.
            isDownloaded = true;
            return "Downloaded at: "+folder+fileName;

        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
        }
        // Reached only on failure; onPostExecute then leaves the partial ".temp" file unnamed and
        // unopened.
        return "Something went wrong";
    }

    /**
     * Updating progress bar
     * */
    @Override
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        System.out.println("progress --- "+Integer.parseInt(progress[0]));
        // ProgressDialog's default maximum is 100, which matches the 0–100 percentages published
        // above.
        progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String message) {
        // dismiss the dialog after the file was downloaded

        File from      = new File(ImageOperationUtil.Application_Directory, fileName+".temp");
        // Same directory doInBackground wrote to, but built with File(parent, child) instead of
        // string concatenation.
        File to        = new File(ImageOperationUtil.Application_Directory, fileName);

        // The rename comes before opening so FileOpen receives the file under its final name.
        if (isDownloaded) from.renameTo(to);
        progressDialog.dismiss();
        Utility.showMessage(message,_activity);
        // Opens the file only after a successful download. An IOException from the opener is
        // printed, not shown to the user.
        if (isDownloaded) try {
            FileOpen.openFile(_activity, to);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
