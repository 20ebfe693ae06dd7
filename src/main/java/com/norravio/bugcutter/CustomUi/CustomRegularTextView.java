package com.norravio.bugcutter.CustomUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view in its regular face; it shows the system font.
 */
public class CustomRegularTextView extends AppCompatTextView {

    /**
     * Layout inflation calls this two-argument constructor for a view declared in XML.
     */
    public CustomRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
