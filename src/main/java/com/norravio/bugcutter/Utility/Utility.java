/*
 * Static helpers shared across screens. Preference helpers read and write one default
 * SharedPreferences file, and several other helpers depend on the keys they store: login data,
 * server URL bases, force-update version and the storage sync date. Login and logout work as a
 * pair, since storeDataSharedPref marks the session and logoutUser wipes preferences and every
 * local table before restarting at the splash screen. The remaining helpers cover dialogs, screen
 * changes, network state, file storage under ImageOperationUtil.Application_Directory, and
 * formatting of server dates and byte counts.
 */
package com.norravio.bugcutter.Utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norravio.bugcutter.Activity.SplashActivity;
import com.norravio.bugcutter.Activity.WebViewActivity;
import com.norravio.bugcutter.DbHandler.dbDao.BugsDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CardListDAO;
import com.norravio.bugcutter.DbHandler.dbDao.ClassificationDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CommentsDAO;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.PostDAO;
import com.norravio.bugcutter.DbHandler.dbDao.ProjectDAO;
import com.norravio.bugcutter.DbHandler.dbDao.SaverityDAO;
import com.norravio.bugcutter.DbHandler.dbDao.SearchHistoryDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.DbHandler.dbDao.VideoLastDurationDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.UserDetail;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of every screen: preferences, dialogs and toasts, screen changes with their
 * animations, network state, server URLs of images and files, local files, dates and text.
 */
public class Utility {

    /** Format of every date the server sends. */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Only one progress dialog exists at a time, and the start and stop helpers below share it.
     */
    private static ProgressDialog progressDialog;
    private static Utility utility;

    /**
     * Lazily created instance, used only for the instance method getConnectivityStatus.
     */
    public static Utility getUtilityInstance() {
        if (utility == null) {
            utility = new Utility();
        }
        return utility;
    }

    public boolean getConnectivityStatus(Context context) {
        return isNetworkAvailable(context);
    }

    // Preferences: one default file; a key never set reads as "" (or false).

    private static SharedPreferences preferences(Context context) {
        // Every helper below uses this single default file, so a key written by one screen can be
        // read by any other.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreferences(Context context, String key) {
        // A key that was never set reads as an empty string, which preferenceOr and checkForNewApp
        // treat as "not provided".
        return preferences(context).getString(key, "");
    }

    public static void SetPreferences(Context context, String key, String value) {
        // apply() writes to disk in the background, and the new value is visible to readers in
        // this process at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPreferencesBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void SetPreferencesBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void SetPreferencesInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /** Stores the signed-in user from the login response; the app then counts as logged in. */
    public static void storeDataSharedPref(Activity activity, ResponseData loginData) {
        UserDetail user = loginData.getUser_detail();
        // These four keys back the profile shown elsewhere, and user_id is what RequestDataUpdate
        // sends to the server.
        SetPreferences(activity, "user_id", user.getUser_id());
        SetPreferences(activity, "user_name", user.getUser_name());
        SetPreferences(activity, "user_email", user.getUser_email());
        SetPreferences(activity, "user_logo", user.getUser_logo());
        // The login flag is stored as the string "1", not a boolean, so readers must compare it as
        // text.
        SetPreferences(activity, Constants.isLoggedin, "1");
    }

    /** Forgets the session and every locally stored row, then starts the app afresh. */
    public static void logoutUser(Activity activity) {
        // Preferences are cleared first, so the login flag, user id and server-sent URLs are gone
        // before any screen restarts.
        preferences(activity).edit().clear().apply();
        TeamDAO.deleteAllTeams();
        MessageDAO.deleteAllMessages();
        ProjectDAO.deleteAllProjects();
        CardListDAO.deleteAllCards();
        BugsDAO.deleteAllBugs();
        CommentsDAO.deleteAllComments();
        PostDAO.deleteAllPosts();
        SearchHistoryDAO.deleteAllSearchHistory();
        VideoLastDurationDAO.deleteAllVideoLastDuration();
        SaverityDAO.deleteAllSaverity();
        ClassificationDAO.deleteAllClassification();
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to a screen of
        // the signed-out user.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // Dialogs and messages

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** An alert with one OK button; with finishActivity set, OK also closes the screen. */
    public static void showAlertDialog(final Activity activity, String title, String message, final boolean finishActivity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (finishActivity) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** Shows the one shared progress dialog, replacing any that is still up. */
    public static void runProgressDialog(Context context) {
        // Dismissing the old dialog first means repeated calls never leave an earlier one showing
        // with no reference to close it.
        stopProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so the next stop call
        // does nothing.
        progressDialog = null;
    }

    // Keyboard

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, a fresh view stands in so the call still gets a view to take a
            // window token from.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Keeps the keyboard closed when the screen opens. */
    public static void hideKeyboardStrating(Activity activity) {
        // This sets the window's input mode, so it only affects how the screen opens, not a
        // keyboard that is already up.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void openKeyboard(Activity activity, View view) {
        // The view takes focus first, because the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // Screen changes: "right" moves forward (the new screen comes in from the right), "left" goes back.

    public static void doAnim(Activity activity, String direction) {
        // Any direction other than "right" or "left" leaves the system's default transition.
        if (direction.equalsIgnoreCase("right")) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (direction.equalsIgnoreCase("left")) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public static void doStartActivityWithFinish(Activity activity, Class<?> target, String anim) {
        // Android applies overridePendingTransition to the transition just started or finished, so
        // it must come right after startActivity and finish.
        activity.startActivity(new Intent(activity, target));
        activity.finish();
        doAnim(activity, anim);
    }

    public static void doStartActivityWithoutFinish(Activity activity, Class<?> target, String anim) {
        activity.startActivity(new Intent(activity, target));
        doAnim(activity, anim);
    }

    // Network and app state

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that is still
        // connecting.
        return info != null && info.isConnected();
    }

    /** True unless one of the app's processes is in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, and then the app counts as being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A foreground process counts only if it hosts this app's package, since a process
                // can list several packages.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static int getNotificationIcon() {
        return R.drawable.logo;
    }

    /** When the server asks for a newer version than this one, the update page opens and can't be left. */
    public static void checkForceUpdate(Activity activity) {
        try {
            // Compares the store version number (versionCode), not the version name.
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // When the server never sent a version, the default of 0 never exceeds an installed
            // version, so no update page opens.
            if (preferences(activity).getInt("force_update_version", 0) > installed) {
                openUpdatePage(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is only printed and no page opens.
            e.printStackTrace();
        }
    }

    /** When the server names a new app (its address in "new_app"), the update page opens on it. */
    public static void checkForNewApp(Activity activity) {
        String newApp = getPreferences(activity, "new_app");
        // Matches both http and https addresses; an unset key reads as an empty string and never
        // matches.
        if (newApp.startsWith("http")) {
            openUpdatePage(activity, newApp);
        }
    }

    private static void openUpdatePage(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "Update");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("bundle", bundle);
        // SINGLE_TOP reuses an update page already on top instead of stacking another one on each
        // check.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    // Server URLs: the bases the server last sent (app_setting), else the built-in ones.

    private static String preferenceOr(Context context, String key, String fallback) {
        String value = getPreferences(context, key);
        // An empty value means the server never sent that base, so the built-in endpoint is used.
        return value.isEmpty() ? fallback : value;
    }

    public static String getUserImageUrl(Context context) {
        return preferenceOr(context, "user_image_url", EndPoints.USER_IMAGE_URL);
    }

    public static String getTeamImageUrl(Context context) {
        return preferenceOr(context, "team_image_url", EndPoints.TEAM_IMAGE_URL);
    }

    public static String getBGImageUrl(Context context) {
        return preferenceOr(context, "bg_url", EndPoints.BACKGROUND_IMAGE_URL);
    }

    /**
     * URL of an uploaded file. Files created before temp_storage_sync_date have been moved to the
     * permanent storage (aws_storage_based_cdn_url); later ones are still in the temporary storage.
     */
    public static String getVideoUrl(Context context, String creation_time, String file) {
        String syncDate = getPreferences(context, "temp_storage_sync_date");
        // Server dates use the yyyy-MM-dd HH:mm:ss layout, so comparing them as text orders them
        // by time. For example, "2024-03-04 09:00:00" comes before a sync date of "2024-03-05
        // 00:00:00" and picks the permanent storage. A null creation time picks the temporary
        // storage.
        String key = creation_time != null && creation_time.compareTo(syncDate) < 0
                ? "aws_storage_based_cdn_url" : "temp_storage_based_cdn_url";
        // Whichever storage is chosen, a missing base falls back to ATTACHMENT_IMAGE_URL, and the
        // file name is appended without a separator.
        return preferenceOr(context, key, EndPoints.ATTACHMENT_IMAGE_URL) + file;
    }

    public static void setImage(Context context, String url, ImageView imageView) {
        // The placeholder shows until the image loads and stays if loading fails, because no
        // separate error image is set.
        Picasso.with(context).load(url).placeholder(R.drawable.placeholder_large).into(imageView);
    }

    public static void setImageGroup(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(R.drawable.group_icon_1).into(imageView);
    }

    public static void setImageProfile(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(R.drawable.profile_image).into(imageView);
    }

    public static int getScreenResolution(Context context, boolean width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel size of the current display in its current orientation.
        return width ? metrics.widthPixels : metrics.heightPixels;
    }

    // Files: downloads are kept in ImageOperationUtil.Application_Directory under their own name.

    public static boolean fileExists(String fileName, String type) {
        // Only the name locates the file; the type is not part of the path.
        return fileName != null && new File(ImageOperationUtil.Application_Directory, fileName).exists();
    }

    /** True when the file is stored whole: it has the size the server gave (defaultSize when it gave none). */
    public static boolean fileExistsValid(String fileName, String type, String size, String defaultSize) {
        if (!fileExists(fileName, type)) {
            return false;
        }
        // An empty size from the server falls back to defaultSize. A size that is not a whole
        // number makes parseLong throw NumberFormatException.
        String expected = TextUtils.isEmpty(size) ? defaultSize : size;
        // A partly downloaded file has a smaller length, so it counts as missing and can be
        // fetched again.
        return new File(ImageOperationUtil.Application_Directory, fileName).length() == Long.parseLong(expected);
    }

    private static String lastSegment(String url) {
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }

    /** Keeps a copy of the image at url in the app's folder, fetched in the background. */
    public static void downloadFile(final Context context, final String url, ImageView imageView) {
        new Thread(() -> {
            // Picasso's get() blocks while loading, so it runs on a new thread, and the file name
            // comes from the URL's last segment.
            try {
                createFileUsingBitmap(context, Picasso.with(context).load(url).get(), lastSegment(url));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Hands the file at url to the system's download manager, which saves it in Downloads. */
    public static void DownloadData(String url, Activity activity) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(lastSegment(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file keeps its URL name in the public Downloads folder, and the notification stays
        // after completion so the user can open it.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, lastSegment(url));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        showMessage("Downloading...", activity);
    }

    private static File writeBitmap(Bitmap bitmap, File file) throws IOException {
        // Creates the folder if needed. If it cannot be created, opening the stream throws and the
        // caller handles the IOException.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The extension picks the format: ".png" gives lossless PNG, and any other name is
            // written as JPEG at quality 100.
            Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    public static void createFileUsingBitmap(Context context, Bitmap bitmap, String fileName) {
        try {
            writeBitmap(bitmap, new File(ImageOperationUtil.Application_Directory, fileName));
        } catch (IOException e) {
            // A failed write is only printed, so callers cannot tell whether the file exists.
            e.printStackTrace();
        }
    }

    /** A content URI (FileProvider "<package>.provider") of the bitmap, written to the cache for sharing. */
    public static Uri getLocalBitmapUri(Activity activity, Bitmap bitmap, String fileName) {
        try {
            // Written under the cache folder's "share" subfolder. The provider's configured paths
            // must include it, or getUriForFile throws IllegalArgumentException.
            File file = writeBitmap(bitmap, new File(activity.getCacheDir(), "share/" + fileName));
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
            // Null when the bitmap could not be written, so callers must check before sharing.
            return null;
        }
    }

    public static Bitmap retriveVideoFrameFromVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The headers map selects the remote-URL form of setDataSource; an empty map sends no
            // extra headers.
            retriever.setDataSource(videoPath, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } finally {
            try {
                // Releasing in finally frees the retriever even when setDataSource throws, and
                // that exception still reaches the caller.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Text, dates and checks

    /** Initials: the first letters of the first and the last word, in capitals. */
    public static String getFirstLastChar(String name) {
        // Null or blank names give an empty string instead of failing on substring.
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        // Splitting the trimmed name on runs of whitespace, "  ada  lovelace " gives "AL" and
        // "ada" gives "A"; middle words are skipped.
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase();
    }

    /** One colour of R.array.username_colors per name, the same one each time. */
    public static int getUsernameColor(String name, Context context) {
        int[] colors = context.getResources().getIntArray(R.array.username_colors);
        // A null name is treated as empty and always maps to colors[7 % colors.length].
        String username = name == null ? "" : name;
        int hash = 7;
        for (int i = 0, len = username.length(); i < len; i++) {
            // The hash is hash*31 plus the character code, and may overflow int. With "A": 65 +
            // 224 - 7 = 282, and eight colours give 282 % 8 = 2, so colors[2].
            hash = username.codePointAt(i) + (hash << 5) - hash;
        }
        // The remainder's absolute value is always below the array length, so even a negative hash
        // gives a valid index.
        return colors[Math.abs(hash % colors.length)];
    }

    private static String formatServerDate(String time, String pattern) {
        // A null date shows as an empty string.
        if (time == null) {
            return "";
        }
        try {
            // Locale.US on both ends keeps digits and month parsing independent of the device
            // language.
            return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(time));
        } catch (Exception e) {
            // Text in any other layout is returned unchanged rather than failing.
            return time;
        }
    }

    /** "2024-03-05 10:20:00" becomes "05-03-2024"; a text that is no server date stays as it is. */
    public static String parseDateToddMMyyyy(String time) {
        return formatServerDate(time, "dd-MM-yyyy");
    }

    /** "2024-03-05 10:20:00" becomes "2024-03-05". */
    public static String parseDateTimeToDate(String time) {
        return formatServerDate(time, "yyyy-MM-dd");
    }

    public static boolean containsIgnoreCase(String text, String search) {
        return StringUtils.containsIgnoreCase(text, search);
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the power of the unit that fits. With 1536 bytes and si false: unit 1024, exp 1,
        // prefix "Ki", giving "1.5 KiB". With si true, 1536 gives "1.5 kB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // The prefix strings go up to exa, which covers every long value, since Long.MAX_VALUE is
        // about 9.2 EB.
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static boolean isValidEmail(String email) {
        // Empty or null input fails before the Android email pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A password has at least six characters. */
    public static boolean isPasswordVAlid(String password) {
        // Only length is checked, so six spaces count as valid.
        return password != null && password.length() >= 6;
    }
}
