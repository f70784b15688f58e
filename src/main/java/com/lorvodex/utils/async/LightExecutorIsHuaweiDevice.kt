/*
 * Reports whether the device is a Huawei or Honor model running an Android version below R.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.utils.core.DeviceManufactureUtils
import kotlin.jvm.functions.Function0

object LightExecutorIsHuaweiDevice : Function0<Boolean> {
    override fun invoke(): Boolean {
        val proxy = PatchProxy.proxy0Para(
            this, LightExecutorIsHuaweiDevice::class.java, 40088
        )
        // A supported patch proxy result overrides the device check.
        if (proxy.isSupported) return proxy.result as Boolean

        val manufactureUtils = DeviceManufactureUtils
        // For example, an Honor device on Android 10 yields true, while the same device on Android
        // 11 (R) yields false.
        return (manufactureUtils.isHuawei() || manufactureUtils.isHonor()) && !XYThreadUtils
            .isAndroidROrAbove()
    }
}
