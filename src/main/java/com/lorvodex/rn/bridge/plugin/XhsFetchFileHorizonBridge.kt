/*
 * Exposes file-download operations to web pages through the Horizon bridge and hands each one to
 * DownloadBridge. The fetch, query and update methods are asynchronous and reply through the
 * callback, while openDownloadedFile returns its result directly. Every handler rejects an empty
 * url with code -1 and status "none" before it calls DownloadBridge. A download listener set
 * through eventCallback is registered with DownloadBridge and registered again after each status
 * query, and release unregisters it. onActivityResult sends only results for its own request code
 * to installPendingApk.
 */
package com.lorvodex.rn.bridge.plugin

import android.app.Activity
import android.content.Intent
import com.google.gson.internal.LinkedTreeMap
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.business.DownloadBridge
import com.lorvodex.rn.bridge.entities.IDownloadEventCallback
import com.lorvodex.rn.bridge.entities.XhsWebViewFetchFileEntity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * Horizon H5 兼容方案
 *
 */
class XhsFetchFileHorizonBridge : XYKeepProcessHorizonBridge() {

    /**
     * Request code matched in onActivityResult, where installPendingApk gets true only when the
     * result code is RESULT_OK.
     */
    companion object {
        const val KEY_DOWNLOAD_MANAGER_REQ_DOWNLOAD_FLAG = 10901
    }

    override fun getASyncMethods(): Map<String, (args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) -> Unit> {
        // When PatchProxy reports the call as supported, its result replaces the map built below;
        // every method in this class starts with the same kind of check.
        val proxyResult = PatchProxy.proxy0Para(this, XhsFetchFileHorizonBridge::class.java, 61482)
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<String, (args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) -> Unit>
        }
        // Each key is a method name the web side calls, bound to a function that answers through
        // the callback.
        return mapOf("backgroundFetchFile" to this::backgroundFetchFile,
                "queryBackgroundFetchFileStatus" to this::queryBackgroundFetchFileStatus,
                "updateBackgroundFetchFileStatus" to this::updateBackgroundFetchFileStatus)
    }

    /**
     * Only these usage keys reach usageList in backgroundFetchFile; any other key is dropped even
     * when its value is true.
     */
    private val usageKeys = arrayOf("cacheFor3DWeb", "cacheFor3DAR", "showInAlbum")

    override fun getSyncMethods(): Map<String, (args: HashMap<String, Any>) -> XYHorizonBridgeResult> {
        val proxyResult = PatchProxy.proxy0Para(this, XhsFetchFileHorizonBridge::class.java, 61483)
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<String, (args: HashMap<String, Any>) -> XYHorizonBridgeResult>
        }

        // The one synchronous method, whose result goes back directly instead of through a
        // callback.
        return mapOf<String, (args: HashMap<String, Any>) -> XYHorizonBridgeResult>(
            "openDownloadedFile" to this::openDownloadedFile
        )
    }

    /**
     * Lists the same four names as the sync and async maps together.
     */
    override val keepProcessNames: List<String>
        get() {
        val proxyResult = PatchProxy.proxy0Para(this, XhsFetchFileHorizonBridge::class.java, 61481)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<String>
        }
        return listOf("backgroundFetchFile", "queryBackgroundFetchFileStatus", "updateBackgroundFetchFileStatus",
                "openDownloadedFile")
    }

    private fun backgroundFetchFile(params: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(params, callback, this, XhsFetchFileHorizonBridge::class.java, 61490)) {
            return
        }
        //url: 表示 webview 需要缓存的文件资源地址
        var url = params["url"] as String? ?: ""
        // A missing usage gives null, so usageList is null and showInAlbum is false. Values under
        // whitelisted keys must be Booleans for the cast in the filter. Example:
        // {"cacheFor3DWeb":true,"showInAlbum":false,"x":true} gives ["cacheFor3DWeb"].
        val usage = params["usage"] as LinkedTreeMap<String, Any>?
        // only known usage keys whose value is true are passed on
        val usageList = usage?.filter { usageKeys.contains(it.key) && (it.value as Boolean) }?.keys?.toList()
        //openWhenFinished: 表示当下载完成时是否打开该文件
        val openWhenFinished = params["openWhenFinished"] as Boolean? ?: false
        //showInAlbum: 表示当下载完成时是否需要展示到相册
        val showInAlbum = usage?.get("showInAlbum") as Boolean? ?: false
        // filename可以不传
        val fileName = params["filename"] as String?
        val fileEntity = XhsWebViewFetchFileEntity(
            url, fileName, usageList, showInAlbum
        )
        // The checks run in order (url, permission, network), and the first that matches replies
        // with its code and returns, so addBackgroundFetchFile runs only after all three pass.
        if (url.isEmpty()) {
            callback.onValue(XYHorizonBridgeResult(-1, mapOf("status" to "none"), "url is null"))
            return
        }

        val downloadBridge = DownloadBridge
        if (downloadBridge.hasStoragePermission().not()) {
            // The permission request is started, but this call still fails with -20001, so the
            // page has to call again afterwards.
            DownloadBridge.requestPermission()
            callback.onValue(
                XYHorizonBridgeResult(
                    -20001,
                    mapOf("status" to "none"),
                    "no permission"
                )
            )
            return
        }

        if (downloadBridge.checkNetworkAvailable()) {
            callback.onValue(
                XYHorizonBridgeResult(
                    -20002,
                    mapOf("status" to "none"),
                    "no network"
                )
            )
            return
        }

        // Whatever status DownloadBridge hands to this lambda is logged and relayed as a success
        // result.
        downloadBridge.addBackgroundFetchFile(fileEntity, openWhenFinished) {
            XHSLog.debugAppLog("backgroundFetchFile", "addBackgroundFetchFile status = $it...")
            callback.onValue(XYHorizonBridgeResult.success(mapOf("status" to it)))
        }

    }

    fun openDownloadedFile(args: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxyResult = PatchProxy.proxy1Para(args, this, XhsFetchFileHorizonBridge::class.java, 61495)
        if (proxyResult.isSupported) {
            return proxyResult.result as XYHorizonBridgeResult
        }
        var url = args["url"] as String? ?: ""
        if (url.isEmpty()) {
            return XYHorizonBridgeResult(-1, mapOf("status" to "none"), "url is null")
        }

        // The status from openIfDownloaded is wrapped as success without being checked.
        val status = DownloadBridge.openIfDownloaded(url)
        return XYHorizonBridgeResult.success(mapOf("status" to status))
    }

    private fun queryBackgroundFetchFileStatus(params: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(params, callback, this, XhsFetchFileHorizonBridge::class.java, 61492)) {
            return
        }
        var url = params["url"] as String? ?: ""
        if (url.isEmpty()) {
            callback.onValue(XYHorizonBridgeResult(-1, mapOf("status" to "none"), "url is null"))
            return
        }
        DownloadBridge.queryDownloadStatus(url) {
            callback.onValue(XYHorizonBridgeResult.success(mapOf("status" to it)))
            // After the status is delivered, the current eventCallback, if any, is registered with
            // DownloadBridge again.
            eventCallback?.let { DownloadBridge.registerDownloadListener(it) }
        }
    }

    private fun updateBackgroundFetchFileStatus(params: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(params, callback, this, XhsFetchFileHorizonBridge::class.java, 61493)) {
            return
        }
        var url = params["url"] as String? ?: ""
        // A missing status becomes an empty string and is still passed on; only url is validated.
        var status = params["status"] as String? ?: ""
        if (url.isEmpty()) {
            callback.onValue(XYHorizonBridgeResult(-1, mapOf("status" to "none"), "url is null"))
            return
        }
        DownloadBridge.updateBackgroundFetchFileStatus(url, status) {
            callback.onValue(XYHorizonBridgeResult.success(mapOf("status" to it)))
        }
    }

    var eventCallback: IDownloadEventCallback? = null
        set(value) {
            // Setting a non-null value registers it at once; setting null only clears the field.
            if (PatchProxy.proxyVoid1Para(value, this, XhsFetchFileHorizonBridge::class.java, 61485)) {
                return
            }
            field = value
            value?.let { DownloadBridge.registerDownloadListener(it) }
        }


    override fun release() {
        // super.release runs before the PatchProxy check, so the base release happens even when
        // the patched path returns early.
        super.release()
        if (PatchProxy.proxyVoid0Para(this, XhsFetchFileHorizonBridge::class.java, 61487)) {
            return
        }
        eventCallback?.let {
            DownloadBridge.unregisterDownloadListener(it)
        }
        // Goes through the setter, which registers nothing for null.
        eventCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxyVoid3Para(requestCode, resultCode, data, this,
                XhsFetchFileHorizonBridge::class.java, 61488)) {
            return
        }
        // Unlike release, the base handler here runs only after the PatchProxy check.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KEY_DOWNLOAD_MANAGER_REQ_DOWNLOAD_FLAG) {
            DownloadBridge.installPendingApk(resultCode == Activity.RESULT_OK)
        }
    }
}
