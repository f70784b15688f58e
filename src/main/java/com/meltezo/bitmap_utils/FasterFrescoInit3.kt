/*
 * Posts FasterFrescoInit3Runnable to the main handler, delayed 2000 ms.
 */
package com.meltezo.bitmap_utils

import com.lorvodex.utils.async.LightExecutor

/**
 * 延迟2s执行本地图片缓存任务
 */
fun FasterFrescoInit3() {
    LightExecutor.postDelayedToMainHandler(FasterFrescoInit3Runnable(), 2000)

}
