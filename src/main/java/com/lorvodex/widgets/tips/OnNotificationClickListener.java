package com.lorvodex.widgets.tips;

import android.view.View;

/**
 * Set per notification through XYNotificationBean; called when the notification or one of its
 * buttons is clicked.
 */
public interface OnNotificationClickListener {

    void onClick(View v);
}
