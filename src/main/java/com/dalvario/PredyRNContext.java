/*
 * Wraps one native Predy rendering context bound to a PredyRNView. createNativeContext makes the
 * handle and initPredyContext sets up the GL side. setSurface and setSurfaceSize attach and resize
 * surfaces, draw renders a frame, and destroy frees the handle and resets the flags. Touch input
 * is converted on the calling thread into PredyUIEvent objects with scaled coordinates and
 * delivered to native on the JS queue thread. A 0 handle or a set destroyed flag makes the
 * drawing, surface and touch-dispatch methods return without native calls.
 */
package com.dalvario;

import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.facebook.react.bridge.ReactApplicationContext;
import com.dalvario.custom.PredyUIEvent;
import com.dalvario.custom.PredyUITouch;
import com.dalvario.utils.PredyLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PredyRNContext {

	public final ReactApplicationContext reactContext;
	public final PredyRNView view;
	/**
	 * 0 means no native context exists. Synchronized methods read it once into a local, so the
	 * check and the native call use the same value.
	 */
	public volatile long nativePredyContext;
	public final int contextId;
	public volatile boolean glContextCreated = false;
	public volatile boolean destroyed = false;
	public Surface surface = null;
	/**
	 * Whether a surface is attached and ready to draw. draw requires it, and it is cleared before
	 * surface release or destroy.
	 */
	public volatile boolean hasSurface = false;
	/**
	 * Pointers currently down, keyed by pointer id in insertion order. It supplies the touches
	 * list of each event and is emptied on cancel and destroy.
	 */
	public final Map<Integer, PredyUITouch> activeTouches = new LinkedHashMap<>();

	public int getContextId() {
		return this.contextId;
	}

	// 在 native 侧创建 Predy 上下文
	public native long createCPPRNPredyContext(int surfaceId, long jsContext, PredyRNView view);

	public native void dispatchTouchEventInJSThread(long nativeContext, PredyUIEvent event);

	public PredyRNContext(int contextId, ReactApplicationContext reactContext, PredyRNView view) {
		this.contextId = contextId;
		this.reactContext = reactContext;
		this.nativePredyContext = 0L;
		this.view = view;
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	public void setSurfaceReady(boolean ready) {
		this.hasSurface = ready;
	}

	/**
	 * Runs on the JS thread; synchronized with destroy, so the handle cannot be freed in the
	 * middle of a dispatch.
	 */
	private synchronized void dispatchTouch(final PredyUIEvent event) {
		long currentContext = nativePredyContext;
		if (destroyed || currentContext == 0L) {
			return;
		}
		dispatchTouchEventInJSThread(currentContext, event);
	}

	/**
	 * Maps the action to type 1 (down), 2 (move) or 3 (up or cancel); other actions yield null and
	 * are dropped. touches holds the pointers still down after the change; changedTouches holds
	 * those affected. For example, with fingers 0 and 1 down, a POINTER_UP for 1 gives
	 * changedTouches [1] and touches [0].
	 */
	public final PredyUIEvent buildUIEvent(MotionEvent ev) {
		PredyUIEvent event = new PredyUIEvent();
		event.timestamp = ev.getEventTime();
		event.width = view.getLogicalTouchWidth();
		event.height = view.getLogicalTouchHeight();
		final int action = ev.getActionMasked();
		final int idx = ev.getActionIndex();
		final List<PredyUITouch> changed = new ArrayList<>();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				event.type = 1;
				PredyUITouch touch = buildTouch(ev, idx);
				activeTouches.put(ev.getPointerId(idx), touch);
				changed.add(touch);
				break;
			}
			// A move reports every pointer as changed, since one MotionEvent carries all pointers.
			case MotionEvent.ACTION_MOVE: {
				event.type = 2;
				for (int i = 0; i < ev.getPointerCount(); i++) {
					PredyUITouch touch = buildTouch(ev, i);
					activeTouches.put(ev.getPointerId(i), touch);
					changed.add(touch);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				event.type = 3;
				int upPointerId = ev.getPointerId(idx);
				changed.add(buildTouch(ev, idx));
				activeTouches.remove(upPointerId);
				break;
			}
			// Cancel reports every tracked pointer as ended and leaves touches empty.
			case MotionEvent.ACTION_CANCEL: {
				event.type = 3;
				changed.addAll(activeTouches.values());
				activeTouches.clear();
				break;
			}
			default:
				return null;
		}

		event.touches = new ArrayList<>(activeTouches.values());
		event.changedTouches = changed;
		return event;
	}

	/**
	 * Converts view pixels into the view's logical touch space. For example, a 1080-pixel-wide
	 * view with logical width 360 gives sx = 3, so x = 540 becomes 180. A zero width on either
	 * side leaves the scale at 1.
	 */
	public final PredyUITouch buildTouch(MotionEvent ev, int pointerIndex) {
		int vw = view.getWidth();
		int vh = view.getHeight();
		int lw = view.getLogicalTouchWidth();
		int lh = view.getLogicalTouchHeight();
		float sx = lw > 0 && vw > 0 ? vw / (float) lw : 1f;
		float sy = lh > 0 && vh > 0 ? vh / (float) lh : 1f;
		return new PredyUITouch(
			ev.getPointerId(pointerIndex),
			ev.getX(pointerIndex) / sx,
			ev.getY(pointerIndex) / sy
		);
	}

	/**
	 * Requires the native handle. Native init runs only while glContextCreated is false; after a
	 * success, later calls return true without reinitializing.
	 */
	public boolean initPredyContext(String entryFileName, String templateName) {
		if (destroyed || nativePredyContext == 0L) {
			return false;
		}

		if (!glContextCreated) {
			boolean result = GL2JNILib.nativeInitPredyContext(contextId, surface, nativePredyContext, 0, 0, entryFileName, templateName);
			if (!result) {
				PredyLogger.error("PredyContext", "nativeInitPredyContext failed");
				return false;
			}
		}
		glContextCreated = true;
		return true;
	}

	public boolean createNativeContext() {
		// Uses the current JS runtime pointer; a 0 result means creation failed.
		nativePredyContext = createCPPRNPredyContext(contextId, reactContext.getJavaScriptContextHolder().get(), view);
		return nativePredyContext != 0L;
	}
	
	/**
	 * Zeroes the handle before the native free, so any synchronized method entered afterwards sees
	 * 0 and skips native calls; a second call returns at once.
	 */
	public synchronized void destroy() {
		long ctx = nativePredyContext;
		if (ctx == 0L) {
			return;
		}

		Log.d("PredyContext", "destroy : " + contextId);
		nativePredyContext = 0L;
		glContextCreated = false;
		hasSurface = false;
		surface = null;
		activeTouches.clear();
		GL2JNILib.destroyPredyContext(contextId, ctx);

	}

	/**
	 * Native release happens only when the GL context exists; hasSurface is cleared first so draw
	 * stops.
	 */
	public synchronized void destroySurface() {
		long surfaceContext = nativePredyContext;
		if (!destroyed && glContextCreated && surfaceContext != 0L) {
			hasSurface = false;
			GL2JNILib.destroySurface(surfaceContext, contextId);
			surface = null;
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (event == null || destroyed || nativePredyContext == 0L) {
			return;
		}
		final PredyUIEvent predyEvent = buildUIEvent(event);
		if (predyEvent == null) {
			return;
		}
		reactContext.runOnJSQueueThread(() -> dispatchTouch(predyEvent));
	}

	public synchronized void draw() {
		long currentContext = nativePredyContext;
		if (destroyed || !hasSurface || !glContextCreated || currentContext == 0L) {
			return;
		}
		GL2JNILib.draw(contextId, currentContext);
	}

	/**
	 * A null surface detaches: native receives null and hasSurface becomes false. Returns false
	 * without native calls until initPredyContext has succeeded.
	 */
	public boolean setSurface(Surface surface, int width, int height) {
		if (destroyed || !glContextCreated || nativePredyContext == 0L) {
			Log.d("PredyContext", "setSurface: isDestroyed: " + destroyed +
					", isCreatedGLContext: " + glContextCreated + ", nativePredyContext: " + nativePredyContext);
			return false;
		}

		this.surface = surface;
		GL2JNILib.setContextSurface(this.contextId, this.surface, nativePredyContext, width, height);
		this.hasSurface = this.surface != null;

		return true;
	}

	public boolean setSurfaceSize(int width, int height) {
		if (destroyed || !glContextCreated || nativePredyContext == 0L) {
			Log.d("PredyContext", "setSurfaceSize: isDestroyed: " + destroyed +
					", isCreatedGLContext: " + glContextCreated + ", nativePredyContext: " + nativePredyContext);
			return false;
		}

		GL2JNILib.setContextSurfaceSize(nativePredyContext, contextId, width, height);
		return true;
	}

	/**
	 * Does not draw. It asks the view to resync its pixel ratio, and drawing continues from the
	 * manager's frame loop.
	 */
	public void requestRender() {
		if (destroyed || !glContextCreated || nativePredyContext == 0L) {
			return;
		}
		view.syncPixelRatioOnResume();
	}
}
