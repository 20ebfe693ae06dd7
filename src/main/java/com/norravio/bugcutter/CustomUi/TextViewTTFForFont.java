package com.norravio.bugcutter.CustomUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view used as a labelled button, such as the send button of the chats; it shows the system
 * font.
 */
public class TextViewTTFForFont extends AppCompatTextView {

    /**
     * Layout inflation calls this two-argument constructor for a view declared in XML.
     */
    public TextViewTTFForFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
