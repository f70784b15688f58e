/*
 * Singleton that holds one incoming share payload from the moment it is received until it is
 * consumed. startSession stores a ShareData and marks the session started and ready; takeShareData
 * hands that data out once and clears it through clearSession, which resets the ready flag but
 * leaves the started flag set. ShareData wraps the raw shareInfo JSON with app and SDK metadata,
 * and derives from it the token check request, the share token, the message type and a one-element
 * array form. getCardType, getWebUrl and getCardTypeName parse that array-form string back and
 * read only its first element.
 */
package com.qualenex.diandian.share

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.CheckShareTokenReqBean
import com.qualenex.diandian.bean.DianDianShareMessageType
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

object ShareSession {

    // 传入的一次分享内容数据
    private var shareData: ShareData? = null

    // 标记一下分享接收 session 是否已启动
    private var sessionStarted: Boolean = false

    // 表示 shareData 是否可用
    private var sessionReady: Boolean = false

    /**
     * 简单封装的分享数据
     */
    class ShareData(
        private val shareInfo: JsonObject?,
        private val appId: String,
        private val appVersion: String,
        private val sdkVersion: String,
        private val traceId: String,
        private val timestamp: String
    ) {
        /**
         * 构建后端校验 token 接口需要的请求参数
         */
        fun getCheckShareTokenReqBean(): CheckShareTokenReqBean {
            // Each field is read in its own runCatching, so a malformed part becomes "" without
            // failing the whole request.
            val shareToken = getShareToken()
            val type = kotlin.runCatching { shareInfo?.get("type")?.asString }.getOrNull() ?: ""
            // Builds a fresh object holding only "info" and "type", so "extra" (which carries the
            // shareToken) is left out; with no shareInfo the result is "{}", and any thrown error
            // gives "".
            val info = kotlin.runCatching {
                val json = JsonObject()
                shareInfo?.let {
                    json.add(
                        "info",
                        shareInfo.get("info")
                    )
                    json.addProperty("type", shareInfo.get("type")?.asString ?: "")
                }
                GsonUtils.gson.toJson(
                    json,
                    object : TypeToken<JsonObject>() {}.type
                )
            }.getOrNull() ?: ""

            return CheckShareTokenReqBean(
                shareToken, type, info
            )
        }

        /**
         * 获取分享数据中携带的 shareToken
         */
        fun getShareToken(): String {
            // Follows extra, then shareToken; a missing key, a non-object extra or a non-string
            // token all end as "".
            return kotlin.runCatching {
                shareInfo?.get("extra")?.asJsonObject?.get("shareToken")?.asString
            }.getOrNull() ?: ""
        }

        /**
         * 获取分享数据类型
         */
        fun getMessageType(): DianDianShareMessageType? {
            // valueOf matches the enum constant name and throws on unknown text, which runCatching
            // turns into null, just as it does for a missing "type".
            return kotlin.runCatching {
                shareInfo?.get("type")?.asString?.let {
                    DianDianShareMessageType.valueOf(it)
                }
            }.getOrNull()
        }

        /**
         * 生成 array 结构的 shareInfo json 内容
         */
        fun getShareInfoArrayJson(): String? {
            // Null when there is no shareInfo; otherwise a one-element array, e.g. {"type":"NOTE"}
            // becomes [{"type":"NOTE"}], which is the shape getCardType and getWebUrl expect.
            if (shareInfo == null) {
                return null
            }
            val array = JsonArray()
            array.add(shareInfo)
            return array.toString()
        }

        fun getShareInfo(): JsonObject? {
            return shareInfo
        }

        fun getAppId(): String {
            return appId
        }

        fun getAppVersion(): String {
            return appVersion
        }

        fun getSdkVersion(): String {
            return sdkVersion
        }

        fun getTraceId(): String {
            return traceId
        }

        fun getTimestamp(): String {
            return timestamp
        }

        override fun toString(): String {
            return "ShareData(shareInfo=$shareInfo, appId=$appId, appVersion=$appVersion, sdkVersion=$sdkVersion, traceId=$traceId, timestamp=$timestamp)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShareData) return false

            if (shareInfo != other.shareInfo) return false
            if (appId != other.appId) return false
            if (appVersion != other.appVersion) return false
            if (sdkVersion != other.sdkVersion) return false
            if (traceId != other.traceId) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = shareInfo?.hashCode() ?: 0
            result = 31 * result + appId.hashCode()
            result = 31 * result + appVersion.hashCode()
            result = 31 * result + sdkVersion.hashCode()
            result = 31 * result + traceId.hashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }

    fun isSessionReady(): Boolean {
        return sessionReady
    }

    fun isSessionStarted(): Boolean {
        return sessionStarted
    }

    /**
     * 得到分享的数据，并在内部清空
     */
    fun takeShareData(): ShareData? {
        // The field is copied before clearSession nulls it, so a second call returns null until
        // startSession runs again.
        val data = shareData
        clearSession()
        return data
    }

    /**
     * 清空内部会话数据
     */
    fun clearSession() {
        // sessionStarted is not reset here, so it stays true after the data has been taken.
        sessionReady = false
        shareData = null
    }

    /**
     * 启动分享会话并保存分享数据
     */
    fun startSession(shareData: ShareData?) {
        // Ready is set even when shareData is null, so it means only that startSession ran since
        // the last clear, not that data exists.
        sessionStarted = true
        this.shareData = shareData
        sessionReady = true
    }

    /**
     * 获取分享卡片的类型
     */
    fun getCardType(shareInfo: String?): String? {
        // Null or empty input returns null without reaching the parser.
        if (shareInfo.isNullOrEmpty()) {
            return null
        }
        try {
            // Input that is not a JSON array throws inside the try and ends as a null result.
            val shareInfoArray = GsonUtils.gson.fromJson(shareInfo, JsonArray::class.java)
            if (shareInfoArray.size() <= 0) {
                return null
            }
            // Only the first element is read; a non-object element throws from asJsonObject and is
            // caught below.
            val shareInfoObject = shareInfoArray[0]?.asJsonObject ?: return null
            val cardType = shareInfoObject.get("type")?.asString
            XHSLog.l(
                "dian-ShareSession", "getCardType: acme card type: $cardType"
            )
            return cardType
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * 获取分享卡片的 h5_url
     */
    fun getWebUrl(shareInfo: String): String? {
        try {
            // No empty-string check here, unlike getCardType, so malformed or empty input relies
            // on the catch to return null.
            val shareInfoArray = GsonUtils.gson.fromJson(shareInfo, JsonArray::class.java)
            if (shareInfoArray.size() <= 0) {
                return null
            }
            val shareInfoObject = shareInfoArray[0]?.asJsonObject ?: return null
            // Reads info.h5_url; a missing info or h5_url yields null, while a non-object info
            // throws and is caught.
            val h5Url = shareInfoObject.get("info")?.asJsonObject?.get("h5_url")?.asString
            XHSLog.l(
                "dian-ShareSession", "getWebUrl: acme card url: $h5Url"
            )
            return h5Url
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * 获取分享卡片的类型名称
     */
    fun getCardTypeName(shareInfo: String?): String {
        // Turns the card type into a display label, e.g. a PRODUCT type gives "goods"; null,
        // unparsable or unknown types fall to the else branch and give "".
        val cardType = getCardType(shareInfo)
        return when (cardType) {
            DianDianShareMessageType.NOTE.toString() -> {
                "red_note"
            }
            DianDianShareMessageType.PRODUCT.toString() -> {
                "goods"
            }
            DianDianShareMessageType.POI.toString() -> {
                "POI"
            }
            DianDianShareMessageType.PROFILE.toString() -> {
                "personal_page"
            }
            DianDianShareMessageType.COMMENT.toString() -> {
                "comment"
            }
            DianDianShareMessageType.WORD_NOTE.toString() -> {
                "word_note"
            }
            else -> {
                ""
            }
        }
    }
}
