/*
 * Applies the server reply to a memory-feature switch change. It re-enables the switch first. On
 * success it stores the new value; otherwise it reverts the local setting, refreshes the switch
 * and shows a failure toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.preference.Settings
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

private fun handleMemoryFeatureSwitchResult(
    activity: SettingActivity,
    res: ApiResponse<Any>,
    isChecked: Boolean,
) {
    activity.binding.featureSwitch.isEnabled = true
    // success is nullable, and only an explicit true counts, so null takes the revert path.
    if (res.success == true) {
        Settings.setDotsChatMemoryEnabled(isChecked)
        XHSLog.infoAppLog("dian-BaseActivity", "onMemoryFeatureSwitchChanged: success, isChecked=$isChecked")
    } else {
        Settings.setUseMemoryFeature(!isChecked)
        activity.refreshMemorySwitch()
        XHSToast.show("设置同步失败，请稍后再试")
        XHSLog.debugAppLog("dian-BaseActivity", "onMemoryFeatureSwitchChanged: failed, msg=${res.msg ?: "请求失败"}")
    }
}
