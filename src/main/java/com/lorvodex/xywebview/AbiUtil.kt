/*
 * Decides whether the app runs as 64-bit by reading the packaged ABI once through getCpuAbi and
 * caching it in currentCpuAbi. An arm64-v8a package answers true directly, while a universal
 * package defers to the device's preferred ABI. Each method first asks PatchProxy and returns its
 * result whenever isSupported is set.
 */
package com.lorvodex.xywebview

import android.content.Context
import com.lorvodex.robust.PatchProxy
import com.qualenex.common.utils.AppUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.StringUtils

/**
 * 获取手机支持的abi
 *
 * universal为合包
 * arm64-v8a为64位支持文件
 */
object AbiUtil {
    /**
     * An empty value means not yet read, so an empty result from apkCpuAbi is fetched again on
     * every call.
     */
    private var currentCpuAbi: String = ""
    private val CPU_ARM64_V8A = "arm64-v8a"
    private val CPU_UNIVERSAL = "universal"

    private fun getCpuAbi(context: Context): String? {
        val proxy = PatchProxy.proxy1Para(context, this, AbiUtil::class.java, 32874)
        if (proxy.isSupported) return proxy.result as String?
        if (!StringUtils.isEmpty(currentCpuAbi)) {
            return currentCpuAbi
        }
        currentCpuAbi = AppUtils.apkCpuAbi(context)
        return currentCpuAbi
    }

    fun is64Bit(context: Context): Boolean {
        val proxy = PatchProxy.proxy1Para(context, this, AbiUtil::class.java, 32881)
        if (proxy.isSupported) return proxy.result as Boolean
        if (is64Cpu(context)) {
            return true
        }
        if (isUniversal(context)) {
            val supportedAbis = DeviceUtils.getSupportedAbis()
            // With no ABI list from the device, a universal package counts as not 64-bit.
            if (supportedAbis == null || supportedAbis.isEmpty()) {
                return false
            }
            // Only the first, preferred ABI counts: ["arm64-v8a","armeabi-v7a"] gives true,
            // ["armeabi-v7a","arm64-v8a"] gives false.
            if (CPU_ARM64_V8A == supportedAbis[0]) {
                return true
            }
        }
        return false
    }

    private fun is64Cpu(context: Context): Boolean {
        val proxy = PatchProxy.proxy1Para(context, this, AbiUtil::class.java, 32876)
        if (proxy.isSupported) return proxy.result as Boolean
        return CPU_ARM64_V8A == getCpuAbi(context)
    }

    private fun isUniversal(context: Context): Boolean {
        val proxy = PatchProxy.proxy1Para(context, this, AbiUtil::class.java, 32879)
        if (proxy.isSupported) return proxy.result as Boolean
        return CPU_UNIVERSAL == getCpuAbi(context)
    }
}
