package com.valmera.antivirus.security.v;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The action button at the foot of the scan pages (cool down, boost, clean).
 */
public class ProgressButton extends AppCompatButton {

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnTitle(String title) {
        setText(title);
    }
}
