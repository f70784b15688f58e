/*
 * Logs the inserted position, with DeviceUtils.getDeviceId() as infoAppLog's first argument.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.xhs.log.XHSLog

fun ChatViewModel.checkDRResumeCallback(position: Int) {
    XHSLog.infoAppLog(DeviceUtils.getDeviceId(), "checkDRStatusOnResume: 拉取并插入完成，位置=$position")
}
