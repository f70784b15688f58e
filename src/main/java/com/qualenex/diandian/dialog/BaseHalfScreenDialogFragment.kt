/*
 * Shows subclass content in a bottom sheet whose height, top corner radius, dim, colour and
 * dismissal rules come from overridable properties. onCreateDialog sets up the window and back-key
 * handling, and onCreateView places the subclass view inside a shared container layout. onStart
 * then runs setupBottomSheet once per view. That sizes the sheet, configures BottomSheetBehavior
 * and attaches a callback that forwards state and slide events to the open hooks. The behavior and
 * the rounded background drawable stay in fields until onDestroyView, and updateHeightRatio can
 * resize the sheet in the meantime.
 */
package com.qualenex.diandian.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorInt

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.diandian.R
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.xhs.log.XHSLog

/**
 * 半屏对话框基类
 * 使用 BottomSheetDialogFragment 实现，支持圆角、下滑关闭、点击空白关闭等功能
 *
 * ## 使用方式
 *
 * ```kotlin
 * val dialog = MyHalfScreenDialog()
 * dialog.show(supportFragmentManager, "MyDialog")
 * ```
 *
 * ## 功能特性
 *
 * - 上下圆角：顶部圆角、底部直角
 * - 固定高度：默认 70% 屏幕高度
 * - 滑动关闭：默认不可下滑关闭，可通过 isDismissOnSwipeDown 开启
 * - 高度更新：支持动态更新高度（如滑动缩放时）
 *
 * ## 使用示例
 *
 * ```kotlin
 * class MyDialog : BaseHalfScreenDialogFragment() {
 *
 *     override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
 *         // 返回你的内容视图
 *         return inflater.inflate(R.layout.my_layout, container, false)
 *     }
 *
 *     // 可选：自定义高度比例（默认 0.7）
 *     override val heightRatio: Float
 *         get() = 0.8f
 * }
 * ```
 *
 * 实现说明：
 * 1. 使用 ShapeAppearanceModel 配置上下圆角（顶部圆角、底部直角）
 * 2. 使用 BottomSheetBehavior 实现固定高度和滑动关闭
 * 3. 每个实例使用独立的 shape 实例，确保多个 BottomSheet 不会共享状态
 * 4. 高度直接设置到 view 的 layout params 和 BottomSheetBehavior 的 peekHeight
 * 5. 支持通过 updateHeightRatio 方法动态更新高度（可选）
 */
abstract class BaseHalfScreenDialogFragment : BottomSheetDialogFragment() {

    /**
     * The runtime class name is used, so each subclass logs under its own tag, for example
     * "dian-MyDialog".
     */
    private val TAG = "dian-${this::class.java.simpleName}"

    /**
     * 获取半屏高度比例（相对于屏幕总高度的比例）
     * 例如：0.7 表示占屏幕 70% 的高度
     *
     * @return 高度比例值，范围 0.0 - 1.0
     */
    open val heightRatio: Float
        get() = 0.7f

    /**
     * 获取圆角半径（单位：dp）
     * 顶部圆角会根据此值应用半径，底部为直角
     *
     * 可展开时，滑动过程中圆角半径会线性过渡到 0dp
     *
     * @return 圆角半径，单位 dp
     */
    open val cornerRadiusDp: Float
        get() = 38f

    /**
     * 设置是否可展开（半展开与全屏）
     * true：支持半展开（heightRatio）与全屏
     * false：仅固定高度展开
     */
    open val isExpandable: Boolean
        get() = false

    /**
     * 遮罩透明度（0f-1f），用于控制背景遮罩的透明度
     */
    open val dimAmount: Float
        get() = 0.4f
    /**
     * 点击外部是否可取消（默认 false）
     */
    open val isCancelableOnTouchOutside: Boolean
        get() = false

    /**
     * 下滑是否可关闭（默认 false）
     */
    open val isDismissOnSwipeDown: Boolean
        get() = false

    /**
     * 物理返回键是否可关闭（默认 true）
     */
    open val isCancelableOnBackPress: Boolean
        get() = true
    /**
     * 获取半屏背景颜色
     */
    @ColorInt
    open fun getBackgroundColor(): Int? = null

    /**
     * Only setupBottomSheet sets this and onDestroyView clears it, so it is null before the first
     * onStart and after the view is destroyed.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    /**
     * This is assigned inside a posted runnable, so it stays null until the sheet view runs that
     * message, and corner updates are skipped until then.
     */
    private var bgShapeDrawable: MaterialShapeDrawable? = null

    /** 记录计算好的最大圆角像素值，避免重复计算 */
    private var maxCornerRadiusPx: Float = 0f
    /**
     * onStart can run again after the fragment returns to the foreground. Without this guard each
     * call would add another sheet callback and reset the state and height. It is reset in
     * onCreateView, so a recreated view is set up again.
     */
    private var _hasSetup = false
    /**
     * Keeps onHalfScreenDismiss to one call per view. It is reset in onCreateView.
     */
    private var _hasDismissed = false

    /**
     * 创建内容视图（子类必须实现）
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @return 内容视图
     */
    abstract fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View

    /**
     * dimAmount is only the starting dim here; onSlide later scales it down when the sheet is
     * expandable.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 设置背景为透明，这样我们可以看到 BottomSheet 的内容
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // 设置遮罩透明度
        dialog.window?.setDimAmount(dimAmount)
        // 点击外部是否可取消
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside)

        // 物理返回键拦截：当不允许返回时，拦截 KEYCODE_BACK
        if (!isCancelableOnBackPress) {
            // Returning true for KEYCODE_BACK consumes the event, so the dialog is not cancelled.
            // The action is not checked, so both key down and key up are swallowed, and every
            // other key returns false and is handled normally.
            dialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        XHSLog.infoAppLog(TAG, "onCreateView")
        _hasDismissed = false
        _hasSetup = false

        // The subclass view goes into half_screen_content_container inside this base layout, not
        // straight into the dialog.
        val rootView = inflater.inflate(R.layout.dialog_base_half_screen, container, false)

        // 获取内容容器
        val contentContainer =
            rootView.findViewById<FrameLayout>(R.id.half_screen_content_container)

        // 添加子类提供的内容视图
        val contentView = onCreateContentView(inflater, contentContainer)
        contentContainer.addView(contentView)

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Setup waits until the dialog exists, because setupBottomSheet needs the dialog and its
        // design_bottom_sheet view and returns early without them.
        if (!_hasSetup) {
            _hasSetup = true
            setupBottomSheet()
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        if (!_hasDismissed) {
            _hasDismissed = true
            onHalfScreenDismiss()
            XHSLog.infoAppLog(TAG, "onHalfScreenDismiss")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理引用，避免内存泄漏
        behavior = null
        bgShapeDrawable = null
        XHSLog.infoAppLog(TAG, "onDestroyView")
    }

    /**
     * 设置 BottomSheet 行为
     */
    private fun setupBottomSheet() {
        // Each early return leaves behavior null while _hasSetup is already true, so setup is not
        // retried on later onStart calls.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return

        val bottomSheetView =
            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                ?: return

        val context = context ?: return

        // 获取背景色：子类提供了 getBackgroundColor() 就用，否则用默认的 half_screen_bg
        val bgColor = getBackgroundColor() ?: context.getColor(R.color.half_screen_bg)
        // dp are converted to pixels, for example 38dp at density 3.0 gives 114px. The stored
        // value is the starting point for the corner fade in onSlide.
        val maxCornerRadius = cornerRadiusDp * resources.displayMetrics.density
        // 记录最大圆角像素值，供滑动联动使用
        this.maxCornerRadiusPx = maxCornerRadius
        val dimAmountValue = dimAmount
        // These values are read once and captured by the callbacks, so later slides use the
        // setup-time dim and ratio. Example: a heightPixels of 2400 times 0.7 gives a fixedHeight
        // of 1680px.
        val heightRatioValue = heightRatio
        // 计算固定高度（像素）
        val fixedHeight = (resources.displayMetrics.heightPixels * heightRatio).toInt()

        // 设置 view 的固定高度
        bottomSheetView.layoutParams.height = fixedHeight

        // 设置 BottomSheetBehavior：固定高度，无中间状态
        val sheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        // peekHeight matches the layout height, so collapsed and fixed positions line up.
        sheetBehavior.peekHeight = fixedHeight
        // 统一 Dialog 层面的允许拖拽与可隐藏开关
        sheetBehavior.isDraggable = isExpandable || isDismissOnSwipeDown
        // Dragging is allowed when the sheet is expandable or swipe-dismissable, but hiding is
        // allowed only for swipe-dismiss. An expandable sheet without swipe-dismiss can therefore
        // be dragged between states but cannot be hidden.
        sheetBehavior.isHideable = isDismissOnSwipeDown
        
        // 根据是否可展开决定状态机边界
        if (isExpandable) {
            // 允许半展开与全屏
            sheetBehavior.isFitToContents = false
            // With isFitToContents false, the half-expanded position uses this ratio of the parent
            // height. The view height is then replaced by MATCH_PARENT so that the fully expanded
            // state fills the parent, which overrides fixedHeight for this branch.
            sheetBehavior.halfExpandedRatio = heightRatioValue
            sheetBehavior.skipCollapsed = true
            sheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            // 全屏时撑满父容器
            bottomSheetView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // 固定高度：跳过折叠态直接锁定到 expanded
            sheetBehavior.skipCollapsed = true
            // 可拖拽与可隐藏已由 isDraggable/isHideable 控制
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The callback is added once per setup, which the _hasSetup guard enforces.
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // 展开状态视为“半屏展示”
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // 在展开后禁用手动拖拽，避免在全屏状态继续拖动
                        if (isExpandable) {
                            // This class never re-enables dragging, so an expandable sheet stays
                            // full screen once it gets there.
                            sheetBehavior.isDraggable = false
                        }
                        // This fires on every move into EXPANDED. In expandable mode that means
                        // reaching full screen, not the initial half-expanded state.
                        onHalfScreenShow()
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // HIDDEN can only be reached when isHideable, which means
                        // isDismissOnSwipeDown is true.
                        dismissHalfScreen()
                    }
                }
                // Subclasses receive every state after the handling above, including states the
                // when block ignores.
                onBottomSheetStateChanged(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (isExpandable) {
                    // 联动圆角和遮罩
                    val progress = slideOffset.coerceIn(0f, 1f)
                    // Example: a slideOffset of 0.5 with a 114px maximum gives a 57px corner and a
                    // dim of 0.4 × 0.5 = 0.2. Negative offsets while hiding clamp to 0, which
                    // keeps the full corner and full dim.
                    val newCorner = maxCornerRadiusPx * (1f - progress)
                    updateCornerRadius(newCorner)
                    // 设置背景遮罩 alpha = dimAmount * (1 - progress)
                    this@BaseHalfScreenDialogFragment.dialog?.window?.setDimAmount(dimAmountValue * (1f - progress))
                }
                // This hook runs for every slide, whether or not the sheet is expandable.
                onBottomSheetSlide(slideOffset)
            }
        })
        // behavior is published only after it is fully configured, so updateHeightRatio cannot act
        // on a half-set-up sheet.
        behavior = sheetBehavior

        // 设置导航栏颜色和图标颜色
        setupNavigationBar(bgColor)

        // 延迟设置背景，确保 view 已布局完成
        bottomSheetView.post {
            // 创建圆角 shape（初始为最大圆角）
            val shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, maxCornerRadius)
                .setTopRightCorner(CornerFamily.ROUNDED, maxCornerRadius)
                .setBottomLeftCorner(CornerFamily.ROUNDED, 0f)
                .setBottomRightCorner(CornerFamily.ROUNDED, 0f)
                .build()

            // Each setup builds its own drawable with a rounded top and square bottom corners,
            // tinted with either the subclass colour or half_screen_bg.
            val shape = MaterialShapeDrawable(shapeAppearanceModel).apply {
                // 优先使用模板返回的背景色，否则兜底用 theme 的 half_screen_bg
                setTint(bgColor)
            }

            bottomSheetView.background = shape
            // From this point updateCornerRadius has a drawable to modify.
            bgShapeDrawable = shape
        }
        XHSLog.infoAppLog(
            TAG,
            "setupBottomSheet: height=$fixedHeight, cornerRadius=$cornerRadiusDp, expandable=$isExpandable, dismissOnSwipe=$isDismissOnSwipeDown"
        )
    }

    /**
     * 设置导航栏颜色和图标颜色
     * @param bgColor 背景色
     */
    private fun setupNavigationBar(@ColorInt bgColor: Int) {
        // The navigation bar takes the sheet colour so it blends with the sheet's bottom edge.
        dialog?.window?.let { window ->
            // 设置导航栏颜色
            val context = context ?: return
            window.navigationBarColor = bgColor

            // Icon contrast follows ThemeManager's dark-mode check for this context, not the sheet
            // colour.
            val isDarkMode = ThemeManager.instance.isDarkMode(context)

            // 根据是否深色模式设置导航栏图标颜色
            if (isDarkMode) {
                // 深色模式
                NavigationBarUtil.setNavigationBarDarkMode(window)
            } else {
                NavigationBarUtil.setNavigationBarLightMode(window)
            }
        }
    }

    /**
     * 更新顶部圆角半径（用于滑动时同步）
     */
    private fun updateCornerRadius(radius: Float) {
        // This returns without change until the posted background has been created.
        val shape = bgShapeDrawable ?: return
        val model = shape.shapeAppearanceModel
        // 直接在原模型上更新顶部圆角，底部保持直角由底层模型定义
        val updated = model.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, radius)
            .setTopRightCorner(CornerFamily.ROUNDED, radius)
            .build()
        // toBuilder keeps the existing square bottom corners. Assigning the new model makes the
        // drawable redraw with the new top radius.
        shape.shapeAppearanceModel = updated
    }

    /**
     * 关闭半屏对话框
     * 
     * 调用此方法可以手动关闭半屏对话框，触发 dismiss 流程。
     */
    fun dismissHalfScreen() {
        XHSLog.infoAppLog(TAG, "dismissHalfScreen")
        // dismiss leads to onDismiss, where _hasDismissed limits the dismiss hook to one call.
        dismiss()
    }

    /**
     * 半屏对话框显示回调
     * 子类可以重写此方法来处理显示时的逻辑
     */
    open fun onHalfScreenShow() {
        // 子类可以重写
    }

    /**
     * 半屏对话框关闭回调
     * 子类可以重写此方法来处理关闭时的逻辑
     */
    open fun onHalfScreenDismiss() {
        // 子类可以重写
    }

    /**
     * BottomSheet 状态改变回调
     * @param newState 新状态
     */
    open fun onBottomSheetStateChanged(newState: Int) {
        // 子类可以重写
    }

    /**
     * BottomSheet 滑动回调
     * @param slideOffset 滑动偏移量
     */
    open fun onBottomSheetSlide(slideOffset: Float) {
        // 子类可以重写
    }

    /**
     * 更新半屏高度（支持动态调整高度）
     * @param newHeightRatio 新的高度比例（0.0 - 1.0）
     * @param animate 是否使用动画（默认 true）
     */
    fun updateHeightRatio(newHeightRatio: Float, animate: Boolean = true) {
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val bottomSheetView =
            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        // The method silently does nothing if the dialog is not a BottomSheetDialog, the sheet
        // view is missing, or behavior is null before onStart or after onDestroyView.
        val behavior = this.behavior ?: return

        // Example: a heightPixels of 2400 times 0.5 gives 1200px.
        val newHeight = (resources.displayMetrics.heightPixels * newHeightRatio).toInt()

        if (animate) {
            // The animation starts from the current measured height, not from the previous ratio.
            val oldHeight = bottomSheetView.height
            val animator = ValueAnimator.ofInt(oldHeight, newHeight)
            animator.duration = 250L
            animator.addUpdateListener { animation ->
                val currentHeight = animation.animatedValue as Int
                // Each frame sets the layout height and peekHeight together, then calls
                // requestLayout so the new size is applied.
                bottomSheetView.layoutParams.height = currentHeight
                behavior.peekHeight = currentHeight
                bottomSheetView.requestLayout()
            }
            animator.start()
        } else {
            // Without animation the same three updates happen once, straight to the target height.
            bottomSheetView.layoutParams.height = newHeight
            behavior.peekHeight = newHeight
            bottomSheetView.requestLayout()
        }
        XHSLog.infoAppLog(TAG, "updateHeightRatio: ratio=$newHeightRatio, animate=$animate")
    }
}
