/*
 * Sets and clears system UI visibility bits on a window's decor view, and sizes a video surface so
 * that it covers the screen. adjustSurface takes the screen width and the real display height,
 * asks calScreenSurfaceLocation for a fixed 9:16 fit, and applies the returned width and height as
 * LinearLayout params.
 */
package com.qualenex.common.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.SurfaceView
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

object SystemUIUtil {

    /**
     * Indices into the four-element array returned by calScreenSurfaceLocation.
     */
    val SURFACE_LOCATION_X_INDEX: Int = 0

    val SURFACE_LOCATION_Y_INDEX: Int = 1

    val SURFACE_LOCATION_WIDTH_INDEX: Int = 2

    val SURFACE_LOCATION_HEIGHT_INDEX: Int = 3

    val DEFAULT_SURFACE_SCALE_WIDTH = 9f

    val DEFAULT_SURFACE_SCALE_HEIGHT = 16f

    fun appendSystemUiFlags(activity: Activity?, flags: Int) {
        activity?.window?.let { window ->
            appendSystemUiFlags(window, flags)
        }
    }

    fun appendSystemUiFlags(window: Window?, flags: Int) {
        window?.decorView?.let { decorView ->
            val oldVisibility: Int = decorView.systemUiVisibility
            // Writes only if some requested bit is missing; for example, 0b0110 with flags 0b0011
            // becomes 0b0111.
            if ((oldVisibility and flags) == flags) {
                return
            }
            decorView.systemUiVisibility = oldVisibility or flags
        }
    }

    fun clearSystemUiFlags(activity: Activity?, flags: Int) {
        activity?.window?.let { window ->
            clearSystemUiFlags(window, flags)
        }
    }

    fun clearSystemUiFlags(window: Window?, flags: Int) {
        window?.decorView?.let { decorView ->
            val oldVisibility = decorView.systemUiVisibility
            // Writes only if some requested bit is set; for example, 0b0110 cleared of 0b0011
            // becomes 0b0100.
            if ((oldVisibility and flags) == 0) {
                return
            }
            decorView.systemUiVisibility = oldVisibility and flags.inv()
        }
    }

    @TargetApi(17)
    fun getRealDisplayHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        val metrics = DisplayMetrics()
        return try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealMetrics(metrics)
            metrics.heightPixels // includes window decorations (statusbar bar/menu bar)
        } catch (ignored: Exception) {
            // Any failure in the lookup falls back to the screen height from ScreenUtils.
            ScreenUtils.getScreenHeight()
        }
    }

    fun calScreenSurfaceLocation(context: Context?, screenWidth: Int, screenHeight: Int, surfaceWidth: Int, surfaceHeight: Int): FloatArray {
        val result = FloatArray(4)
        result[SURFACE_LOCATION_X_INDEX] = 0f
        result[SURFACE_LOCATION_Y_INDEX] = 0f
        result[SURFACE_LOCATION_WIDTH_INDEX] = surfaceWidth.toFloat()
        result[SURFACE_LOCATION_HEIGHT_INDEX] = surfaceHeight.toFloat()
        if (context == null) {
            return result
        }
        // This is true when the surface is wider than 9:16, compared by cross-multiplying. For
        // example, a 1920x1080 surface on a 1080-wide screen gets a height of 1080*1080/1920 =
        // 607.5.
        if (surfaceWidth * DEFAULT_SURFACE_SCALE_HEIGHT > surfaceHeight * DEFAULT_SURFACE_SCALE_WIDTH) {
            result[SURFACE_LOCATION_WIDTH_INDEX] = screenWidth.toFloat()
            result[SURFACE_LOCATION_HEIGHT_INDEX] = surfaceHeight * 1.0f * screenWidth / surfaceWidth.toFloat()
        } else {
            result[SURFACE_LOCATION_HEIGHT_INDEX] = screenHeight.toFloat()
            // The width comes from the fixed 9:16 ratio, not from the surface size; a screen
            // height of 2400 gives a width of 1350.
            result[SURFACE_LOCATION_WIDTH_INDEX] = DEFAULT_SURFACE_SCALE_WIDTH * 1.0f * screenHeight / DEFAULT_SURFACE_SCALE_HEIGHT
            result[SURFACE_LOCATION_X_INDEX] = (screenWidth.toFloat() - result[SURFACE_LOCATION_WIDTH_INDEX]) / 2
            // A positive x means the fit is narrower than the screen. On a 1080x1600 screen the
            // fit is 900 wide with x at 90, so the code fills the width instead, with a height of
            // 1920. On a 1080x2400 screen x stays at -135, which centres the surface and crops its
            // sides.
            if (result[SURFACE_LOCATION_X_INDEX] > 0) {
                result[SURFACE_LOCATION_X_INDEX] = 0f
                result[SURFACE_LOCATION_WIDTH_INDEX] = screenWidth.toFloat()
                result[SURFACE_LOCATION_HEIGHT_INDEX] = surfaceHeight * 1.0f * screenWidth / surfaceWidth.toFloat()
            }
        }
        return result
    }

    fun adjustSurface(surfaceView: SurfaceView?) {
        if (surfaceView==null) return

        val width = ScreenUtils.getScreenWidth()
        val height= getRealDisplayHeight(surfaceView.getContext())
        // Passing exactly 9 by 16 makes the ratio test equal, so the 9:16 branch always runs here.
        val locations = calScreenSurfaceLocation(
            surfaceView.getContext(),
            width,
            height,
            DEFAULT_SURFACE_SCALE_WIDTH.toInt(),
            DEFAULT_SURFACE_SCALE_HEIGHT.toInt()
        )


        val layoutParams =  LinearLayout.LayoutParams(
            locations[SURFACE_LOCATION_WIDTH_INDEX].toInt(),
            locations[SURFACE_LOCATION_HEIGHT_INDEX].toInt()
        )

        surfaceView.setLayoutParams(layoutParams)
    }
}
