package com.qualenex.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import com.lorvodex.utils.XYUtilsCenter
import kotlin.system.exitProcess

/**
 * App-level helpers of this app. The lookups that com.lorvodex.utils.core.AppUtils already has
 * (user agent, installed check, version, status listeners) go to it; leaving and relaunching the
 * app work on the activities that XYUtilsCenter tracks.
 */
object AppUtils {

    @JvmStatic
    fun getUserAgent(): String = com.lorvodex.utils.core.AppUtils.getUserAgent()

    @JvmStatic
    fun getAppVersionName(): String = com.lorvodex.utils.core.AppUtils.getCurrentVersionName()

    @JvmStatic
    fun getAppVersionCode(): Int = com.lorvodex.utils.core.AppUtils.getCurrentVersionCode()

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean = com.lorvodex.utils.core.AppUtils.isAppInstalled(packageName)

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        com.lorvodex.utils.core.AppUtils.isAppInstalled(context, packageName)

    @JvmStatic
    fun registerAppStatusChangedListener(owner: Any, listener: XYUtilsCenter.OnAppStatusChangedListener) {
        com.lorvodex.utils.core.AppUtils.addAppStatusListener(owner, listener)
    }

    @JvmStatic
    fun isAppForeground(): Boolean = XYUtilsCenter.isAppForeground()

    /** The ABI the installed APK was built for, e.g. "arm64-v8a". */
    @JvmStatic
    fun apkCpuAbi(context: Context): String = com.lorvodex.utils.core.AppUtils.getCpuAbi(context)

    /** Finishes every open activity and ends the process. */
    @JvmStatic
    fun exitApp() {
        finishAllActivities()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Starts the launcher activity again in a new task; with killProcess the old process ends so
     * everything is set up anew.
     */
    @JvmStatic
    fun relaunchApp(killProcess: Boolean) {
        val app = XYUtilsCenter.getApp()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        app.startActivity(intent)
        if (killProcess) {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    private fun finishAllActivities() {
        val activities: List<Activity> = ArrayList(XYUtilsCenter.getActivityList())
        activities.forEach { it.finish() }
    }
}
