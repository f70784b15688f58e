/*
 * Shows a modal loading dialog while a payment runs, then either plays a short success checkmark
 * or goes straight to fading out and dismissing. The constructor's payment type picks the icon and
 * text, and hasLoadedState picks both the loading animation and whether a success state is played.
 * show() starts the loading animation, and toLoadedObservable() is called when the result arrives;
 * it chains into toHideObservable(), which fades the root out and dismisses. The dismiss listener
 * feeds dismissSubject, so a caller's stream also completes when the dialog closes by another
 * route.
 */
package com.lorvodex.xhs.pay.lib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.common.view.hide
import com.qualenex.common.view.showIf
import com.qualenex.common.view.show
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.pay.lib.utils.getDrawable
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.tintDrawable
import com.lorvodex.xhs.pay.lib.utils.runOnMainThread
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * hasLoadedState is true only for ALIPAY_FREE, WEI_XIN_XY_HF and ALIPAY_XY_HF; every other type
 * gets only the rotating spinner and never shows the checkmark.
 */
internal class PayLoadingDialog(
        activity: Activity,
        private val methodType: PayMethodType,
        val hasLoadedState: Boolean = with(methodType) {
            this == PayMethodType.ALIPAY_FREE
                    || this == PayMethodType.WEI_XIN_XY_HF
                    || this == PayMethodType.ALIPAY_XY_HF
        }
) : Dialog(activity, R.style.redpay_dialog) {

    /**
     * 加载对勾容器
     */
    private val payLoadedView by lazy { findViewById<ViewGroup>(R.id.payLoaded) }

    /**
     * 加载对勾
     */
    private val payLoadedIconView by lazy { findViewById<ImageView>(R.id.payLoadedIcon) }

    /**
     * 对勾下面的文案框
     */
    private val payLoadedTextView by lazy { findViewById<TextView>(R.id.payLoadedText) }

    /**
     * 加载的进度图标容器
     */
    private val payLoadingView by lazy { findViewById<ViewGroup>(R.id.payLoading) }

    /**
     * 加载的进度图标
     */
    private val payLoadingIconView by lazy { findViewById<ImageView>(R.id.payLoadingIcon) }

    /**
     * 加载的进度条图标
     */
    private val payLoadingProcessView by lazy { findViewById<ImageView>(R.id.payLoadingProcess) }

    /**
     * 加载相关容器
     */
    private val payLoadingRootView by lazy { findViewById<ViewGroup>(R.id.payLoadingRoot) }

    /**
     * 加载进度图标下面的文字
     */
    private val payLoadingTextView by lazy { findViewById<TextView>(R.id.payLoadingText) }


    /**
     * dismiss通知流
     */
    private val dismissSubject = PublishSubject.create<Unit>()

    // Runs during the first show(), so the lazy view lookups resolve only after setContentView
    // here; touching them before that would find no views.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.redpay_dialog_loading)
        setCanceledOnTouchOutside(false)
        setupStatusViews()
        // Each dismissal emits once on dismissSubject so a pending toLoadedObservable() subscriber
        // can finish early, then stops running animations.
        setOnDismissListener {
            dismissSubject.onNext(Unit)
            clearAnimations()
        }
    }

    // startLoading() must follow super.show(), because onCreate, which inflates the views, runs
    // inside it.
    override fun show() {
        super.show()
        startLoading()
    }

    // Resets to the loading state (spinner shown, checkmark hidden) and fills both texts up front,
    // so the success state needs no further setup later.
    private fun setupStatusViews() {
        payLoadingView.show()
        payLoadedView.hide()
        when (methodType) {
            PayMethodType.WEI_XIN_XY_HF -> {
                payLoadingIconView.setImageDrawable(R.drawable.redpay_icon_wechat_f.getDrawable)
                payLoadingTextView.text = getString3(R.string.redpay_alter_wx_xy_hf_loading)
                payLoadedTextView.text = getString3(R.string.redpay_alter_xy_hf_loaded)
            }

            PayMethodType.ALIPAY_XY_HF -> {
                payLoadingIconView.setImageDrawable(R.drawable.redpay_icon_alipay_f.getDrawable)
                payLoadingTextView.text = getString3(R.string.redpay_alter_ali_xy_hf_loading)
                payLoadedTextView.text = getString3(R.string.redpay_alter_xy_hf_loaded)
            }

            PayMethodType.ALIPAY_FREE -> {
                payLoadingIconView.setImageDrawable(R.drawable.redpay_icon_alipay_f.getDrawable)
                payLoadingTextView.text = getString3(R.string.redpay_alter_free_loading)
                payLoadedTextView.text = getString3(R.string.redpay_alter_free_loaded)
            }

            else -> {
                // Types without a brand icon use the generic progress icon tinted white.
                payLoadingIconView.setImageDrawable(
                        R.drawable.redpay_icon_progress.tintDrawable(R.color.redpay_color_white)
                )
                payLoadingTextView.text = getString3(R.string.redpay_alter_loading)
                payLoadedTextView.text = getString3(R.string.redpay_success_title)
            }
        }
        payLoadedIconView.setImageDrawable(
                R.drawable.done.tintDrawable(R.color.redpay_color_white)
        )
    }

    // Exactly one of two animations runs: the frame animation of the process image when
    // hasLoadedState is true, otherwise a rotation of the icon itself.
    private fun startLoading() {
        // 如果有Loaded动效的话，图标使用进度素材播放动画
        payLoadingProcessView.showIf(hasLoadedState) {
            (drawable as? AnimationDrawable)?.also { dr -> dr.start() }
        }
        // 如果只有Loading的话，图标使用缓慢旋转动画
        payLoadingIconView.takeIf { !hasLoadedState }?.also {
            val anim = AnimationUtils.loadAnimation(context, R.anim.redpay_anim_rotate)
            it.startAnimation(anim)
        }
    }

    // When the dialog is not showing, it emits at once and does not call dismiss().
    private fun toHideObservable(): Observable<Unit> {
        if (!isShowing) {
            return Observable.just(Unit)
        }
        // Emits immediately while the 200 ms fade runs; the 200 ms delay below makes dismiss()
        // land after the fade ends. onErrorReturn turns any error into a Unit so the chain still
        // reaches dismiss().
        return Observable.create<Unit> {
            payLoadingRootView.run {
                animate()
                        .alpha(0f)
                        .setDuration(200L)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                runOnMainThread {
                                    payLoadingRootView.hide()
                                }
                            }
                        }).start()
            }
            it.onNext(Unit)
            it.onComplete()
        }.subscribeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { }
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs on the main thread because of observeOn, as dialog dismissal requires.
                    dismiss()
                }
    }

    /**
     * 返回显示完成的隐藏Observable
     */
    fun toLoadedObservable(success: Boolean): Observable<Unit> {
        // A dialog already closed has already fired dismissSubject, which does not replay past
        // events, so this returns at once to avoid waiting forever.
        if (!isShowing) {
            return Observable.just(Unit)
        }
        return Observable.create<Unit> {
            with(payLoadingView) {
                // Cross-fades the loading view out and the checkmark in over 100 ms, only for a
                // successful payment with a loaded state.
                if (success && hasLoadedState) {
                    // 开始隐藏
                    animate()
                            .alpha(0f)
                            .setDuration(100L)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    runOnMainThread {
                                        payLoadingView.hide()
                                    }
                                }
                            }).start()
                    // 开始显示对勾
                    payLoadedView.apply {
                        // Starts the checkmark transparent so it fades in rather than popping into
                        // view.
                        alpha = 0f
                        show()
                        animate()
                                .alpha(1f)
                                .setDuration(100L)
                                .start()
                    }
                }
            }
            // Example timings: with success and a loaded state, the delay of 2100 ms starts the
            // 200 ms root fade, and dismiss() follows at about 2300 ms. Otherwise the delay is 0
            // and dismiss() follows at about 200 ms.
            it.onNext(Unit)
            it.onComplete()
        }
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { }
                .delay(if (success && hasLoadedState) 2100L else 0, TimeUnit.MILLISECONDS)
                .flatMap {
                    // 隐藏
                    toHideObservable()
                }.run {
                    // 监听结果，如果可以就不走动画结束流了
                    Observable.mergeArray(
                            dismissSubject,
                            this
                    ).take(1)
                }
    }

    // Called from the dismiss listener; it stops the view animations and the property animators on
    // the loading and loaded containers.
    private fun clearAnimations() {
        payLoadingView.run {
            clearAnimation()
            animate().cancel()
        }
        payLoadingIconView.run {
            clearAnimation()
        }
        payLoadingProcessView.run {
            clearAnimation()
        }
        payLoadedView.run {
            clearAnimation()
            animate().cancel()
        }
    }
}
