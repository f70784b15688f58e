/*
 * Fills the shared CommonParamsLoader object with the common request parameters and returns it as
 * the provider. Each call sets fields on that same single object.
 */
package com.qualenex.diandian.net

import android.content.Context
import android.os.Build
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.skynet.args.ApiCommonParametersProvider

object NetComArgumentsLoadFactory {
    fun getNetArgumentsLoader(context: Context): ApiCommonParametersProvider {
        val commonParamsLoader: CommonParamsLoader = CommonParamsLoader
        // The providers are lambdas, so the timestamp in whole seconds and the current user token
        // are read again on each call; for example, 12345 ms gives 12.
        commonParamsLoader.timestampProvider = { (System.currentTimeMillis() / 1000).toString() }
        commonParamsLoader.sessionIdProvider = {
            AccountManager.getUserToken()
        }
        commonParamsLoader.deviceId = DeviceUtils.getDeviceId()
        commonParamsLoader.lang = "zh"
        commonParamsLoader.versionName = Build.VERSION.SDK_INT.toString()
        commonParamsLoader.platform = "android"
        commonParamsLoader.appId = "GANU7T01"
        commonParamsLoader.projectId = "GANU7T"
        commonParamsLoader.version = BuildConfigUtils.versionName
        commonParamsLoader.build = BuildConfigUtils.versionCode.toString()
        return commonParamsLoader
    }
}
