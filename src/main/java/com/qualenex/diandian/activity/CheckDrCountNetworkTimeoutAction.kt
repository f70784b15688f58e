/*
 * Shows a network-timeout toast when the count query times out, using the activity only to read
 * the string.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R

/**
 * 查询次数超时时展示 toast。
 */
internal class CheckDrCountNetworkTimeoutAction(
    private val activity: MainActivity2
) : () -> Unit {
    override fun invoke() {
        CommonToast.showToast(activity.getString(R.string.network_timeout))
    }
}
