package com.lorvodex.anim.pag_proxy

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.lorvodex.anim.IAnimationListener

/**
 * The PAG view service that the PAG plugin ("animation_widgets") registers; PagViewDelegate and
 * PAGManager look it up by service and drive the PAG view and file through it.
 */
interface IPag {
    fun createPagView(context: Context, isBigPagAnim: Boolean): View?
    fun loadPagFile(path: String): Any
    fun numImages(): Int
    fun replaceImage(index: Int, bitmap: Bitmap)
    fun setPagFile(pagFile: Any?, loopCount: Int)
    fun setAnimationListener(listener: IAnimationListener?, animationView: View)
    fun setPagScaleMode(scaleMode: Int)
    fun play()
    fun cancel()
    fun pause()
    fun resume()
}
