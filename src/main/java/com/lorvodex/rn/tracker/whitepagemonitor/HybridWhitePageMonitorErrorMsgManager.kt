/*
 * Collects white-page error messages for one page, grouped by error type, and merges them with
 * messages recorded per page path in the shared Holder object. Callers set the page path, add
 * errors, read the types and messages as JSON arrays, then reset to drop local and Holder state
 * for that path. Holder lives in a singleton, so every manager instance sees the same entries,
 * keyed by normalized path. Each method first asks PatchProxy and returns its result instead
 * whenever it reports support.
 */
package com.lorvodex.rn.tracker.whitepagemonitor

import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.robust.PatchProxy
import org.json.JSONArray
import java.util.HashMap

/**
 * 白屏监控的错误消息管理
 */
@Suppress("UNCHECKED_CAST")
class HybridWhitePageMonitorErrorMsgManager {

    /**
     * 错误消息
     */
    private val errorMessages = mutableListOf<String>()

    /**
     * 错误类型列表
     */
    private val errorTypes = mutableListOf<WhitePageErrorType>()

    /**
     * 页面路径
     */
    private var pagePath = ""

    /**
     * 按页面路径记录异常信息的单例
     */
    object Holder {
        /**
         * 存储错误消息的 Map
         */
        private val errorMessageMap = HashMap<String, String>()

        /**
         * 存储错误标记的 Map
         */
        private val errorFlagMap = HashMap<String, Boolean>()

        /**
         * 获取错误消息的 Map
         *
         * @return
         */
        @JvmStatic
        fun getErrorMessages(): HashMap<String, String> {
            // The live map is returned, not a copy, so getErrorMsgJson and reset change Holder
            // state through what these getters return.
            val result = PatchProxy.proxy0Para(null, Holder::class.java, 65857)
            if (result.isSupported) {
                return result.result as HashMap<String, String>
            }
            return errorMessageMap
        }

        /**
         * 获取错误标记的 Map
         *
         * @return
         */
        @JvmStatic
        fun getErrorFlags(): HashMap<String, Boolean> {
            val result = PatchProxy.proxy0Para(null, Holder::class.java, 65858)
            if (result.isSupported) {
                return result.result as HashMap<String, Boolean>
            }
            return errorFlagMap
        }

        /**
         * 记录异常信息
         *
         * @param deepLink 深层链接
         * @param errorMessage 异常信息
         */
        @JvmStatic
        fun putErrorMessage(deepLink: String, errorMessage: String) {
            if (PatchProxy.proxyVoid2Para(deepLink,errorMessage, null, Holder::class.java,65861)){
                return;
            }
            // A null normalization result falls back to the empty key, so all such links share one
            // entry.
            val normalizePath = MatchPathUtil.normalizePath(deepLink) ?: ""
            val messages = errorMessageMap
            // Example: putting "a" then "b" for the same normalized path stores "a\nb".
            if (messages[normalizePath] != null) {
                // 同一个页面已有异常时只做简单的拼接
                messages[normalizePath] = messages[normalizePath].toString() + "\n" + errorMessage
                return
            }
            messages[normalizePath] = errorMessage
        }

        /**
         * 该页面是否被标记有错误
         *
         * @param deepLink 深层链接
         * @return 是否存在错误
         */
        @JvmStatic
        fun hasError(deepLink: String): Boolean {
            val result = PatchProxy.proxy1Para(deepLink, null, Holder::class.java, 65863)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Only an explicit true in errorFlagMap counts; a path with no entry reads as false.
            val normalizePath = MatchPathUtil.normalizePath(deepLink) ?: ""
            return errorFlagMap[normalizePath] ?: false
        }

        /**
         * 移除并返回该 deepLink 对应的异常信息
         *
         * @param deepLink 深层链接
         * @return 被移除的异常信息
         */
        @JvmStatic
        fun removeErrorMessage(deepLink: String): String? {
            val result = PatchProxy.proxy1Para(deepLink, null, Holder::class.java, 65860)
            if (result.isSupported) {
                return result.result as String?
            }
            // Unlike putErrorMessage and hasError, the key is used as given without normalizing;
            // reset passes pagePath, which setPagePath has already normalized.
            return errorMessageMap.remove(deepLink)
        }
    }

    /**
     * 添加错误信息，相同类型的错误合并到一起
     *
     * @param errorMsg
     * @param whitePageErrorType
     */
    fun addError(errorMsg: String, whitePageErrorType: WhitePageErrorType) {
        if (PatchProxy.proxyVoid2Para(errorMsg,whitePageErrorType, this, HybridWhitePageMonitorErrorMsgManager::class.java,65898)){
            return;
        }
        // Since both lists grow together, indexOf on errorTypes gives the matching slot in
        // errorMessages; adding (a, JS_ERROR), (b, OTHER), (c, JS_ERROR) leaves ["a\nc", "b"] and
        // [JS_ERROR, OTHER].
        if (errorTypes.contains(whitePageErrorType)) {
            // 在已经存在相同异常类型的情况下，将新的异常信息添加到现有异常信息中
            errorMessages[errorTypes.indexOf(whitePageErrorType)] += "\n" + errorMsg
        } else {
            errorMessages.add(errorMsg)
            errorTypes.add(whitePageErrorType)
        }
    }

    /**
     * setter to pagePath
     *
     * @param path
     */
    fun setPagePath(path: String) {
        if (PatchProxy.proxyVoid1Para(path, this, HybridWhitePageMonitorErrorMsgManager::class.java,65896)){
            return;
        }
        // When the path is skipped, pagePath keeps whatever value it had before.
        if (!path.contains(":")) { // 包含 ':' 的路由不采集
            val normalizePath = MatchPathUtil.normalizePath(path) ?: ""
            pagePath = normalizePath
        }
    }

    /**
     * 清除错误消息和错误的flag列表
     */
    fun reset() {
        if (PatchProxy.proxyVoid0Para(this, HybridWhitePageMonitorErrorMsgManager::class.java,65908)){
            return;
        }
        // Clears Holder entries only for the current pagePath, so reset must run before
        // setPagePath switches paths, or the old path's Holder entries remain.
        Holder.removeErrorMessage(pagePath)
        Holder.getErrorFlags().remove(pagePath)
        errorMessages.clear()
        errorTypes.clear()
    }

    /**
     * Builds a JSON array of the merged messages in type order, followed by the Holder message for
     * pagePath when one exists.
     */
    fun getErrorMsgJson(): String {
        val result = PatchProxy.proxy0Para(this, HybridWhitePageMonitorErrorMsgManager::class.java, 65904)
        if (result.isSupported) {
            return result.result as String
        }
        val jsonArray = JSONArray()
        for (message in errorMessages) {
            jsonArray.put(message)
        }
        // The Holder entry is included and then removed here; getErrorTypesJson, called before
        // this, only reads it, so both arrays carry it.
        if (Holder.getErrorMessages()[pagePath] != null) { // Holder 中记录的异常
            jsonArray.put(Holder.getErrorMessages()[pagePath])
            // After this removal a second call no longer includes the Holder message.
            Holder.getErrorMessages().remove(pagePath)
        }
        return jsonArray.toString()
    }

    /**
     * Lists type names in the same order that getErrorMsgJson lists messages, so index i pairs a
     * type with its message; types [OTHER] plus a Holder entry give ["OTHER","JS_ERROR"].
     */
    fun getErrorTypesJson(): String {
        val result = PatchProxy.proxy0Para(this, HybridWhitePageMonitorErrorMsgManager::class.java, 65900)
        if (result.isSupported) {
            return result.result as String
        }
        val jsonArray = JSONArray()
        for (errorType in errorTypes) {
            jsonArray.put(errorType.name)
        }
        // The Holder entry is reported as JS_ERROR but left in place, so getErrorMsgJson still
        // includes its message.
        if (Holder.getErrorMessages()[pagePath] != null) { // Holder 中记录的异常
            jsonArray.put(WhitePageErrorType.JS_ERROR.name)
        }
        return jsonArray.toString()
    }
}
