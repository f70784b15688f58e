/*
 * Binds one native rendering context to a PredyEngine and a weakly held render client; the
 * constructor creates the native context from the engine's handle. initGlContext sets up the GL
 * context, and the surface calls check destroyed, glContextCreated and the native handle before
 * doing anything. Frames are driven by Choreographer callbacks that re-post themselves until the
 * context is paused or destroyed. Touch events, custom events and composition teardown are queued
 * onto the engine's script thread with post. destroy queues native release on that thread and
 * blocks for up to a configured timeout while it runs.
 */
package com.dalvario.custom;

import android.util.Log;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.dalvario.GL2JNILib;
import com.dalvario.PredyTrackerUtil;
import com.dalvario.utils.PredyConfigCenter;
import com.dalvario.utils.PredyLogger;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PredyNativeContext implements Runnable, Choreographer.FrameCallback {
    /**
     * Native handle; 0 means it was never created or releaseNativeContext has freed it, and most
     * calls do nothing while it is 0.
     */
    public long nativeContext = 0;
    /**
     * These volatile flags are read from the caller, choreographer and script threads without
     * locking.
     */
    public volatile boolean glContextCreated = false;
    public volatile boolean destroyed = false;
    public volatile boolean paused = false;
    public int contextId;
    public PredyEngine engine;
    /**
     * Held weakly so this context does not keep its client alive; drawFrame skips rendering once
     * the client has been collected.
     */
    public final WeakReference<PredyRenderClient> renderClientRef;
    public Surface surface = null;

    /**
     * Maps each pointer id to its last known touch and is kept across events, so each dispatched
     * event carries every finger still tracked; Hashtable methods are synchronized.
     */
    public final Hashtable<Integer, PredyUITouch> touchPoints = new Hashtable<>();

    public PredyNativeContext(int contextId, @NonNull PredyEngine engine, PredyRenderClient client, String engineName) {
        this.contextId = contextId;
        this.engine = engine;
        this.renderClientRef = new WeakReference<>(client);
        // Uses the engine's native handle as it is at construction time.
        this.nativeContext = this.createNativePredyContext(this.contextId, engine.getNativeEngine(), client, engineName);
    }

    public native long createNativePredyContext(int contextId, long engine, PredyRenderClient predyView, String engineName);

    public void setSurface(Surface surface, int width, int height) {
        if (destroyed || !glContextCreated || nativeContext == 0) {
            Log.d("PredyNativeContext", "setSurface: isDestroyed: " + destroyed + ", isCreatedGLContext: " + glContextCreated + ", nativePredyContext: " + nativeContext);
            return;
        }
        // The runnable reads the surface field when it runs on the script thread, so a setSurface
        // or destroySurface call made before then changes what is passed.
        this.surface = surface;
        PredyEngine currEngine = this.engine;
        if (currEngine != null)
            currEngine.post(new Runnable() {
                @Override
                public void run() {
                    GL2JNILib.setContextSurface(contextId, PredyNativeContext.this.surface, nativeContext, width, height);
                }
            });
    }

    public void setSurfaceSize(int width, int height) {
        if (destroyed || !glContextCreated || nativeContext == 0) {
            Log.d("PredyNativeContext", "setSurfaceSize: isDestroyed: " + destroyed + ", isCreatedGLContext: " + glContextCreated + ", nativePredyContext: " + nativeContext);
            return;
        }
        // Unlike setSurface, this calls native code directly on the caller's thread.
        GL2JNILib.setContextSurfaceSize(this.nativeContext, this.contextId, width, height);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The next callback is posted before drawing so the loop continues each frame. Once the
        // context is paused or destroyed no callback is posted and the loop stops; onResume only
        // clears the flag and does not restart it.
        if (!destroyed && !paused) {
            Choreographer.getInstance().postFrameCallback(this);
        }
        // Drawing also needs a surface, so between destroySurface and the next setSurface the
        // callbacks keep coming but draw nothing.
        if (nativeContext != 0 && surface != null && glContextCreated) {
            drawFrame();
        }
    }

    public long getNativeContext() {
        return nativeContext;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isGlContextCreated() {
        return glContextCreated;
    }

    public boolean initGlContext(Surface surface, int width, int height) {
        // Can succeed only once. An existing GL context, a destroyed context or a missing native
        // handle all return false without trying.
        if (destroyed || nativeContext == 0 || glContextCreated) {
            return false;
        }
        PredyEngine currEngine = engine;
        if (currEngine == null) {
            // glContextCreated is still false at this point, so this returns false.
            return glContextCreated;
        }
        this.surface = surface;
        // The backend name and the engine name are passed to native init. A failure is logged to
        // Sentry and leaves glContextCreated false, so a later call can try again.
        if (!GL2JNILib.nativeInitPredyContext(contextId, surface, nativeContext, width, height, "opengles3", currEngine.getEngineName())) {
            SentryLogcatAdapter.e("PredyNativeContext","native_nativeInitPredyContext failed");
            glContextCreated = false;
        } else {
            glContextCreated = true;
        }
        return glContextCreated;
    }

    public synchronized void destroy() {
        // Also releases a context whose GL setup failed or never ran.
        if (destroyed || nativeContext == 0) {
            return;
        }
        // Marked destroyed before native release, so concurrent surface, frame and event calls
        // stop at their guards.
        this.destroyed = true;
        PredyLogger.info("PredyNativeContext", "destroy : " + this.contextId);

        if (engine != null) {
            destroyNativeContext();
            // The engine reference is dropped only when the release task zeroed the handle in
            // time; after a skipped post or a timeout it is kept.
            if (nativeContext == 0) {
                engine = null;
            }
        }
    }

    public void requestDestroyComposition(String compTag) {
        PredyEngine currEngine = engine;
        if (destroyed || nativeContext == 0 || currEngine == null) {
            return;
        }
        // Queued on the script thread, like other work against the native engine.
        currEngine.post(() -> destroyCompositionOnJsThread(compTag));
    }

    public void destroySurface() {
        if (destroyed || !glContextCreated || nativeContext == 0) {
            Log.i("PredyNativeContext", "destroySurface: isDestroyed: " + destroyed + ", isCreatedGLContext: " + glContextCreated + ", nativePredyContext: " + nativeContext);
            return;
        }
        // Runs on the caller's thread; clearing surface stops doFrame from drawing until
        // setSurface stores a new one.
        GL2JNILib.destroySurface(nativeContext, this.contextId);
        this.surface = null;
    }

    public native void destroyComposition(long engine, long context, String compTag);

    private void destroyCompositionOnJsThread(String compTag) {
        destroyComposition(engine.getNativeEngine(), nativeContext, compTag);
    }

    public boolean dispatchCustomEvent(Map<String, String> args) {
        PredyEngine currEngine = engine;
        if (destroyed || nativeContext == 0 || currEngine == null) {
            return false;
        }

        // The result of post is not used, so true means only that the guards passed.
        currEngine.post(() -> dispatchCustomEventOnJsThread(args));
        return true;
    }

    public native void dispatchCustomEventInJSThread(long engine, long nativeContext, Map<String, String> args);

    private void dispatchCustomEventOnJsThread(Map<String, String> args) {
        dispatchCustomEventInJSThread(engine.getNativeEngine(), nativeContext, args);
    }

    public void onTouchEvent(MotionEvent event) {
        if (event == null) return;
        PredyUIEvent uiEvent = new PredyUIEvent();
        // Event time in the uptime milliseconds that MotionEvent uses.
        uiEvent.timestamp = event.getEventTime();

        int touchCount = event.getPointerCount();
        // Types 1, 2 and 3 mean start, move and end. Other actions leave the type at its default
        // and the tracked set unchanged, but an event is still dispatched.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // touch start
                uiEvent.type = 1;
                //add new finger into the track container.
                for (int i = 0; i < touchCount; i++) {
                    // Every pointer in the event is stored, so fingers already tracked are
                    // overwritten with their current position.
                    int pi = event.getPointerId(i);
                    PredyUITouch t = new PredyUITouch(pi, event.getX(i), event.getY(i));
                    touchPoints.put(pi, t);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // touch move
                uiEvent.type = 2;
                //update the new position of all fingers.
                for (int i = 0; i < touchCount; i++) {
                    int pi = event.getPointerId(i);
                    PredyUITouch t = new PredyUITouch(pi, event.getX(i), event.getY(i));
                    // Only ids already tracked from a down event are updated; a pointer not yet
                    // tracked is ignored.
                    if (touchPoints.containsKey(pi)) touchPoints.put(pi, t);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                // touch end
                uiEvent.type = 3;
                //remove all the event's pointers from the tracking container.
                for (int i = 0; i < touchCount; i++) {
                    int pi = event.getPointerId(i);
                    touchPoints.remove(pi);
                }
                break;
            }
        }
        // The touch list is copied now, so later events that change touchPoints do not alter what
        // the queued task sends.
        uiEvent.touches = new ArrayList<PredyUITouch>(touchPoints.values());
        Log.d("PredyNativeContext", "event " + event.getAction() + ", touches: " + uiEvent.touches.size() + ", timestamp: " + uiEvent.timestamp);
        PredyEngine currEngine = engine;
        if (currEngine != null) currEngine.post(() -> dispatchEventOnJsThread(uiEvent));
    }

    public native void dispatchEventInJSThread(long engine, long nativeContext, PredyUIEvent event);

    private void dispatchEventOnJsThread(PredyUIEvent event) {
        dispatchEventInJSThread(engine.getNativeEngine(), nativeContext, event);
    }

    public void setContextId(int contextId) {
        this.contextId = contextId;
    }

    private void scheduleFrame() {
        // Choreographer.getInstance returns the calling thread's choreographer, so when this runs
        // through requestFrame it registers the frame loop on the script thread.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void run() {
        // When run as a plain Runnable, draws one frame at once, outside the Choreographer loop.
        drawFrame();
    }

    public void requestFrame() {
        // Restarts the frame loop, for example after onResume, by having the script thread post
        // the callback.
        engine.post(this::scheduleFrame);
    }

    private native static boolean nativeDrawOnce(long nativeContext);

    private void releaseNativeContext(CountDownLatch countDownLatch) {
        // Runs on the script thread: frees the native context, zeroes the handle that destroy
        // checks, then releases the waiting caller.
        GL2JNILib.destroyPredyContext(this.contextId, nativeContext);
        nativeContext = 0;
        countDownLatch.countDown();
    }

    public final void destroyNativeContext() {
        PredyEngine currEngine = engine;
        if (currEngine == null) {
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // If the script thread is gone, the native context is left as it is and its handle stays
        // nonzero.
        boolean posted = currEngine.post(() -> releaseNativeContext(countDownLatch));
        if (!posted) {
            PredyLogger.info("PredyNativeContext", "destroyNativeContext skipped: JS thread unavailable");
            return;
        }
        try {
            long start = System.currentTimeMillis();
            // Waits at most the configured destroy timeout, in milliseconds. A timeout is only
            // tracked, and the release task may still run later; an interrupt ends the wait
            // silently.
            long timeout = PredyConfigCenter.INSTANCE.getPredyDestroyTimeout();
            if (countDownLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                long cost = System.currentTimeMillis() - start;
                PredyLogger.info("PredyNativeContext", "destroyNativeContext with time cost:" + cost);
            } else {
                long cost = System.currentTimeMillis() - start;
                PredyTrackerUtil.trackPredyIssue("PredyNative", "destroyNativeContext time out:" + cost);
            }
        } catch (InterruptedException ignored) {
        }
    }

    public final void drawFrame() {
        // nativeDrawOnce reports whether a frame was produced. Only then is the client asked to
        // render, and only if it has not been collected.
        if (!destroyed && nativeContext != 0 && nativeDrawOnce(nativeContext)) {
            PredyRenderClient client = this.renderClientRef.get();
            if (client != null) {
                client.renderFrame();
            }
        }
    }

    public void onPause() {
        // Stops doFrame from posting its next callback; a destroyed context ignores both pause and
        // resume.
        if (!destroyed) {
            paused = true;
            Log.i("PredyNativeContext", "onPause");
        }
    }

    public void onResume() {
        if (!destroyed) {
            if (paused) {
                paused = false;
            }
        }
    }
}
