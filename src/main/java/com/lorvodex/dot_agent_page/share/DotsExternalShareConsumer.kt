/*
 * Turns externally shared data into one Dots input message, or returns null when the data fails a
 * check. prepareMessage runs its checks in a fixed order: multi-select mode, null data, message
 * type, an optional server token check, then parsing and validating the "info" JSON as a card bean
 * for that type. Every rejection after the null check goes through reportShareFailure, which
 * records a failed share event and shows a toast. Only a message with exactly one input element
 * counts as a success, and that success is also recorded as a share event.
 */
package com.lorvodex.dot_agent_page.share

import com.google.gson.reflect.TypeToken
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.DianDianShareMessageType
import com.qualenex.diandian.bean.DianDianWordCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DotsExternalShareConsumer(
    private val repository: ChatRepository = ChatRepository()
) {

    /**
     * Read from the config center on first access and then cached for the lifetime of this
     * instance; true is passed as the fallback value.
     */
    private val checkTokenSwitch by lazy {
        getDefaultCenter().getValueNotNull(CHECK_TOKEN_SWITCH_KEY, object : TypeToken<Boolean>() {}.type, true)
    }

    suspend fun prepareMessage(shareData: ShareSession.ShareData?): DotsInputMessage? {
        // In multi-select mode the share is dropped silently, with no toast, log or tracking
        // event.
        if (ChatUtils.withMultipleSelect()) {
            return null
        }
        // A null session cannot be tracked because every tracking field comes from shareData, so
        // it only shows a toast and writes a log.
        if (shareData == null) {
            XHSToast.show(R.string.share_failed_tip)
            XHSLog.errorAppLog(TAG, "prepareMessage: shareData is null")
            return null
        }
        val shareType = shareData.getMessageType()
        // A type the enum does not recognise is rejected before any network call is made.
        if (shareType == null) {
            reportShareFailure(shareData, "分享数据异常, 非法type类型")
            return null
        }
        if (isCheckTokenSwitchEnabled()) {
            // The token request runs on the IO dispatcher, and the function resumes in the
            // caller's context once it completes.
            val checkShareToken = withContext(Dispatchers.IO) {
                repository.checkShareToken(
                    shareData.getCheckShareTokenReqBean()
                )
            }
            XHSLog.infoAppLog(TAG, "checkShareToken: isSuccess=${checkShareToken.isSuccess}, data=${checkShareToken.data}")
            // Comparing against true means a null success value is also treated as a failure; the
            // server's msg is the reason when present, otherwise a fixed text.
            if (checkShareToken.success != true) {
                reportShareFailure(shareData, checkShareToken.msg ?: "分享数据失败,token校验失败")
                return null
            }
        }
        // A JSON null "info" is treated the same as a missing one.
        val originContent = shareData.getShareInfo()?.get("info")?.takeUnless { it.isJsonNull }

        // Parsing never throws, because any exception becomes a null bean.
        val bean = parseCardBean(shareData, shareType)
        // The parsed bean is used only for validation through its own check(); the raw
        // originContent is what goes into the message.
        if (originContent == null || bean == null || !bean.check()) {
            reportShareFailure(shareData, "分享数据异常, 数据字段缺失")
            return null
        }

        val message =
            DotsInputMessage.DotsInputMessageFactory.createMessage(
                listOf(
                    DotsInputParams(
                        type = shareType.name,
                        info = originContent
                    )
                ),
                DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
            )

        // One param goes into the factory, so any other element count means the factory could not
        // build an element for this type.
        if (message.inputElements.size != 1) {
            reportShareFailure(shareData, "分享数据异常, Dots不支持该type类型")
            return null
        }

        // The success event sends empty error code and message strings, while failures send a
        // fixed code.
        UBATrackerUtils.trackShareCustomEvent(
            xhsAppVersion = shareData.getAppVersion(),
            sdkVersion = shareData.getSdkVersion(),
            source = shareData.getAppId(),
            content = shareData.getShareInfoArrayJson().orEmpty(),
            isFailed = false,
            traceId = shareData.getTraceId(),
            errorCode = "",
            errorMsg = "",
            shareToken = shareData.getShareToken()
        )
        return message
    }

    private fun isCheckTokenSwitchEnabled(): Boolean {
        return checkTokenSwitch
    }

    /**
     * Every failure uses the same error code and differs only in the reason text; the toast is the
     * same as for null data.
     */
    private fun reportShareFailure(shareData: ShareSession.ShareData, reason: String) {
        UBATrackerUtils.trackShareCustomEvent(
            xhsAppVersion = shareData.getAppVersion(),
            sdkVersion = shareData.getSdkVersion(),
            source = shareData.getAppId(),
            content = shareData.getShareInfoArrayJson().orEmpty(),
            isFailed = true,
            traceId = shareData.getTraceId(),
            errorCode = "10004",
            errorMsg = reason,
            shareToken = shareData.getShareToken()
        )
        XHSToast.show(R.string.share_failed_tip)
    }

    private fun parseCardBean(
        shareData: ShareSession.ShareData,
        shareType: DianDianShareMessageType
    ): IDianDianCardBean? {
        // The when covers each enum value with the same pattern and a different bean class; a null
        // share info or any Gson exception yields null.
        return when(shareType){
            DianDianShareMessageType.NOTE -> shareData.getShareInfo()?.let {
                runCatching {
                    GsonUtils.gson.fromJson(it["info"], DianDianNoteCardBean::class.java)
                }.getOrNull()
            }

            DianDianShareMessageType.PRODUCT -> shareData.getShareInfo()?.let {
                runCatching {
                    GsonUtils.gson.fromJson(it["info"], DianDianGoodsCardBean::class.java)
                }.getOrNull()
            }

            DianDianShareMessageType.POI -> shareData.getShareInfo()?.let {
                runCatching {
                    GsonUtils.gson.fromJson(it["info"], DianDianPoiCardBean::class.java)
                }.getOrNull()
            }

            DianDianShareMessageType.COMMENT -> shareData.getShareInfo()?.let {
                runCatching {
                    GsonUtils.gson.fromJson(it["info"], DianDianCommentCardBean::class.java)
                }.getOrNull()
            }

            DianDianShareMessageType.WORD_NOTE -> shareData.getShareInfo()?.let {
                runCatching {
                    GsonUtils.gson.fromJson(it["info"], DianDianWordCardBean::class.java)
                }.getOrNull()
            }

            DianDianShareMessageType.PROFILE -> shareData.getShareInfo()?.let {
                runCatching {
                    GsonUtils.gson.fromJson(it["info"], DianDianPersonalCardBean::class.java)
                }.getOrNull()
            }
        }
    }

    /**
     * TAG labels the log lines, and the key selects the config switch read by checkTokenSwitch.
     */
    private companion object {
        const val TAG = "dian-DotsExternalShare"
        const val CHECK_TOKEN_SWITCH_KEY = "android_check_share_token_switch"
    }
}
