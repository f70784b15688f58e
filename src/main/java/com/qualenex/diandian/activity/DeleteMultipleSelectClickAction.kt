/*
 * Switches the chat screen into multi-select delete mode. It swaps the top bar for the
 * multi-select toolbar, animates in the exit button and the bottom delete panel, raises the
 * return-to-newest button, recolors the navigation bar and logs an impression.
 */
package com.qualenex.diandian.activity

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.view.fadeIn
import com.qualenex.common.view.hide
import com.qualenex.common.view.setMarginBottom
import com.qualenex.common.view.show
import com.qualenex.common.view.slideInFromBottom
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityMain2Binding

/**
 * 进入多选模式时执行动作
 */
internal class DeleteMultipleSelectClickAction(
    private val binding: ActivityMain2Binding,
    private val activity: MainActivity2
) : () -> Unit {
    override fun invoke() {
        //隐藏顶部栏
        binding.rclTopDrawerLayout.hide()
        //显示多选工具栏
        binding.rclTopMultiLayout.show()
        //淡入退出多选按钮
        binding.givExitMulti.fadeIn(100L)
        binding.deleteMultipleSelectLayout.root.slideInFromBottom(100L)
        // Converts 140 dp to pixels with the system display metrics. For example, at a density of
        // 3 the bottom margin becomes 420 px.
        activity.binding.returnToNewest.setMarginBottom(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        // The navigation bar takes the share-panel color while the delete panel is shown.
        NavigationBarUtil.setNavigationColor(activity, activity.getColor(R.color.dots_share_panel))
        UBATrackerUtils.deleteModuleImpression(activity.sessionTypeName())
    }
}
