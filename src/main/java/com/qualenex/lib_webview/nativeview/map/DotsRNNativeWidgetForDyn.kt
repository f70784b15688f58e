/*
 * Draws a native view into a surface supplied by an embedded web widget host. onSurfaceCreated
 * builds a DianDianReactNativeView from the deeplink and adds it far off-screen in the activity's
 * content view at the configured size. It then stores the surface and view and starts a
 * Choreographer frame loop. Each frame draws the view either through an offscreen ImageReader
 * whose HardwareBuffer is queued onto the target surface by reflection, or through a hardware
 * canvas locked on that surface. Attributes from onSetAttribute only shape views created after
 * they are set, and release stops the loop and detaches the view.
 */
package com.qualenex.lib_webview.nativeview.map

import android.app.Activity
import android.content.res.Resources
import android.graphics.ColorSpace
import android.graphics.Rect
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Build
import android.util.TypedValue
import android.view.Choreographer
import android.view.MotionEvent
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.gson.reflect.TypeToken
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClient
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.xhs.log.XHSLog

import java.lang.reflect.InvocationTargetException

import kotlin.LazyThreadSafetyMode

class DotsRNNativeWidgetForDyn(val activity: Activity) : IEmbeddedWidgetClient {
    /**
     * Default 300 dp converted to pixels with system display metrics and truncated, e.g. 300 dp at
     * density 3.0 gives 900 px.
     */
    private var width: Int = TypedValue.applyDimension ( TypedValue.COMPLEX_UNIT_DIP, 300f, Resources.getSystem ().displayMetrics).toInt()
    private var height: Int = TypedValue.applyDimension ( TypedValue.COMPLEX_UNIT_DIP, 200f, Resources.getSystem ().displayMetrics).toInt()
    /**
     * mapView and surface are set together in attachSurface and cleared together in release;
     * drawing returns early while either is null.
     */
    private var mapView: DianDianReactNativeView? = null
    private var surface: Surface? = null
    /**
     * Keeps startRenderLoop from posting the callback twice and lets an already queued callback
     * exit after a stop.
     */
    private var renderLoopActive = false
    /**
     * Read only in onSurfaceCreated, so a later change does not affect a view that already exists.
     */
    private var deeplinkUrl: String = "xhsdiscover://rn/sns-map-lite/diandian-map-card"

    companion object {
        /**
         * Read once from the config center under this key, with a default of true only on API 36
         * and above; it gates the HardwareBuffer path in drawToSurface.
         */
        private val useCompatible = defaultCenter.getValueNotNull(
            "webview_vulkan_config",
            object : TypeToken<Boolean>() {}.type,
            Build.VERSION.SDK_INT >= 36 // BAKLAVA, newer than the SDK the build compiles against
        )
    }

    /**
     * Looked up on first use from drawViaHardwareBuffer; the ColorSpace variant is preferred, and
     * the result is null below API 26 or when neither method exists.
     */
    private val attachAndQueueBufferMethod by lazy(LazyThreadSafetyMode.NONE) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Surface::class.java.getMethod("attachAndQueueBufferWithColorSpace", HardwareBuffer::class.java, ColorSpace::class.java)
            } else null
        } catch (e: Throwable) {
            // Reached only when the two-argument lookup threw; drawViaHardwareBuffer picks its
            // invoke arguments from parameterCount.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Surface::class.java.getMethod("attachAndQueueBuffer", HardwareBuffer::class.java)
                } else null
            } catch (e2: Throwable) {
                XHSLog.warnAppLogWithThrowable("DotsMapNativeWidget", "attachAndQueueBuffer method not found", e2)
                null
            }
        }
    }

    /**
     * Each run draws once and reposts itself, so frames continue once per vsync until the flag is
     * cleared or a field is missing.
     */
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!renderLoopActive) return

            val surfaceRef = surface ?: return
            val lv = mapView ?: return

            // Clearing the flag without reposting ends the loop and lets startRenderLoop post
            // again later.
            if (!surfaceRef.isValid) {
                renderLoopActive = false
                return
            }

            drawToSurface(surfaceRef, lv)
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun getWidth(): Int = width

    private fun getHeight(): Int = height

    /**
     * One-off draw for a host redraw request, independent of whether the frame loop is running.
     */
    private fun redrawIfReady() {
        val surfaceRef = surface ?: return
        val lv = mapView ?: return
        if (surfaceRef.isValid) {
            drawToSurface(surfaceRef, lv)
        }
    }

    /**
     * The buffer path is tried only when useCompatible is on and both sides exceed 1 px; if it
     * returns false, the same frame is drawn through the canvas path.
     */
    private fun drawToSurface(surfaceRef: Surface, lv: DianDianReactNativeView) {
        if (useCompatible && getWidth() > 1 && getHeight() > 1) {
            XHSLog.debugAppLog("DotsMapNativeWidget", "HardwareBuffer path enabled")
            if (drawViaHardwareBuffer(surfaceRef, lv)) {
                return
            }
            XHSLog.warnAppLog("DotsMapNativeWidget", "HardwareBuffer path failed, fallback to lockHardwareCanvas")
        }

        try {
            // A null canvas skips the frame without posting; exceptions from locking, drawing or
            // posting are logged and the frame is dropped.
            val canvas = surfaceRef.lockHardwareCanvas() ?: return
            XHSLog.debugAppLog("DotsMapNativeWidget", "drawToSurface(canvas fallback), canvas size: ${canvas.width}x${canvas.height}, render=${getWidth()}x${getHeight()}")
            lv.draw(canvas)
            surfaceRef.unlockCanvasAndPost(canvas)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DotsMapNativeWidget", "drawToSurface failed", e)
        }
    }

    /**
     * Draw to an internal hidden surface/buffer via lockCanvas, 
     * then sync it to the target dynamic surface via HardwareBuffer + Reflection.
     *
     * Note: the internal ImageReader path requires API 29+.
     */
    private fun drawViaHardwareBuffer(surfaceRef: Surface, lv: DianDianReactNativeView): Boolean {
        val w = getWidth()
        val h = getHeight()

        if (w <= 0 || h <= 0) {
            return false
        }

        // Becomes true only after the reflective call returns normally; every other outcome
        // returns false so the caller falls back to the canvas.
        var synced = false

        // 1. 创建一个内部隐藏的 ImageReader 作为离屏 Surface (需要 API 29+)
        val imageReader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A fresh single-image reader is made on each call and closed in finally, so
            // acquireLatestImage can only return the frame just drawn here.
            ImageReader.newInstance(
                w, h, android.graphics.PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or HardwareBuffer.USAGE_CPU_READ_OFTEN
            )
        } else {
            null
        }
        val internalSurface = imageReader?.surface

        if (internalSurface == null) {
            XHSLog.warnAppLog("DotsMapNativeWidget", "Failed to create internal surface via ImageReader (Requires API 29+)")
            return false
        }

        try {
            // 2. 从内部 Surface 获取 Canvas 并绘制 View
            val canvas = internalSurface.lockCanvas(null)
            // If no canvas is obtained, nothing is queued, acquireLatestImage yields no image and
            // the sync reports failure.
            if (canvas != null) {
                lv.draw(canvas)
                internalSurface.unlockCanvasAndPost(canvas)
            }

            // 3. 将内部画好的 Buffer 同步到目标 Surface
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val image = imageReader?.acquireLatestImage()
                val hardwareBuffer = image?.hardwareBuffer
                val method = attachAndQueueBufferMethod

                if (hardwareBuffer != null && method != null) {
                    try {
                        // Two parameters means the ColorSpace variant was found, so the frame is
                        // tagged as sRGB.
                        if (method.parameterCount == 2) {
                            method.invoke(surfaceRef, hardwareBuffer, ColorSpace.get(ColorSpace.Named.SRGB))
                        } else {
                            method.invoke(surfaceRef, hardwareBuffer)
                        }
                        XHSLog.debugAppLog("DotsMapNativeWidget", "Sync internal HardwareBuffer to target surface success")
                        synced = true
                    } catch (e: Exception) {
                        // Reflection wraps errors raised inside the target in
                        // InvocationTargetException; unwrapping logs the real cause.
                        val cause = (e as? InvocationTargetException)?.targetException ?: e
                        XHSLog.errorAppLogWithThrowable("DotsMapNativeWidget", "Sync internal HardwareBuffer failed via reflection, cause=${cause.javaClass.simpleName}: ${cause.message}", cause)
                    }
                } else {
                    XHSLog.warnAppLog("DotsMapNativeWidget", "Sync failed: hardwareBuffer is null or reflection method not found")
                }
                
                // The image is closed before the reader itself is closed in finally.
                image?.close()
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DotsMapNativeWidget", "Failed to sync internal HardwareBuffer to target surface", e)
        } finally {
            // Release resources
            imageReader?.close()
        }

        return synced
    }

    /**
     * Does nothing when already stopped; removing the callback drops a frame that is queued but
     * not yet run.
     */
    private fun stopRenderLoop() {
        if (!renderLoopActive) return
        renderLoopActive = false
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        XHSLog.debugAppLog("DotsMapNativeWidget", "Render loop paused")
    }

    private fun startRenderLoop() {
        if (renderLoopActive) return
        // Both fields must be present, which is why attachSurface stores them before calling here.
        if (surface == null || mapView == null) return

        renderLoopActive = true
        Choreographer.getInstance().postFrameCallback(frameCallback)
        XHSLog.debugAppLog("DotsMapNativeWidget", "Render loop resumed")
    }

    override fun onActive() {
        XHSLog.debugAppLog("DotsMapNativeWidget", "widget onActive")
    }

    override fun onDeactive() {
        XHSLog.debugAppLog("DotsMapNativeWidget", "widget onDeactive")
    }

    override fun onDestroy() {
        XHSLog.debugAppLog("DotsMapNativeWidget", "widget onDestroy")
        release()
    }

    /**
     * Rect changes are only logged; the render size stays whatever width and height already hold.
     */
    override fun onRectChanged(rect: Rect?) {
        XHSLog.debugAppLog("DotsMapNativeWidget", "widget onRectChanged $rect")
    }

    override fun onRequestRedraw() {
        XHSLog.debugAppLog("DotsMapNativeWidget", "widget onRequestRedraw")
        redrawIfReady()
    }

    /**
     * Returns true only when a known key is applied. Width and height take integer dp and are
     * converted to px. For example, "0" gives 0 px and is rejected, and "1" at density 0.75
     * truncates to 0 and is rejected too. "12.5" throws NumberFormatException, which is caught and
     * returns false.
     */
    override fun onSetAttribute(key: String?, value: String?): Boolean {
        XHSLog.debugAppLog("DotsMapNativeWidget", "onSetAttribute $key=$value")
        if (key == null || value == null) {
            return false
        }

        return try {
            when (key) {
                "width" -> {
                    val widthValue = value.toInt()
                    val widthPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        widthValue.toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                    if (widthPx > 0) {
                        width = widthPx
                        true
                    } else {
                        XHSLog.warnAppLog("DotsMapNativeWidget", "Invalid width value: $value (must be positive)")
                        false
                    }
                }
                "height" -> {
                    val heightValue = value.toInt()
                    val heightPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        heightValue.toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                    if (heightPx > 0) {
                        height = heightPx
                        true
                    } else {
                        XHSLog.warnAppLog("DotsMapNativeWidget", "Invalid height value: $value (must be positive)")
                        false
                    }
                }
                "deeplink" -> {
                    if (value.isNotEmpty()) {
                        deeplinkUrl = value
                        true
                    } else {
                        XHSLog.warnAppLog("DotsMapNativeWidget", "Invalid RN URL value: $value (must not be empty)")
                        false
                    }
                }
                else -> {
                    XHSLog.debugAppLog("DotsMapNativeWidget", "Unknown attribute: $key")
                    false
                }
            }
        } catch (e: NumberFormatException) {
            XHSLog.warnAppLogWithThrowable("DotsMapNativeWidget", "Failed to parse attribute $key=$value as integer", e)
            false
        }
    }

    override fun onSurfaceCreated(surface: Surface?) {
        XHSLog.debugAppLog("DotsMapNativeWidget", "onSurfaceCreated, surface=$surface, useCompatible=$useCompatible")

        // A null or already invalid surface leaves all state unchanged.
        if (surface == null || !surface.isValid) return

        val widthLocal = getWidth()
        val heightLocal = getHeight()

        val lv = DianDianReactNativeView(activity)
        lv.createRnWithUrl(deeplinkUrl)

        // Without a content container the method returns before attaching anything, so no loop
        // starts.
        val container = activity.findViewById<FrameLayout>(android.R.id.content)
        if (container != null) {
            container.addView(lv, FrameLayout.LayoutParams(widthLocal, heightLocal))
            // A large negative translation keeps the view laid out and drawable but outside the
            // visible area. Its layout size matches width and height, so draws fill the render
            // buffer.
            lv.translationX = -10_000f
            XHSLog.debugAppLog("DotsMapNativeWidget", "mapView attached to ContentView (off-screen), size: ${widthLocal}x${heightLocal}")
        } else {
            return
        }

        attachSurface(surface, lv)
        // 30秒后若该视图的 surface 已失效则释放
        container.postDelayed({
            if (mapView === lv && !surface.isValid) {
                release()
            }
        }, 30_000L)
    }

    private fun attachSurface(surfaceRef: Surface, lv: DianDianReactNativeView) {
        // Both fields are stored before startRenderLoop, which returns early if either is null.
        surface = surfaceRef
        mapView = lv
        startRenderLoop()
        XHSLog.debugAppLog("DotsMapNativeWidget", "Render loop started")
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        XHSLog.debugAppLog("DotsMapNativeWidget", "onSurfaceDestroyed")
        release()
    }

    /**
     * Touch events are never consumed, so the host keeps handling them.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    override fun onVisibilityChanged(visible: Boolean) {
        XHSLog.debugAppLog("DotsMapNativeWidget", "onVisibilityChanged: $visible")
    }

    /**
     * The loop is stopped first so no queued frame draws a detached view. A second call finds the
     * loop stopped and mapView null, so it only clears the fields again and logs.
     */
    private fun release() {
        stopRenderLoop()

        val lv = mapView
        if (lv != null) {
            try {
                (lv.parent as? ViewGroup)?.removeView(lv)
                XHSLog.debugAppLog("DotsMapNativeWidget", "mapView removed from content view")
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("DotsMapNativeWidget", "removeView failed", e)
            }
        }

        surface = null
        mapView = null

        XHSLog.debugAppLog("DotsMapNativeWidget", "Render loop stopped (cleanup)")
    }
}
