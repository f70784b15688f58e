/*
 * Leaves delete multi-select mode on MainActivity2. It swaps the multi-select top bar back to the
 * drawer top bar and asks the activity to refresh the chat list. It then slides the delete panel
 * out over 100 ms and resets the navigation bar colour to dots_Bg1.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.common.view.slideOutToBottom
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityMain2Binding
import com.lorvodex.robust.PatchProxy

class ExitDeleteMultipleSelectModeCallback(
    private val binding: ActivityMain2Binding,
    private val activity: MainActivity2
) : Function0<Unit> {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ExitDeleteMultipleSelectModeCallback::class.java, 90687)) {
            return
        }
        binding.rclTopMultiLayout.hide()
        binding.rclTopDrawerLayout.show()
        activity.onChatListRefreshed()
        binding.deleteMultipleSelectLayout.root.slideOutToBottom(100L)
        val navigationBarColor = activity.getColor(R.color.dots_Bg1)
        NavigationBarUtil.setNavigationColor(activity, navigationBarColor)
    }
}
