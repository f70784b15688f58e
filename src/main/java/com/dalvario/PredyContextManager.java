/*
 * Tracks every PredyRNContext created for one React application context and moves their setup,
 * surface changes and teardown onto the JS queue thread, where the native contexts are used.
 * Creation runs on the calling thread and adds to a synchronized list. createGlContext later
 * initializes the GL side on the JS thread and, on success, starts a Choreographer loop that draws
 * every listed context each frame until the manager is paused or destroyed. Some operations block
 * the caller until their JS-thread task finishes, bounded by a configured timeout. The volatile
 * paused, destroyed and initialized flags are shared by the caller, JS and frame threads and gate
 * most entry points.
 */
package com.dalvario;

import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;

import com.facebook.react.bridge.ReactApplicationContext;
import com.dalvario.utils.PredyConfigCenter;
import com.dalvario.utils.PredyLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PredyContextManager {

    public final ReactApplicationContext reactContext;
    /**
     * Set by onPause and cleared by onResume; while it is true the frame loop stops re-posting
     * itself.
     */
    public volatile boolean paused = false;
    /**
     * Once onDestroy sets it, nothing here clears it, so the guarded entry points and queued JS
     * tasks return early from then on.
     */
    public volatile boolean destroyed = false;
    public volatile boolean initialized = false;
    /**
     * True while a frame-callback chain is posted; scheduleFrameCallback checks it so only one
     * chain runs at a time, and doFrame clears it when the chain stops.
     */
    public boolean frameCallbackPosted = false;

    /**
     * Live contexts that drawAll and requestRenderAll iterate; copies and compound updates hold
     * the list's own lock, which is the lock the synchronized wrapper uses.
     */
    public final List<PredyRNContext> contexts = Collections.synchronizedList(new ArrayList<>(10));

    /**
     * Work handed to runJsSyncTask; because the constructor is private, only classes nested in
     * this file can subclass it.
     */
    public abstract static class JSSyncTask {
        private JSSyncTask() {}

        public abstract void run2();
    }

    /**
     * The latch is counted down in finally, so a waiting caller is released even if the task
     * throws.
     */
    public static void runTaskAndCountDown(JSSyncTask task, CountDownLatch latch) {
        try {
            task.run2();
        } finally {
            latch.countDown(); // 确保在任务执行完成后减少 countDown
        }
    }

    /**
     * Posts the task to the JS queue thread. When the configured timeout is positive, the caller
     * blocks until the task finishes or the timeout passes. A timeout is reported to the tracker
     * rather than thrown, and the caller then continues while the task may still be pending.
     */
    public final void runJsSyncTask(JSSyncTask task) {
        CountDownLatch latch = new CountDownLatch(1);
        reactContext.runOnJSQueueThread(() -> runTaskAndCountDown(task, latch));
        long timeout = PredyConfigCenter.INSTANCE.getPredyRNDestroyTimeout();
        // A zero or negative timeout makes the call fire-and-forget: the task is still queued, but
        // nothing waits for it.
        if (timeout <= 0) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                PredyTrackerUtil.trackPredyIssue("PredyNative", "jsSyncTask time out:" + (System.currentTimeMillis() - now));
            } else {
                PredyLogger.info("PredyContextManager", "jsSyncTask with time cost:" + (System.currentTimeMillis() - now));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread can still see it; the queued task
            // keeps running regardless.
            Thread.currentThread().interrupt();
        }
    }

    public PredyContextManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        this.initialized = true;
        Log.d("PredyContextManager", "PredyContextManager: created");
    }

    /**
     * Hands a new surface and its size to the context on the JS thread. With the
     * done-current-surface option off, the work is only queued. With it on, the caller waits
     * through runJsSyncTask, so the surface is attached before this returns unless the timeout
     * expires.
     */
    public void setGLContextSurface(PredyRNContext context, Surface surface, int width, int height) {
        if (!initialized || destroyed || context == null) {
            Log.d("PredyContextManager", "setGLContextSurface: not initialized or already destroyed");
            return;
        }

        if (!PredyConfigCenter.INSTANCE.isEnableDoneCurrentSurface()) {
            reactContext.runOnJSQueueThread(() -> applySurface(context, surface, width, height));
            return;
        }

        runJsSyncTask(new JSSyncTask() {
            @Override
            public void run2() {
                // Rechecked on the JS thread because onDestroy may have run between queueing and
                // execution.
                if (destroyed) {
                    return;
                }
                Log.d("PredyContextManager", "setGLContextSurface: " + context.getContextId() + " surface: " + (surface != null));
                context.setSurface(surface, width, height);
            }
        });
   	}


	/**
	 * JS-thread body of the asynchronous path of setGLContextSurface; it repeats the destroyed
	 * check for the same reason.
	 */
	private void applySurface(PredyRNContext context, Surface surface, int width, int height) {
		if (destroyed) {
			return;
		}

		Log.d("PredyContextManager", "setGLContextSurface: " + context.getContextId() + " surface: " + (surface != null));
		context.setSurface(surface, width, height);
	}

	private void applySurfaceSize(PredyRNContext context, int width, int height) {
		if (destroyed) {
			return;
		}

		Log.d("PredyContextManager", "setGLContextSurfaceSize: " + context.getContextId() + " width: " + width + " height: " + height);
		context.setSurfaceSize(width, height);
	}

	/**
	 * Always asynchronous: the resize is queued, and this method returns before it is applied.
	 */
	public void setGLContextSurfaceSize(PredyRNContext context, int width, int height) {
		if (!initialized || destroyed || context == null) {
			Log.d("PredyContextManager", "setGLContextSurfaceSize: not initialized or already destroyed");
			return;
		}
		
		reactContext.runOnJSQueueThread(() -> applySurfaceSize(context, width, height));
	}

	/**
	 * Copies the list under its lock and calls requestRender outside it, so the iteration is not
	 * disturbed by additions or removals on other threads.
	 */
	public final void requestRenderAll() {
		List<PredyRNContext> contexts;
		synchronized (this.contexts) {
			contexts = new ArrayList<>(this.contexts);
		}
		
		for (PredyRNContext context : contexts) {
			context.requestRender();
		}
	}

	/**
	 * First marks the context unready and destroyed, so that draw, touch dispatch and queued
	 * surface work skip it. Then removes it from the list so the frame loop stops drawing it. Only
	 * after that is the native context freed on the JS thread, waiting up to the configured
	 * timeout. Errors from the native destroy are logged and swallowed.
	 */
	public final void destroyContextInternal(PredyRNContext context) {
		if (context == null) {
			Log.d("PredyContextManager", "_destroyContext: context is null");
			return;
		}

		Log.d("PredyContextManager", "_destroyContext: " + context.getContextId());
		context.setSurfaceReady(false);
		context.setDestroyed(true);

		synchronized (contexts) {
			contexts.remove(context);
		}

		runJsSyncTask(new JSSyncTask() {
			@Override
			public void run2() {
				try {
					context.destroy();
				} catch (Exception exc) {
					PredyLogger.error("PredyContextManager", "destroyContext: error while destroying context:" + exc.getMessage());
				}
			}
		});
	}

	/**
	 * Runs initPredyContext on the JS thread and tracks the outcome with the elapsed time since
	 * startTime, which the caller gives in milliseconds. A call rejected up front is tracked with
	 * context id -1. Each successful init calls scheduleFrameCallback, which starts the draw loop
	 * only if none is running.
	 */
	public void createGlContext(PredyRNContext context, String bundlePath, String bundleName, long startTime) {
        	if (!initialized || destroyed || context == null) {
            		PredyTrackerUtil.trackCreateGLRender(-1, false, System.currentTimeMillis() - startTime, bundleName);
            		PredyLogger.error("PredyContextManager", "createGlContext: not initialized or already destroyed");
            		return;
        	}

        	reactContext.runOnJSQueueThread(new Runnable() {
            		@Override
            		public void run() {
                		// If the manager was destroyed after this was queued, the attempt is
                		// tracked as a failure without touching native state.
                		if (destroyed) {
                    			long endTime = System.currentTimeMillis() - startTime;
                    			PredyTrackerUtil.trackCreateGLRender(context.getContextId(), false, endTime, bundleName);
                    			return;
                		}
                		boolean result = context.initPredyContext(bundlePath, bundleName);
                		long endTime = System.currentTimeMillis() - startTime;
                		PredyTrackerUtil.trackCreateGLRender(context.getContextId(), result, endTime, bundleName);
                
                		if (result) {
                    			scheduleFrameCallback();
                		}
            		}
        	});
    	}

    /**
     * Builds the native context synchronously on the calling thread. Returns null when the manager
     * is inactive or the native handle comes back as 0; only successful contexts join the draw
     * list.
     */
    public PredyRNContext createContext(int surfaceId, PredyRNView view) {
        if (!initialized || destroyed) {
            Log.d("PredyContextManager", "createContext: not initialized or already destroyed");
            return null;
        }

        PredyRNContext context = new PredyRNContext(surfaceId, reactContext, view);
        boolean result = context.createNativeContext();
        if (!result) {
            Log.d("PredyContextManager", "createContext: createNativePredyContext failed");
            return null;
        }

        synchronized (contexts) {
            contexts.add(context);
        }
        return context;
    }

    /**
     * Public guard around destroyContextInternal; after onDestroy it does nothing.
     */
    public void destroyContext(PredyRNContext context) {
        if (!initialized || destroyed || context == null) {
            Log.d("PredyContextManager", "destroyContext: not initialized or already destroyed");
            return;
        }

        destroyContextInternal(context);
    }

    /**
     * Called from the frame callback. Draws from a snapshot so list changes on other threads don't
     * affect this frame's iteration; each draw itself skips contexts that lack a surface or GL
     * context.
     */
    public final void drawAll() {
        List<PredyRNContext> contexts;
        synchronized (this.contexts) {
            contexts = new ArrayList<>(this.contexts);
        }
        for (PredyRNContext context : contexts) {
            context.draw();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Detaches a context's surface when the view's surface goes away. With the
     * done-current-surface option on, the release runs at once on this thread. Then, if a positive
     * timeout is set, it runs again on the JS thread while this thread waits; with the option on,
     * the surface reference is also cleared there through setSurface(null, -1, -1). Without a
     * timeout, the release runs here instead.
     */
    public void glContextSurfaceDestroyed(PredyRNContext context) {
        if (!initialized || destroyed || context == null) {
            Log.d("PredyContextManager", "glContextSurfaceDestroyed: not initialized or already destroyed");
            return;
        }

        if (PredyConfigCenter.INSTANCE.isEnableDoneCurrentSurface()) {
            releaseContextSurface(context);
        }

        if (PredyConfigCenter.INSTANCE.getPredyRNDestroyTimeout() > 0) {
            runJsSyncTask(new JSSyncTask() {
                @Override
                public void run2() {
                    releaseContextSurface(context);
                    if (PredyConfigCenter.INSTANCE.isEnableDoneCurrentSurface()) {
                        context.setSurface(null, -1, -1);
                    }
                }
            });
        } else {
            releaseContextSurface(context);
        }
    }

    /**
     * Clears the ready flag before destroying the native surface, so a concurrent draw skips the
     * context; failures are logged and not rethrown.
     */
    public final void releaseContextSurface(PredyRNContext context) {
        try {
            context.setSurfaceReady(false);
            context.destroySurface();
        } catch (Exception e) {
            PredyLogger.error("PredyContextManager", "glContextSurfaceDestroyed error: " + e.getMessage());
        }
    }

    /**
     * Only raises the flag; the running frame chain sees it on its next frame and stops.
     */
    public void onPause() {
        paused = true;
        Log.i("PredyContextManager", "onPause" + this);
    }

    /**
     * Restarts rendering only after a real pause: each context resyncs its pixel ratio, then the
     * frame loop is rescheduled from the JS thread.
     */
    public void onResume() {
        if (paused) {
            Log.i("PredyContextManager", "onResume" + this);
            paused = false;
            requestRenderAll();
            reactContext.runOnJSQueueThread(() -> scheduleFrameCallback());
        }
    }

    /**
     * Marks every tracked surface unready and empties the list, then flips the flags so later
     * guarded calls return early. It does not call destroy on the contexts. The frame loop ends on
     * its next frame.
     */
    public void onDestroy() {
        if (!initialized || destroyed) {
            Log.d("PredyContextManager", "onDestroy: not initialized or already destroyed");
            return;
        }

        synchronized (contexts) {
            for (PredyRNContext context : contexts) {
                context.setSurfaceReady(false);
            }
            contexts.clear();
        }
        destroyed = true;
        initialized = false;
    }

    /**
     * Starts one self-reposting Choreographer chain. Choreographer.getInstance() returns the
     * choreographer of the calling thread's looper, so the chain runs on whichever thread calls
     * this; both callers here call it from the JS queue thread.
     */
    public final void scheduleFrameCallback() {
        if (frameCallbackPosted) {
            return;
        }
        frameCallbackPosted = true;
        Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // When the manager is inactive or paused, the chain stops and clears the posted
                // flag so a later scheduleFrameCallback can start a new one. Otherwise it re-posts
                // itself for the next frame before drawing.
                if (!initialized || destroyed || paused) {
                    frameCallbackPosted = false;
                } else {
                    Choreographer.getInstance().postFrameCallback(this);
                }
                // Unless paused, drawing also happens on the frame that ends the chain. destroyed
                // is set only after onDestroy empties the list, so after destroy that draw finds
                // no contexts.
                if (!paused) {
                    drawAll();
                }
            }
        };
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }
}
