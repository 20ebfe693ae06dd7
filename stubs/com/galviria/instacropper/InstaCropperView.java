package com.galviria.instacropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for InstaCropper's InstaCropperView; the app only looks it up, so it is a plain image view. */
public class InstaCropperView extends ImageView {
    public InstaCropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
