/*
 * Serves named asynchronous calls from a JS layer: the map from getASyncMethods routes each call
 * to a handler that reads its arguments from a string-keyed map and replies through the callback
 * with an XYHorizonBridgeResult. Handlers read the clipboard, write to it, return the user's id
 * and token, show a toast, open a URL and copy an image file into the public DCIM folder.
 * Arguments are read with safe casts, so a missing or non-string value leaves the handler with
 * nothing to do. showToast and openWebView never call the callback, while saveImageToPublic and
 * setPasteBoard call it only when their argument is a string.
 */
package com.qualenex.diandian.reactnative

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.net.URI

class RebekaBridge : XYHorizonBridge() {
    companion object {
        private const val TAG = "dian-RebekaBridge"
    }

    // Bridge method names exposed to the JS side, mapped to their handlers.
    override fun getASyncMethods(): Map<String, (HashMap<String, Any>, IXYHorizonBridgeCallback) -> Unit> =
        mapOf(
            "userInfo" to ::getUserInfo,
            "showToast" to ::showToast,
            "getPasteboard" to ::getPasteboard,
            "setPasteBoard" to ::setPasteBoard,
            "openWebView" to ::openWebView,
            "saveImageToPublic" to ::saveImageToPublic

        )


    fun getPasteboard(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge getPasteboard: $map callback: $callback")
        val app = XYUtilsCenter.getApp()
        val content = ClipboardUtils.getClipboardText(app)
        // A null clipboard still returns success, with an empty "content" string, so the JS side
        // always receives a string.
        if (content != null) {
            val data = mutableMapOf<String, Any>(
                "content" to content
            )
            callback.onValue(XYHorizonBridgeResult.success(data));
        } else {
            callback.onValue(XYHorizonBridgeResult.success(mutableMapOf<String, Any>("content" to "")));
        }

    }

    fun getUserInfo(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge getUserInfo: $map callback: $callback")
        // Both values are read from AccountManager on every call.
        val data = mutableMapOf<String, Any>(
            "userId" to AccountManager.getUserId(),
            "userToken" to AccountManager.getUserToken()
            )
        callback.onValue(XYHorizonBridgeResult.success(data));
    }

    fun openWebView(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // Only a String "url" reaches MainService.openUrl; any other value is ignored.
        if (map.containsKey("url")) {
            (map["url"] as? String)?.let {
                MainService.openUrl(XYUtilsCenter.getApp(), it)
            }
        }
    }

    fun saveFileToPublic(filePath: String): Boolean {
        try {
            val path = URI.create(filePath)
            val file = File(path)
            // The file must exist as a regular file and have a decodable image header before
            // anything is copied.
            if (!file.isFile || !isImageFile(file)) {
                XHSLog.i(TAG, "saveImageToPublic error: not an image file")
                return false
            }
            // The copy goes to DCIM/Camera/<source name> and is labelled image/png, whatever the
            // source's actual format.
            return FileUtils.saveToPublicDirectory(file, Environment.DIRECTORY_DCIM, "Camera/${file.name}", false, "image/png")
        } catch (exception: Exception) {
            XHSLog.infoAppLogWithThrowable(TAG, "saveImageToPublic error: ${exception.message}", exception)
            return false
        }
    }

    private fun isImageFile(file: File): Boolean {
        // inJustDecodeBounds makes the decoder read only the size without allocating pixels. A
        // file it cannot decode leaves the width or height non-positive, and the method returns
        // false.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    fun saveImageToPublic(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge saveImageToPublic: $map callback: $callback")
        if (map.containsKey("filePath")) {
            (map["filePath"] as? String)?.let {
                // The outcome is sent as a "success" flag inside a success result, so a failed
                // save still arrives as success with "success" set to false.
                val result = saveFileToPublic(it)
                XHSLog.infoAppLog(TAG, "saveImageToPublic result: $result")
                val data = mutableMapOf<String, Any>(
                    "success" to result
                )
                callback.onValue(XYHorizonBridgeResult.success(data));
            }
        }
    }

    fun setPasteBoard(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge setPasteBoard: $map callback: $callback")
        var content:String? = null
        if (map.containsKey("content")) {
            (map["content"] as? String)?.let { content = it }
        }
        content?.let {
            ClipboardUtils.copy(XYUtilsCenter.getApp(), null, it)
            // Replies with code 0 and no data, and only after the copy has been made.
            callback.onValue(XYHorizonBridgeResult(0));
        }
    }

    fun showToast(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge showToast: $map callback: $callback")
        if (map.containsKey("message")) {
            (map["message"] as? String)?.let {
                CommonToast.showToast(it)
            }
        }
    }

    /**
     * These three lifecycle overrides add nothing and only delegate to the base bridge.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRegister() {
        super.onRegister()
    }

    override fun onUnregister() {
        super.onUnregister()
    }
}
