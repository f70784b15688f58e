/*
 * Declares a contract of 34 methods that all share one shape: each takes a map of named arguments
 * and a callback, and returns Unit. An implementation can therefore hand back a result or an error
 * only through the callback it was given. The interface holds no state and fixes no order of
 * calls, so both are left to the implementing class.
 */
package com.lorvodex.rn.bridge.plugin

import android.annotation.SuppressLint
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import java.util.HashMap

/**
 * Suppresses the lint checks with these two IDs for the whole interface and for every member
 * declared in it.
 */
@SuppressLint("CodeCommentClass", "CodeCommentMethod")
interface IOldRnV2SchemaMethod {
    /**
     * The params type is java.util.HashMap, so a caller must pass that concrete mutable class and
     * not just any Map. Its values are typed Any?, so an implementation has to cast each value it
     * reads and be ready for both a missing key and a key mapped to null.
     */
    fun areNotificationsEnabled(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun broadcastNative(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun checkAppPermission(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun checkNetwork(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun closeReactView(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun confirmAntiSpam(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun didRefreshedStore(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun emitApmTrack(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun emitTrack(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getApiHost(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getBrightness(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getCrashFilePath(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getIMSign(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getPreResponse(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getRNBaseUrl(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getSession(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun getXHSVersion(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun isModuleVisible(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun isRelease(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun isSSL(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun isSupport(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun isTrackTestOn(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun loadFontFromFile(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun logout(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun openInstationLink(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun replaceSelfWithLink(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun requestNotificationPermission(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun sendClientRequest(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun setBrightness(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun setDragBack(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun showApmTrack(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun showTrack(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    fun takeSnapshot(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
    /**
     * Like every method above it, this one returns nothing. A caller learns its outcome only if
     * the implementation invokes the callback.
     */
    fun toast(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback)
}
