package com.lorvodex.batman.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager

/**
 * The application the push library works in, set by BatmanPushManager.initPush, and what the library reads of it.
 */
@SuppressLint("StaticFieldLeak")
object AppContext {

    lateinit var sApplication: Application

    private var initSource = ""

    fun init(context: Application) {
        sApplication = context
        // The caller of initPush, for the start-up log.
        initSource = Throwable().stackTrace.getOrNull(2)?.toString().orEmpty()
    }

    fun getApplication(): Application = sApplication

    fun getInitSource(): String = initSource

    /** The notification small icon: the app's icon. */
    fun getSmallIcon(): Int = sApplication.applicationInfo.icon

    fun getAppName(): String = sApplication.applicationInfo.loadLabel(sApplication.packageManager).toString()

    fun appPackageName(): String = sApplication.packageName

    /** The app's project id at the push service: its package name. */
    fun getAppID(): String = sApplication.packageName

    /** A meta-data value from the app's manifest (the vendor push keys). */
    fun getMetaData(key: String): String = sApplication.packageManager
        .getApplicationInfo(sApplication.packageName, PackageManager.GET_META_DATA).metaData?.get(key)?.toString().orEmpty()
}
