package com.zenlafen.web.sdk.external.interfaces;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;

/**
 * The app's side of a native widget embedded in a page: the kernel tells it of its surface,
 * place, visibility, attributes and touches.
 */
public interface IEmbeddedWidgetClient {
    void onSurfaceCreated(Surface surface);

    void onSurfaceDestroyed(Surface surface);

    boolean onTouchEvent(MotionEvent event);

    void onRectChanged(Rect rect);

    void onRequestRedraw();

    void onVisibilityChanged(boolean visible);

    boolean onSetAttribute(String attr, String value);

    void onActive();

    void onDeactive();

    void onDestroy();
}
