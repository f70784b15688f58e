/*
 * Stand-in: BindingX's pan gesture handler (the library is served by no registry). It listens to
 * the touches on its anchor view and binds x and y, the finger's travel since it went down in the web's
 * units; the callback gets "start" and "end" events around each gesture.
 */
package com.alibaba.android.bindingx.plugin.weex;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.AbstractEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds finger travel on the anchor view that onCreate finds to the handler's expressions.
 * ACTION_DOWN records the raw start point and fires "start". Each move passes x and y, converted
 * by toWeb, to consumeExpression unless the exit expression holds. Up or cancel fires "end", and
 * onDisable detaches the touch listener.
 */
public class BindingXGestureHandler extends AbstractEventHandler implements View.OnTouchListener {
    private View mAnchorView;
    private float mDownX;
    private float mDownY;

    public BindingXGestureHandler(Context context, PlatformManager manager, Object... extension) {
        super(context, manager, extension);
    }

    @Override
    public boolean onCreate(String sourceRef, String eventType) {
        PlatformManager.IViewFinder finder = mPlatformManager.getViewFinder();
        String instanceId = mAnchorInstanceId == null || mAnchorInstanceId.isEmpty() ? mInstanceId : mAnchorInstanceId;
        View view = finder == null ? null : finder.findViewBy(sourceRef, instanceId);
        if (view == null) {
            return false;
        }
        mAnchorView = view;
        view.setOnTouchListener(this);
        return true;
    }

    @Override
    public void onStart(String sourceRef, String eventType) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                fireEvent("start", scope(0, 0));
                return true;
            case MotionEvent.ACTION_MOVE: {
                Map<String, Object> scope = scope(event.getRawX() - mDownX, event.getRawY() - mDownY);
                if (!evaluateExitExpression(scope)) {
                    consumeExpression(scope);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fireEvent("end", scope(event.getRawX() - mDownX, event.getRawY() - mDownY));
                return true;
            default:
                return false;
        }
    }

    private Map<String, Object> scope(float x, float y) {
        Map<String, Object> scope = new HashMap<>();
        scope.put("x", toWeb(x));
        scope.put("y", toWeb(y));
        return scope;
    }

    @Override
    public boolean onDisable(String sourceRef, String eventType) {
        if (mAnchorView != null) {
            mAnchorView.setOnTouchListener(null);
            mAnchorView = null;
        }
        return super.onDisable(sourceRef, eventType);
    }
}
