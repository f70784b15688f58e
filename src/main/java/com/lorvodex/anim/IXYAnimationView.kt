/*
 * Public control surface shared by the FrameLayout wrapper and its engine delegates. It covers
 * playback controls, a startAnimation entry taking the description, scope and optional listeners,
 * and setters for file, scale, progress and repeat count.
 */
package com.lorvodex.anim

import android.widget.ImageView

import com.uber.autodispose.ScopeProvider

interface IXYAnimationView {
    fun stop()
    fun play()
    fun pause()
    fun resume()
    fun release()
    fun startAnimation(
        animationInfo: AnimationInfo, provider: ScopeProvider, playAnimation: Boolean,
        animListener: IAnimationListener?,
        resListener: IResourceLoadListener?
    )
    fun setFileName(assetName: String)
    fun setPagScaleMode(scaleMode: Int)
    fun setProgress(progress: Float)
    fun setRepeatCount(repeatCount: Int)
    fun setScaleType(scaleType: ImageView.ScaleType)
}
