package com.norravio.bugcutter.CustomUi;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image and lets it be zoomed: pinch to zoom, drag to pan, double tap
 * to zoom in at the tapped point or back out to fit.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * A multiple of the fitted scale, not of the image's pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * A double tap on the fitted image zooms in by this much. It stays below MAX_ZOOM, so it is
     * never clamped.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix matrix = new Matrix();
    /**
     * A reused buffer for Matrix.getValues, so no array is created per gesture.
     */
    private final float[] values = new float[9];
    /** The zoom relative to the fitted image; 1 shows the whole image. */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the MATRIX scale type draws with setImageMatrix. Any other type would ignore the
        // zoom and pan.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports the following scroll and double tap only if onDown
                // returns true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped while a pinch is running, so two fingers do not also drag the
                // image.
                if (!scaleDetector.isInProgress()) {
                    // Scroll distances are the old position minus the new one, so they are negated
                    // to follow the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, a factor of 1/zoom brings zoom back to exactly 1. For example,
                // zoom 3 gives a factor of 1/3.
                zoomBy(zoom > 1f ? 1f / zoom : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch, a drag and a double tap can come from one
        // touch stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, a drag pans the image rather than scrolling a parent.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view's size, so a resize refits and resets the zoom.
        fitImage();
    }

    /** Shows the whole image, centred, at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The view's constructor may set an image before this class's fields exist.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio shows the whole image. Example: 1000x500 in a 500x500 view gives 0.5,
        // i.e. 500x250, and keepInView then centres it with 125 px above and below.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        zoom = 1f;
        keepInView();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The zoom is clamped to 1..MAX_ZOOM, then the factor is recomputed so zoom keeps matching
        // the matrix. Example: zoom 3 pinched by 2 gives newZoom 4 and an applied factor of 4/3.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    /** Centres the image along a side where it is smaller than the view, else leaves no gap at the edges. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The matrix only ever scales evenly and translates, so MSCALE_X is the image's scale on
        // both axes.
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        matrix.postTranslate(correction(values[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale),
                correction(values[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale));
        setImageMatrix(matrix);
    }

    private static float correction(float translation, float viewSize, float imageSize) {
        // The image is smaller than the view on this side, so it is shifted to leave equal gaps on
        // both sides.
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2 - translation;
        }
        // A positive translation leaves a gap at the start edge, so the image moves back to 0.
        if (translation > 0) {
            return -translation;
        }
        // The translation must stay within viewSize - imageSize..0. For a 500 px view and an 800
        // px image that range is -300..0.
        if (translation < viewSize - imageSize) {
            return viewSize - imageSize - translation;
        }
        return 0;
    }
}
