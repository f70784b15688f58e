package com.qualenex.common.utils

import android.content.Context
import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * @Description: 主要封装获取设备CPU架构的逻辑
 */
object ApkCpuAbiUtils {
    private const val CPU_ARM64_V8A = "arm64-v8a"
    private const val CPU_ARME_V7A = "armeabi-v7a"
    private const val CPU_UNIVERSAL = "universal"
    private const val APK_CPU_ABI = "apk_cpu_abi"
    /**
     * Shared cache for getApkCupAbi and getCpuAbi, so whichever runs first fills it. It stays
     * empty, and is re-read, while the ABI comes back empty.
     */
    private var currentCpuAbi: String = ""

    /**
     * 沙盒setting中保存并获取CUP架构
     */
    private fun saveSP(context: Context): String {
        val abi: String = AppUtils.apkCpuAbi(context)
        // An empty ABI is never stored, so a later call reads it again instead of getting a blank
        // value.
        if (abi.isNotEmpty()) {
            XhsKV.getDefaultKV().putString(APK_CPU_ABI, abi)
        }
        return abi
    }

    /**
     * 获取CPU架构，版本未升级时优先读取KV中保存的值
     */
    @Suppress("DEPRECATION")
    @Deprecated("old code")
    fun getApkCupAbi(context: Context): String {
        if (currentCpuAbi.isNotEmpty()) {
            return currentCpuAbi
        }
        // A version code above the stored one forces a fresh read, so a stale ABI is not reused.
        if (AppUtils.getAppVersionCode() > XhsKV.getDefaultKV().getInt("current_version_code", 0)) {
            currentCpuAbi = saveSP(context)
            return currentCpuAbi
        }
        currentCpuAbi =
            if (XhsKV.getDefaultKV().contains(APK_CPU_ABI)) XhsKV.getDefaultKV().getString(APK_CPU_ABI, "unknown") else saveSP(context)
        return currentCpuAbi
    }

    /**
     * 获取CPU架构类型
     */
    fun getCpuAbi(context: Context): String {
        // Reads the ABI directly and never consults the stored KV value.
        if (currentCpuAbi.isNotEmpty()) {
            return currentCpuAbi
        }
        currentCpuAbi = AppUtils.apkCpuAbi(context)
        return currentCpuAbi
    }

    /**
     * 是否是通用版
     *
     * @param context
     * @return
     */
    fun isUniversal(context: Context): Boolean {
        return CPU_UNIVERSAL == getCpuAbi(context)
    }

    /**
     * 是否是32位的Cpu
     */
    fun isX32Cpu(context: Context): Boolean {
        return CPU_ARME_V7A == getCpuAbi(context)
    }

    /**
     * 是否是64位的Cpu
     */
    fun isX64Cpu(context: Context): Boolean {
        return CPU_ARM64_V8A == getCpuAbi(context)
    }
}
