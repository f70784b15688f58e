/*
 * Persists push registration state in the default XhsKV store. This covers the app version that
 * last registered, a vivo strategy number, the notification switch, the bind flag and push tokens.
 * Each token is stored under the key "<type>Token", where type is the channel string.
 * saveRegisterInfo also records the latest token and type under fixed keys. Every accessor reaches
 * storage through defaultKV2, and PatchProxy can replace any accessor's result or skip its write.
 * Unset values read back as 0, -2, false or "", depending on the key.
 */
package com.lorvodex.batman

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.xhsstorage.XhsKV

object PushSettings {

    /**
     * A computed getter, not a cached field, so each read and write calls XhsKV.getDefaultKV()
     * again unless PatchProxy supplies the store.
     */
    private val defaultKV2: XhsKV
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushSettings::class.java, 41876)
            if (result.isSupported) {
                return result.result as XhsKV
            }
            return XhsKV.getDefaultKV()
        }

    fun setRegisterVersionCode(versionCode: Int) {
        if (PatchProxy.proxyVoid1Para(versionCode, this, PushSettings::class.java, 41877)) {
            return
        }
        defaultKV2.putInt("PUSH_REGISTER_VERSION_CODE", versionCode)
    }

    /**
     * A read-only property with a separate setter function. A var here would clash with
     * setRegisterVersionCode's JVM signature, and the same pairing is used for the other settings.
     */
    val registerVersionCode: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushSettings::class.java, 41879)
            if (result.isSupported) {
                return result.result as Int
            }
            // Reads 0 until setRegisterVersionCode has stored a value.
            return defaultKV2.getInt("PUSH_REGISTER_VERSION_CODE", 0)
        }

    val vivoPushStrategy: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushSettings::class.java, 41881)
            if (result.isSupported) {
                return result.result as Int
            }
            // Returns -2 when the key was never written.
            return defaultKV2.getInt("vivo_push_strategy", -2)
        }

    fun setVivoPushStrategy(vivoPushStrategy: Int) {
        if (PatchProxy.proxyVoid1Para(vivoPushStrategy, this, PushSettings::class.java, 41880)) {
            return
        }
        defaultKV2.putInt("vivo_push_strategy", vivoPushStrategy)
    }

    fun setPushNotificationEnabled(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, PushSettings::class.java, 41882)) {
            return
        }
        defaultKV2.putBoolean("push_notification_enabled", enabled)
    }

    val isPushNotificationEnabled: Boolean
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushSettings::class.java, 41883)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Reads false until setPushNotificationEnabled(true) has been stored.
            return defaultKV2.getBoolean("push_notification_enabled", false)
        }

    fun saveRegisterInfo(registerType: String, registerToken: String) {
        if (PatchProxy.proxyVoid2Para(registerType, registerToken, this, PushSettings::class.java, 41884)) {
            return
        }
        // Writes three keys. For example, type "hw" with token "abc" stores
        // PUSH_REGISTER_TOKEN="abc", PUSH_REGISTER_TYPE="hw" and, through savePushToken,
        // hwToken="abc". The two fixed keys hold only the latest call, while the per-type keys
        // build up across channels.
        defaultKV2.putString("PUSH_REGISTER_TOKEN", registerToken)
        defaultKV2.putString("PUSH_REGISTER_TYPE", registerType)
        savePushToken(registerType, registerToken)
    }

    val registerToken: String?
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushSettings::class.java, 41886)
            if (result.isSupported) {
                return result.result as String?
            }
            // Declared nullable, but an unset key reads back as the default "".
            return defaultKV2.getString("PUSH_REGISTER_TOKEN", "")
        }

    val isBindFlagNew: Boolean
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PushSettings::class.java, 41892)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return defaultKV2.getBoolean("bindFlagNew", false)
        }

    fun getPushToken(pushType: String): String {
        val result: PatchProxyResult = PatchProxy.proxy1Para(pushType, this, PushSettings::class.java, 41889)
        if (result.isSupported) {
            return result.result as String
        }
        // The key must be built exactly as in savePushToken, or lookups miss. Type "hw" reads
        // "hwToken", and a token never saved yields "".
        val getType = "${pushType}Token"
        BatmanLog.logInfo("GetPushToken get type: $getType")
        return defaultKV2.getString(getType, "")
    }

    fun savePushToken(pushType: String, token: String) {
        if (PatchProxy.proxyVoid2Para(pushType, token, this, PushSettings::class.java, 41888)) {
            return
        }
        // Also called by saveRegisterInfo, so a registration updates both the fixed key and this
        // per-type key.
        val type = "${pushType}Token"
        BatmanLog.logInfo(" SetPushToken type: $type")
        defaultKV2.putString(type, token)
    }

    fun setPushStatus(pushType: String, status: Boolean) {
        if (PatchProxy.proxyVoid2Para(pushType, status, this, PushSettings::class.java, 41890)) {
            return
        }
        // Uses the same naming scheme with a different suffix. For example, type "hw" writes the
        // Boolean under "hwStatus".
        defaultKV2.putBoolean("${pushType}Status", status)
    }

    fun setBindFlagNew(bindFlagNew: Boolean) {
        if (PatchProxy.proxyVoid1Para(bindFlagNew, this, PushSettings::class.java, 41891)) {
            return
        }
        defaultKV2.putBoolean("bindFlagNew", bindFlagNew)
    }
}
