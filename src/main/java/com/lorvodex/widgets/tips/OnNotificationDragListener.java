package com.lorvodex.widgets.tips;

import android.view.View;

/**
 * Set per notification through XYNotificationBean.dragListener; called when the notification is
 * dragged away.
 */
public interface OnNotificationDragListener {

    void onDrag(View v);
}
