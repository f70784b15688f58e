package com.lorvodex.widgets.progressbtn;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that shows a progress value; StateManager saves it.
 */
public class CircularProgressBtn extends AppCompatButton {
    public int progress;

    public CircularProgressBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }
}
