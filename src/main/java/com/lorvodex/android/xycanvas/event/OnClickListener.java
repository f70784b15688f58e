package com.lorvodex.android.xycanvas.event;

import android.view.View;

import com.lorvodex.android.xycanvas.render.Component;

/**
 * A callback to be invoked when a view is clicked.
 */

public interface OnClickListener {
    /**
     * Called when a view has been clicked.
     * 当一个View被点击的时候被调用
     * @param component     The component that has been clicked
     */
    void onClick(Component<View> component);
}
