/*
 * Exposes a fixed set of named asynchronous calls to the bridge base class and relays each call,
 * with its argument map and reply callback, to whatever handler object is currently installed. The
 * base class gets the name-to-function table from getASyncMethods, and every entry is a bound
 * reference to one of the forwarding methods below. Those methods read the handler field at the
 * moment of the call, so the handler must be installed before calls arrive. Until then, and
 * whenever it is null, a call does nothing and its callback is never invoked.
 */
package com.lorvodex.rn.bridge.plugin

import android.annotation.SuppressLint
import com.facebook.react.bridge.ReactContext
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge

/**
 * Adds no behaviour of its own beyond the table override and the one-line delegates, each of which
 * only checks the handler for null.
 */
@SuppressLint("CodeCommentMethod", "ClassTooLong")
class XhsOldV2RnSchemaToHorizonBridge: XYHorizonBridge() {

    @JvmField
    var schemaMethod: IOldRnV2SchemaMethod? = null

    /**
     * Written by setReactContext or directly through the public field.
     */
    @JvmField
    var reactContext: ReactContext? = null

    /**
     * Builds a new read-only map on each call, keyed by the method name the caller sends; for
     * example, a request for "toast" resolves to this::toast. The references are bound to this
     * instance rather than to the current handler, so replacing schemaMethod after the map was
     * fetched still reaches the new handler.
     */
    override fun getASyncMethods(): Map<String, (HashMap<String, Any?>, IXYHorizonBridgeCallback) -> Unit> {
        return mapOf(
            "broadcastNative" to this::broadcastNative,
            "closeReactView" to this::closeReactView,
            "getApiHost" to this::getApiHost,
            "isRelease" to this::isRelease,
            "isSSL" to this::isSSL,
            "getXHSVersion" to this::getXHSVersion,
            "isSupport" to this::isSupport,
            "didRefreshedStore" to this::didRefreshedStore,
            "isTrackTestOn" to this::isTrackTestOn,
            "getIMSign" to this::getIMSign,
            "getRNBaseUrl" to this::getRNBaseUrl,
            "getBrightness" to this::getBrightness,
            "getSession" to this::getSession,
            "logout" to this::logout,
            "setBrightness" to this::setBrightness,
            "sendClientRequest" to this::sendClientRequest,
            "openInstationLink" to this::openInstationLink,
            "checkNetwork" to this::checkNetwork,
            "isModuleVisible" to this::isModuleVisible,
            "getPreResponse" to this::getPreResponse,
            "takeSnapshot" to this::takeSnapshot,
            "toast" to this::toast,
            "setDragBack" to this::setDragBack,
            "showTrack" to this::showTrack,
            "showApmTrack" to this::showApmTrack,
            "loadFontFromFile" to this::loadFontFromFile,
            "getCrashFilePath" to this::getCrashFilePath,
            "replaceSelfWithLink" to this::replaceSelfWithLink,
            "requestNotificationPermission" to this::requestNotificationPermission,
            "emitTrack" to this::emitTrack,
            "emitApmTrack" to this::emitApmTrack,
            "confirmAntiSpam" to this::confirmAntiSpam,
            "checkAppPermission" to this::checkAppPermission,
            "areNotificationsEnabled" to this::areNotificationsEnabled,
        )
    }

    /**
     * Accepts only a non-null context, so setting the context back to null has to go through the
     * field.
     */
    fun setReactContext(reactContext: ReactContext) {
        this.reactContext = reactContext
    }

    /**
     * Takes a nullable value, so passing null detaches the handler and silences every call until a
     * new one is set.
     */
    fun setSchemaMethod(schemaMethod: IOldRnV2SchemaMethod?) {
        this.schemaMethod = schemaMethod
    }

    fun getSchemaMethod(): IOldRnV2SchemaMethod? {
        return schemaMethod
    }

    /**
     * Passes the caller's map unchanged along with the same callback, so the handler alone decides
     * the reply, its contents and its timing. The same holds for every delegate below.
     */
    fun broadcastNative(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.broadcastNative(params, v3Callback)
    }

    /**
     * With no handler set, the ?. operator skips the call and leaves the callback unanswered, so
     * the caller gets no reply at all.
     */
    fun closeReactView(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.closeReactView(params, v3Callback)
    }

    fun getApiHost(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getApiHost(params, v3Callback)
    }

    fun isRelease(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.isRelease(params, v3Callback)
    }

    fun isSSL(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.isSSL(params, v3Callback)
    }

    fun getXHSVersion(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getXHSVersion(params, v3Callback)
    }

    fun isSupport(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.isSupport(params, v3Callback)
    }

    fun didRefreshedStore(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.didRefreshedStore(params, v3Callback)
    }

    fun isTrackTestOn(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.isTrackTestOn(params, v3Callback)
    }

    fun getIMSign(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getIMSign(params, v3Callback)
    }

    fun getRNBaseUrl(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getRNBaseUrl(params, v3Callback)
    }

    fun getBrightness(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getBrightness(params, v3Callback)
    }

    fun getSession(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getSession(params, v3Callback)
    }

    fun logout(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.logout(params, v3Callback)
    }

    fun setBrightness(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.setBrightness(params, v3Callback)
    }

    /**
     * Request parameters travel inside params as they are; this class neither reads nor checks any
     * key.
     */
    fun sendClientRequest(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.sendClientRequest(params, v3Callback)
    }

    fun openInstationLink(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.openInstationLink(params, v3Callback)
    }

    fun checkNetwork(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.checkNetwork(params, v3Callback)
    }

    fun isModuleVisible(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.isModuleVisible(params, v3Callback)
    }

    fun getPreResponse(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getPreResponse(params, v3Callback)
    }

    fun takeSnapshot(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.takeSnapshot(params, v3Callback)
    }

    fun toast(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.toast(params, v3Callback)
    }

    fun setDragBack(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.setDragBack(params, v3Callback)
    }

    fun showTrack(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.showTrack(params, v3Callback)
    }

    fun showApmTrack(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.showApmTrack(params, v3Callback)
    }

    fun loadFontFromFile(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.loadFontFromFile(params, v3Callback)
    }

    fun getCrashFilePath(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.getCrashFilePath(params, v3Callback)
    }

    fun replaceSelfWithLink(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.replaceSelfWithLink(params, v3Callback)
    }

    /**
     * Runs on whichever thread the base class invokes it from, because no delegate in this class
     * switches threads.
     */
    fun requestNotificationPermission(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.requestNotificationPermission(params, v3Callback)
    }

    fun emitTrack(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.emitTrack(params, v3Callback)
    }

    fun emitApmTrack(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.emitApmTrack(params, v3Callback)
    }

    fun confirmAntiSpam(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.confirmAntiSpam(params, v3Callback)
    }

    fun checkAppPermission(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.checkAppPermission(params, v3Callback)
    }

    /**
     * Adding a new call needs both a method here and a matching entry in getASyncMethods, because
     * a method missing from the map cannot be reached by name.
     */
    fun areNotificationsEnabled(params: HashMap<String, Any?>, v3Callback: IXYHorizonBridgeCallback) {
        schemaMethod?.areNotificationsEnabled(params, v3Callback)
    }
}
