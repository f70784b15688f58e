/*
 * Supplies the common request parameters: getParameterTable maps each parameter key to a lambda
 * that is only evaluated when invoked. Lambdas such as { platform } read the field at invoke time,
 * so later assignments show up even in tables built earlier. Provider fields are put into the map
 * as they are, so replacing a provider only affects tables built afterwards.
 */
package com.lorvodex.skynet.client

import com.lorvodex.skynet.args.ApiCommonParametersProvider
import okhttp3.Request

@Deprecated("")
open class ArgumentsLoader : ApiCommonParametersProvider {
    var platform = "android"
    var versionName = "versionName"
    var lang = ""
    var deviceId = ""
    /**
     * Defaults to "light" and is published under the "uis" key.
     */
    var skinModelProvider: () -> String = { "light" }
    var sessionIdProvider: () -> String = { "" }
    var identifierFlagProvider: () -> String = { "0" }
    var timestampProvider: () -> String = { "" }
    var deviceFingerPrintProvider: () -> String = { "" }
    var deviceFingerPrint1Provider: () -> String = { "" }

    val platformKey = "platform"
    val deviceIdKey = "deviceId"
    val deviceFingerprintKey = "device_fingerprint"
    val deviceFingerprint1Key = "device_fingerprint1"
    val versionNameKey = "versionName"
    val channelKey = "channel"
    val sidKey = "sid"
    val langKey = "lang"
    val timestampKey = "t"
    val fidKey = "fid"

    val uisKey = "uis"
    val identifierFlagKey = "identifier_flag"

    /**
     * The request argument is not used; each call builds a new map with twelve entries.
     */
    override fun getParameterTable(request: Request?): HashMap<String, () -> String> {
        return hashMapOf(
                platformKey to { platform },
                versionNameKey to { versionName },
                channelKey to { channel },
                langKey to { lang },
                deviceIdKey to { deviceId },
                fidKey to { fid },
                sidKey to sessionIdProvider,
                deviceFingerprintKey to deviceFingerPrintProvider,
                deviceFingerprint1Key to deviceFingerPrint1Provider,
                timestampKey to timestampProvider,
                uisKey to skinModelProvider,
                identifierFlagKey to identifierFlagProvider
        )
    }

    /**
     * Fixed empty vals, so the "channel" and "fid" entries always yield empty strings.
     */
    val channel = ""
    val fid: String = ""
}
