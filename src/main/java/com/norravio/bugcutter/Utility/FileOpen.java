package com.norravio.bugcutter.Utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a saved file in an app that shows its type.
 */
public class FileOpen {

    /**
     * Starts ACTION_VIEW on the file, shared through the app's FileProvider, with the MIME type of
     * its extension. Throws IOException when the file is missing or no app can open it.
     */
    public static void openFile(Context context, File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name becomes the extension. Lowercasing
        // makes "report.PDF" look up "pdf".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            // With an unknown extension, apps that accept any type can still be offered.
            type = "*/*";
        }
        // This authority must match the provider declared with the app's package name plus
        // ".providerFile". getUriForFile throws IllegalArgumentException for a different authority
        // or a file outside its paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".providerFile", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read grant lets the other app open the content Uri. NEW_TASK lets a non-Activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Rethrown as IOException so callers handle a missing app and a missing file in one
            // catch.
            throw new IOException("No app opens " + type, e);
        }
    }
}
