/*
 * A FrameLayout that picks a PAG or Lottie delegate once, during construction, and forwards every
 * playback call and setter to it without keeping state of its own. Besides forwarding, it manages
 * its own fallback image view. showFallbackImage adds that view on first use, hides the delegate's
 * content view and loads the image into it, while hideFallbackImage and onResourceLoaded hide it
 * again. fallbackImageView is declared before the init block, so it already exists when
 * createAnimationView runs.
 */
package com.lorvodex.anim

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.uber.autodispose.ScopeProvider
import com.lorvodex.anim.lottie.LottieViewDelegate
import com.lorvodex.anim.pag.PagViewDelegate
import com.lorvodex.anim.utils.XYImageLoader
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhs.log.XHSLog

/**
 * The defaults give a PAG delegate, an unbound scope and match-parent layout params. isBigPagAnim
 * has no default and is handed to initView for either engine.
 */
class XYAnimationView(
    context: Context,
    type: SupportedAnimType = SupportedAnimType.PAG,
    isBigPagAnim: Boolean,
    provider: ScopeProvider = ScopeProvider.UNBOUND,
    lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
) : FrameLayout(context), IXYAnimationView {
    /**
     * Created eagerly, but added as a child only by the first showFallbackImage call with a
     * non-blank string.
     */
    private val fallbackImageView = XYImageView(context)

    /**
     * Assigned only in createAnimationView. Every forwarding method reads it, and reading it while
     * unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var delegate: IAnimationView

    init {
        createAnimationView(type, isBigPagAnim, provider, lp)
    }

    private fun createAnimationView(type: SupportedAnimType, isBigPagAnim: Boolean, provider: ScopeProvider, lp: ViewGroup.LayoutParams) {
        // If PatchProxy handles this call, no delegate is created and delegate stays unassigned.
        if (PatchProxy.proxyVoid4Para(type, isBigPagAnim, provider, lp, this, XYAnimationView::class.java, 71412)) return
        XHSLog.infoAppLog("XYAnimationView", "XYAnimationView createAnimationView: type ${type.type} ")
        // The when is exhaustive over SupportedAnimType, so adding an enum value requires a new
        // branch here.
        val view = when (type) {
            SupportedAnimType.PAG -> {
                PagViewDelegate(this)
            }
            SupportedAnimType.Lottie -> {
                LottieViewDelegate(this)
            }
        }
        delegate = view
        // Runs after the assignment, so this view's forwarding methods already reach the delegate
        // if they are invoked during initView.
        view.initView(isBigPagAnim, provider, lp)
    }

    fun showFallbackImage(fallbackImage: String) {
        if (PatchProxy.proxyVoid1Para(fallbackImage, this, XYAnimationView::class.java, 71427)) return
        try {
            // A blank string, including whitespace only, returns before anything changes.
            if (fallbackImage.isBlank()) return
            delegate.setFallbackImage(fallbackImage)
            // indexOfChild returns -1 only when the view is not yet a child. The guard keeps
            // repeated calls from adding the same view twice, which Android rejects.
            if (indexOfChild(fallbackImageView) == -1) {
                addView(fallbackImageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // contentView may be null, in which case only the fallback view is shown.
            delegate.contentView?.hide()
            fallbackImageView.show()
            XHSLog.infoAppLog("XYAnimationView", "XYAnimationView showFallbackImage fallbackImage: $fallbackImage")

            // Loading starts once the view is shown. Any exception from the steps above is logged
            // below and not rethrown to the caller.
            XYImageLoader.getInstance().loadImage(fallbackImage, fallbackImageView)
        } catch (e: Exception) {
            XHSLog.errorAppLog("XYAnimationView", "XYAnimationView showFallbackImage failed error: $e")
        }
    }

    override fun stop() {
        // Each control method checks PatchProxy first and otherwise forwards straight to the
        // delegate.
        if (PatchProxy.proxyVoid0Para( this, XYAnimationView::class.java, 71430)) return
        delegate.stop()
    }

    override fun play() {
        if (PatchProxy.proxyVoid0Para( this, XYAnimationView::class.java, 71419)) return
        delegate.play()
    }

    override fun pause() {
        if (PatchProxy.proxyVoid0Para( this, XYAnimationView::class.java, 71421)) return
        delegate.pause()
    }

    override fun resume() {
        if (PatchProxy.proxyVoid0Para( this, XYAnimationView::class.java, 71420)) return
        delegate.resume()
    }

    override fun release() {
        if (PatchProxy.proxyVoid0Para( this, XYAnimationView::class.java, 71433)) return
        delegate.release()
    }

    override fun startAnimation(
        animationInfo: AnimationInfo, provider: ScopeProvider, playAnimation: Boolean,
        animListener: IAnimationListener?,
        resListener: IResourceLoadListener?
    ) {
        if (PatchProxy.proxyVoid5Para(animationInfo, provider, playAnimation, animListener, resListener, this, XYAnimationView::class.java, 71415)) return
        // A plain pass-through; playAnimation and both listeners are handled by the delegate.
        delegate.startAnimation(animationInfo, provider, playAnimation, animListener, resListener)
    }

    fun hideFallbackImage() {
        if (PatchProxy.proxyVoid0Para( this, XYAnimationView::class.java, 71428)) return
        // Only hides the fallback view. The delegate's contentView, hidden by showFallbackImage,
        // is not shown again here.
        fallbackImageView.hide()
    }

    fun setFallbackImage(fallbackImage: String) {
        if (PatchProxy.proxyVoid1Para(fallbackImage, this, XYAnimationView::class.java, 71425)) return
        // Unlike showFallbackImage, this only passes the string to the delegate and neither adds
        // nor shows fallbackImageView.
        delegate.setFallbackImage(fallbackImage)
    }

    override fun setFileName(assetName: String) {
        // Setters are forwarded unchanged, so the allowed values and meaning of arguments such as
        // scaleMode or progress are decided by the delegate.
        if (PatchProxy.proxyVoid1Para(assetName, this, XYAnimationView::class.java, 71434)) return
        delegate.setFileName(assetName)
    }

    override fun setPagScaleMode(scaleMode: Int) {
        if (PatchProxy.proxyVoid1Para(scaleMode, this, XYAnimationView::class.java, 71435)) return
        delegate.setPagScaleMode(scaleMode)
    }

    override fun setProgress(progress: Float) {
        if (PatchProxy.proxyVoid1Para(progress, this, XYAnimationView::class.java, 71422)) return
        delegate.setProgress(progress)
    }

    override fun setRepeatCount(repeatCount: Int) {
        if (PatchProxy.proxyVoid1Para(repeatCount, this, XYAnimationView::class.java, 71423)) return
        delegate.setRepeatCount(repeatCount)
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        if (PatchProxy.proxyVoid1Para(scaleType, this, XYAnimationView::class.java, 71424)) return
        delegate.setScaleType(scaleType)
    }


    companion object {
    }

    /**
     * Called by the delegate once its animation resource has loaded: the fallback image is hidden.
     */
    fun onResourceLoaded() {
        // Goes through hideFallbackImage, and so through its PatchProxy check, rather than hiding
        // the view directly.
        hideFallbackImage()
    }
}
