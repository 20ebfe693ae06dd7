package com.norravio.bugcutter.CustomUi;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages keep a fixed reduced scale and are shrunk further near the centre, with alpha tracking
 * that scale between MIN_ALPHA and 1.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 1.0f;
    private static final float MIN_ALPHA = 0.7f;

    /**
     * MIN_SCALE is static, so the last constructed instance sets the scale for every transformer
     * in the process; revert picks 0.65, otherwise 0.85.
     */
    public ZoomOutPageTransformer(boolean revert) {

        if (revert) {
            MIN_SCALE = 0.65f;
        } else {
            MIN_SCALE = 0.85f;
        }
    }

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // The height-based margin at the base scale, e.g. (1 - 0.85) * 1000 / 2 = 75 for a
        // 1000px tall page.
        float baseVertMargin = (1 - MIN_SCALE) * pageHeight / 2;

        float baseHorzMargin = (1 - MIN_SCALE) * pageWidth / 2;

        // Set the base scale first so off-screen pages already match the smallest on-screen size
        // when they slide in.
        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);

        if (position < -1) {
            // Page is off-screen to the left
            view.setAlpha(MIN_ALPHA);
            // Pulls the left neighbour toward the centre by the width margin less a fifth of the
            // height margin, so its edge peeks in.
            view.setTranslationX(baseHorzMargin - baseVertMargin / 5);
        }
        else if (position <= 1) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Shifts the page right by the width it lost to scaling, offset by half the height
                // margin, so it stays near the centre.
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)) * (1 - MIN_ALPHA)));

        } else {
            // Page is off-screen to the right
            view.setAlpha(MIN_ALPHA);
            // Mirror of the left case with signs flipped for the right neighbour.
            view.setTranslationX(-baseHorzMargin + baseVertMargin / 5);

        }
    }
}
