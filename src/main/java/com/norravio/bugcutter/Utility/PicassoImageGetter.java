package com.norravio.bugcutter.Utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads the images of an HTML message with Picasso and shows them inside its TextView.
 */
public class PicassoImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public PicassoImageGetter(TextView textView) {
        this.textView = textView;
    }

    /** Returns an empty drawable at once; it takes the image, fitted to the view's width, when it arrives. */
    @Override
    public Drawable getDrawable(String source) {
        LoadedDrawable drawable = new LoadedDrawable();
        if (!TextUtils.isEmpty(source)) {
            // With a null or empty source nothing loads, and the drawable stays empty with zero
            // bounds.
            Picasso.with(textView.getContext()).load(source).into(drawable);
        }
        return drawable;
    }

    /** The span's drawable; it is also the Picasso target, and the text keeps it alive while loading. */
    private class LoadedDrawable extends BitmapDrawable implements Target {
        /**
         * Null until the bitmap arrives; until then draw paints nothing.
         */
        private Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image = new BitmapDrawable(textView.getResources(), bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            // A view not laid out yet gives a width of 0 or less, and the image keeps its own
            // size. Example: a 1200x800 bitmap with 600 px free becomes 600x400 (800*600/1200).
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            image.setBounds(0, 0, width, height);
            // The span lays the line out with this drawable's bounds, and the inner image draws
            // within its own, so both must be set.
            setBounds(0, 0, width, height);
            // Setting the same text again lays it out with the image's size.
            textView.setText(textView.getText());
        }

        /**
         * On failure the drawable stays empty and draws nothing.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
