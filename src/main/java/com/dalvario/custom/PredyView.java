/*
 * Hosts an engine-driven animation on a TextureView and bridges native callbacks to a
 * PredyViewDelegate. Rendering starts only once both a surface and a ready engine exist. Whichever
 * of onSurfaceTextureAvailable or onEngineReady comes second calls createGLContext, which builds
 * the native context, flushes queued requests and posts this Runnable to request a frame.
 * loadAndPlay and runPlayKit play at once when the context already has GL, or else queue their
 * options and start a timeout through the schedule container. Frame counts from renderFrame feed
 * the statistics that reportNativeLoadTime sends when an animation ends, is replaced or its
 * surface or view goes away.
 */
package com.dalvario.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalvario.PredyTrackerUtil;
import com.dalvario.utils.PredyLogger;
import com.dalvario.utils.PredyPerfButton;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

@Keep
public class PredyView extends TextureView implements TextureView.SurfaceTextureListener,
        IPredyViewScheduleContainer.IOnScheduleInformationListener, Runnable, PredyRenderClient {

    private static final String TAG = "PredyView";

    /**
     * Passed to the native context when createGLContext first builds it, so it must be set before
     * then; a context that already exists keeps the value it was given.
     */
    @Keep
    public String env = "";

    private PredyViewDelegate mViewDelegate = null;
    /**
     * Created lazily on the first createGLContext and cleared only by destroy; most methods copy
     * it to a local and null-check it, because it may be null before GL setup or after destroy.
     */
    private PredyNativeContext mPredyContext;
    private volatile boolean mDestroyed = false;
    /**
     * Set to true before createGLContext runs so that a second trigger cannot build the context
     * twice; it stays true even if creation fails, and only destroy resets it.
     */
    private volatile boolean mIsGLContextCreated = false;
    /**
     * Buffer size in pixels, already scaled by mPixelRatio / mDensity when the ratio is below the
     * density.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * Requests made before the GL context existed, guarded by the list's own monitor and drained
     * once by createGLContext.
     */
    private final ArrayList<PredyOptionsPair> mPendingOptions = new ArrayList<>();
    /**
     * Holds only one PlayKit request, so a later runPlayKit replaces an earlier one; when it is
     * set, createGLContext runs it and drops any queued loadAndPlay options unplayed.
     */
    private PredyViewPlayKitOptions mPendingPlayKitOptions = null;
    private String mPendingPlayKitSessionId = "";

    private PredyEngine mPredyEngine = null;

    /**
     * Reason codes handed to trackNativeCompEnd to say why an animation's statistics were closed.
     */
    private static final int REASON_NORMAL_END = 0;
    private static final int REASON_SURFACE_DESTROYED = 1;
    private static final int REASON_VIEW_DESTROYED = 2;
    private static final int REASON_VIEW_REPLAY = 3;

    /**
     * mLastTime is stamped on the first onMeasure and mViewStartTime in init; both act as
     * baselines for the timings reported to the delegate.
     */
    private double mLastTime = 0;
    private double mViewStartTime = 0;
    private double mGlCreateTime = 0;
    /**
     * Remembered so that a native context created while the view is hidden starts paused.
     */
    private boolean mPaused = false;

    private volatile Surface mSurface;
    /**
     * URL or PlayKit name of the last queued request; it keys the timeout to cancel and serves as
     * the url in failure arguments.
     */
    private String mCurrentScheduledName;

    private final IPredyViewScheduleContainer mScheduleContainer;

    private String mTrackingSessionId = "";

    /**
     * mAnimStartTime is 0 while no animation is being measured; renderFrame and
     * reportNativeLoadTime rely on that.
     */
    private long mAnimFrameCnt;
    private long mAnimStartTime;
    private long mAnimFirstFrameCost;
    private String mAnimName;

    private boolean mCurrentAnimIsPlayKit;

    private PredyPerfButton mDebugPerfButton = null;
    private final float mDensity;
    /**
     * Never above mDensity; when lower, the buffer is rendered smaller and a transform stretches
     * it back.
     */
    private float mPixelRatio;
    public PredyView(Context context) {
        super(context);
        mDensity = this.getResources().getDisplayMetrics().density;
        mPixelRatio = mDensity;
        // mPixelRatio starts at the density, and 3.0 is applied only when it does not exceed it:
        // with density 3.5 the ratio becomes 3.0, while with density 2.75 it stays 2.75.
        setPixelRatio(3.0f);
        PredyLogger.info(TAG, "Screen Density: " + mDensity);
        mScheduleContainer = new PredyViewScheduleContainer();
        init();
    }

    public PredyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = this.getResources().getDisplayMetrics().density;
        mPixelRatio = mDensity;
        setPixelRatio(3.0f);
        PredyLogger.info(TAG, "Screen Density: " + mDensity);
        mScheduleContainer = new PredyViewScheduleContainer();
        init();
    }

    /**
     * Runs once per view, after both the engine and the surface are available. It then replays
     * whatever was requested earlier: the single pending PlayKit run if there is one, otherwise
     * every queued loadAndPlay in order. A null engine or a failed GL init is reported through
     * onViewDidFailed instead.
     */
    private void createGLContext() {
        PredyEngine engine = mPredyEngine;
        if (engine == null) {
            PredyLogger.error(TAG, "createGLContext failed");
            onViewDidFailed(engine, "PredyEngine is null.");
            return;
        }

        // The native context is reused across surface recreation and built only the first time.
        if (mPredyContext == null) {
            PredyNativeContext predyContext = new PredyNativeContext(
                    getId(),
                    engine,
                    this,
                    env
            );
            mPredyContext = predyContext;
            if (mPaused) {
                predyContext.onPause();
            }
        }

        // mSurface and the size are read at call time, so they reflect the latest surface
        // callback.
        boolean contextResult = mPredyContext.initGlContext(mSurface, mViewWidth, mViewHeight);
        if (contextResult) {
            ArrayList<PredyOptionsPair> pendingOptions;
            // The queue is copied and cleared under its lock so that later additions are not lost
            // while the copy is replayed outside the lock.
            synchronized (mPendingOptions) {
                pendingOptions = new ArrayList<>(mPendingOptions);
                mPendingOptions.clear();
            }
            if (mPendingPlayKitOptions != null) {
                // On failure the request's timeout is cancelled first so the delegate does not get
                // a second, timeout-driven failure.
                if (!engine.runPlayKit(this, mPendingPlayKitOptions, mPendingPlayKitSessionId)) {
                    mScheduleContainer.cancelSchedule(mCurrentScheduledName);
                    long nContext = mPredyContext != null ? mPredyContext.getNativeContext() : 0;
                    String errorStr =
                            "runPlayKit failed" + mPredyContext + ", nContext:" + nContext;
                    PredyLogger.error(TAG, errorStr);
                    onViewDidFailed(engine, errorStr);
                }
            } else {
                for (int i = 0; i < pendingOptions.size(); ++i) {
                    PredyOptionsPair pair = pendingOptions.get(i);
                    engine.loadAndPlay(this, pair.options, pair.playOptions, pair.requestId);
                }
            }
            // Pending PlayKit state is cleared whether it succeeded or not, so it is never run
            // twice.
            mPendingPlayKitOptions = null;
            mPendingPlayKitSessionId = "";
            // Queues run() on the view's thread to request the first frame.
            post(this);
            PredyLogger.info(TAG, "createGLContext success");
        } else {
            PredyLogger.error(TAG, "createGLContext failed");
            onViewDidFailed(engine, "createGLContext failed");
        }
    }

    private void init() {
        setSurfaceTextureListener(this);
        mViewStartTime = System.currentTimeMillis();
        // A non-opaque TextureView lets content behind it show through transparent pixels.
        setOpaque(false);
        resetStatistics();
        PredyLogger.info(TAG, "PredyView Init: " + this);
    }

    @Keep
    private void onJSClicked(PredyViewClickArgs arg) {
        if (mViewDelegate != null) {
            mViewDelegate.viewDidClicked(this, arg);
        }
    }

    @Keep
    private void onJSCompBegin(PredyViewBeginArgs arg) {
        // Starts the statistics window that renderFrame and reportNativeLoadTime measure against.
        mAnimStartTime = System.currentTimeMillis();
        mAnimName = arg.name;
        String url = arg.url;
        // Cancels both the timeout keyed by this url and the one for the last queued name, since
        // the animation has begun and they may differ.
        mScheduleContainer.cancelSchedule(url);
        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        String cacheLog = "flags: " + 0;
        PredyTrackerUtil.trackNativeLoadTime(arg.name,
                mPredyEngine.getEngineName(),
                cacheLog, Math.round(arg.loadTime), true, 0, mTrackingSessionId);

        if (mViewDelegate != null) {
            // totalTime counts from the first onMeasure, so it includes layout, engine load and GL
            // setup.
            arg.totalTime = System.currentTimeMillis() - mLastTime;
            arg.engineTime = mPredyEngine.getLoadTime();
            arg.glCreateTime = mGlCreateTime;
            PredyLogger.info(TAG, "animation begin: " + arg.name + ", totalTime: " + arg.totalTime + ", loadTime: " + arg.loadTime + ", engineTime: " + arg.engineTime + ", glCreateTime: " + arg.glCreateTime);
            mViewDelegate.viewDidBegin(this, arg);
        }
    }

    @Keep
    private void onJSCompEnd(PredyViewEndArgs arg) {
        reportNativeLoadTime(REASON_NORMAL_END);
        if (mViewDelegate != null) {
            mViewDelegate.viewDidEnd(this, arg);
        }
    }

    @Keep
    private void onJSCompFailed(PredyViewFailedArgs arg) {
        PredyLogger.error(TAG, "onJSCompFailed: " + arg.url + ", error: " + arg.error);
        String url = arg.url;
        mScheduleContainer.cancelSchedule(url);

        // Errors containing "load time out" go straight to the delegate and are not tracked; every
        // other error also goes through onReportJSCompFailed, which both notifies and tracks.
        if (!arg.error.contains("load time out")) {
            onReportJSCompFailed(arg);
        } else if (mViewDelegate != null) {
            mViewDelegate.viewDidFailed(this, arg);
        }
    }

    @Keep
    private void onJSDragged(PredyViewDragArgs arg) {
        if (mViewDelegate != null) {
            mViewDelegate.viewDidDragged(this, arg);
        }
    }

    /**
     * The length argument is not used; only the map is forwarded.
     */
    @Keep
    private void onJSEvent(int length, Hashtable<String, String> map) {
        if (mViewDelegate != null) {
            mViewDelegate.viewDidCustomEvent(map);
        }
    }

    @Keep
    private void onJSMessage(PredyViewMessageArgs arg) {
        if (mViewDelegate != null) {
            mViewDelegate.viewDidMessage(this, arg);
        }
    }

    @Keep
    private void onJSPaused(PredyViewPausedArgs arg) {
        if (mViewDelegate != null) {
            mViewDelegate.viewDidPausedByItem(this, arg);
        }
    }

    private void onViewDidFailed(PredyEngine engine, String errorStr) {
        PredyViewFailedArgs arg = new PredyViewFailedArgs();
        arg.isPlayKit = mCurrentAnimIsPlayKit;
        // With no request queued, the engine name is used as the url.
        arg.url = mCurrentScheduledName == null ? engine.getEngineName() : mCurrentScheduledName;
        arg.error = errorStr;
        if (mViewDelegate != null) {
            mViewDelegate.viewDidFailed(this, arg);
        }
    }

    /**
     * Closes the current statistics window only when mAnimStartTime is non-zero, then resets it,
     * so a second call before the next begin does nothing. For example, 120 frames over 2000 ms
     * gives fps = 120 * 1000 / 2000 = 60.
     */
    private void reportNativeLoadTime(int reason) {
        long nFrame = mAnimFrameCnt;
        long endTime = System.currentTimeMillis();
        long startTime = mAnimStartTime;

        long fps = 0;
        if (startTime != 0) {
            long costMs = endTime - startTime;
            // Guards against dividing by zero when begin and end fall in the same millisecond.
            if (costMs > 0) {
                fps = (nFrame * 1000) / costMs;
            }
            long cost = endTime - startTime;
            PredyTrackerUtil.trackNativeCompEnd(mAnimName, fps, cost, mAnimFirstFrameCost, reason);
            PredyLogger.info(TAG, "Animation finished - Duration: " + cost
                    + "ms, Frames: " + nFrame + ", FPS: " + fps);
            resetStatistics();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        MotionEvent event = motionEvent;
        // The native side works in buffer pixels, so touch points are scaled by the same ratio as
        // the buffer: with density 3.5 and ratio 3.0, x = 350 becomes 300.
        if (Float.compare(mPixelRatio, mDensity) != 0) {
            float xRatio = motionEvent.getX() * mPixelRatio / mDensity;
            float yRatio = motionEvent.getY() * mPixelRatio / mDensity;
            event = MotionEvent.obtain(motionEvent.getDownTime(),
                    motionEvent.getEventTime(),
                    motionEvent.getAction(),
                    xRatio,
                    yRatio,
                    motionEvent.getMetaState());
        }
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            predyContext.onTouchEvent(event);
        }
        // Only the copy made above is recycled; the framework owns the original event.
        if (event != motionEvent) {
            event.recycle();
        }
        // Always consumes the touch, so parent views never receive it.
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        PredyLogger.info(TAG, "onVisibilityChanged: " + changedView + ", visable: " + visibility);
        // The transform is reapplied before resuming, so scaled content fills the view again when
        // it becomes visible.
        if (visibility == View.VISIBLE) {
            updateTransformMatrix();
            resume();
        } else {
            pause();
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending timeout so it cannot fire for a view that is off screen.
        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        if (mDebugPerfButton != null) {
            mDebugPerfButton.postDestroy();
            mDebugPerfButton = null;
        }
        PredyLogger.info(TAG, "onDetachedFromWindow");
    }

    @Override
    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        PredyLogger.info(TAG, "PredyView Destroy. " + this);
        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        // Closes statistics before the context is torn down so the frame count is still valid.
        reportNativeLoadTime(REASON_VIEW_DESTROYED);
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            predyContext.destroy();
            mPredyContext = null;
        }
        PredyEngine engine = mPredyEngine;
        if (engine != null) {
            engine.removeView(this);
        }
        mIsGLContextCreated = false;
        mPredyEngine = null;
    }

    public void destroyComposition(String compName) {
        PredyNativeContext currentContext = mPredyContext;
        if (currentContext != null) {
            if (compName != null) {
                currentContext.requestDestroyComposition(compName);
            }
        }
    }

    /**
     * Returns false when there is no native context to receive the event.
     */
    public boolean dispatchJSEvent(Map<String, String> params) {
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            return predyContext.dispatchCustomEvent(params);
        } else {
            return false;
        }
    }

    public PredyViewDelegate getDelegate() {
        return mViewDelegate;
    }

    public PredyEngine getEngine() {
        return mPredyEngine;
    }

    @Override
    public long getNativeContext() {
        PredyNativeContext context = mPredyContext;
        return context != null ? context.getNativeContext() : 0L;
    }

    @Override
    public long getStartTime(String url) {
        return mScheduleContainer.getStartTime(url);
    }

    public void loadAndPlay(PredyViewLoadOptions options) {
        loadAndPlay(options, new PredyViewPlayOptions());
    }

    /**
     * The timeout is cancelled even after destroy; only the delegate notification is skipped.
     */
    @Override
    public void onEngineError(PredyEngine engine, String errorStr) {
        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        if (mDestroyed) {
            return;
        }
        onViewDidFailed(engine, errorStr);
    }

    @Override
    public void onEngineReady(PredyEngine engine) {
        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        if (mDestroyed) {
            return;
        }
        // The engine is stored even without a surface, so onSurfaceTextureAvailable can create the
        // context later.
        mPredyEngine = engine;
        if (mSurface != null && !mIsGLContextCreated) {
            mIsGLContextCreated = true;
            PredyLogger.info(TAG, "onEngineReady: createGLContext");
            createGLContext();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (Float.compare(mPixelRatio, mDensity) != 0) {
            // Same scaling as updatePixelRatio, applied to the measured size; the cast truncates.
            mViewWidth = (int) (1.0f * getMeasuredWidth() * mPixelRatio / mDensity);
            mViewHeight = (int) (1.0f * getMeasuredHeight() * mPixelRatio / mDensity);
        } else {
            mViewWidth = getMeasuredWidth();
            mViewHeight = getMeasuredHeight();
        }

        PredyNativeContext predyContext = mPredyContext;
        // The context id is refreshed only once the layout has a positive size.
        if (predyContext != null && mViewHeight > 0 && mViewWidth > 0) {
            predyContext.setContextId(getId());
        }

        if (mDebugPerfButton != null) {
            mDebugPerfButton.postRefreshButton();
        }

        PredyLogger.info(TAG, "onLayout width: " + mViewWidth + ", height: " + mViewHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        PredyLogger.info(TAG, "onMeasure width: " + width + ", height: " + height);
        // Only the first measure is stamped, which marks the start for totalTime in onJSCompBegin.
        if (mLastTime == 0) {
            mLastTime = System.currentTimeMillis();
        }
        // Replaces the size chosen by super with the raw spec sizes, whatever the measure mode.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onReportJSCompFailed(PredyViewFailedArgs arg) {
        PredyLogger.error(TAG, "onReportJSCompFailed: " + arg.url + ", error: " + arg.error);
        if (mViewDelegate != null) {
            mViewDelegate.viewDidFailed(this, arg);
        }

        PredyEngine engine = mPredyEngine;
        if (engine != null) {
            // Tracking needs the engine name, so nothing is tracked when no engine is set.
            PredyTrackerUtil.trackNativeLoadTime(arg.url, engine.getEngineName(),
                    arg.error, 0, false, 2, mTrackingSessionId);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (mDestroyed) {
            return;
        }
        // When updatePixelRatio has already shrunk the buffer, its scaled size is kept; otherwise
        // the texture size is used as given.
        if (!updatePixelRatio()) {
            mViewWidth = width;
            mViewHeight = height;
        }
        PredyLogger.info(TAG, "onSurfaceTextureAvailable width: " + mViewWidth + ", height: " + mViewHeight);
        mSurface = new Surface(surface);
        // Time from init until the first usable surface, reported as glCreateTime at animation
        // begin.
        mGlCreateTime = System.currentTimeMillis() - mViewStartTime;
        if (mDebugPerfButton != null) {
            mDebugPerfButton.postSetButtonText("Debug");
        }
        // On the first surface the context is built on the engine's post queue, and only if the
        // engine is already ready; otherwise onEngineReady builds it later. The flag is checked
        // again inside the task in case onEngineReady won the race.
        if (!mIsGLContextCreated) {
            PredyEngine engine = mPredyEngine;
            if (engine != null && engine.getStatus() == PredyEngineStatus.ready) {
                engine.post(() -> {
                    if (!mIsGLContextCreated) {
                        mIsGLContextCreated = true;
                        createGLContext();
                    }
                });
            }
        } else {
            // On a recreated surface the existing context is given the new surface, resumed if it
            // was paused, and a frame is requested.
            PredyNativeContext predyContext = mPredyContext;
            if (predyContext != null) {
                PredyLogger.info(TAG, "onSurfaceTextureAvailable setSurface:" + surface);
                predyContext.setSurface(mSurface, mViewWidth, mViewHeight);
                if (predyContext.isPaused()) {
                    predyContext.onResume();
                    post(this);
                    PredyLogger.info(TAG, "onSurfaceTextureAvailable post OnFrame");
                }
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        PredyLogger.info(TAG, "onSurfaceTextureDestroyed, mPredyContext is valid: "
                + (mPredyContext != null));
        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        // After destroy the context is already gone, so only the surface is released here.
        if (mDestroyed) {
            // Do nothing here.
        } else {
            // Statistics are closed because this animation stops rendering with its surface.
            reportNativeLoadTime(REASON_SURFACE_DESTROYED);
            PredyNativeContext predyContext = mPredyContext;
            if (predyContext != null) {
                predyContext.onPause();
                predyContext.destroySurface();
            }
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        // Clears the scaling transform; updateTransformMatrix sets it again once a surface exists.
        setTransform(null);

        // Returning true tells TextureView to release the SurfaceTexture itself. The Surface
        // wrapper is released above.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        PredyLogger.info(TAG, "onSurfaceTextureSizeChanged");
        if (mDestroyed) {
            return;
        }
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            // The new size is applied only when a context exists; without one, mViewWidth and
            // mViewHeight are left as they were.
            if (!updatePixelRatio()) {
                mViewWidth = width;
                mViewHeight = height;
            }
            predyContext.setSurfaceSize(mViewWidth, mViewHeight);
        }
        PredyLogger.info(TAG, "onSurfaceTextureSizeChanged width: " + mViewWidth + ", height: " + mViewHeight);
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {}

    @Keep
    public void pause() {
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            predyContext.onPause();
        }
        // The flag is set even with no context so that a context created later starts paused.
        mPaused = true;
    }

    @Override
    public void renderFrame() {
        mAnimFrameCnt += 1;
        if (mAnimStartTime > 0) {
            if (mAnimFirstFrameCost == 0) {
                mAnimFirstFrameCost = System.currentTimeMillis() - mAnimStartTime;
            }
        }
    }

    public void resetStatistics() {
        mAnimStartTime = 0;
        mAnimFrameCnt = 0;
        mAnimFirstFrameCost = 0;
    }

    @Keep
    public void resume() {
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            if (predyContext.isPaused()) {
                // A frame is requested explicitly, since nothing is rendered while paused.
                predyContext.onResume();
                predyContext.requestFrame();
            }
        }
        mPaused = false;
    }

    @Override
    public void run() {
        PredyNativeContext predyContext = mPredyContext;
        if (predyContext != null) {
            predyContext.requestFrame();
        }
    }

    /**
     * Works like loadAndPlay, but only one PlayKit request can be pending, and a failed immediate
     * run reports isPlayKit = true with options.name as the url.
     */
    public void runPlayKit(PredyViewPlayKitOptions options) {
        PredyLogger.info(TAG, "runPlayKit " + options.name);
        // Statistics of any animation still running are closed as a replay before a new session id
        // is made.
        reportNativeLoadTime(REASON_VIEW_REPLAY);

        String sessionId = beginTrackingSession();

        mCurrentAnimIsPlayKit = true;

        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        PredyEngine engine = mPredyEngine;
        if (engine != null && engine.getStatus() == PredyEngineStatus.ready) {
            PredyNativeContext predyContext = mPredyContext;
            if (predyContext != null && predyContext.isGlContextCreated()) {
                if (!engine.runPlayKit(this, options, sessionId)) {
                    PredyViewDelegate delegate = mViewDelegate;
                    if (delegate != null) {
                        PredyViewFailedArgs arg = new PredyViewFailedArgs();
                        arg.isPlayKit = true;
                        arg.error = "PredyEngine runPlayKit failed, check if null.";
                        arg.url = options.name;
                        delegate.viewDidFailed(this, arg);
                    }
                }
                // Returns whether or not the run succeeded, so nothing is queued once the context
                // is ready.
                return;
            }
        }
        // Animation is started in createGLContext
        mCurrentScheduledName = options.name;
        // options.timeout is in seconds; 5 becomes a 5000 ms schedule.
        mScheduleContainer.scheduleView(this, mCurrentScheduledName, true, options.timeout * 1000L);

        mPendingPlayKitOptions = options;
        mPendingPlayKitSessionId = sessionId;
    }

    public void setDelegate(PredyViewDelegate delegate) {
        mViewDelegate = delegate;
    }

    public void setEngine(PredyEngine engine) {
        // Only logs a warning; it does not block setup, but failures before a delegate is set go
        // unreported.
        if (mViewDelegate == null) {
            PredyLogger.error(TAG, "请先设置 PredyView 的 delegate.");
        }
        // A downgraded engine is tracked and reported as failed, and the view is not added to it,
        // so onEngineReady never arrives.
        if (engine.isInitDisabled()) {
            PredyTrackerUtil.trackNativeLoadTime("Predy Engine is downgraded", engine.getEngineName(),
                    "Predy Engine is downgraded", 0, false, 1, "");
            onViewDidFailed(engine, "Predy Engine is downgraded");
        } else {
            engine.addView(this);
        }
    }

    /**
     * Only takes effect before a surface exists, and only for values at or below the density,
     * because the buffer can be shrunk but not enlarged.
     */
    public void setPixelRatio(float pixelRatio) {
        if (mSurface == null) {
            if (Float.compare(pixelRatio, mDensity) <= 0) {
                mPixelRatio = pixelRatio;
                PredyLogger.info(TAG, "Pixel ratio set to: " + pixelRatio + ", density: " + mDensity);
            } else {
                PredyLogger.info(TAG, "Pixel ratio not updated, " + pixelRatio + " > " + mDensity);
            }
        } else {
            PredyLogger.error(TAG, "setPixelRatio ignored because surface is already created or switch error.");
        }
    }

    public String beginTrackingSession() {
        // Each load or PlayKit run gets a fresh id; later tracking calls share it until the next
        // request.
        mTrackingSessionId = UUID.randomUUID().toString();
        return mTrackingSessionId;
    }

    /**
     * Plays immediately when the engine is ready and the context has GL, reporting a failed call
     * to the delegate. Otherwise it queues the request for createGLContext and starts a timeout
     * keyed by options.url.
     */
    public void loadAndPlay(PredyViewLoadOptions options, PredyViewPlayOptions playOptions) {
        PredyLogger.info(TAG, "loadAndPlay " + options.url);
        reportNativeLoadTime(REASON_VIEW_REPLAY);

        String sessionId = beginTrackingSession();

        mCurrentAnimIsPlayKit = false;

        mScheduleContainer.cancelSchedule(mCurrentScheduledName);
        PredyEngine engine = mPredyEngine;
        if (engine != null && engine.getStatus() == PredyEngineStatus.ready) {
            PredyNativeContext predyContext = mPredyContext;
            if (predyContext != null && predyContext.isGlContextCreated()) {
                // The failure is reported only when a delegate is set; the request is not queued
                // either way.
                if (!engine.loadAndPlay(this, options, playOptions, sessionId) && mViewDelegate != null) {
                    PredyViewFailedArgs arg = new PredyViewFailedArgs();
                    arg.isPlayKit = false;
                    arg.error = "PredyEngine loadAndPlay failed, check if null.";
                    arg.url = options.url;
                    mViewDelegate.viewDidFailed(this, arg);
                }
                return;
            }
        }
        // Animation is started in createGLContext
        mCurrentScheduledName = options.url;
        mScheduleContainer.scheduleView(this, mCurrentScheduledName, false, options.timeout * 1000L);

        synchronized (mPendingOptions) {
            // Every call before GL setup appends, so several queued requests are replayed in
            // order.
            mPendingOptions.add(new PredyOptionsPair(options, playOptions, sessionId));
        }
    }

    /**
     * 更新像素比例
     */
    private boolean updatePixelRatio() {
        // Returns true only when the buffer was actually shrunk; with no reduction, no size yet or
        // no SurfaceTexture, the caller keeps the size it was given.
        if (Float.compare(mPixelRatio, mDensity) >= 0) {
            return false;
        }
        float scale = mPixelRatio / mDensity;
        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {
            PredyLogger.info(TAG, "updatePixelRatio with size: " + width + "x" + height + ", pixelRatio:" + scale + ", mDensity:" + mDensity);
            SurfaceTexture surfaceTexture = getSurfaceTexture();
            if (surfaceTexture != null) {
                // For example, a 1080 x 1920 view with ratio 3.0 and density 3.5 (scale ≈ 0.857)
                // gets a 925 x 1645 buffer, since the casts truncate.
                mViewWidth = (int) (width * scale);
                mViewHeight = (int) (height * scale);
                surfaceTexture.setDefaultBufferSize(mViewWidth, mViewHeight);
                return true;
            }
        }
        return false;
    }

    /**
     * Stretches the reduced buffer back to the view's size; it returns false, leaving the
     * transform unchanged, when there is no surface or no reduction.
     */
    private boolean updateTransformMatrix() {
        if (mSurface == null || Float.compare(mPixelRatio, mDensity) >= 0) {
            return false;
        }

        float scale = mPixelRatio / mDensity;
        if (scale == 1f) {
            return false;
        }
        Matrix matrix = new Matrix();
        // With scale ≈ 0.857 the inverse is ≈ 1.167, so the content is enlarged by about 16.7% and
        // moved up by about 0.167 of the view height.
        float scaleInverse = 1.0f / scale;
        matrix.setScale(scaleInverse, scaleInverse);
        matrix.postTranslate(0f, (1.0f - scaleInverse) * getHeight());  // keep the bottom edge in place
        setTransform(matrix);
        return true;
    }

}
