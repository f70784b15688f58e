/*
 * Runs one offscreen render context through its whole life. Load and play requests that arrive
 * before the engine is ready are queued, each with a per-URL timeout from the schedule container.
 * onEngineReady then posts GL setup to the engine thread, and createGLContext starts the queued
 * work. Native callbacks (onJS*) record animation timing and pass begin, end and failure on to the
 * Listener. Frame counts from renderFrame are summed up by endFrameStats when an animation ends,
 * is replaced or is torn down. After destroy, the destroyed flag turns later callbacks into
 * no-ops.
 */
package com.dalvario.custom;

import androidx.annotation.Keep;

import com.dalvario.PredyTrackerUtil;
import com.dalvario.utils.PredyConfigCenter;
import com.dalvario.utils.PredyLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PredyOffScreenContext implements PredyRenderClient, IPredyViewScheduleContainer.IOnScheduleInformationListener {


    /**
     * Set only by onEngineReady and cleared at the end of destroy; readers copy it into a local so
     * a single null check covers each use.
     */
    public PredyEngine engine;
    /**
     * Created lazily in createGLContext and nulled in destroyOnRenderThread; null means there is
     * no native handle, which getNativeContext reports as 0.
     */
    public PredyNativeContext nativeContext;
    public Listener listener;
    /**
     * Written and read both on the caller thread and on the engine thread, hence volatile.
     */
    public volatile boolean glCreated;
    public volatile boolean destroyed;
    /**
     * Remembered so that a native context created after pause() also starts out paused.
     */
    public boolean paused;
    /**
     * Latest id from generateRequestId; each new load or play replaces it, and the tracking calls
     * report this value.
     */
    public String requestId;
    /**
     * Set once in the constructor, so onJSCompBegin's totalTime is measured from construction, not
     * from the latest request.
     */
    public long loadStartTime;
    public long glCreateStartTime;
    public long glCreateTime;
    public int contextId = 0;
    /**
     * Shared across instances and decremented before each use, so ids run -100001, -100002 and
     * onward, always negative.
     */
    public static final AtomicInteger contextIdCounter = new AtomicInteger(- 100000);


    /**
     * countDown sits in finally so the await in destroy is released even if teardown throws,
     * rather than waiting out the whole timeout.
     */
    private void runDestroyAndCountDown(CountDownLatch latch) {
        try {
            destroyOnRenderThread();
        } finally {
            latch.countDown();
        }
    }
    /**
     * When true, createGLContext does not start the frame loop, and onJSCompBegin pauses right
     * after the animation begins.
     */
    public boolean awaitingJsReady = false;
    /**
     * Tells reportFailure whether the current request is a play kit; runPlayKit sets it and
     * loadAndPlay clears it.
     */
    public boolean playKitPending;
    /**
     * Only one play kit can wait; a second runPlayKit before GL is ready overwrites this one and
     * its request id.
     */
    public PredyViewPlayKitOptions pendingPlayKit;
    public String pendingPlayKitRequestId;
    /**
     * Waiting loads accumulate, one per loadAndPlay call made before GL is ready, and are started
     * in order once GL exists.
     */
    public ArrayList<PredyOptionsPair> pendingOptions = new ArrayList<>();
    /**
     * URL or play-kit name of the latest request; it keys the timeout schedule that is cancelled
     * on each new request and on ready, error or destroy.
     */
    public String pendingUrl;
    public IPredyViewScheduleContainer scheduleContainer;

    public String animationName;
    /**
     * Nonzero only while an animation runs: set in onJSCompBegin and reset to 0 by endFrameStats,
     * which uses it to decide whether there is anything to report.
     */
    public long animationStartTime;
    public long firstFrameTime;
    public long frameCount;

    /**
     * Takes a fresh id and starts both the load clock and the GL clock at construction time.
     */
    PredyOffScreenContext(IPredyViewScheduleContainer.IOnScheduleInformationListener listener) {
        contextId = contextIdCounter.decrementAndGet();
        this.scheduleContainer = new PredyViewScheduleContainer();
        this.loadStartTime = System.currentTimeMillis();

        // glCreateTime is therefore measured from construction and includes the wait for the
        // engine.
        glCreateStartTime = loadStartTime;
    }


    @Override
    public void renderFrame() {
        // Counts frames for the current animation; only the first frame after a begin sets
        // firstFrameTime, e.g. begin at 1000 ms and first frame at 1016 ms gives 16, which holds
        // until endFrameStats resets it.
        frameCount++;
        if (animationStartTime > 0 && firstFrameTime == 0) {
            firstFrameTime = System.currentTimeMillis() - animationStartTime;
        }
    }

    @Override
    public long getNativeContext() {
        return nativeContext != null ? nativeContext.getNativeContext() : 0;
    }

    /**
     * The flag is set even when there is no native context yet, so createGLContext can pause the
     * context as soon as it makes it.
     */
    public void pause() {
        PredyLogger.info("PredyOffScreenContext",
                "pause: " + this + ", hasContext:" + (nativeContext != null));
        if (nativeContext != null) {
            nativeContext.onPause();
        }
        paused = true;
    }

    @Override
    public synchronized void destroy() {
        if (destroyed) {
            PredyLogger.info("PredyOffScreenContext", "destroy ignored, already destroyed: " + this);
            return;
        }
        destroyed = true;

        PredyLogger.info("PredyOffScreenContext",
                "destroy: " + this + ", glCreated:" + glCreated + ", nativeContext:" + getNativeContext());
        scheduleContainer.cancelSchedule(pendingUrl);
        endFrameStats(2);
        PredyEngine currEngine = engine;
        if (currEngine != null) {
            currEngine.removeRenderClient(this);
            CountDownLatch latch = new CountDownLatch(1);
            boolean posted = currEngine.post(() -> runDestroyAndCountDown(latch));
            if (posted) {
                try {
                    boolean completed = latch.await(PredyConfigCenter.INSTANCE.getPredyDestroyTimeout(), TimeUnit.MILLISECONDS);
                    if (!completed) {
                        PredyLogger.error("PredyOffScreenContext", "destroy timed out waiting for render thread");
                    }
                } catch (InterruptedException ignored) {
                    // Restores the interrupt flag for the caller; destroy then goes on without
                    // waiting further.
                    Thread.currentThread().interrupt();
                }
            } else {
                PredyLogger.info("PredyOffScreenContext", "destroy fallback on caller thread, render thread unavailable");
                destroyOnRenderThread();
            }
        } else {
            destroyOnRenderThread();
        }
        // Cleared last, so isReadyToPlay is false from here on and later requests queue instead of
        // reaching an engine.
        engine = null;
    }


    /**
     * Pauses and closes stats with phase 1 only when GL was created, then destroys and drops the
     * native context; a second call finds nativeContext null and only resets glCreated.
     */
    public final void destroyOnRenderThread() {
        PredyLogger.info("PredyOffScreenContext",
                "destroyOnRenderThread: " + this + ", nativeContext:" + getNativeContext()
                        + ", glCreated:" + glCreated);
        if (nativeContext != null) {
            if (glCreated) {
                endFrameStats(1);
                nativeContext.onPause();
            }
            nativeContext.destroy();
            nativeContext = null;
        }

        glCreated = false;
        PredyLogger.info("PredyOffScreenContext", "destroyOnRenderThread finished: " + this);
    }

    /**
     * True only when the engine reports ready and the native context has its GL context; fields
     * are copied to locals so each is null-checked once.
     */
    public final boolean isReadyToPlay() {
        PredyEngine currEngine = engine;
        if (currEngine != null && currEngine.getStatus() == PredyEngineStatus.ready) {
            PredyNativeContext context = nativeContext;
            if (context != null && context.isGlContextCreated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes stats for any running animation (phase 3), takes a new request id and cancels the
     * previous request's timeout. When ready, the engine starts the play kit at once, and a
     * refusal is reported through notifyFailed. Otherwise the options become the single pending
     * play kit and a timeout is scheduled.
     */
    public void runPlayKit(PredyViewPlayKitOptions options) {
        PredyLogger.info("PredyOffScreenContext",
                "runPlayKit: " + options.name
                        + ", ready:" + isReadyToPlay()
                        + ", timeout:" + options.timeout);
        endFrameStats(3);

        String requestId = generateRequestId();
        playKitPending = true;
        scheduleContainer.cancelSchedule(pendingUrl);

        if (isReadyToPlay()) {
            boolean started = engine.runPlayKit(this, options, requestId);
            if (!started) {
                PredyViewFailedArgs args = new PredyViewFailedArgs();
                args.isPlayKit = true;
                args.error = "PredyEngine runPlayKit failed, check if null.";
                args.url = options.name;
                notifyFailed(args);
            }
        } else {
            pendingUrl = options.name;
            // Timeout is multiplied by 1000 into milliseconds, e.g. 3 becomes 3000 ms.
            scheduleContainer.scheduleView(this, options.name, true, options.timeout * 1000L);
            pendingPlayKit = options;
            pendingPlayKitRequestId = requestId;
            PredyLogger.info("PredyOffScreenContext", "runPlayKit pending: " + options.name);
        }
    }

    /**
     * Same flow as runPlayKit but for a URL; waiting requests are appended, not replaced, and each
     * keeps the request id it was given here.
     */
    public void loadAndPlay(PredyViewLoadOptions options, PredyViewPlayOptions playOptions) {
        PredyLogger.info("PredyOffScreenContext",
                "loadAndPlay: " + options.url
                        + ", ready:" + isReadyToPlay()
                        + ", timeout:" + options.timeout);

        endFrameStats(3);
        String requestId = generateRequestId();
        playKitPending = false;
        scheduleContainer.cancelSchedule(pendingUrl);

        if (isReadyToPlay()) {
            boolean started = engine.loadAndPlay(this, options, playOptions, requestId);
            if (!started) {
                PredyViewFailedArgs args = new PredyViewFailedArgs();
                args.isPlayKit = false;
                args.error = "PredyEngine loadAndPlay failed, check if null.";
                args.url = options.url;
                notifyFailed(args);
            }
        } else {
            pendingUrl = options.url;
            scheduleContainer.scheduleView(this, options.url, false, options.timeout * 1000L);
            pendingOptions.add(new PredyOptionsPair(options, playOptions, requestId));
            PredyLogger.info("PredyOffScreenContext",
                    "loadAndPlay pending: " + options.url + ", pendingCount:" + pendingOptions.size());
        }
    }

    /**
     * Dropped without effect when no listener is set.
     */
    public final void notifyFailed(PredyViewFailedArgs args) {
        if (listener != null) {
            listener.onViewFailed(this, args);
        }
    }

    /**
     * Builds failure args from the pending state; url falls back from pendingUrl to the engine's
     * name, and to an empty string when the engine is null too.
     */
    public final void reportFailure(PredyEngine e, String message) {
        PredyViewFailedArgs args = new PredyViewFailedArgs();
        args.isPlayKit = playKitPending;
        args.url = pendingUrl != null ? pendingUrl : (e != null ? e.getEngineName() : "");
        args.error = message;
        notifyFailed(args);
    }

    @Override
    public void onEngineReady(PredyEngine engine) {
        scheduleContainer.cancelSchedule(pendingUrl);
        if (destroyed) {
            PredyLogger.info("PredyOffScreenContext", "onEngineReady ignored after destroy: " + this);
            return;
        }
        this.engine = engine;
        PredyLogger.info("PredyOffScreenContext",
                "onEngineReady: " + engine + ", schedule createGLContext on render thread, view:" + this);
        engine.post(() -> createGLContextIfNeeded());
    }

    /**
     * Rechecks both flags when the posted task runs, since destroy or an earlier setup may have
     * run after the post.
     */
    private void createGLContextIfNeeded() {
        if (destroyed || glCreated) {
            PredyLogger.info("PredyOffScreenContext",
                    "createGLContext skipped, destroyed:" + destroyed + ", glCreated:" + glCreated);
            return;
        }
        createGLContext();
    }


    /**
     * Makes the native context on first use and inits GL with null and a 1-by-1 size. On success
     * it records glCreateTime and starts queued work; a pending play kit takes priority, and then
     * the queued loads are not started but are still cleared. A play kit the engine refuses has
     * its timeout cancelled and is reported; results of queued loads are not checked. The frame
     * loop starts unless awaitingJsReady. On failure a failure is reported and the queue is kept.
     */
    public final void createGLContext() {
        PredyEngine currEngine = engine;

        if (currEngine == null) {
            PredyLogger.error("PredyOffScreenContext", "createGLContext failed");
            reportFailure(null, "PredyEngine is null.");
            return;
        }
        PredyLogger.info("PredyOffScreenContext", "createGLContext start: " + this + ", pendingPlayKit:" + (pendingPlayKit != null) + ", pendingLoadCount:" + this.pendingOptions.size());

        if (nativeContext == null) {
            nativeContext = new PredyNativeContext(contextId, currEngine, this, "");
            PredyLogger.info("PredyOffScreenContext",
                    "native context created: " + nativeContext.getNativeContext() + ", id:" + contextId);
            // pause() may have run before the native context existed, so it is applied now.
            if (paused) {
                nativeContext.onPause();
            }
        }
        boolean ok = nativeContext.initGlContext(null, 1, 1);

        if (ok) {
            glCreated = true;
            glCreateTime = System.currentTimeMillis() - glCreateStartTime;
            if (pendingPlayKit != null) {
                boolean playKitStarted = currEngine.runPlayKit(this, pendingPlayKit, pendingPlayKitRequestId);
                if (!playKitStarted) {
                    scheduleContainer.cancelSchedule(pendingUrl);
                    long nativeContextHandle = nativeContext != null ? nativeContext.getNativeContext() : 0;
                    String errorMessage = "runPlayKit failed" + nativeContext + ", nContext:" + nativeContextHandle;
                    PredyLogger.error("PredyOffScreenContext", errorMessage);
                    reportFailure(currEngine,
                            errorMessage);
                }
            } else {
                for (int i = 0; i < pendingOptions.size(); i++) {
                    PredyOptionsPair p = pendingOptions.get(i);
                    currEngine.loadAndPlay(this, p.options, p.playOptions, p.requestId);
                }
            }

            // The queue is reset after both branches so that another createGLContext call does not
            // start the same requests again.
            pendingPlayKit = null;
            pendingPlayKitRequestId = "";
            pendingOptions.clear();

            if (awaitingJsReady) {
                PredyLogger.info("PredyOffScreenContext", "skip offscreen frame loop before JS ready");
            } else {
                PredyLogger.info("PredyOffScreenContext", "start offscreen frame loop");
                nativeContext.requestFrame();
            }
            PredyLogger.info("PredyOffScreenContext",
                    "createGLContext success: " + "nativeContext:" + nativeContext.getNativeContext() + ", glCreateTime:" + glCreateTime);

        } else {
            PredyLogger.error("PredyOffScreenContext", "createGLContext failed");
            reportFailure(currEngine,
                    "createGLContext failed");
        }
    }

    @Override
    public void onEngineError(PredyEngine engine, String errorMessage) {
        scheduleContainer.cancelSchedule(pendingUrl);
        if (destroyed) {
            PredyLogger.info("PredyOffScreenContext", "onEngineError ignored after destroy: " + errorMessage);
            return;
        }
        PredyLogger.error("PredyOffScreenContext",
                "onEngineError: " + errorMessage + ", engine:" + engine);
        reportFailure(engine, errorMessage);
    }

    @Keep
    private void onJSMessage(PredyViewMessageArgs args) {
    }

    @Keep
    private void onJSClicked(PredyViewClickArgs args) {
    }

    @Keep
    private void onJSPaused(PredyViewPausedArgs args) {

    }

    @Keep
    private void onJSDragged(PredyViewDragArgs args) {
    }

    /**
     * Marks the animation start for frame stats, cancels timeouts for both the begun URL and the
     * pending request, and tracks the rounded load time. It fills in engine, total and GL timing
     * before notifying the listener; totalTime runs from construction, e.g. built at 10000 ms and
     * begun at 10750 ms gives 750.
     */
    @Keep
    private void onJSCompBegin(PredyViewBeginArgs args) {
        if (destroyed) {
            PredyLogger.info("PredyOffScreenContext", "onJSCompBegin ignored after destroy: " + args.name);
            return;
        }
        animationStartTime = System.currentTimeMillis();
        animationName = args.name;
        scheduleContainer.cancelSchedule(args.url);
        scheduleContainer.cancelSchedule(pendingUrl);
        PredyEngine currEngine = engine;
        if (currEngine != null) {
            PredyTrackerUtil.trackNativeLoadTime(args.name,
                    currEngine.getEngineName(),
                    "flags: 0", Math.round(args.loadTime), true, 0, requestId);
            args.engineTime = currEngine.getLoadTime();
        }
        args.totalTime = System.currentTimeMillis() - loadStartTime;
        args.glCreateTime = glCreateTime;

        PredyLogger.info("PredyOffScreenContext",
                "animation begin: " + args.name
                        + ", totalTime: " + args.totalTime
                        + ", loadTime: " + args.loadTime
                        + ", engineTime: " + args.engineTime
                        + ", glCreateTime: " + args.glCreateTime
        );
        // The animation begins first and is then paused while JS is not ready.
        if (awaitingJsReady) {
            pause();
        }
        if (null != listener) {
            listener.onViewBegin(this, args);
        }

    }

    @Keep
    private void onJSCompEnd(PredyViewEndArgs args) {
        if (destroyed) {
            PredyLogger.info("PredyOffScreenContext", "onJSCompEnd ignored after destroy");
            return;
        }
        PredyLogger.info("PredyOffScreenContext", "onJSCompEnd");
        endFrameStats(0);
        if (null != listener) {
            listener.onViewEnd(this, args);
        }
    }

    @Keep
    private void onJSCompFailed(PredyViewFailedArgs args) {
        if (destroyed) {
            PredyLogger.info("PredyOffScreenContext", "onJSCompFailed ignored after destroy: " + args.url);
            return;
        }
        PredyLogger.error("PredyOffScreenContext",
                "onJSCompFailed: " + args.url + ", error: " + args.error);
        scheduleContainer.cancelSchedule(args.url);
        if (args.error != null && args.error.contains("load time out")) {
            notifyFailed(args);
        } else {
            onReportJSCompFailed(args);
        }
    }

    @Keep
    private void onJSEvent(int type, Hashtable<String, String> data) {
    }


    /**
     * Reports only while an animation runs, then resets the counters for the next one. fps is
     * whole frames per second: 90 frames over 1500 ms gives 1000*90/1500 = 60, and a zero duration
     * gives 0 instead of dividing by zero. The phrase values passed in are 0 at end, 1 at GL
     * teardown, 2 in destroy and 3 when a new request replaces the animation.
     */
    public final void endFrameStats(int phrase) {
        long localFrameCount = frameCount;
        long localAnimationTime = System.currentTimeMillis();
        long localAnimationStartTime = animationStartTime;
        if (animationStartTime != 0) {
            long duration = localAnimationTime - localAnimationStartTime;
            long fps = duration > 0 ? 1000L * localFrameCount / duration : 0;
            PredyTrackerUtil.trackNativeCompEnd(animationName, fps, duration, firstFrameTime, phrase);
            PredyLogger.info("PredyOffScreenContext",
                    "Animation finished - Duration: " + duration + "ms, Frames: " + localFrameCount + ", FPS: " + fps);
            animationStartTime = 0;
            frameCount = 0;
            firstFrameTime = 0;
        }
    }

    /**
     * Each call overwrites requestId, so tracking reports the latest request, not necessarily the
     * one that failed.
     */
    public String generateRequestId() {
        requestId = UUID.randomUUID().toString();
        return requestId;
    }

    @Override
    public void onReportJSCompFailed(PredyViewFailedArgs args) {
        PredyLogger.error("PredyOffScreenContext",
                "onReportJSCompFailed: " + args.url + ", error: " + args.error);
        notifyFailed(args);
        PredyEngine currEngine = engine;
        if (currEngine != null) {
            PredyTrackerUtil.trackNativeLoadTime(args.url,
                    currEngine.getEngineName(), args.error, 0L, false, 2, requestId);
        }
    }

    @Override
    public long getStartTime(String url) {
        return scheduleContainer.getStartTime(url);
    }

    public interface Listener {
        void onViewBegin(PredyOffScreenContext view, PredyViewBeginArgs args);

        void onViewEnd(PredyOffScreenContext view, PredyViewEndArgs args);

        void onViewFailed(PredyOffScreenContext view, PredyViewFailedArgs args);
    }
}
