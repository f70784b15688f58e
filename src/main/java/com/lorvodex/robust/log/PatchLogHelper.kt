package com.lorvodex.robust.log

object PatchLogHelper {
    // 记录 patch 下载、加载的起始时间
    var downloadFrameStartTime: Long = 0
    var loadFrameStartTime: Long = 0
}
