/*
 * Extension helpers for Android views that set size, margins and padding, control visibility,
 * throttle clicks, run short fade and slide animations, and load images with Glide. Most take a
 * nullable receiver and do nothing when it is null, so callers can use them on optional views. The
 * layout helpers read the current LayoutParams, change one field and assign the params back so the
 * view is laid out again. The fade and slide helpers reset alpha or translation when they finish,
 * so the next call's "already in place" check sees a known state, and they run endAction at once
 * when the view is already in its target state.
 */
package com.qualenex.common.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import com.bumptech.glide.Glide

import java.io.File

/**
 * 将本视图的触摸有效区域，向上下左右各扩展 dp值。
 * 该方法在父视图上设置 TouchDelegate，会覆盖父视图原有的 TouchDelegate。
 */
fun View.expandTouchArea(dp: Int) {
    // The touch area is only widened when the parent is a View; a parent holds a single
    // TouchDelegate, so widening a second child of the same parent replaces the first.
    val parentView = this.parent as? View ?: return

    // Posting waits for a layout pass; before layout, getHitRect would return an empty rect at the
    // origin.
    parentView.post {
        val rect = Rect()
        this.getHitRect(rect)
        // Converts dp to whole pixels, e.g. dp 10 at density 3.0 gives 30, so a hit rect of
        // (0,0)-(100,100) becomes (-30,-30)-(130,130).
        val additionalValue = (dp * resources.displayMetrics.density).toInt()
        rect.top -= additionalValue
        rect.bottom += additionalValue
        rect.left -= additionalValue
        rect.right += additionalValue
        parentView.setTouchDelegate(TouchDelegate(rect, this))
    }
}


/**
 * 设置视图高度
 */
fun View?.setViewHeight(height: Int) {
    val lp = this?.layoutParams ?: return
    lp.height = height
    // Assigning the params back, not just changing the field, is what makes the view request a new
    // layout.
    this.layoutParams = lp
}

// Margin Extensions =============================================================================
/**
 * 设置上边界框的距离
 */
fun View?.setMarginTop(topMargin: Int) {
    val lp = this?.layoutParams ?: return
    // Params without margin support are left as they are but still assigned back.
    if (lp is ViewGroup.MarginLayoutParams) {
        lp.topMargin = topMargin
    }
    this.layoutParams = lp
}

/**
 * 设置下边界框的距离
 */
fun View?.setMarginBottom(bottomMargin: Int) {
    val lp = this?.layoutParams ?: return
    if (lp is ViewGroup.MarginLayoutParams) {
        lp.bottomMargin = bottomMargin
    }
    this.layoutParams = lp
}

/**
 * 设置左边界框的距离
 */
fun View?.setMarginLeft(left: Int) {
    val lp = this?.layoutParams ?: return
    if (lp is ViewGroup.MarginLayoutParams) {
        // Only left changes; the existing top, right and bottom margins are passed back unchanged.
        lp.setMargins(left, lp.topMargin, lp.rightMargin, lp.bottomMargin)
    }
    this.layoutParams = lp
}

/**
 * 设置结束边界框的距离
 */
fun View?.setMarginEnd(end: Int) {
    val lp = this?.layoutParams ?: return
    if (lp is ViewGroup.MarginLayoutParams) {
        // A relative margin, resolved against the layout direction when the view is laid out.
        lp.marginEnd = end
    }
    this.layoutParams = lp
}

/**
 * 设置起始边界框的距离
 */
fun View?.setMarginStart(start: Int) {
    val lp = this?.layoutParams ?: return
    if (lp is ViewGroup.MarginLayoutParams) {
        lp.marginStart = start
    }
    this.layoutParams = lp
}

// Padding Extensions ============================================================================
/**
 * 设置上下内边距的距离
 */
fun View?.setPaddingVertical(value: Int) {
    if (this != null) {
        // The same value goes to top and bottom; left and right keep their current padding.
        setPadding(paddingLeft, value, paddingRight, value)
    }
}

/**
 * 在右侧设置内边距
 */
fun View?.setPaddingRight(value: Int) {
    if (this != null) {
        setPadding(paddingLeft, paddingTop, value, paddingBottom)
    }
}

/**
 * 在上方设置内边距
 */
fun View?.setPaddingTop(value: Int) {
    if (this != null) {
        setPadding(paddingLeft, value, paddingRight, paddingBottom)
    }
}

/**
 * 在左侧设置内边距
 */
fun View?.setPaddingLeft(value: Int) {
    if (this != null) {
        setPadding(value, paddingTop, paddingRight, paddingBottom)
    }
}

/**
 * 在下方设置内边距
 */
fun View?.setPaddingBottom(value: Int) {
    if (this != null) {
        setPadding(paddingLeft, paddingTop, paddingRight, value)
    }
}


// Visibility Extensions ========================================================================

/**
 * 视图显示
 */
fun View?.show() {
    this?.visibility = View.VISIBLE
}

/**
 * 根据布尔值，控制视图的显隐
 * @param visible 显示条件
 * @param block 需要执行的方法代码
 */
fun <T : View> T?.showIf(visible: Boolean, block: (T.() -> Unit)? = null) {
    // Hiding uses GONE, not INVISIBLE. The block runs only after the view has been made VISIBLE,
    // and never on a null view.
    this?.visibility = if (visible) View.VISIBLE else View.GONE
    if (visible) {
        if (this != null) block?.invoke(this)
    }
}

/**
 * 控制是否显示该视图
 */
fun View?.toggleVisible() {
    // A null view reads as not visible, so show() runs and does nothing; an INVISIBLE view becomes
    // VISIBLE.
    if (isVisible) {
        hide()
    } else {
        show()
    }
}

/**
 * 根据条件对视图进行隐藏
 */
fun View?.hideIf(hide: Boolean) {
    // Runs no block, so hiding is just GONE or VISIBLE.
    showIf(!hide)
}

@SuppressLint("WrongConstant")
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * 隐藏视图
 */
fun View?.hide() {
    this?.visibility = View.GONE
}

/**
 * On a null receiver all three checks return false.
 */
val View?.isGone: Boolean get() = this?.visibility == View.GONE

val View?.isInvisible: Boolean get() = this?.visibility == View.INVISIBLE

val View?.isVisible: Boolean get() = this?.visibility == View.VISIBLE

// Text Extensions ============================================================================

fun TextView?.setTextOrHide(text: CharSequence) {
    // Empty text makes the view GONE; the text is still assigned first.
    this?.text = text
    showIf(text.isNotEmpty())
}


/**
 * 设置某个 Single Click 事件。
 * 该方法将抛弃 interval 毫秒内的后续动作
 */
inline fun View.setOnSingleClickListener(
    interval: Long = 200,
    crossinline action: () -> Unit
) {
   // Each listener captures its own lastClickTime, starting at 0, so the first click always
   // passes. With interval 200 and clicks at 1000, 1150 and 1250 ms, the first and third run. A
   // dropped click does not move the window, which is measured from the last accepted click.
   var lastClickTime = 0L
   setOnClickListener {
       val currentTime = System.currentTimeMillis()
       if (currentTime - lastClickTime >= interval) {
           lastClickTime = currentTime
           action.invoke()
       }
   }
}


// Animation Extensions ========================================================================
/**
 * 毫秒数后，隐藏本视图
 * @param mills 动画毫秒数
 * @param endAction 隐藏视图后，的动作事件
 */
fun View?.fadeOut(
    mills: Long = 100L,
    visibility: Int = View.GONE,
    endAction: (() -> Unit)? = null
) {
    if (this == null) return
    // A view that is INVISIBLE or GONE is not animated and the visibility argument is not applied;
    // endAction runs at once.
    if (this.visibility != View.VISIBLE) {
        endAction?.invoke()
        return
    }
    animate().alpha(0f)
        .setDuration(mills)
        .withEndAction {
            this.visibility = visibility
            // fadeIn treats a VISIBLE view at alpha 1 as already shown, so alpha must be reset
            // here.
            this.alpha = 1f // 重置alpha
            endAction?.invoke()
        }.start()
}

/**
 * 毫秒数后，显示本视图
 * @param mills 动画毫秒数
 * @param endAction 显示视图后，的动作事件
 */
fun View?.fadeIn(mills: Long = 100L, endAction: (() -> Unit)? = null) {
    if (this == null) return
    // A view that is VISIBLE but part-way faded, e.g. alpha 0.5, restarts from 0.
    if (this.visibility == View.VISIBLE && this.alpha == 1f) { // 已经可见且不透明
        endAction?.invoke()
        return
    }
    // Setting alpha to 0 before VISIBLE stops the view from showing fully opaque for one frame.
    alpha = 0f // 从完全透明开始
    this.visibility = View.VISIBLE
    animate().alpha(1f)
        .setDuration(mills)
        .withEndAction { endAction?.invoke() }
        .start()
}

/**
 * 将视图横向移动到 translationX
 */
fun View?.animateTranslationX(
    translationX: Float,
    duration: Long = 300,
    endAction: (() -> Unit)? = null
) {
    if (this == null) {
        // 如果view为null，不进行动画，延迟 duration 后仍执行回调
        if (endAction != null) {
            // With no view, the callback still fires after duration on the main thread, so callers
            // that chain steps get the same timing.
            Handler(Looper.getMainLooper()).postDelayed({ endAction() }, duration)
        }
        return
    }
    // Moves to an absolute translationX, not by an offset.
    animate().translationX(translationX).setDuration(duration).withEndAction { endAction?.invoke() }.start()
}

/**
 * 从底部滑入动画
 * @param mills 动画毫秒数
 * @param endAction 动画结束后的动作事件
 */
fun View?.slideInFromBottom(
    mills: Long = 150,
    endAction: (() -> Unit)? = null
) {
    if (this == null) {
        return
    }
    // 如果已经可见且在最终位置，直接执行endAction
    if (this.visibility == View.VISIBLE && this.translationY == 0f) {
        endAction?.invoke()
        return
    }
    // Posting lets height come from a finished layout; visibility is set inside the post, just
    // before the start offset is chosen.
    post {
        this.visibility = View.VISIBLE // 动画开始前设置为可见
        // A view that has never been laid out, e.g. one that was GONE, has height 0. It falls back
        // to measuredHeight, then to an unbounded measure (a result of 240 starts the slide at
        // translationY 240), then to 100 raw pixels.
        var slideHeight = if (this.height > 0) this.height.toFloat() else this.measuredHeight.toFloat()
        if (slideHeight > 0) this.translationY = slideHeight else {
            // 如果高度为0,尝试测量一次
            this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val measuredHeight = this.measuredHeight
            slideHeight = if (measuredHeight > 0) measuredHeight.toFloat() else 100f
            this.translationY = slideHeight
        }

        animate().translationY(0f)
            .setDuration(mills)
            .withEndAction {
                endAction?.invoke()
            }.start()
    }

}

/**
 * 动画下滑移出
 * @param mills 动画毫秒数
 * @param endAction 动画结束后的动作事件
 */
fun View?.slideOutToBottom(
    mills: Long = 150,
    endAction: (() -> Unit)? = null
) {
    if (this == null) return
    // 如果已经不可见，直接执行endAction
    if (this.visibility != View.VISIBLE) {
        endAction?.invoke()
        return
    }
    // No measure here, so a view without height or measured height slides by 100 pixels.
    var slideHeight = if (this.height > 0) this.height.toFloat() else this.measuredHeight.toFloat()
    if (slideHeight <= 0) slideHeight = 100f // Fallback if height is not available

    animate().translationY(slideHeight)
        .setDuration(mills)
        .withEndAction {
            this.visibility = View.GONE
            // Resetting translationY after GONE puts the view back in its laid-out position and
            // lets slideInFromBottom's check for translationY 0 work later.
            this.translationY = 0f
            endAction?.invoke()
        }.start()
}


@SuppressLint("CheckResult")
private fun ValueAnimator.doOnEnd(action: () -> Unit) = this.addListener(object : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        action()
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit
})

// Custom View Extensions ======================================================================
fun View?.setHeight(height: Int) {
    val lp = this?.layoutParams ?: return
    lp.height = height

    this.layoutParams = lp
    // Same as setViewHeight plus an explicit requestLayout.
    this.requestLayout() // 👈RequestLayout
}

fun View?.setWidth(width: Int) {
    val lp = this?.layoutParams ?: return
    lp.width = width

    this.layoutParams = lp
    this.requestLayout() // 👈RequestLayout
}


// Image Extensions ============================================================================
fun ImageView.load(bitmap: Bitmap?) {
    // Glide.with(this) ties the request to the view's host; into(this) replaces any earlier Glide
    // request on this view, so the last load wins.
    Glide.with(this).load(bitmap).into(this)
}

fun ImageView.load(drawable: Drawable?) {
    Glide.with(this).load(drawable).into(this)
}

/**
 * The id may name a drawable or a raw resource.
 */
fun ImageView.load(@DrawableRes @RawRes resId: Int?) {
    Glide.with(this).load(resId).into(this)
}

fun ImageView.load(uri: String?) {
    Glide.with(this).load(uri).into(this)
}

fun ImageView.load(uri: Uri?) {
    Glide.with(this).load(uri).into(this)
}

fun ImageView.load(file: File?) {
    Glide.with(this).load(file).into(this)
}
