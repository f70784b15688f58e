package com.lorvodex.android.redutils.photoview;

import android.view.MotionEvent;

/** Stand-in for the photo-view library's listener: called on a fling; true consumes it. */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
