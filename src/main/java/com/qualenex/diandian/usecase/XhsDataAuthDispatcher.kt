/*
 * Decides whether to show a data-authorization popup, holds its pending dataJson and authStyle,
 * and hands it to the RN side through a LiveData after a delay. checkAndTriggerInitial asks the
 * repository and calls schedule with either fresh server data or a persisted payload. schedule
 * starts a 2000 ms countdown when not processing; otherwise the payload waits for an outside
 * dispatch call. dispatch clears the pending state and, after 500 ms, emits through the
 * notification-permission gate, which either posts the payload or persists it for a later cold
 * start.
 */
package com.qualenex.diandian.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.UserConfigBean
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XhsDataAuthDispatcher(
    private val scope: CoroutineScope,
    private val chatRepository: ChatRepository,
    private val isProcessing: () -> Boolean,
) {
    /** RN 侧订阅的 payload：dataJson + authStyle */
    private val _payload = MutableLiveData<XhsDataAuthPayload>()
    val payload: LiveData<XhsDataAuthPayload> = _payload

    // 延迟弹窗与流程阻塞：由 [isProcessing] 判定，非处理态才启动倒计时
    private var scheduledJob: Job? = null
    private var emitJob: Job? = null
    /**
     * Null means nothing is pending. It is cleared together with authStyle, which goes back to 0L.
     */
    private var pendingDataJson: String? = null
    private var authStyle: Long = 0L

    fun schedule(dataJson: String) {
        // A repeated schedule replaces the earlier payload and restarts the countdown, so only the
        // latest dataJson is shown.
        scheduledJob?.cancel()
        val capturedStyle = ABTestConfig.authPopupStyle
        this.pendingDataJson = dataJson
        this.authStyle = capturedStyle
        // While processing, no job is started, and the cached payload stays until dispatch is
        // called.
        if (isProcessing()) {
            XHSLog.infoAppLog(TAG, "schedule: 流式进行中，缓存待弹窗指令 authStyle=$capturedStyle")
        } else {
            XHSLog.infoAppLog(TAG, "schedule: 非流式场景，延迟${AUTH_DELAY_MS}ms弹窗 authStyle=$capturedStyle")
            scheduledJob = scope.launch {
                delay(AUTH_DELAY_MS)
                dispatch()
            }
        }
    }

    // 取出缓存的待弹窗指令，短暂延迟后下发
    fun dispatch() {
        // Returns with no effect when nothing is pending, so a countdown that fires after an
        // external dispatch emits nothing a second time.
        val dataJson = pendingDataJson ?: return
        val capturedStyle = authStyle
        pendingDataJson = null
        authStyle = 0L
        // An external dispatch stops any countdown still running from schedule.
        scheduledJob?.cancel()
        XHSLog.infoAppLog(TAG, "dispatch: 触发数据授权弹窗 authStyle=$capturedStyle")
        emitJob = scope.launch {
            delay(AUTH_EVENT_DISPATCH_DELAY_MS)
            emitWithPushPreGate(XhsDataAuthPayload(dataJson, capturedStyle))
        }
    }

    // pushPre 已弹过时直接下发给 RN；否则仅持久化 dataJson，等下次冷启动补弹
    private fun emitWithPushPreGate(payload: XhsDataAuthPayload) {
        if (Settings.hasRequestedNotificationPermission()) {
            XHSLog.infoAppLog(TAG, "emitWithPushPreGate: pushPre 已弹过，直接透传 RN")
            // LiveData.setValue must run on the main thread, so scope has to dispatch there.
            _payload.value = payload
            // Clearing the persisted copy keeps a later cold start from showing the same popup
            // again.
            Settings.clearPendingXhsDataAuth()
        } else {
            XHSLog.infoAppLog(
                TAG,
                "emitWithPushPreGate: pushPre 未弹过，本次不弹 RN，仅持久化 dataJson 等下次冷启动 SP 兜底补弹",
            )
            // checkAndTriggerInitial reads this value back when the server returns
            // shouldShow=false.
            Settings.setPendingXhsDataAuthJson(payload.dataJson)
        }
    }

    fun cancel() {
        scheduledJob?.cancel()
        scheduledJob = null
        // A dispatch already in its 500 ms delay is stopped here as well.
        emitJob?.cancel()
        emitJob = null
        pendingDataJson = null
        authStyle = 0L
    }

    // 拉取用户配置，决定是否安排数据授权弹窗
    fun checkAndTriggerInitial(isOldUser: Boolean) {
        scope.launch {
            try {
                val response = chatRepository.checkXhsDataAuth()
                val config = response.data
                // A null data body counts as shouldShow=false.
                val shouldShow = config?.shouldShow ?: false
                XHSLog.infoAppLog(
                    TAG,
                    "checkAndTriggerInitial: isOldUser=$isOldUser, shouldShow=$shouldShow, hasAuthItems=${config?.authItems}"
                )
                if (shouldShow) {
                    // 接口返回需要弹窗：以服务端返回值构建 dataJson
                    schedule(buildDataJson(config))
                } else {
                    val persisted = Settings.getPendingXhsDataAuthJson()
                    // An empty persisted string is treated the same as none.
                    if (!persisted.isNullOrEmpty()) {
                        // 接口返回 shouldShow=false 但存在持久化挂起 payload：使用旧 dataJson 补弹
                        XHSLog.infoAppLog(
                            TAG,
                            "checkAndTriggerInitial: shouldShow=false 但存在持久化挂起 payload，使用旧 dataJson 补弹",
                        )
                        // The replay goes back through schedule and the gate, so if permission
                        // still has not been requested it is only persisted again.
                        schedule(persisted)
                    }
                }
            } catch (t: Throwable) {
                // 接口异常：仅记录日志，不弹窗
                XHSLog.errorAppLogWithThrowable(
                    TAG,
                    "checkAndTriggerInitial: 接口异常 ${t.javaClass.simpleName}: ${t.message}",
                    t,
                )
            }
        }
    }

    // 将用户配置序列化为 RN 侧使用的 dataJson，失败时返回 "{}"
    private fun buildDataJson(config: UserConfigBean?): String {
        return try {
            val json = JsonObject().apply {
                // For example, shouldShow=true with items X gives
                // {"should_show":true,"auth_items":X}, and a null config gives
                // {"should_show":false}.
                add("should_show", JsonPrimitive(config?.shouldShow ?: false))
                if (config?.authItems != null) {
                    add("auth_items", config.authItems)
                }
            }
            json.toString()
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "buildDataJson: 序列化失败 ${t.message}", t)
            "{}"
        }
    }

    private companion object {
        const val TAG = "XhsDataAuthDispatcher"
        /**
         * On the non-processing path the popup arrives about 2500 ms after schedule: this delay
         * plus the 500 ms below.
         */
        const val AUTH_DELAY_MS = 2000L
        const val AUTH_EVENT_DISPATCH_DELAY_MS = 500L
    }
}
