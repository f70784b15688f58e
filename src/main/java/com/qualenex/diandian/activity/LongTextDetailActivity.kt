/*
 * Shows one chat message's long text full screen, entered and left with a shared-element move
 * transition. onCreate postpones the enter transition, and initView resumes it at the text view's
 * first pre-draw, after subscribing to a message map keyed by the "messageId" extra. Tapping the
 * text toggles an overlay: showOverlay and hideOverlay fade the close icon and overlay background
 * over 200 ms and resize two spacer views. The close icon, or a downward drag released at the top
 * of the scroll view, finishes with the return transition.
 */
package com.qualenex.diandian.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.transition.TransitionInflater
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import com.qualenex.common.view.setViewHeight
import com.qualenex.diandian.databinding.ActivityLongTextDetailBinding
import com.qualenex.diandian.repository.ChatMDDataManager

class LongTextDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityLongTextDetailBinding

    /**
     * Heights in dp. Show uses OVERLAY_TIP_HEIGHT and SCREEN_HEIGHT, hide uses the CONTENT pair;
     * at density 2.0, 100 dp becomes 200 px.
     */
    companion object {
        const val OVERLAY_TIP_HEIGHT = 100
        const val SCREEN_HEIGHT = 150

        const val CONTENT_TIP_HEIGHT = 30
        const val CONTENT_HEIGHT = 80
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.sharedElementEnterTransition =
            TransitionInflater.from(this).inflateTransition(android.R.transition.move)
        window.sharedElementReturnTransition =
            TransitionInflater.from(this).inflateTransition(android.R.transition.move)
        binding = ActivityLongTextDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Held until the pre-draw listener in initView calls startPostponedEnterTransition.
        postponeEnterTransition()
        initView()
    }


    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        val msgId = intent.getStringExtra("messageId") ?: ""
        // A missing or null entry leaves the current text unchanged.
        val observer: (Map<String, Any>) -> Unit = {
            val spannable = it[msgId] as SpannableString?
            if (spannable != null) {
                binding.contentText.text = spannable
            }
        }
        ChatMDDataManager.getInstance().result.observe(this, observer)

        // Captured by the listener across events and reset on each ACTION_DOWN.
        var startY = 0f
        binding.scrollContainer.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    // Positive means the finger moved down: down at y=300, up at 340 gives 40 > 20
                    // and closes at scrollY 0; up at 310 gives 10 and does nothing.
                    val drag = event.y - startY
                    // 检查用户是否在顶部向下滑动
                    if (binding.scrollContainer.scrollY == 0 && drag > 20) { // 20 是一个阈值，可以根据需要调整
                        finishAfterTransition() // 返回前一个界面
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false leaves the event to the scroll view's own handling.
            false
        }
        binding.contentText.setOnClickListener {
            // The close icon's visibility is the overlay state; it turns GONE only when the hide
            // fade ends, so a tap during that fade calls hideOverlay again.
            if (binding.iconClose.visibility == View.VISIBLE) {
                hideOverlay()
            } else {
                showOverlay()
            }
        }
        binding.iconClose.setOnClickListener {
            finishAfterTransition()
        }
        // 拦截点击，避免穿透
        binding.overlayBg.setOnClickListener { }
        // The listener removes itself, so the postponed transition starts once, on the first
        // frame.
        binding.contentText.post {
            binding.contentText.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.contentText.viewTreeObserver.removeOnPreDrawListener(this)
                    startPostponedEnterTransition()
                    return true
                }
            })
        }

    }

    fun showOverlay() {
        // Fades always start from 0, whatever the current alpha.
        val overlayTipAlpha = ObjectAnimator.ofFloat(binding.iconClose, "alpha", 0f, 1f)
        val overlayBgAlpha = ObjectAnimator.ofFloat(binding.overlayBg, "alpha", 0f, 1f)

        val animatorSet = AnimatorSet().apply {
            playTogether(overlayTipAlpha, overlayBgAlpha)
            duration = 200 // 动画持续时间
        }

        // Visibility switches when the fade starts.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // Views must be VISIBLE when the fade starts, or a GONE view would never appear.
            override fun onAnimationStart(animation: Animator) {
                // 动画开始时设置可见
                binding.iconClose.visibility = View.VISIBLE
                binding.overlayBg.visibility = View.VISIBLE
            }
        })

        // 调整视图高度
        binding.overlayTipSpace.setViewHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                OVERLAY_TIP_HEIGHT.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        // Spacer heights jump at once; only alpha is animated.
        binding.overlayBgSpace.setViewHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SCREEN_HEIGHT.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        animatorSet.start()
    }

    fun hideOverlay() {
        val overlayTipAlpha = ObjectAnimator.ofFloat(binding.iconClose, "alpha", 1f, 0f)
        val overlayBgAlpha = ObjectAnimator.ofFloat(binding.overlayBg, "alpha", 1f, 0f)

        val animatorSet = AnimatorSet().apply {
            playTogether(overlayTipAlpha, overlayBgAlpha)
            duration = 200 // 动画持续时间
        }

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // GONE is set only after the fade ends, so the views do not vanish mid-fade.
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后设置不可见
                binding.iconClose.visibility = View.GONE
                binding.overlayBg.visibility = View.GONE
            }
        })
        // 调整视图高度
        binding.overlayTipSpace.setViewHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                CONTENT_TIP_HEIGHT.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        binding.overlayBgSpace.setViewHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                CONTENT_HEIGHT.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        animatorSet.start()
    }

}
