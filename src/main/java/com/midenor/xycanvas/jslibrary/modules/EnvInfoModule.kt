/*
 * Gathers the OS, host app, screen and SDK details into one JS object for scripts. Each call to
 * fetchEvnInfo builds a fresh EvnInfoGenerator and runs four bind steps on it, each filling its
 * own group of fields. It then converts the generator with toJSObject. Nothing is cached, so every
 * value is read again on each request. A missing package record raises NameNotFoundException,
 * which leaves the call uncaught.
 */
package com.midenor.xycanvas.jslibrary.modules

import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Keep
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.UIUtil
import com.midenor.android.dsl.jsengine.RealInt
import com.midenor.android.dsl.jsengine.RealJSObject
import com.midenor.android.dsl.jsengine.RealNumber
import com.midenor.android.dsl.jsengine.RealString
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

/**
 * 暴露基础的Evn的Info
 */
@Keep
internal class EnvInfoModule(
    override val jsClient: XyCanvasJsClient, override val moduleId: String = "EnvInfoModule",
    override val bizId: String = "common"
) : JSModule() {


    private val appContext = jsClient.context


    /**
     * Reads the version of the app that hosts this library from its own package record. The
     * exception is not caught here and reaches the JS caller of getEnvInfo.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun bindHostAppVersion(
        generator: EvnInfoGenerator
    ) {
        val packageName = jsClient.context.packageName
        val info = jsClient.context.packageManager.getPackageInfo(packageName, 0)
        // A package without a versionName is reported as "0.0.0" rather than null, so the JS side
        // always receives a string.
        var appVersionName = info.versionName ?: "0.0.0"
        // From API 28 (P) the 64-bit longVersionCode is used. Older releases only have the int
        // versionCode, which is widened to Long so both paths end in the same type.
        var appVersionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            info.versionCode.toLong()
        }

        generator.setAppVersionCode(appVersionCode)
        generator.setAppVersionName(appVersionName)
    }

    private fun bindScreenInfo(
        jsonObject: EvnInfoGenerator
    ) {
        val screenWidth = UIUtil.getScreenWidth(appContext)
        val screenHeight = UIUtil.getScreenHeight(appContext)
        val screenDensity = appContext.resources.displayMetrics.density
        // safeTop is the status bar height, while safeBottom is always set to 0 here, whatever the
        // device.
        val safeTop = BarUtils.getStatusBarHeight()
        val safeBottom = 0L
        with(jsonObject) {
            setScreenWidth(screenWidth)
            setScreenHeight(screenHeight)
            setScreenDensity(screenDensity)
            setSafeTop(safeTop)
            setSafeBottom(safeBottom)
        }
    }

    private fun bindSdkInfo(
        infoGenerator: EvnInfoGenerator
    ) {
        // The SDK version is constant: every call reports the name "1.0" and the code 1.
        infoGenerator.setSdkVersionName("1.0")
        infoGenerator.setSdkVersionCode(1)
    }

    private fun bindSystemVersionInfo(
        generator: EvnInfoGenerator
    ) {

        // SDK_INT is the numeric API level, for example 33, while RELEASE is the user-visible
        // version string, such as "13".
        val osVersionCode = Build.VERSION.SDK_INT
        val osVersion = Build.VERSION.RELEASE
        generator.setOsVersion(osVersion)
        generator.setOsVersionCode(osVersionCode)
    }

    /**
     * A mutable holder that collects environment values through its setters and is turned into a
     * RealJSObject once filled. Fields that are never set keep their defaults of empty strings and
     * zeros. A skipped bind step therefore shows up in JS as "" or 0, not as a missing key.
     */
    class EvnInfoGenerator {
        //系统信息
        private var platform: String = "Android"
        private var osVersion = ""
        private var osVersionCode = 0

        //app信息
        private  var appVersionName: String = ""
        private var appVersionCode: Long = 0


        private var sdkVersionName: String = ""
        private var sdkVersionCode: Int = 0

        //        screen info
        private var safeTop: Int = 0
        private var safeBottom: Long = 0
        private var screenHeight: Int = 0
        private var screenWidth: Int = 0
        private var screenDensity: Float = 0f
        /**
         * Writes the same twelve keys on every call. platform is always "Android", because no
         * setter changes it. Int fields are wrapped in RealInt, while the Long and Float values go
         * through RealNumber. safeTop is an Int but is also wrapped in RealNumber.
         */
        fun toJSObject(): RealJSObject {
            val obj = RealJSObject()
            obj.putProperty("platform", RealString(platform))
            obj.putProperty("osVersion", RealString(osVersion))
            obj.putProperty("osVersionCode", RealInt(osVersionCode))
            obj.putProperty("appVersionName", RealString(appVersionName))
            obj.putProperty("appVersionCode", RealNumber(appVersionCode))
            obj.putProperty("sdkVersionName", RealString(sdkVersionName))
            obj.putProperty("sdkVersionCode", RealInt(sdkVersionCode))

//            screen
            obj.putProperty("screenWidth", RealInt(screenWidth))
            obj.putProperty("screenHeight", RealInt(screenHeight))
            obj.putProperty("screenDensity", RealNumber(screenDensity))
            obj.putProperty("safeTop", RealNumber(safeTop))
            obj.putProperty("safeBottom", RealNumber(safeBottom))
            return obj
        }

        fun setAppVersionCode(appVersionCode: Long) {
            this.appVersionCode = appVersionCode
        }

        fun setAppVersionName(info: String) {
            appVersionName = info
        }

        fun setOsVersion(version: String) {
            this.osVersion = version
        }

        fun setOsVersionCode(code: Int) {
            this.osVersionCode = code

        }

        fun setSafeBottom(safeBottom: Long) {
            this.safeBottom = safeBottom
        }

        fun setSafeTop(safeTop: Int) {
            this.safeTop = safeTop

        }

        fun setScreenDensity(screenDensity: Float) {
            this.screenDensity = screenDensity
        }

        fun setScreenHeight(screenHeight: Int) {
            this.screenHeight = screenHeight
        }

        fun setScreenWidth(screenWidth: Int) {
            this.screenWidth = screenWidth
        }

        fun setSdkVersionCode(versionCode: Int) {
            this.sdkVersionCode = versionCode
        }

        fun setSdkVersionName(versionName: String) {
            this.sdkVersionName = versionName
        }

    }


    /**
     * Annotated with the method name getEnvInfo, which differs from the Kotlin name. The order of
     * the bind steps does not change the result, because no two steps write the same field.
     */
    @ModuleMethod("getEnvInfo")
    @Keep
    @Throws(PackageManager.NameNotFoundException::class)
    fun fetchEvnInfo(): RealJSObject {
        val jsonObject = EvnInfoGenerator()


//        system version info
        bindSystemVersionInfo(jsonObject)
//        app version info
        bindHostAppVersion(jsonObject)
        bindScreenInfo(jsonObject)
        bindSdkInfo(jsonObject)
        return jsonObject.toJSObject()
    }
}
