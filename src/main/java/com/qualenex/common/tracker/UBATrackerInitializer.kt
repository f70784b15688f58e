/*
 * Configures the TrackerBiz singleton with a fixed app id, the app version, APK ABI, device brand,
 * model and id, and OS level. It also supplies an IConfig object whose getters read SessionModel,
 * AccountManager, NetworkUtils and the caller's Config each time they are invoked, rather than
 * holding values captured at init.
 */
package com.qualenex.common.tracker

import android.app.Application
import android.os.Build
import com.qualenex.common.account.AccountManager
import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.qualenex.common.session.SessionModel
import com.qualenex.common.utils.ApkCpuAbiUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.android.apm_core.TrackerAppMode
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerConfig
import com.lorvodex.android.apm_core.TrackerNetworkType
import com.lorvodex.xhs.log.XHSLog

object UBATrackerInitializer {

    private const val TAG = "UBATrackerInitializer"

    private const val UBA_APP_ID = 202

    /**
     * Holds a lambda, not a map, so the common attributes are rebuilt on every getCommonAttributes
     * call; the default yields an empty map.
     */
    data class Config(
        val commonAttributesProvider: () -> Map<String, String> = { emptyMap() },
    )

    /**
     * isDebug is only logged and passed to TrackerBiz; the environment string stays "production"
     * whatever its value.
     */
    fun init(app: Application, isDebug: Boolean, config: Config = Config()) {
        XHSLog.infoAppLog(TAG, "init, isDebug: $isDebug")
        TrackerBiz.getInstance().init(
            app,
            isDebug,
            TrackerConfig.Builder.newBuilder().setAppId(UBA_APP_ID).setAppVersionCode(AppUtils.getAppVersionCode())
                .setAppVersionName(AppUtils.getAppVersionName()).setCpuAbi(ApkCpuAbiUtils.getApkCupAbi(app.applicationContext))
                .setDeviceBrand(Build.BRAND).setEnvironment("production").setDeviceId(DeviceUtils.getDeviceId())
                .setDeviceModel(Build.MODEL).setOsVersion(Build.VERSION.SDK_INT)
                .setOsCodename(Build.VERSION.CODENAME)
                .setApkAbi(ApkCpuAbiUtils.getApkCupAbi(app.applicationContext))

                .setConfig(object : TrackerConfig.IConfig {

                    // Fixed to FOREGROUND; it does not follow the app's actual state.
                    override fun getAppMode(): TrackerAppMode = TrackerAppMode.FOREGROUND

                    override fun getSessionId(): String = SessionModel.sessionId

                    override fun getLaunchId(): String = ""

                    override fun getCommonAttributes(): Map<String, String> = config.commonAttributesProvider.invoke()

                    override fun getNetworkType(): TrackerNetworkType {
                        // Only WIFI maps to WIFI; every other NetType value is reported as MOBILE.
                        return when (NetworkUtils.getNetType()) {
                            NetType.WIFI -> TrackerNetworkType.WIFI
                            else -> TrackerNetworkType.MOBILE
                        }
                    }

                    override fun getISPName(): String = ""

                    override fun getUserGroupId(): String = ""

                    override fun getUserId(): String = AccountManager.getUserId()
                })
        )
    }
}
