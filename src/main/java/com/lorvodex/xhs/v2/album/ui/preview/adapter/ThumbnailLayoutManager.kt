/*
 * Makes smooth scrolls in a linear list finish with the target item centered in the visible area,
 * at a speed scaled to screen density. Each smoothScrollToPosition call builds a new
 * CenterSmoothScroller and starts it in place of the default scroller.
 */
package com.lorvodex.xhs.v2.album.ui.preview.adapter

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.robust.PatchProxy

class ThumbnailLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (PatchProxy.proxyVoid3Para(recyclerView, state, Integer.valueOf(position), this, ThumbnailLayoutManager::class.java, 5029)) {
            return
        }
        val scroller = CenterSmoothScroller(recyclerView.getContext())
        scroller.setTargetPosition(position)
        startSmoothScroll(scroller)
    }

    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        // Aligns the center of the view with the center of the box
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            val result = PatchProxy.proxy5Para(Integer.valueOf(viewStart), Integer.valueOf(viewEnd), Integer.valueOf(boxStart), Integer.valueOf(boxEnd), Integer.valueOf(snapPreference), this, CenterSmoothScroller::class.java, 5017)
            // Gives the shift that puts the view's center on the box's center and ignores
            // snapPreference. With box 0–1000 and view 1200–1300, the result is 500 − 1250 = −750.
            return if (result.isSupported) result.result as Int else boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            val result = PatchProxy.proxy1Para(displayMetrics, this, CenterSmoothScroller::class.java, 5018)
            // Time per pixel is 100 divided by densityDpi, so at 400 dpi each pixel takes 0.25.
            return if (result.isSupported) result.result as Float else 100f / displayMetrics.densityDpi.toFloat()
        }
    }
}
