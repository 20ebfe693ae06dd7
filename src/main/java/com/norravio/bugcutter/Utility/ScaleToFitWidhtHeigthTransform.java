package com.norravio.bugcutter.Utility;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that scales the image, keeping its aspect ratio, to the given width, or
 * to the given height when isHeightScale is set.
 */
public class ScaleToFitWidhtHeigthTransform implements Transformation {

    private final int mSize;
    private final boolean isHeightScale;

    public ScaleToFitWidhtHeigthTransform(int size, boolean isHeightScale) {
        this.mSize = size;
        this.isHeightScale = isHeightScale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width;
        int height;
        if (isHeightScale) {
            height = mSize;
            // Example: an 800x600 source scaled to height 300 gets width round(800*300/600) = 400.
            // The floor of 1 keeps a very thin image from scaling to 0 px, which
            // createScaledBitmap rejects.
            width = Math.max(1, Math.round((float) source.getWidth() * mSize / source.getHeight()));
        } else {
            width = mSize;
            height = Math.max(1, Math.round((float) source.getHeight() * mSize / source.getWidth()));
        }
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may return the source itself when the size is unchanged, and
        // recycling it then would destroy the result.
        if (result != source) {
            // Picasso asks a transformation to recycle the source it replaces.
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so each size and each mode needs its own key.
        return "scaleToFit(size=" + mSize + ", height=" + isHeightScale + ")";
    }
}
