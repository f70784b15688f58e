/*
 * Stand-in: BindingX's timing event handler (the library is served by no registry). From onStart
 * it runs once per display frame and binds t, the milliseconds since the first frame, until the exit
 * expression holds or the binding is disabled.
 */
package com.alibaba.android.bindingx.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.alibaba.android.bindingx.core.PlatformManager;

import java.util.HashMap;
import java.util.Map;

public class BindingXTimingHandler extends AbstractEventHandler implements Choreographer.FrameCallback {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mStartFrameNanos = -1;
    private volatile boolean mRunning;

    public BindingXTimingHandler(Context context, PlatformManager manager, Object... extension) {
        super(context, manager, extension);
    }

    @Override
    public boolean onCreate(String sourceRef, String eventType) {
        return true;
    }

    @Override
    public void onStart(String sourceRef, String eventType) {
        mRunning = true;
        mStartFrameNanos = -1;
        mMainHandler.post(() -> {
            if (mRunning) {
                fireEvent("start", new HashMap<>());
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        if (mStartFrameNanos < 0) {
            mStartFrameNanos = frameTimeNanos;
        }
        Map<String, Object> scope = new HashMap<>();
        scope.put("t", (frameTimeNanos - mStartFrameNanos) / 1_000_000.0);
        if (evaluateExitExpression(scope)) {
            mRunning = false;
            return;
        }
        consumeExpression(scope);
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public boolean onDisable(String sourceRef, String eventType) {
        stop();
        return super.onDisable(sourceRef, eventType);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void stop() {
        mRunning = false;
        mMainHandler.post(() -> Choreographer.getInstance().removeFrameCallback(this));
    }
}
