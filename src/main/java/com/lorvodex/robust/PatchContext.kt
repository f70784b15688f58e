/*
 * Holds process-wide runtime settings filled once by init, plus device brand, model and SDK level
 * read from Build when the object loads.
 */
package com.lorvodex.robust

import android.content.Context
import android.os.Build
import kotlin.properties.Delegates

object PatchContext {

    var inited = false
    var application: Context? = null
    /**
     * Reading this before init throws IllegalStateException, since notNull has no default value.
     */
    var appVersionCode by Delegates.notNull<Int>()
    /**
     * eg: armeabi-v7a
     */
    var runtimeCpuAbi: String = ""
    var runtimeBaseType: Int = 1
    var isDebug: Boolean = false

    var safeMode: Boolean = false
    val brand: String = Build.BRAND ?: ""
    val model: String = Build.MODEL ?: ""
    val osVersionStr: String = Build.VERSION.SDK_INT.toString()

    fun init(context: Context?, versionCode: Int, cpuAbi: String, baseType: Int, isDebug: Boolean, safeMode: Boolean = false) {
        // Later calls return here, so the first caller's values stay.
        if (inited) return
        inited = true
        application = context
        appVersionCode = versionCode
        runtimeCpuAbi = cpuAbi
        runtimeBaseType = baseType
        this.isDebug = isDebug
        this.safeMode = safeMode
    }
}
