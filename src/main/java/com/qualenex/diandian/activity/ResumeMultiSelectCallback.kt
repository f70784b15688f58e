/*
 * Brings back the plain multi-select UI in the same steps as the delete variant. It slides in
 * multipleSelectLayout instead, and it lifts the return-to-newest button by 135dp rather than
 * 123dp.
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
 * 恢复多选模式回调
 */
class ResumeMultiSelectCallback(
    private val binding: ActivityMain2Binding,
    private val activity: MainActivity2
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ResumeMultiSelectCallback::class.java, 92257)) {
            return
        }
        binding.rclTopDrawerLayout.hide()
        binding.rclTopMultiLayout.show()
        binding.givExitMulti.fadeIn(100)
        binding.multipleSelectLayout.slideInFromBottom(100)
        // The 135dp margin becomes pixels through the system display metrics and is truncated by
        // toInt; at density 3.0 that is exactly 405 px.
        activity.binding.returnToNewest.setMarginBottom(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135f, Resources.getSystem().displayMetrics).toInt()
        )
        val navColor = activity.getColor(R.color.dots_share_panel)
        NavigationBarUtil.setNavigationColor(activity, navColor)
    }

}
