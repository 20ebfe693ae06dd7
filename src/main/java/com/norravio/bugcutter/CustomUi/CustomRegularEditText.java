package com.norravio.bugcutter.CustomUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's edit text in its regular face; it shows the system font.
 */
public class CustomRegularEditText extends AppCompatEditText {

    /**
     * Layout inflation calls this two-argument constructor for a view declared in XML.
     */
    public CustomRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
