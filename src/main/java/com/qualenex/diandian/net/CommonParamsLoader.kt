/*
 * Supplies the common API parameters used by the networking library. Fields on this singleton are
 * set from elsewhere, and getParameterTable maps each parameter name to a lambda that yields its
 * value.
 */
package com.qualenex.diandian.net

import com.lorvodex.skynet.args.ApiCommonParametersProvider
import okhttp3.Request

object CommonParamsLoader : ApiCommonParametersProvider {

    /**
     * Each provider returns an empty string until another lambda is assigned to it.
     */
    var sessionIdProvider: () -> String = { "" }
    var timestampProvider: () -> String = { "" }
    var deviceFingerPrint: () -> String = { "" }
    var deviceFingerPrint1: () -> String = { "" }

    var platform: String = "android"

    var versionName: String = "versionName"

    var channel: String = ""

    var lang: String = ""

    var deviceId: String = ""

    var fid: String = ""

    var appId: String = ""

    var projectId: String = ""

    val appAlias: String = "rebeka"

    var version: String = ""

    var build: String = ""

    /**
     * The request argument is not read. A new map is built on each call. Plain fields are wrapped
     * in lambdas, so their current values are read when the lambda runs. Provider fields are
     * stored as the lambdas they hold at this moment, so assigning a new provider later does not
     * change a table that was already built.
     */
    override fun getParameterTable(request: Request?): HashMap<String, () -> String> {
        return hashMapOf(
            "platform" to { platform },
            "versionName" to { versionName },
            "channel" to { channel },
            "lang" to { lang },
            "deviceId" to { deviceId },
            "fid" to { fid },
            "sid" to sessionIdProvider,
            "device_fingerprint" to deviceFingerPrint,
            "device_fingerprint1" to deviceFingerPrint1,
            "t" to timestampProvider,
            "app_id" to { appId },
            "project_id" to { projectId },
            "appAlias" to { appAlias },
            "version" to { version },
            "build" to { build }
        )
    }
}
