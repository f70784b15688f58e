/*
 * Takes a measured view height and sets the view's top margin so the view sits centred on the
 * screen, shifted up by the status bar height and a 44dp button height. If a callback was given,
 * it runs once after the next global layout, so after the new margin has been laid out.
 */
package com.lorvodex.dots.util

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.updateLayoutParams
import com.lorvodex.adaptation.utils.DisplayUtils
import com.qualenex.common.utils.StatusBarUtils

class CenterInScreenLambda(
    private val view: View,
    private val centeredCallback: (() -> Unit)?,
) : (Int) -> Unit {
    override fun invoke(viewHeight: Int) {
        val buttonHeightDp = 44f
        val buttonHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            buttonHeightDp,
            Resources.getSystem().displayMetrics,
        ).toInt()
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(view.context)
        val screenHeight = DisplayUtils.getScreenHeight(view.context)
        // For example, screen 2400, view 600, status bar 100 and 44dp at density 3 (132 px) give
        // 900 - 100 - 132 = 668. A view taller than the screen yields a negative margin.
        val topMargin = (screenHeight - viewHeight) / 2 - statusBarHeight - buttonHeightPx
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.topMargin = topMargin
        }
        centeredCallback?.let { callback ->
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    callback.invoke()
                }
            })
        }
    }
}
