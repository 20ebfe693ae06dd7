package com.norravio.bugcutter.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own folder for downloaded files and captured photos, and the reading and compressing of
 * the images kept there.
 */
public class ImageOperationUtil {

    /** The app's folder on external storage; downloads are saved here under their own names. */
    public static String Application_Directory = appDirectory();
    /** Where the camera writes a photo that is about to be sent. */
    public static String CAPTURED_IMAGE_PATH1 = Application_Directory + "/captured_image1.jpg";

    private final Context context;

    public ImageOperationUtil(Context context) {
        this.context = context;
        // The folder is looked up again, so it exists even if it was removed since the app started.
        Application_Directory = appDirectory();
        // Rebuilt because it was derived from the old directory value.
        CAPTURED_IMAGE_PATH1 = Application_Directory + "/captured_image1.jpg";
    }

    private static String appDirectory() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Bugcutter");
        // The result is ignored: mkdirs returns false both when the folder already exists and when
        // it cannot be made.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Decodes the image at the path, sampled down to about the screen's size and turned upright
     * by its EXIF orientation. Returns null when the file is missing or is no image.
     */
    public Bitmap getBitmapFromPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        options.inSampleSize = 1;
        // Keeps halving while the image would still be at least the screen's longer side. Example:
        // 4000 px on a 1080x1920 screen gives 2000 ≥ 1920, so the sample is 2, while 1000 < 1920
        // stops there.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels with that sample size. It returns null for data it
        // cannot decode.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Only the three plain rotations are applied, so mirrored orientations stay as
            // decoded. An unreadable EXIF is logged and leaves the image unrotated.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height. Filtering smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap over the file at the path as a JPEG of quality 80. */
    public static void compressImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The stream replaces the file's old content rather than appending to it.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
