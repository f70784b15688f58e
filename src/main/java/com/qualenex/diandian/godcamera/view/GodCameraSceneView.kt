/*
 * Shows one content card at a time inside cardContainer, chosen by the edit mode: an empty-state
 * card, a single-image card or a double-image card, with the card's clicks forwarded to this
 * view's callback properties. showContent removes the old card, adds the new one centered and
 * applies the current zoom scale at once. setZoomed animates the card between 0.72 and full size,
 * but only image cards shrink. binding is set in onFinishInflate, so every method that touches it
 * must run after inflation. layoutContent moves the card clear of the input bar and keyboard.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.GodCameraSceneViewBinding
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.model.GodCameraEditMode
import com.qualenex.diandian.godcamera.model.GodCameraImageState
import com.lorvodex.android.redutils.expandTouchArea
import com.lorvodex.xhs.log.XHSLog

/**
 * 中心场景展示 View
 * 根据编辑模式展示对应的内容视图
 *
 * 封装缩放动画逻辑
 */
class GodCameraSceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var binding: GodCameraSceneViewBinding

    private var currentView: View? = null
    /**
     * Kept so that updateScale can apply the same zoom again after a new card replaces the old
     * one.
     */
    private var zoomed = false
    var onCloseClick: (() -> Unit)? = null
    var onEmptyStateClick: (() -> Unit)? = null
    var onDeleteUserImageClick: (() -> Unit)? = null
    var onDeleteTemplateImageClick: (() -> Unit)? = null
    var onUserImageClick: (() -> Unit)? = null
    var onTemplateImageClick: (() -> Unit)? = null
    init {
        isClickable = true
        isFocusable = true
    }

    fun setZoomed(value: Boolean) {
        zoomed = value
        // The empty-state card never shrinks: zoomed true with the empty card gives 1f, while
        // zoomed true with an image card gives 0.72f.
        val target = if (zoomed && hasImageView()) 0.72f else 1f
        animateScale(target)
    }

    fun animateScale(toScale: Float) {
        val view = currentView ?: return
        // Stops any running scale animation, so the new one starts from the scale the card has now
        // and the two don't compete.
        view.animate().cancel()
        view.animate().scaleX(toScale).scaleY(toScale).setDuration(300).setInterpolator(
            scaleInterpolator).start()
    }

    /**
     * The instant form of setZoomed's target, used right after a card swap so the new card appears
     * at the right size without animating.
     */
    fun updateScale() {
        val view = currentView ?: return
        setViewScale(view, if (zoomed && hasImageView()) 0.72f else 1f)
    }

    fun layoutContent(keyboardHeight: Int, inputHeight: Int) {
        // Does nothing if the container's layout params don't carry margins.
        val params = binding.cardContainer.layoutParams as? MarginLayoutParams ?: return
        // Only reassigns the params when the margin really changed, which avoids a needless layout
        // pass on each call.
        if (params.bottomMargin != inputHeight) {
            params.bottomMargin = inputHeight
            binding.cardContainer.layoutParams = params
        }
        // Lifts the card by half the keyboard height: a keyboard of 800 px gives translationY
        // -400.
        binding.cardContainer.translationY = (-keyboardHeight / 2f)
    }

    /**
     * Cancels the old card's animation before dropping it, so a running animation doesn't keep
     * changing a view that has been removed.
     */
    fun clearCurrentView() {
        cancelAnimation()
        if (binding.cardContainer.childCount > 0) {
            binding.cardContainer.removeAllViews()
        }
        currentView = null
    }

    fun hideView() {
        visibility = GONE
        clearCurrentView()
    }

    fun showView() {
        visibility = VISIBLE
    }

    /**
     * 统一处理图片编辑状态变化
     *
     * 根据状态自动渲染对应的视图并显示
     */
    fun renderEditMode(mode: GodCameraEditMode, state: GodCameraImageState?, pick: BloggerPick?) {
        // Logs the mode and both inputs on every render call.
        XHSLog.infoAppLog("diandian-GodCameraSceneView","renderEditMode: mode=$mode, image=$state, template=$pick")
        when (mode) {
            GodCameraEditMode.EMPTY -> {
                val emptyView = GodCameraEmptyStateView(context).apply {
                    onEmptyStateClick = {
                        this@GodCameraSceneView.onEmptyStateClick?.invoke()
                    }
                }
                showContent(emptyView)
            }

            GodCameraEditMode.SINGLE_IMAGE -> {
                val singleImageView = GodCameraSingleImageView(context).apply {
                    onDeleteUserImageClick = {
                        this@GodCameraSceneView.onDeleteUserImageClick?.invoke()
                    }
                    // With a null state the card is shown with no image set.
                    state?.let { setUserImage(it.localUri) }
                }
                showContent(singleImageView)
            }

            GodCameraEditMode.DOUBLE_IMAGE -> {
                // Reuses the double card already on screen, so the callbacks are wired and
                // showContent runs only when a new card is built. A repeat render just updates the
                // two images in place.
                val doubleImageView = (currentView as? GodCameraDoubleImageView)
                    ?: GodCameraDoubleImageView(context).apply {
                        onDeleteUserImageClick = {
                            this@GodCameraSceneView.onDeleteUserImageClick?.invoke()
                        }
                        onDeleteTemplateImageClick = {
                            this@GodCameraSceneView.onDeleteTemplateImageClick?.invoke()
                        }
                        onUserImageClick = {
                            this@GodCameraSceneView.onUserImageClick?.invoke()
                        }
                        onTemplateImageClick = {
                            this@GodCameraSceneView.onTemplateImageClick?.invoke()
                        }
                    }.also { showContent(it) }

                // A missing user URI clears the user image, so an old picture doesn't linger on a
                // reused card.
                state?.localUri?.let { doubleImageView.setUserImage(it) }
                    ?: kotlin.run { doubleImageView.clearUserImage() }
                // Likewise, a missing template URL clears the template image.
                pick?.fileUrl?.let { doubleImageView.setTemplateImage(it) }
                    ?: kotlin.run { doubleImageView.clearTemplateImage() }
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * 展示内容视图
     *
     * 将新视图添加到容器中并显示
     *
     * @param view 要展示的视图
     */
    private fun showContent(view: View) {
        // 先清除之前的 View
        clearCurrentView()

        // 使用 FrameLayout.LayoutParams 来居中显示
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        binding.cardContainer.addView(view, layoutParams)
        // currentView must be set before updateScale, which reads it to decide the scale.
        currentView = view
        updateScale()
    }

    private fun setViewScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = GodCameraSceneViewBinding.bind(this)

        // 确保 View 有背景色
        if (background == null) {
            // Only fills in a background when the layout didn't give one.
            setBackgroundResource(R.color.dots_Bg)
        }
        val closeParams = binding.closeButton.layoutParams as MarginLayoutParams
        // Places the close button 9 dp below the status bar; the dp value is converted with the
        // system display metrics.
        closeParams.topMargin = StatusBarUtils.getStatusBarHeight(context) +
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics).toInt()
        binding.closeButton.layoutParams = closeParams
        binding.closeButton.setOnClickListener {
            onCloseClick?.invoke()
        }
        // Makes the close button easier to hit than its drawn size.
        binding.closeButton.expandTouchArea(5f)
    }

    private fun cancelAnimation() {
        currentView?.animate()?.cancel()
    }

    private fun hasImageView(): Boolean {
        // Any card other than the empty-state card counts as an image card.
        return currentView != null && currentView !is GodCameraEmptyStateView
    }

    companion object {
        /**
         * An ease-out curve: the scale changes quickly at first and settles gently at the end.
         */
        private val scaleInterpolator = PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f)
    }
}
