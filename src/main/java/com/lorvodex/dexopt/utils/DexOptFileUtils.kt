/*
 * Builds the path where the optimized file for an APK or dex is expected. On API 26 and above it
 * reads the runtime's instruction set, which is cached, and derives an odex path beside the APK.
 * Below 26 it needs a caller-given output directory and derives a .dex name inside it.
 */
package com.lorvodex.dexopt.utils

import android.os.Build
import com.lorvodex.dexopt.error.DexOptError
import java.io.File

/**
 *   生成dex opt文件的路径的方法
 *   根据apk文件, 知道指令集得到opt的路径
 *
 *   在android o上，生成的oat文件的路径就在class文件的相邻目录上
 *
 */
object DexOptFileUtils {
    /**
     * Filled on the first call of getInstructionSet and reused after that.
     */
    private var cachedInstructionSet: String? = null
    // 获取当前指令集
    fun getInstructionSet(): String {
        if (cachedInstructionSet != null) {
            return cachedInstructionSet!!
        }
        // invokeStaticMethod returns null when the reflective call fails, and the cast to String
        // then throws instead of caching anything.
        cachedInstructionSet = ReflectUtils.invokeStaticMethod(
            "dalvik.system.VMRuntime",
            "getCurrentInstructionSet",
            arrayOf(),
            arrayOf()
        ) as String
        return cachedInstructionSet!!
    }


    // dex2oat 得到的oat文件会自动在class的相邻目录上
    fun getOptDexPath(apkPath: String, optDir: String? = null): String {
        val apkFile = File(apkPath)
        // Example: for /data/app/x/base.apk with instruction set "arm64", this branch returns
        // /data/app/x/oat/arm64/base.odex. optDir is ignored here.
        if (Build.VERSION.SDK_INT >= 26) {
            val parentDir = apkFile.parentFile
            val oatName = File.separatorChar + "oat"
            val insSetDir = File.separatorChar + getInstructionSet() + File.separatorChar
            val apkFileNameWithoutExt: String = apkFile.name.run {
                // Cuts at the last dot, so a.b.apk gives a.b; a name whose only dot is its first
                // character is kept whole.
                var index = lastIndexOf('.')
                if (index > 0) substring(0, index) else this
            }
            val odexFileName = "$apkFileNameWithoutExt.odex"
            return File(parentDir, "$oatName$insSetDir$odexFileName").absolutePath
        } else {
            // A null optDir skips the let block and reaches the elvis throw.
            optDir?.let {
                val apkFileName = apkFile.name
                var optFileName = apkFileName.run {
                    // Examples: "a.DEX" is kept unchanged, "a.jar" gives "a.dex" and "classes"
                    // gives "classes.dex". ".hidden" gives ".dex", unlike the odex branch, which
                    // keeps such a name whole.
                    if (endsWith(".dex", true)) {
                        apkFileName
                    } else {
                        val indexOfDot = apkFileName.lastIndexOf(".")
                        if (indexOfDot < 0) {
                            "$apkFileName.dex"
                        } else {
                            "${apkFileName.substring(0, indexOfDot)}.dex"
                        }
                    }
                }
                // This path is not made absolute; it stays relative if optDir is relative.
                return File(optDir, optFileName).path
            } ?: throw DexOptError("Android api 小于26必须要传入optDir")
        }
    }
}
