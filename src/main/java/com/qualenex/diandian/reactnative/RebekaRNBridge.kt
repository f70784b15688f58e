/*
 * Exposes native operations to React Native through XYHorizonBridge. getASyncMethods maps each
 * JavaScript method name to a private handler, and every handler receives the loosely typed
 * argument map and a result callback. Handlers pull values out of the map with safe casts and
 * substitute defaults. They then do one platform action, such as account data, clipboard, toasts,
 * web pages, saving images, measuring text, launching other apps or sending long-link messages,
 * and most of them answer through callback.onValue. sendLongLinkRequest is the one handler whose
 * answer arrives later, from the long-link client's callback, and openAppByDeeplink is the one
 * that reads whiteListConfig.
 */
package com.qualenex.diandian.reactnative

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.config.DeepLinkConfig
import com.qualenex.diandian.model.AuthItem
import com.qualenex.diandian.model.message.SignalMessageBuilder
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.LongLinkClientManager
import com.qualenex.diandian.utils.Utils
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.rn_components.rnmap.utils.TextMeasureUtil
import java.io.File
import java.net.URI

/**
 * RN Bridge 调用本地方法
 */
class RebekaRNBridge : XYHorizonBridge() {

    /**
     * Read from the config center once, when the bridge instance is built, and falls back to a
     * default-constructed DeepLinkConfig if the key has no value; isPackageNameInWhiteList is its
     * only reader.
     */
    private var whiteListConfig: DeepLinkConfig = defaultCenter.getValueNotNull(
        "dian_open_others_app_white_list",
        object : TypeToken<DeepLinkConfig>() {}.getType(),
        DeepLinkConfig()
    )

    override fun getASyncMethods(): Map<String, (HashMap<String, Any>, IXYHorizonBridgeCallback) -> Unit> {
        // Keys must match the names JavaScript calls; "userInfo" and "getUserInfo" are aliases for
        // the same handler.
        return mapOf(
            "userInfo" to { args, callback -> getUserInfo(args, callback) },
            "getUserInfo" to { args, callback -> getUserInfo(args, callback) },
            "showToast" to { args, callback -> showToast(args, callback) },
            "getPasteboard" to { args, callback -> getPasteboard(args, callback) },
            "setPasteBoard" to { args, callback -> setPasteBoard(args, callback) },
            "openWebView" to { args, callback -> openWebView(args, callback) },
            "saveImageToPublic" to { args, callback -> saveImageToPublic(args, callback) },

            "measureText" to { args, callback -> measureText(args, callback) },
            "openAppByDeeplink" to { args, callback -> openAppByDeeplink(args, callback) },
            "showThemeToast" to { args, callback -> showThemeToast(args, callback) },
            "setDotsEnv" to { args, callback -> setDotsEnv(args, callback) },
            "sendLongLinkRequest" to { args, callback -> sendLongLinkRequest(args, callback) }
        )
    }

    private fun getUserInfo(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge getUserInfo: $args callback: $callback")
        // The arguments are not used; the reply always carries the current userId and userToken
        // from AccountManager.
        val map = mapOf(
            "userId" to AccountManager.getUserId(),
            "userToken" to AccountManager.getUserToken()
        )
        callback.onValue(XYHorizonBridgeResult.createValueResult(map))
    }

    private fun showToast(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge showToast: $args callback: $callback")
        // A missing or non-String message is ignored without showing anything.
        args["message"]?.let { msg ->
            if (msg is String) {
                CommonToast.showToast(msg)
            }
        }
    }

    private fun getPasteboard(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge getPasteboard: $args callback: $callback")
        val map = mapOf(
            "content" to (ClipboardUtils.getClipboardText(XYUtilsCenter.d()) ?: "")
        )
        callback.onValue(XYHorizonBridgeResult.createValueResult(map))
    }

    private fun setPasteBoard(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge setPasteBoard: $args callback: $callback")
        args["content"]?.let { content ->
            if (content is String) {
                // Copies with a null label and answers with result code 0.
                ClipboardUtils.copy(XYUtilsCenter.d(), null, content)
                callback.onValue(XYHorizonBridgeResult(0))
            }
        }
    }

    private fun openWebView(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        args["url"]?.let { url ->
            if (url is String) {
                val context = XYUtilsCenter.d()
                MainService.openWebPage(context, url)
            }
        }
    }

    private fun saveImageToPublic(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "bridge saveImageToPublic: $args callback: $callback")
        // filePath must be a URI string, because saveFileToPublicDir parses it with URI.create;
        // any failure there comes back as success=false rather than as an error result.
        args["filePath"]?.let { filePath ->
            if (filePath is String) {
                val result = saveFileToPublicDir(filePath)
                XHSLog.infoAppLog(TAG, "saveImageToPublic result: $result")
                callback.onValue(XYHorizonBridgeResult.createValueResult(mapOf("success" to result)))
            }
        }
    }

    /**
     * 测量文本尺寸
     */
    private fun measureText(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        try {
            val gson = GsonUtils.gson

            XHSLog.debugAppLog(
                "XhsReactHorizonBridge",
                "measureText Bridge调用开始: args=${gson.toJson(args)}"
            )

            // Numbers from JavaScript are read only as Double, so a value of any other numeric
            // type fails the cast and falls back to the default. A missing fontSize becomes 0.0
            // and is rejected below, and missing limits become the largest Int or Float.
            val text = (args["text"] as? String) ?: ""
            val fontSize = (args["fontSize"] as? Double) ?: 0.0
            val fontWeight = (args["fontWeight"] as? String) ?: "normal"
            // numberOfLines is later truncated by toInt(), so 2.7 measures as 2 lines.
            val numberOfLines: Number = (args["numberOfLines"] as? Double) ?: Int.MAX_VALUE
            val maxWidth: Number = (args["maxWidth"] as? Double) ?: Float.MAX_VALUE
            val maxHeight: Number = (args["maxHeight"] as? Double) ?: Float.MAX_VALUE
            XHSLog.debugAppLog(
                "XhsReactHorizonBridge",
                "measureText 参数解析 text:$text, fontSize:$fontSize fontWeight:$fontWeight, numberOfLines:$numberOfLines, maxWidth:$maxWidth, maxHeight:$maxHeight"
            )
            // 校验text 非空、fontSize 大于 0
            if (text.isEmpty()) {
                callback.onValue(
                    XYHorizonBridgeResult.createErrorResult(
                        -1, "text should not be empty"
                    )
                )
                XHSLog.errorAppLog("XhsReactHorizonBridge", "measureText error text should not be empty")
                return
            }
            // This also catches a missing or non-Double fontSize, since both default to 0.0.
            if (fontSize <= 0) {
                callback.onValue(
                    XYHorizonBridgeResult.createErrorResult(
                        -1, "fontSize should > 0"
                    )
                )
                XHSLog.errorAppLog("XhsReactHorizonBridge", "measureText error fontSize should > 0")
                return
            }
            // Double inputs are narrowed to Float, and the line count to Int, before measuring.
            val size = TextMeasureUtil.measureText(
                text, fontSize.toFloat(), fontWeight, numberOfLines.toInt(), maxWidth.toFloat(), maxHeight.toFloat()
            )

            // Width and height are widened back to Double for the JavaScript side.
            val result = XYHorizonBridgeResult.createValueResult(
                mapOf(
                    "width" to size.width.toDouble(),
                    "height" to size.height.toDouble()
                )
            )

            XHSLog.debugAppLog(
                "XhsReactHorizonBridge",
                "measureText Bridge调用结果: result=${gson.toJson(result)}"
            )
            callback.onValue(result)
        } catch (e: Exception) {
            // Any exception, including one thrown while logging with gson.toJson, is turned into
            // error -1 carrying the exception message.
            XHSLog.errorAppLogWithThrowable("XhsReactHorizonBridge", "measureText error", e)
            callback.onValue(
                XYHorizonBridgeResult.createErrorResult(
                    -1, "执行失败：${e.message}"
                )
            )
        }
    }

    /**
     * 通过deeplink打开其他App
     */
    private fun openAppByDeeplink(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "openAppByDeeplink args: $args")

        // link and packageName are both required; toastText is optional and is only used when the
        // target app is not installed.
        val deepLink = (args["link"] as? String)
        val packageName = (args["packageName"] as? String)
        val toastText = (args["toastText"] as? String)
        // 校验参数非空
        if (deepLink.isNullOrEmpty() || packageName.isNullOrEmpty()) {
            // Empty strings are rejected the same way as missing values.
            XHSLog.warnAppLog(TAG, "openAppByDeeplink 参数为空: deepLink=$deepLink, packageName=$packageName")
            callback.onValue(
                XYHorizonBridgeResult.createErrorResult(
                    errorCode = -1, message = "参数错误"
                )
            )
            return
        }

        // 校验packageName是否在白名单中
        if (!isPackageNameInWhiteList(packageName)) {
            // Only packages listed in whiteListConfig can be launched; the match is exact string
            // equality.
            XHSLog.warnAppLog(TAG, "openAppByDeeplink packageName 不在白名单中: packageName=$packageName")
            callback.onValue(
                XYHorizonBridgeResult.createErrorResult(
                    errorCode = -1, message = "packageName 不在白名单中"
                )
            )
            return
        }

        // 检查App是否安装
        val isAppInstalled = AppUtils.isAppInstalled(packageName)
        // A launch failure is only logged, so the caller still receives the success result below.
        if (isAppInstalled) {
            kotlin.runCatching {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                // Pinning the intent to packageName stops any other app from handling the deep
                // link.
                intent.setPackage(packageName)
                // If getContext() returns null, nothing is started and no error is reported.
                getContext()?.startActivity(intent)
            }.onFailure {
                XHSLog.errorAppLogWithThrowable(
                    TAG, "openAppByDeeplink 启动失败: ${it.localizedMessage}", it
                )
            }
        } else {
            // When toastText is absent, the built-in prompt text is shown instead.
            XHSToast.i(toastText ?: "请安装App")
        }

        // Every call that passes both checks gets a null success value, whether the app was
        // launched, the launch failed, or the app was missing.
        callback.onValue(XYHorizonBridgeResult.createValueResult(null))

    }

    private fun showThemeToast(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "showThemeToast args: $args")
        // An empty or non-String message shows no toast but still gets a success reply.
        val message = args["message"] as? String

        if (!message.isNullOrEmpty()) {
            XHSToast.i(message)
        }
        callback.onValue(XYHorizonBridgeResult.createValueResult(null))
    }

    /**
     * packageName 是否在白名单中
     */
    private fun isPackageNameInWhiteList(packageName: String?): Boolean {
        // contains on the configured list; a null or unlisted name gives false.
        val isInWhiteList = whiteListConfig.whitePackageNameList.contains(packageName)
        XHSLog.debugAppLog(TAG, "isPackageNameInWhiteList: packageName=$packageName, isInWhiteList=${isInWhiteList}")
        return isInWhiteList
    }

    /**
     * 发送长链消息
     */
    private fun sendLongLinkRequest(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "sendLongLinkRequest args: $args")

        val eventValue = args["event"] as? String
        // An empty event string is treated as missing.
        val event: String? = eventValue?.takeIf { it.isNotEmpty() }
        if (event == null) { // 检查必填参数
            callback.onValue(XYHorizonBridgeResult.createErrorResult(-1, "event 参数缺失"))
            return
        }
        // Any Number is accepted and truncated by toInt(), so 2.9 becomes type 2.
        val typeValue = args["type"] as? Number
        val type: Int? = typeValue?.toInt()
        if (type == null) {
            callback.onValue(XYHorizonBridgeResult.createErrorResult(-1, "type 参数缺失"))
            return
        }
        val chatIdValue = args["chatId"] as? String
        // A missing or empty chatId falls back to the cached active chat id, which may still leave
        // chatId null.
        val chatId: String? = chatIdValue?.takeIf { it.isNotEmpty() }
            ?: ChatCache.getActiveChatId()

        // An empty authSessionId is sent as null, and permissionList is null when absent or empty.
        val authSessionId: String? = (args["authSessionId"] as? String)?.takeIf { it.isNotEmpty() }
        val permissionList = parseAuthItems(args["permissionList"])

        // Fields are set on the builder before build(), and the built message is serialized as the
        // UpMessage body.
        val builder = SignalMessageBuilder()
        builder.chatId = chatId
        builder.event(event)
        builder.type(type)
        builder.permissionList(permissionList)
        builder.authSessionId(authSessionId)
        val sendMessage = builder.build()

        XHSLog.infoAppLog(TAG, "sendLongLinkRequest: sendMessage=$sendMessage")

        // Uses the client that LongLinkClientManager returns for this bizId and thread pool name.
        val rnClient = LongLinkClientManager.getOrCreateSharedClient(
            bizId = "diandian_app", threadPoolName = "rebeka_rn_bridge_longlink"
        )

        // The up-message carries a timeout of 10_000 and a retry count of 3, with the JSON bytes
        // of sendMessage as its body.
        val longLinkMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            bizId = "diandian_app"
            timeout = 10_000
            retryCount = 3
            body = Utils.toJsonBytes(sendMessage)
        }

        rnClient.sendMessage(longLinkMessage, object : Callback {
            override fun onSuccess(result: Result) {
                // A null response body becomes an empty string, returned to JavaScript under
                // "result".
                val ack = result.body?.let { Utils.bytesToString(it) } ?: ""
                XHSLog.infoAppLog(TAG, "sendLongLinkRequest#onSuccess: ack=$ack")
                callback.onValue(XYHorizonBridgeResult.createValueResult(mapOf("result" to ack)))
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.errorAppLog(TAG, "sendLongLinkRequest#onFailed: code=$code info=$info")
                // The long-link failure code and info are passed to JavaScript unchanged.
                callback.onValue(XYHorizonBridgeResult.createErrorResult(code, info))
            }
        })
    }

    private fun setDotsEnv(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "setDotsEnv: args=$args")
        // Arguments are ignored; every call shows the toast and returns error -1.
        XHSToast.i("非debug包不支持切换环境")
        callback.onValue(
            XYHorizonBridgeResult.createErrorResult(
                errorCode = -1, message = "非debug包不支持切换环境"
            )
        )
    }

    // 工具：解析 permissionList（List<Map<String, Any>> -> List<AuthItem>）
    private fun parseAuthItems(value: Any?): List<AuthItem>? {
        // Returns null rather than an empty list when the value is not a list or is empty.
        // Elements that are not maps are dropped, a missing state becomes 0, and permission may be
        // null. For example, a permission map with state 1.0 followed by a bare string yields one
        // AuthItem with state 1.
        val list = value as? List<*> ?: return null
        if (list.isEmpty()) return null
        return list.mapNotNull { elem ->
            val map = elem as? Map<*, *> ?: return@mapNotNull null
            AuthItem(
                permission = map["permission"] as? String,
                state = (map["state"] as? Number)?.toInt() ?: 0
            )
        }
    }

    private fun saveFileToPublicDir(filePath: String): Boolean {
        try {
            // File(URI) accepts only absolute file-scheme URIs, so other input throws. The
            // exception is caught below and reported as false.
            val sourceFile: File = File(URI.create(filePath))
            // Copies the file into the public DCIM directory under Camera/ with its original file
            // name, as image/png.
            return FileUtils.saveToPublicDirectory(
                sourceFile,
                Environment.DIRECTORY_DCIM,
                "Camera/" + sourceFile.name,
                false,
                "image/png"
            )
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "saveImageToPublic error: ${e.message}", e)
            return false
        }
    }

    companion object {
        private const val TAG = "dian-RebekaBridge"
    }
}
