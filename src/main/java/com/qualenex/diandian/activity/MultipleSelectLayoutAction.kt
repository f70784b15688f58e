/*
 * Switches the main screen into multiple-select mode when invoked. The top drawer bar is swapped
 * for the multi-select bar, one of two bottom action bars slides in, the return-to-newest button
 * is lifted and the navigation bar is recolored. Implementing () -> Unit lets the object be handed
 * over as a plain callback.
 */
package com.qualenex.diandian.activity

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.view.fadeIn
import com.qualenex.common.view.hide
import com.qualenex.common.view.setMarginBottom
import com.qualenex.common.view.show
import com.qualenex.common.view.slideInFromBottom
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityMain2Binding

internal class MultipleSelectLayoutAction(
    private val context: MainActivity2,
    private val multipleSelectCollectOrCancel: Boolean,
    private val binding: ActivityMain2Binding
) : () -> Unit {
    override fun invoke() {
        applyMultipleSelectLayout()
    }

    fun applyMultipleSelectLayout() {
        binding.rclTopDrawerLayout.hide()
        binding.rclTopMultiLayout.show()
        binding.givExitMulti.fadeIn(mills = 100)
        // True shows the collect bar and false shows the plain multiple-select bar; the bar not
        // chosen is left as it is.
        if (multipleSelectCollectOrCancel) {
            binding.multipleSelectCollectLayout.slideInFromBottom(mills = 100)
        } else {
            binding.multipleSelectLayout.slideInFromBottom(mills = 100)
        }
        // The 135 dp margin is converted with the system display metrics, so a density of 3 gives
        // 405 px.
        context.binding.returnToNewest.setMarginBottom(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                135f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        // Navigation bar color is set to dots_share_panel through the activity's resources.
        NavigationBarUtil.setNavigationColor(context, context.getColor(R.color.dots_share_panel))
    }
}
