/*
 * Owns one native script engine and the render clients that use it, and tracks its progress
 * through PredyEngineStatus. Adding a client while the status is init or loading calls
 * setupEngine. That call creates the native engine and its dispatcher on first use, then loads
 * scripts either natively or through a Java-side PredyScriptLoader. Setup ends in finishSetup,
 * which fixes the status, records the error message and tells every registered client whether
 * setup succeeded or failed. Work against the native engine, such as runPlayKit and loadAndPlay,
 * is posted to the dispatcher's thread through post, which fails once the dispatcher is gone.
 * destroy tears down the clients and queues native release on that same thread.
 */
package com.dalvario.custom;

import android.util.AndroidRuntimeException;

import androidx.annotation.Keep;

import com.dalvario.PredyTrackerUtil;
import com.dalvario.utils.PredyConfigCenter;
import com.dalvario.utils.PredyLogger;
import com.dalvario.utils.PredyNativeDispatcher;
import com.dalvario.utils.PredyUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class PredyEngine implements PredyScriptLoader.Bridge {
    /**
     * When true, initNativeEngine refuses to create the native engine, so setupEngine fails and
     * addRenderClient reports an error to the client.
     */
    public boolean initDisabled = false;

    public String engineName;
    /**
     * Set by finishSetup and by a failed initNativeEngine; in finishSetup an empty string means
     * the scripts loaded without error.
     */
    public String errorMessage;
    public PredyEngineStatus status;
    public PredyScriptLoader scriptLoader;
    public ArrayList<String> scriptUrls;
    public boolean hbcEnabled;
    /**
     * Handle to the native engine; 0 means it has not been created yet or releaseEngine has
     * already freed it.
     */
    public long nativeEngine;
    /**
     * Wall-clock start of the load, stamped by setupEngine; it stays 0 if setup never started, and
     * finishSetup treats that as an initialisation error.
     */
    public long loadStartTime;
    /**
     * Set to -1 when the last setup failed, otherwise the milliseconds from loadStartTime to
     * finishSetup.
     */
    public long loadTime;
    
    /**
     * Volatile so addRenderClient can read it without taking the engine's lock; destroy sets it
     * once and nothing clears it.
     */
    public volatile boolean destroyed;

    /**
     * Guarded by synchronizing on the set itself rather than on the engine, so adding or removing
     * a client does not wait on the synchronized setup or destroy.
     */
    public HashSet<PredyRenderClient> renderClients;
    
    /**
     * Runs posted tasks on the engine's script thread; initNativeEngine creates it on first use
     * and destroy sets it to null so later posts fail.
     */
    public PredyNativeDispatcher dispatcher;

    public native void destroyNativeEngine(long engine);
    public native String getPredyScriptVersion(long engine);
    public native long createPredyEngine(String engineName, ArrayList<String> scriptUrls, PredyNativeDispatcher dispatcher);

    public native void nativeSetupEngine(long engine, PredyEngine callback, boolean asyncScriptLoad);
    public native void nativeFinishSetup(long engine);
    public native void setNativeScriptError(long engine, String errorMessage);

    public native boolean nativeLoadAndPlay(
            long engine,
            long context,
            PredyViewLoadOptions loadOptions,
            PredyViewPlayOptions options,
            String initialProps
    );
    public native boolean nativeRunPlayKit(long engine, long nativeContext, PredyViewPlayKitOptions playKitOptions, String initialProps);
    public native String nativeEvalScript(long handle, String source, String keyUrl);

    /**
     * Only the init state does any work. It switches to loading before native setup, so a later
     * call, for example from addRenderClient while loading, falls through and returns true. False
     * comes only when the native engine cannot be created, and callers then read errorMessage.
     */
    public final synchronized boolean setupEngine() {
        if (status == PredyEngineStatus.init) {
            if (nativeEngine == 0 && !initNativeEngine()) {
                return false;
            }

            status = PredyEngineStatus.loading;
            PredyEngine self = this;

            loadStartTime = System.currentTimeMillis();
            PredyConfigCenter configCenter = PredyConfigCenter.INSTANCE;
            // With the config flag on, native setup is told that scripts load asynchronously and a
            // Java-side PredyScriptLoader is started with this engine as its bridge; otherwise
            // loading is left to the native side.
            boolean isAsyncLoad = configCenter.isEnableJavaScriptLoader();

            nativeSetupEngine(nativeEngine, self, isAsyncLoad);
            if (isAsyncLoad) {
                scriptLoader = new PredyScriptLoader(scriptUrls, self);
                scriptLoader.loadScripts();
            }
        }
        return true;
    }

    @Override
    public boolean post(Runnable task) {
        if (nativeEngine == 0) {
            PredyLogger.error("PredyEngine", "PredyEngine: runOnJSThread failed, engine not initialized");
            return false;
        }
        PredyNativeDispatcher dispatcher = this.dispatcher;
        if (dispatcher == null) {
            PredyLogger.error("PredyEngine", "PredyEngine: runOnJSThread failed, dispatcher not initialized");
            return false;
        }
        return dispatcher.postTask(task) > 0;
    }

    public PredyEngineStatus getStatus() {return status;}
    public long getNativeEngine() {return nativeEngine;}
    public boolean isInitDisabled() {
        return this.initDisabled;
    }

    public void addView(PredyView predyView) {
        addRenderClient(predyView);
    }

    public void removeView(PredyView predyView) {
        removeRenderClient(predyView);
    }

    public void addRenderClient(PredyRenderClient client) {
        if (destroyed) {
            return;
        }
        PredyLogger.info("PredyEngine", "PredyEngine addPredyView: " + client + ", " + this);

        // destroyed is checked again under the set's lock, so a client is not added after destroy
        // has emptied the set.
        synchronized (renderClients) {
            if (!destroyed) {
                renderClients.add(client);
            }
        }

        // A client added during init or loading waits for finishSetup to notify it. A ready engine
        // notifies it on the script thread via post. An engine in error reports at once on the
        // caller's thread.
        switch (status) {
            case loading:
            case init:
                if (!setupEngine()) {
                    PredyLogger.error("PredyEngine", "PredyEngine: setupEngine failed, engine not initialized");
                    // errorMessage can still be null here when initNativeEngine refused without
                    // setting it, as when destroyed or initDisabled, so a fixed message takes its
                    // place.
                    client.onEngineError(this, errorMessage != null ? errorMessage : "PredyEngine: setupEngine failed, engine not initialized");
                }
                break;
            case ready:
                PredyLogger.info("PredyEngine", "PredyEngine: engine is already ready, with addView:" + client);
                post(() -> notifyReady(client));
                break;
            case error:
                client.onEngineError(this, errorMessage);
                break;
            // All four PredyEngineStatus values are handled above; this branch only guards against
            // any other value.
            default:
                // This should not happen
                throw new AndroidRuntimeException("StatusError");
        }
    }

    private void notifyReady(PredyRenderClient client) {
        client.onEngineReady(this);
    }

    public void removeRenderClient(PredyRenderClient client) {
        synchronized (renderClients) {
            renderClients.remove(client);
        }
    }

    /**
     * Idempotent, and synchronized with setupEngine and initNativeEngine. Clients are copied and
     * the set cleared under its lock, then each one is destroyed outside the lock. A client that
     * calls removeRenderClient while being destroyed therefore cannot change the collection being
     * iterated.
     */
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (scriptLoader != null) {
            scriptLoader.cancel();
            scriptLoader = null;
        }

        ArrayList<PredyRenderClient> copy;
        synchronized (renderClients) {
            copy = new ArrayList<>(renderClients);
            renderClients.clear();
        }
        for (PredyRenderClient predyView : copy) {
            if (predyView != null) {
                predyView.destroy();
            }
        }
        // Destroy native engine
        PredyNativeDispatcher currentDispatcher = dispatcher;
        // The field is cleared before the release task is queued, so any post from this point on
        // fails.
        dispatcher = null;
        if (currentDispatcher != null) {
            // Release runs as a task on the dispatcher's own thread rather than on the caller's.
            currentDispatcher.postTask(() -> releaseEngine(currentDispatcher));
        }

        // Clears the tag that initNativeEngine set to this engine's name.
        PredyUtils.INSTANCE.setCustomTag(null);

        PredyLogger.info("PredyEngine", "PredyEngine Destroy." + this);
    }

    /**
     * Runs on the dispatcher thread. It frees the native engine at most once and zeroes the
     * handle, then releases the dispatcher it was posted to.
     */
    private void releaseEngine(PredyNativeDispatcher currentDispatcher) {
        if (nativeEngine != 0) {
            destroyNativeEngine(nativeEngine);
            nativeEngine = 0;
        }
        currentDispatcher.release();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (!destroyed) {
                PredyTrackerUtil.trackPredyIssue("PredyNative", "PredyEngine: Finalize mDestroyed is false." + engineName);
            }
        } finally {
            PredyLogger.info("PredyEngine", "PredyEngine: Finalize " + engineName);
            super.finalize();
        }
    }

    public boolean runPlayKit(
            PredyRenderClient from,
            PredyViewPlayKitOptions options,
            String initialProps
    ) {
        long nativeContext = from.getNativeContext();
        boolean rc;
        // Fails without posting when either native handle is 0, such as before setup or after the
        // client's context has been released.
        if (nativeEngine == 0 || nativeContext == 0) {
            rc = false;
        } else {
            // The seconds already spent since the client started this composition are taken off
            // the options' timeout, which is changed in place. For example, a start 2,500 ms ago
            // gives 2 by integer division, so a timeout of 10 becomes 8. Math.max stops a start
            // time in the future from adding time.
            int timeoutDur = Math.max(0, (int) ((System.currentTimeMillis() - from.getStartTime(options.name)) / 1000L));
            options.timeout -= timeoutDur;
            // rc only says whether the task was queued; a native failure is reported later, on the
            // script thread, through the client's onEngineError.
            rc = post(new Runnable() {
                @Override
                public void run() {
                    // dispatch jsObject to native
                    boolean rc = nativeRunPlayKit(
                            nativeEngine,
                            nativeContext,
                            options,
                            initialProps
                    );
                    if (!rc) {
                        from.onEngineError(PredyEngine.this, "runPlayKit failed: " + options.name);
                    }
                }
            });
        }

        PredyLogger.info("PredyEngine", from + ", runPlayKit: " + options.name + ", success:" + rc);
        return rc;
    }

    public boolean loadAndPlay(
            PredyRenderClient from,
            PredyViewLoadOptions loadOptions,
            PredyViewPlayOptions playOptions,
            String initialProps
    ) {
        PredyLogger.info("PredyEngine", from + ", loadAndPlay: " + loadOptions.url);
        if (nativeEngine == 0) {
            PredyLogger.error("PredyEngine", "PredyEngine: loadAndPlay failed, engine not initialized");
            return false;
        }
        // A missing play-options object is replaced by a default one. It is copied into
        // finalPlayOptions because the anonymous Runnable can only capture effectively final
        // locals.
        if (playOptions == null)
            playOptions = new PredyViewPlayOptions();
        boolean rc = false;
        if (nativeEngine != 0) {
            long nativeContext = from.getNativeContext();
            // A client without a native context gets false, with nothing posted.
            if (nativeContext != 0) {
                // Same in-place timeout reduction as in runPlayKit, keyed by the load URL instead
                // of the composition name.
                int timeoutDur = Math.max(0, (int) ((System.currentTimeMillis() - from.getStartTime(loadOptions.url)) / 1000L));
                loadOptions.timeout -= timeoutDur;
                PredyViewPlayOptions finalPlayOptions = playOptions;
                rc = post(new Runnable() {
                    @Override
                    public void run() {
                        // dispatch jsObject to native
                        boolean rc = nativeLoadAndPlay(
                                nativeEngine,
                                nativeContext,
                                loadOptions,
                                finalPlayOptions,
                                initialProps
                        );
                        if (!rc) {
                            from.onEngineError(PredyEngine.this, "loadAndPlay failed: " + loadOptions.url);
                        }
                    }
                });
            }
        }
        return rc;
    }

    // Callback from native
    @Keep
    private void onScriptSetup(int jsThreadInitTimeCost) {
        // Passing null makes finishSetup read the error from the native engine through
        // getScriptError. @Keep stops shrinking tools from removing or renaming this method, which
        // native code looks up.
        finishSetup(jsThreadInitTimeCost, null);
    }

    /**
     * A non-null customArgs replaces the native script error, and an empty message means success.
     * The status becomes ready with loadTime measured from loadStartTime, or error with loadTime
     * left at -1. Every registered client is told under the set's lock.
     */
    public final void finishSetup(int jsThreadInitTimeCost, String customArgs) {
        boolean isSuccess = true;
        String errorMsg = customArgs != null ? customArgs : getScriptError(nativeEngine);
        loadTime = -1;

        errorMessage = errorMsg;
        if (errorMessage.isEmpty()) {
            loadTime = System.currentTimeMillis() - loadStartTime;
            status = PredyEngineStatus.ready;
        } else {
            status = PredyEngineStatus.error;
            isSuccess = false;
        }
        synchronized (renderClients) {
            for (PredyRenderClient client : renderClients) {
                if (isSuccess) {
                    client.onEngineReady(this);
                } else {
                    client.onEngineError(this, errorMsg);
                }
            }
        }
        // A zero loadStartTime means setupEngine never stamped the start, so there is no valid
        // duration; this case is tracked as a failure, the same as a script error.
        boolean hasInitError = loadStartTime == 0 || !isSuccess;
        if (hasInitError) {
            PredyTrackerUtil.trackNativeLoadTime(errorMsg, engineName, errorMsg, 0, false, 1, "");
        } else {
            PredyTrackerUtil.trackEngineLoadTime(engineName, loadTime, getPredyScriptVersion(nativeEngine), hbcEnabled, jsThreadInitTimeCost);
            PredyLogger.info("PredyEngine","Engine load time: " + loadTime + ",use HBC:" + hbcEnabled);
        }
    }

    public native String getScriptError(long engine);

    /**
     * Guards run in order: destroyed, already created (returns true), an earlier error, then
     * initDisabled. A failed creation moves the status to error, so every later call returns false
     * without retrying.
     */
    public final synchronized boolean initNativeEngine() {
        if (destroyed) {
            return false;
        }

        if (nativeEngine != 0) {
            return true;
        }

        if (status == PredyEngineStatus.error) {
            return false;
        }

        if (initDisabled) {
            return false;
        }

        // The dispatcher must exist before the native engine, because createPredyEngine is given
        // it.
        if (dispatcher == null) {
            dispatcher = new PredyNativeDispatcher("JSEngine");
        }

        nativeEngine = createPredyEngine(engineName, scriptUrls, dispatcher);
        PredyUtils.INSTANCE.setCustomTag(engineName);
        if (this.nativeEngine == 0) {
            status = PredyEngineStatus.error;
            errorMessage = "PredyEngine: InitEngine failed\uff1aNative engine not initialized";
            PredyTrackerUtil.trackNativeLoadTime(errorMessage, engineName, errorMessage, 0, false, 1, "");
            return false;
        }
        return true;
    }

    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public String evaluate(String url, String script) {
        return nativeEvalScript(nativeEngine, script, url);
    }

    @Override
    public void onComplete(boolean isSuccess, String customArgs, int cost) {
        if (isSuccess) {
            nativeFinishSetup(nativeEngine);
        } else {
            setNativeScriptError(nativeEngine, customArgs);
        }
        finishSetup(cost, customArgs);
    }

    public String getEngineName() {
        return engineName;
    }
}
