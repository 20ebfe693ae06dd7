package com.norravio.bugcutter.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a shared Uri into a file path the app can read and upload.
 */
public class FileUtility {

    private static FileUtility fileUtility;

    /**
     * Created lazily without locking. Instances keep no state of their own.
     */
    public static FileUtility getInstance() {
        if (fileUtility == null) {
            fileUtility = new FileUtility();
        }
        return fileUtility;
    }

    /**
     * A file:// Uri gives its own path; a content:// Uri gives the file named by its DATA column
     * when that can be read, else a copy of its stream in the cache folder. Null when neither works.
     */
    public String getUriRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The DATA column is often missing or unreadable for shared content, so canRead decides
        // whether it is used.
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            // Falls back to the Uri's last segment, then to a fixed name, so the copy always has a
            // name.
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "shared_file";
        }
        // getName keeps only the last segment of the name, so the copy lands directly in the cache
        // folder. A file of that name already there is overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(copy)) {
            // Some providers return null instead of throwing, and then no path is given.
            if (input == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** One column of the Uri's row, or null when the provider has no such column or row. */
    private String queryColumn(Context context, Uri uri, String column) {
        // Any failure, including a provider refusing the column, is logged and read as null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
