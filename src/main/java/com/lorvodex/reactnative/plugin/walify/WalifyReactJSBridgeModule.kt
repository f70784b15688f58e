/*
 * Exposes a React Native module named WalifyReactJSBridge with three JavaScript calls: querying
 * biometric status, running a biometric verification, and handing a scheme to the current page.
 * launchBioAuth moves to the UI thread of the current FragmentActivity. It then reports
 * WalifyConfirm's result through the JavaScript callback as a {type, subType, msg} map. Each
 * method first consults PatchProxy and returns early when it takes over.
 */
package com.lorvodex.reactnative.plugin.walify

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.qualenex.diandian.security.IWalifyPage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.tiny.walify.WalifyConfirm
import com.lorvodex.xhs.log.XHSLog

@ReactModule(name = WalifyReactJSBridgeModule.BRIDGE_MODULE_NAME)
class WalifyReactJSBridgeModule(var reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val BRIDGE_MODULE_NAME = "WalifyReactJSBridge"
    }

    override fun getName(): String {
        val result = PatchProxy.proxy0Para(this, WalifyReactJSBridgeModule::class.java, 85464)
        return if (result.isSupported) result.result as String else BRIDGE_MODULE_NAME
    }

    @ReactMethod
    fun getSupportBioType(callback: Callback) {
        if (PatchProxy.proxyVoid1Para(callback, this, WalifyReactJSBridgeModule::class.java, 85467)
        ) {
            return
        }

        // The status from WalifyConfirm is passed to the callback unchanged.
        val status = WalifyConfirm.getBiometricStatus(reactContext)
        XHSLog.infoAppLog("WalifyReactJSBridge", "getSupportBioType: $status")
        callback.invoke(status)
    }

    @ReactMethod
    fun launchBioAuth(rid: String, title: String, params: ReadableMap?, callback: Callback) {
        if (PatchProxy.proxyVoid4Para(
                rid,
                title,
                params,
                callback,
                this,
                WalifyReactJSBridgeModule::class.java,
                85466
            )
        ) {
            return
        }

        XHSLog.infoAppLog("WalifyReactJSBridge", "launchBioAuth: $rid, $title")
        // Without a FragmentActivity the call is logged and returns without invoking the callback,
        // so JavaScript gets no reply in that case.
        val activity = currentActivity as? FragmentActivity ?: run {
            XHSLog.infoAppLog("WalifyReactJSBridge", "launchBioAuth: currentActivity is not a FragmentActivity")
            return
        }
        // biometricVerify is started on the UI thread, and PatchProxy is checked again inside
        // under its own id.
        activity.runOnUiThread {
            if (PatchProxy.proxyVoid4Para(
                    activity,
                    title,
                    rid,
                    callback,
                    null,
                    WalifyReactJSBridgeModule::class.java,
                    85468
                )
            ) {
                return@runOnUiThread
            }
            // rid is encoded with Kotlin's default UTF-8 toByteArray before it is handed to the
            // verifier.
            val ridBytes = rid.toByteArray()
            WalifyConfirm.biometricVerify(activity, title, ridBytes, object : WalifyConfirm.BIOVerifyCallback {
                override fun onBiometricResult(type: Int, subType: Int, msg: String?) {
                    if (PatchProxy.proxyVoid3Para(type, subType, msg, this, this::class.java, 85565)) {
                        return
                    }

                    XHSLog.infoAppLog("WalifyReactJSBridge", "onBIOAuthentication: type = $type, subType = $subType, msg = $msg")
                    // msg may be null, and is then put as null in the result map.
                    val result = WritableNativeMap().apply {
                        putInt("type", type)
                        putInt("subType", subType)
                        putString("msg", msg)
                    }
                    callback.invoke(result)
                }
            })
        }
    }

    /**
     * 把 scheme 交给当前的 IWalifyPage 处理
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun postScheme(scheme: String?) {
        // Runs synchronously on the JavaScript call. The scheme, possibly null, reaches
        // onWalifyResult only when the current activity implements IWalifyPage, and is dropped
        // otherwise.
        if (PatchProxy.proxyVoid1Para(scheme, this, WalifyReactJSBridgeModule::class.java, 85465)
        ) {
            return
        }

        XHSLog.infoAppLog("WalifyReactJSBridge", "postScheme: $scheme")
        currentActivity?.let { if (it is IWalifyPage) it.onWalifyResult(scheme) }
    }
}
