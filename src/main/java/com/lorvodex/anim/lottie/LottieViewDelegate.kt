/*
 * Wraps a LottieAnimationView behind IAnimationView so that an XYAnimationView can host Lottie
 * content. initView has to run first: it creates the view and attaches it to the host, and without
 * it startAnimation only shows the fallback image. startAnimation records the listeners, the
 * fallback image and the source, then hands off to loadLottie. loadLottie builds the composition
 * on a background scheduler and applies it on the main thread, for as long as the given
 * ScopeProvider allows. Animator events reach the caller's listener through one shared
 * AnimatorListener, tagged with SupportedAnimType.Lottie.
 */
package com.lorvodex.anim.lottie

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.anim.AnimationInfo
import com.lorvodex.anim.IAnimationListener
import com.lorvodex.anim.IAnimationView
import com.lorvodex.anim.IResourceLoadListener
import com.lorvodex.anim.LottieInfo
import com.lorvodex.anim.SimpleAnimationListener
import com.lorvodex.anim.SupportedAnimType
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.ext.show
import com.lorvodex.xhs.log.XHSLog

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Every public entry point first asks PatchProxy whether it handled the call. When that returns
 * true, the method exits without running any of its own body.
 */
open class LottieViewDelegate(private val xyAnimationView: XYAnimationView) : IAnimationView {

    private var animationListener : IAnimationListener? = null
    private var resourceLoadListener : IResourceLoadListener? = null
    private var animationView: LottieAnimationView? = null
    /**
     * This is filled only while blank, so the first startAnimation fixes it. Later sources are
     * ignored, and this value is what loadLottie passes to LottieManager.createComposition.
     */
    private var animationUrl: String = ""
    /**
     * Each startAnimation and each setFallbackImage overwrites this. The error path of loadLottie
     * reads it.
     */
    private var fallbackImage: String = ""

    /**
     * A single instance is kept so that loadLottie can remove it before adding it again.
     */
    private val lottieAnimListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            if (PatchProxy.proxyVoid1Para(animation, this, javaClass, 71685)) {
                return
            }
            animationListener?.onAnimationRepeat(SupportedAnimType.Lottie, xyAnimationView)
        }

        override fun onAnimationEnd(animation: Animator) {
            if (PatchProxy.proxyVoid1Para(animation, this, javaClass, 71683)) {
                return
            }
            animationListener?.onAnimationEnd(SupportedAnimType.Lottie, xyAnimationView)
        }

        override fun onAnimationCancel(animation: Animator) {
            if (PatchProxy.proxyVoid1Para(animation, this, javaClass, 71684)) {
                return
            }
            (animationListener as? SimpleAnimationListener)?.onAnimationCancel(SupportedAnimType.Lottie, xyAnimationView)
        }

        override fun onAnimationStart(animation: Animator) {
            if (PatchProxy.proxyVoid1Para(animation, this, javaClass, 71681)) {
                return
            }
            (animationListener as? SimpleAnimationListener)?.onAnimationStart(SupportedAnimType.Lottie, xyAnimationView)
        }
    }

    override fun startAnimation(animationInfo: AnimationInfo,
                                provider: ScopeProvider,
                                playAnimation: Boolean,
                                animationListener: IAnimationListener?,
                                resourceLoadListener: IResourceLoadListener?) {
        if (PatchProxy.proxyVoid5Para(animationInfo, provider, playAnimation, animationListener, resourceLoadListener,
                this,
                LottieViewDelegate::class.java,
                71710)) {
            return
        }
        val lottieInfo = animationInfo.lottieInfo
        // Both listeners are replaced on every call, even with null, so passing null silences the
        // listener from an earlier call.
        this.animationListener = animationListener
        this.resourceLoadListener = resourceLoadListener
        fallbackImage = animationInfo.fallbackImage
        // For example, a first call with source "a" stores "a". A second call with source "b"
        // still loads with "a".
        if (animationUrl.isBlank()) {
            animationUrl = animationInfo.source
        }
        XHSLog.log("LottieViewDelegate",
            "LottieViewDelegate loadAnimation load lottie url:${lottieInfo?.url} fallbackImage:$fallbackImage")

        // This covers a missing lottieInfo and the case where initView has not run yet. The
        // fallback image is shown here without the blank check that the error path applies.
        if (lottieInfo == null || animationView == null) {
            xyAnimationView.showFallbackImage(fallbackImage)
            return
        }
        loadLottie(lottieInfo, provider, playAnimation)
    }

    override fun initView(isBigPagAnim: Boolean, provider: ScopeProvider,lp: ViewGroup.LayoutParams) {
        if (PatchProxy.proxyVoid3Para(isBigPagAnim, provider, lp, this,
                LottieViewDelegate::class.java, 71704)
        ) return

        // Each call adds a new view to the host, and only the latest one is kept in animationView.
        val animView = LottieAnimationView(xyAnimationView.context)

        xyAnimationView.addView(animView, lp)
        animationView = animView
    }

    /**
     * This stays null until initView has created the view.
     */
    override val contentView: View?
        get() {
        val result = PatchProxy.proxy0Para(this,
            LottieViewDelegate::class.java,
            71707)
        if (result.isSupported) {
            return result.result as View?
        }
        return animationView
    }

    override fun setFallbackImage(fallbackImage: String) {
        this.fallbackImage = fallbackImage
    }

    override fun play() {
        if (PatchProxy.proxyVoid0Para(this,
                LottieViewDelegate::class.java,
                71729)) {
            return
        }
        animationView?.playAnimation()
    }

    override fun pause() {
        if (PatchProxy.proxyVoid0Para(this,
                LottieViewDelegate::class.java,
                71732)) {
            return
        }
        animationView?.pauseAnimation()
    }

    override fun resume() {
        if (PatchProxy.proxyVoid0Para(this,
                LottieViewDelegate::class.java,
                71731)) {
            return
        }
        animationView?.resumeAnimation()
    }

    override fun setRepeatCount(repeatCount: Int) {
        if (PatchProxy.proxyVoid1Para(repeatCount, this,
                LottieViewDelegate::class.java,
                71735)) {
            return
        }
        animationView?.repeatCount = repeatCount
    }

    override fun setFileName(assetName: String) {
        if (PatchProxy.proxyVoid1Para(assetName, this,
                LottieViewDelegate::class.java,
                71749)) {
            return
        }
        // setAnimation loads the animation from the app's assets by file name.
        animationView?.setAnimation(assetName)
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        if (PatchProxy.proxyVoid1Para(scaleType, this,
                LottieViewDelegate::class.java,
                71738)) {
            return
        }
        animationView?.scaleType = scaleType
    }

    /**
     * Only the load listener is cleared. The view, its composition and the animator listener stay
     * in place.
     */
    override fun release() {
        if (PatchProxy.proxyVoid0Para(this,
                LottieViewDelegate::class.java,
                71747)) {
            return
        }
        resourceLoadListener = null
    }

    /**
     * Playback is not halted. Clearing the listener only makes the later events from
     * lottieAnimListener go nowhere.
     */
    override fun stop() {
        if (PatchProxy.proxyVoid0Para(this,
                LottieViewDelegate::class.java,
                71744)) {
            return
        }
        animationListener = null
    }

    override fun setProgress(progress: Float) {
        if (PatchProxy.proxyVoid1Para(progress, this,
                LottieViewDelegate::class.java,
                71734)) {
            return
        }
        // Lottie takes the progress as a fraction from 0f to 1f of the animation.
        animationView?.progress = progress
    }

    // PAG only; nothing to do for Lottie
    override fun setPagScaleMode(scaleMode: Int) {}

    private fun loadLottie(info: LottieInfo, provider: ScopeProvider, playAnimation: Boolean) {
        if (PatchProxy.proxyVoid3Para(info, provider, playAnimation,
                this,
                LottieViewDelegate::class.java,
                71722)) {
            return
        }
        // Removing the listener before adding it keeps repeated loads from registering it twice,
        // which would fire each event twice.
        animationView?.removeAnimatorListener(lottieAnimListener)
        animationView?.addAnimatorListener(lottieAnimListener)
        // The composition is built on LightExecutor's background scheduler and delivered on the
        // main thread. AutoDispose disposes the subscription when the provider's scope ends, so
        // neither callback runs after that.
        LottieManager.createComposition(xyAnimationView.context, info, SupportedAnimType.Lottie, animationUrl)
            .subscribeOn(LightExecutor.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(provider))
            .subscribe({ composition ->
                if (PatchProxy.proxyVoid3Para(this, playAnimation, composition, null,
                        LottieViewDelegate::class.java, 71753)) {
                    return@subscribe
                }
                // The load listener fires even when the composition is null. The host's
                // onResourceLoaded and the view update happen only for a non-null composition.
                resourceLoadListener?.onResourceLoaded()
                composition?.let {
                    xyAnimationView.onResourceLoaded()

                    animationView?.apply {
                        // The view is made visible before the composition is set. It starts
                        // playing only when the caller asked for that.
                        show()
                        setComposition(it)
                        if (playAnimation) {
                            playAnimation()
                        }
                    }
                }
            }, { error ->
                if (PatchProxy.proxyVoid2Para(this, error, null,
                        LottieViewDelegate::class.java, 71755)) {
                    return@subscribe
                }
                XHSLog.log("LottieViewDelegate", "LottieViewDelegate load lottie failed:${error.message}, try load replaceImage")
                // A blank fallback image is skipped here. The failure is still reported to the
                // load listener either way.
                if (fallbackImage.isNotBlank()) {
                    xyAnimationView.showFallbackImage(fallbackImage)
                }
                resourceLoadListener?.onResourceLoadFailed(error)
            })
    }

    companion object

}
