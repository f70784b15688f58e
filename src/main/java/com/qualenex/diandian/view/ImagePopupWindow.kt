/*
 * Shows a fixed-size popup with camera and album choices just above an anchor view and reports the
 * choice through callBack. The binding is inflated once and wrapped in a PopupWindow sized in dp,
 * and init wires the listeners before any show call. Picking a choice logs a tracker event, passes
 * "camera" or "image" to callBack, then dismisses. The dismiss fires the dismiss listener, so
 * cancelCallBack runs after every selection as well as after an outside touch. The show methods
 * defer placement with post so that the anchor's size and screen position are final.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.databinding.PopupImageBinding

class ImagePopupWindow(
    context: Context,
    private val callBack: (String) -> Unit,
    private val cancelCallBack: () -> Unit
) {

    private val binding: PopupImageBinding = PopupImageBinding.inflate(LayoutInflater.from(context))

    /**
     * The size uses the system display metrics, so 98dp stays fixed whatever the content, and
     * yOffset subtracts this same value.
     */
    private val popupHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 98f, Resources.getSystem().displayMetrics
    ).toInt()

    private val popupWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 170f, Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * The WRAP_CONTENT sizes are replaced at once by the fixed width and height set in apply.
     */
    private val popupWindow: PopupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // Without clipping, a negative y near the top of the screen is kept rather than pushed
        // back on screen.
        isClippingEnabled = false
        isOutsideTouchable = true
        width = popupWidth
        height = popupHeight
    }

    init {
        setupListeners()
    }

    private fun setupListeners() {
        popupWindow.setOnDismissListener {
            cancelCallBack.invoke()
        }

        binding.cameraText.setOnClickListener {
            UBATrackerUtils.cameraButtonClick()
            callBack.invoke("camera")
            popupWindow.dismiss()
        }

        binding.pictureText.setOnClickListener {
            UBATrackerUtils.albumButtonClick()
            callBack.invoke("image")
            popupWindow.dismiss()
        }
    }

    /**
     * 在按钮上方以按钮右边缘为基准展开（PopupWindow 向左侧延伸）
     */
    fun showAlignedEnd(anchorView: View) {
        showAt(anchorView, alignEnd = true)
    }

    /**
     * 在按钮上方以按钮左边缘为基准展开（PopupWindow 向右侧延伸）
     */
    fun showAlignedStart(anchorView: View) {
        showAt(anchorView, alignEnd = false)
    }

    private fun showAt(anchorView: View, alignEnd: Boolean) {
        // Posting waits for layout, so width and getLocationOnScreen are valid, e.g. at density 3
        // with the anchor at x 900 and width 120, alignEnd gives 900 - 510 + 120 = 510.
        anchorView.post {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)

            // 计算位置：水平方向按对齐方式，底部与按钮顶部留出间距
            val xOffset = if (alignEnd) {
                // 右对齐：PopupWindow 右边缘对齐按钮右边缘
                // X = 按钮左边 - 自身宽度 + 按钮宽度
                location[0] - popupWidth + anchorView.width
            } else {
                // 左对齐：PopupWindow 左边缘对齐按钮左边缘
                location[0]
            }
            // For an anchor top at 1000px on a density-3 screen, y is 1000 - 294 - 36 = 670, which
            // leaves a 12dp gap.
            val yOffset = location[1] - popupHeight -
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    ).toInt()

            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset)
        }
    }

    /**
     * This does nothing when the popup is hidden, so no extra cancelCallBack fires.
     */
    fun dismissIfShowing() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
