/*
 * Brings back the delete multi-select UI. The top drawer bar gives way to the multi-select bar,
 * the exit control fades in and the delete bottom bar slides up. The return-to-newest button is
 * lifted and the navigation bar takes the panel color.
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
import com.lorvodex.robust.PatchProxy

/**
 * 恢复删除多选模式回调
 */
class ResumeDeleteMultiSelectCallback(
    private val binding: ActivityMain2Binding,
    private val activity: MainActivity2
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ResumeDeleteMultiSelectCallback::class.java, 92260)) {
            return
        }
        binding.rclTopDrawerLayout.hide()
        binding.rclTopMultiLayout.show()
        binding.givExitMulti.fadeIn(100)
        binding.deleteMultipleSelectLayout.bottomLayout.slideInFromBottom(100)
        // The 123dp margin is converted to pixels with the system display metrics and then
        // truncated. For example, density 2.75 gives 338.25, which becomes 338 px.
        activity.binding.returnToNewest.setMarginBottom(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 123f, Resources.getSystem().displayMetrics).toInt()
        )
        val navColor = activity.getColor(R.color.dots_share_panel)
        NavigationBarUtil.setNavigationColor(activity, navColor)
    }

}
