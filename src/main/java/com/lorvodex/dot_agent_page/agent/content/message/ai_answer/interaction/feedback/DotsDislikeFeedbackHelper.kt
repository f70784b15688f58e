/*
 * Turns a dislike on an answer into an RN questionnaire page and sends the page's submit and close
 * events back to Kotlin callbacks. openFeedbackPanel and openGsbFeedbackPanel fetch reason options
 * through DotsRepository on an io thread. On the main thread they build a FeedbackInfo, falling
 * back to the config-center copy or to string resources, and pass it to launchFeedbackPage, which
 * encodes everything as query parameters on an RN URI. Pending requests share one
 * CompositeDisposable tied to the host Lifecycle by attachLifecycleOwner. Events arrive only
 * between registerEventListener and unregisterEventListener.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.R
import com.qualenex.diandian.guard.RnInitGuard
import com.qualenex.diandian.utils.RnUriParser
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.dots.entities.feedback.DotsFeedbackReasonConfigResponse
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.feedback.DotsDislikeReasonConfigResponse
import com.lorvodex.rn.bridge.business.HybridEventData
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Dots dislike/feedback helper.
 *
 * Opens the RN feedback questionnaire and listens for its submit/close events.
 */
class DotsDislikeFeedbackHelper(
    private val context: Context
) {

    companion object {
        /**
         * One shared Gson instance, used both to parse bridge events and config JSON and to
         * serialize the questionInfo and extraInfo parameters.
         */
        private val gson = Gson()
    }

    /**
     * Holds the in-flight reason-config requests from both open methods. attachLifecycleOwner
     * clears it when the owner changes, and onDestroy and detachLifecycle dispose it.
     */
    private val disposables = CompositeDisposable()
    /**
     * The owner lifecycleObserver is currently added to, or null. It is compared by identity so
     * that re-attaching the same owner does nothing.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Called with the targetId and businessType read from a submit event's data JSON. It is null
     * until setSubmitCallback is called, and events that arrive before then are dropped.
     */
    private var submitCallback: ((targetId: String, businessType: String) -> Unit)? = null
    private var closeCallback: ((targetId: String, businessType: String) -> Unit)? = null
    /**
     * Guards against adding or removing eventListener twice on XhsCPEventBridge.
     */
    private var registered = false

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // Cancels every pending config request and stops observing. The field is only reset if it
        // still points at this owner, so a newer owner is not cleared.
        override fun onDestroy(owner: LifecycleOwner) {
            disposables.dispose()
            owner.lifecycle.removeObserver(this)
            if (lifecycleOwner === owner) {
                lifecycleOwner = null
            }
        }
    }

    /**
     * One stable listener instance, so unregisterEvent receives the same object that registerEvent
     * was given.
     */
    private val eventListener = object : ICrossPlatformEventListener {
        override fun onCrossPlatformEvent(event: String) {
            handleCrossPlatformEvent(event)
        }
    }

    fun setSubmitCallback(callback: ((targetId: String, businessType: String) -> Unit)?) {
        submitCallback = callback
    }

    /**
     * Calling this more than once is a no-op. The destroy observer does not unregister the
     * listener, so each call is paired with unregisterEventListener.
     */
    fun registerEventListener() {
        if (registered) return
        XhsCPEventBridge.registerEvent(eventListener)
        registered = true
    }

    fun unregisterEventListener() {
        if (!registered) return
        XhsCPEventBridge.unregisterEvent(eventListener)
        registered = false
    }

    /**
     * Detaches the helper from the host by hand and does the same cleanup as onDestroy.
     */
    fun detachLifecycle() {
        disposables.dispose()
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = null
    }

    /**
     * Loads the dislike reasons from the server.
     * - No reasons in the response: fall back to the local config.
     * - Request error: fall back to the local config.
     */
    fun openFeedbackPanel(
        targetId: String,
        businessType: String,
        trackInfo: String = "",
        source: String = "dots_answer_page"
    ) {
        // The request runs on Schedulers.io() and both consumers run on the main thread, because
        // they read resources and start the RN page.
        val observable: Observable<DotsDislikeReasonConfigResponse> =
            DotsRepository
                .getDislikeReasonConfig(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        (context as? LifecycleOwner)?.let { attachLifecycleOwner(it) }
        // The owner is attached before the request is added, because attachLifecycleOwner clears
        // the composite when the owner changes and would otherwise cancel this new request.
        disposables.add(observable.subscribe(
            Consumer { response ->
                val remoteInfo = buildFeedbackInfoFromDislikeReasons(response)
                // For example, if the server returns zero items, remoteInfo is null and the
                // config-center copy is used. If the config cannot be read either, both are null
                // and the panel is not opened.
                val feedbackInfo = remoteInfo ?: loadFeedbackInfo()
                if (feedbackInfo == null) {
                    XHSLog.debugAppLog(
                        "DotsDislikeFeedbackHelper",
                        "openFeedbackPanel skipped: feedbackInfo is null"
                    )
                    return@Consumer
                }
                launchFeedbackPage(
                    targetId = targetId,
                    businessType = businessType,
                    info = feedbackInfo,
                    source = source,
                    trackInfo = trackInfo
                )
            },
            Consumer { e ->
                XHSLog.errorAppLog(
                    "DotsDislikeFeedbackHelper",
                    "getDislikeReasonConfig error, fallback to local: ${e.message}"
                )
                // If the request fails, the config-center copy is used. Unlike
                // openGsbFeedbackPanel, there is no fallback to string resources here.
                val fallbackInfo = loadFeedbackInfo() ?: return@Consumer
                launchFeedbackPage(
                    targetId = targetId,
                    businessType = businessType,
                    info = fallbackInfo,
                    source = source,
                    trackInfo = trackInfo
                )
            }
        ))
    }

    /**
     * Opens the questionnaire for a GSB card with server reasons, or with string-resource reasons
     * if the request fails. onFinished runs exactly once whether the panel opens, is skipped or
     * fails.
     */
    fun openGsbFeedbackPanel(
        taskId: String,
        targetId: String,
        sessionId: String,
        onFinished: () -> Unit
    ) {
        // compareAndSet lets only the first finish() call reach onFinished, even if the
        // early-return paths and the finally blocks both run.
        val finished = AtomicBoolean(false)
        val finish = {
            if (finished.compareAndSet(false, true)) {
                onFinished.invoke()
            }
        }

        val activity = context as? Activity
        val owner = context as? LifecycleOwner
        // Missing ids end the flow at once, without a request and without attaching the lifecycle.
        if (taskId.isEmpty() || targetId.isEmpty()) {
            XHSLog.warnAppLog(
                "DotsDislikeFeedbackHelper",
                "openGsbFeedbackPanel skipped: missing taskId or targetId"
            )
            finish()
            return
        }

        // The context has to be both an Activity and a LifecycleOwner, and isActivityAlive must
        // report true. Otherwise the flow finishes without opening anything.
        if (activity == null || owner == null || !isActivityAlive(activity)) {
            XHSLog.warnAppLog(
                "DotsDislikeFeedbackHelper",
                "openGsbFeedbackPanel skipped: host Activity is unavailable"
            )
            finish()
            return
        }

        // As in openFeedbackPanel, the owner is attached before the disposable is added, so
        // switching owners does not cancel this request.
        attachLifecycleOwner(owner)
        val disposable = DotsRepository
            .getFeedbackReasonConfig(taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { config ->
                    try {
                        // The response can arrive after the Activity has gone, so it is checked
                        // again. The finally block still runs finish() on this early return.
                        if (!isActivityAlive(activity)) return@Consumer
                        val feedbackInfo = buildFeedbackInfoFromReasons(config)
                        openGsbCardFeedback(taskId, targetId, sessionId, feedbackInfo)
                    } finally {
                        finish()
                    }
                },
                Consumer { e ->
                    XHSLog.errorAppLog(
                        "DotsDislikeFeedbackHelper",
                        "getFeedbackReasonConfig error, fallback to local: ${e.message}"
                    )
                    try {
                        if (!isActivityAlive(activity)) return@Consumer
                        // If the request fails, the reasons come from string resources, not from
                        // the config center.
                        val feedbackInfo = buildDefaultFeedbackInfo()
                        openGsbCardFeedback(taskId, targetId, sessionId, feedbackInfo)
                    } finally {
                        finish()
                    }
                }
            )
        // Kept in the shared composite so that onDestroy or an owner switch can cancel the
        // request.
        disposables.add(disposable)
    }

    /**
     * Opens the feedback panel for a GSB card, passing the task and session ids through.
     */
    private fun openGsbCardFeedback(
        taskId: String,
        targetId: String,
        sessionId: String,
        info: DotsDislikeFeedbackData.FeedbackInfo
    ) {
        // A second guard, because this can also run on the error path after a delay.
        val activity = context as? Activity ?: return
        if (!isActivityAlive(activity)) return

        // Map entries with empty values are dropped in launchFeedbackPage. For example, an empty
        // sessionId means no session_id parameter is sent, while task_id is always present because
        // the caller rejects an empty taskId.
        val extraQueryParams = mapOf(
            "sub_source" to "dots_gsb_card",
            "task_id" to taskId,
            "session_id" to sessionId,
            "appScheme" to "rebeka"
        )
        // A GSB card has no business type or track info, so both are sent as empty strings.
        // business_type and trackInfo are still appended as empty query parameters.
        launchFeedbackPage(
            targetId = targetId,
            businessType = "",
            info = info,
            source = "dots_answer_page",
            trackInfo = "",
            extraQueryParams = extraQueryParams
        )
    }

    /**
     * Sends a single action report and ignores the result, logging only errors. The subscription
     * is not added to disposables, so the host lifecycle does not cancel it.
     */
    fun reportFeedback(
        objectId: String,
        type: Int,
        sessionId: String
    ) {
        DotsRepository
            .submitObjectAction(objectId, type, sessionId)
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer {},
                Consumer { e ->
                    XHSLog.errorAppLog(
                        "DotsDislikeFeedbackHelper",
                        "reportDislike error: ${e.message}"
                    )
                }
            )
    }

    @TryCatchReviewed
    private fun handleCrossPlatformEvent(event: String) {
        try {
            val eventData = gson.fromJson(event, HybridEventData::class.java)
            // A payload is accepted only when value is a map, eventKey is one of the two
            // questionnaire keys, and data is a JSON string with a non-empty targetId. Any other
            // shape returns without calling a callback.
            val value = eventData.value as? Map<*, *> ?: return
            val eventKey = value["eventKey"] as? String ?: return
            if (eventKey != "rn_questionnaire_submit_click" && eventKey != "rn_questionnaire_close_click") return

            val dataJson = value["data"] as? String ?: return
            // A malformed data string throws JSONException from this constructor, which is caught
            // by the generic Exception branch below.
            val dataObj = JSONObject(dataJson)
            // optString returns an empty string for a missing key, so a payload without targetId
            // is dropped. A missing businessType is passed on as an empty string.
            val targetId = dataObj.optString("targetId")
            if (targetId.isEmpty()) return

            val businessType = dataObj.optString("businessType")
            if (eventKey == "rn_questionnaire_submit_click") {
                submitCallback?.invoke(targetId, businessType)
            } else if (eventKey == "rn_questionnaire_close_click") {
                closeCallback?.invoke(targetId, businessType)
            }
        } catch (e: JsonSyntaxException) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "handleCrossPlatformEvent JSON syntax error: ${e.message}"
            )
        } catch (e: JsonParseException) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "handleCrossPlatformEvent JSON parse error: ${e.message}"
            )
        } catch (e: ClassCastException) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "handleCrossPlatformEvent cast error: ${e.message}"
            )
        } catch (e: Exception) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "handleCrossPlatformEvent error: ${e.message}"
            )
        }
    }

    /**
     * Re-attaching the same owner is a no-op. When the owner changes, the old observer is removed
     * and the composite is cleared.
     */
    private fun attachLifecycleOwner(owner: LifecycleOwner) {
        if (lifecycleOwner === owner) return
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        // clear() rather than dispose(), so the composite still accepts the request the caller
        // adds next.
        disposables.clear()
        lifecycleOwner = owner
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Used only by the GSB flow. Any item with an empty key or empty text is filtered out, and if
     * none remain the string-resource defaults are returned unchanged.
     */
    private fun buildFeedbackInfoFromReasons(
        config: DotsFeedbackReasonConfigResponse
    ): DotsDislikeFeedbackData.FeedbackInfo {
        val localInfo = buildDefaultFeedbackInfo()
        val apiReasons = config.feedbackContent?.items.orEmpty()
            .filter { it.key.isNotEmpty() && it.text.isNotEmpty() }
        if (apiReasons.isEmpty()) {
            return localInfo
        }

        val options = apiReasons.map {
            DotsDislikeFeedbackData.OptionItem(
                optionId = it.key,
                content = it.text,
                checked = false
            )
        }

        // The server's title and placeholder replace the local ones only when they are not blank.
        // The question id is always "10002" here, and the button and toast stay local.
        return localInfo.copy(
            title = config.feedbackContent?.title?.takeIf { it.isNotBlank() }
                ?: localInfo.title,
            inputText = config.feedbackContent?.placeholder?.takeIf { it.isNotBlank() }
                ?: localInfo.inputText,
            question = DotsDislikeFeedbackData.Question(
                questionId = "10002",
                optionList = options
            )
        )
    }

    @TryCatchReviewed
    private fun buildFeedbackInfoFromDislikeReasons(
        config: DotsDislikeReasonConfigResponse
    ): DotsDislikeFeedbackData.FeedbackInfo? {
        // Null entries are skipped. An empty list returns null so the caller falls back to the
        // config center.
        val apiReasons = config.feedbackContent?.items.orEmpty().filterNotNull()
        if (apiReasons.isEmpty()) {
            return null
        }

        // The config-center copy supplies the toast, button and placeholder. If it cannot be read,
        // this returns null even when the server sent reasons, and the caller's fallback is null
        // as well.
        val fallbackInfo = loadFeedbackInfo() ?: return null
        val options = apiReasons.map {
            DotsDislikeFeedbackData.OptionItem(
                optionId = it.key,
                content = it.text,
                checked = false
            )
        }

        // Unlike buildFeedbackInfoFromReasons, only the title is taken from the server. The
        // question id keeps the config value when it is non-empty, otherwise "10002".
        return fallbackInfo.copy(
            title = config.feedbackContent?.title?.takeIf { it.isNotBlank() }
                ?: fallbackInfo.title,
            question = DotsDislikeFeedbackData.Question(
                questionId = fallbackInfo.question?.questionId?.takeIf { it.isNotEmpty() }
                    ?: "10002",
                optionList = options
            )
        )
    }

    // 组装 RN 问卷参数并打开问卷页。
    private fun launchFeedbackPage(
        targetId: String,
        businessType: String,
        info: DotsDislikeFeedbackData.FeedbackInfo,
        source: String,
        trackInfo: String,
        extraQueryParams: Map<String, String> = emptyMap()
    ) {
        // The success toast is sent twice: as the toastSubmitAndHide parameter, and inside the
        // extraInfo JSON.
        val toast = info.succeedToast
        val uri = Uri.parse("xhsdiscover://rn/questionnaire/dot-dislike-feedback")
            .buildUpon()
            .appendQueryParameter("questionInfo", buildQuestionJson(info))
            .appendQueryParameter("source", source)
            .appendQueryParameter("halfShadowHeight", "0.6")
            .appendQueryParameter("halfShadowCorner", "12")
            .appendQueryParameter("halfShadowMaskColor", "rgba(0,0,0,0.3)")
            .appendQueryParameter("title", info.title)
            .appendQueryParameter("btnText", info.button)
            .appendQueryParameter("background_transparent_v2", "true")
            .appendQueryParameter("switch_key", "")
            .appendQueryParameter("extraInfo", buildExtraInfoJson(toast))
            .appendQueryParameter("toastSubmitAndHide", toast)
            .appendQueryParameter("business_type", businessType)
            .appendQueryParameter("target_id", targetId)
            .appendQueryParameter("trackInfo", trackInfo).apply {
                // Appended after the fixed parameters. Entries with empty values are skipped.
                extraQueryParams.forEach { (key, value) ->
                    if (value.isNotEmpty()) {
                        appendQueryParameter(key, value)
                    }
                }
            }
            .build()

        XHSLog.debugAppLog(
            "DotsDislikeFeedbackHelper",
            "openFeedbackPanel uri=$uri"
        )

        // Initialization is ensured before XhsRnSpiImpl.open is handed the bundle. The built URI
        // is converted to a string and parsed again for RnUriParser.
        RnInitGuard.ensureInitialized(context)
        XhsRnSpiImpl.open(context, RnUriParser.parseToBundle(Uri.parse(uri.toString())), -1)
    }

    // 构建 RN 问卷所需的 questionInfo JSON：选项题 + 文本输入题。
    private fun buildQuestionJson(info: DotsDislikeFeedbackData.FeedbackInfo): String {
        // Each option becomes a map with checked, content and optionId. A FeedbackInfo without a
        // question gives an empty option list, not a null.
        val optionList = info.question?.optionList
            ?.map { option ->
                mapOf(
                    "checked" to option.checked,
                    "content" to option.content,
                    "optionId" to option.optionId
                )
            }
            .orEmpty()
        // A blank placeholder from the config falls back to this default text.
        val inputPlaceholder = info.inputText?.takeIf { it.isNotBlank() } ?: "更多反馈与建议"
        // The first entry carries the options and the question id, defaulting to "10002". The
        // second has no options or id and carries the input limit and the placeholder.
        val payload = listOf(
            mapOf(
                "optionList" to optionList,
                "questionId" to (info.question?.questionId?.takeIf { it.isNotEmpty() } ?: "10002"),
                "subject" to "",
                "subjectType" to 1
            ),
            mapOf(
                "optionList" to emptyList<Map<String, Any>>(),
                "questionId" to "",
                "subject" to "",
                "subjectType" to 4,
                "toastInputAtMost" to "最多输入200字",
                "textInputPlaceholder" to inputPlaceholder
            )
        )
        return gson.toJson(payload)
    }

    // 由本地字符串资源构建的默认反馈配置。
    private fun buildDefaultFeedbackInfo(): DotsDislikeFeedbackData.FeedbackInfo {
        // Option ids come from list position. For example, the first reason gets 20001 and the
        // sixth gets 20006, matching the optionIds in the config-center default.
        val options = listOf(
            R.string.dots_agent_feedback_reason_irrelevant,
            R.string.dots_agent_feedback_reason_incorrect,
            R.string.dots_agent_feedback_reason_low_quality,
            R.string.dots_agent_feedback_reason_outdated,
            R.string.dots_agent_feedback_reason_unreliable,
            R.string.dots_agent_feedback_reason_illegal
        ).mapIndexed { index, stringRes ->
            DotsDislikeFeedbackData.OptionItem(
                optionId = (20001 + index).toString(),
                content = context.getString(stringRes),
                checked = false
            )
        }

        return DotsDislikeFeedbackData.FeedbackInfo(
            succeedToast = context.getString(R.string.dots_agent_feedback_reason_success),
            title = context.getString(R.string.dots_agent_feedback_reason_title),
            button = context.getString(R.string.dots_agent_feedback_reason_submit),
            inputText = context.getString(R.string.dots_agent_feedback_reason_placeholder),
            question = DotsDislikeFeedbackData.Question(
                questionId = "10002",
                optionList = options
            )
        )
    }

    // 读取配置中心的反馈配置（简体中文），解析失败时返回 null。
    @TryCatchReviewed
    private fun loadFeedbackInfo(): DotsDislikeFeedbackData.FeedbackInfo? {
        // Any exception while reading or parsing the config, including one thrown by the config
        // center itself, is logged and ends in the null return below.
        try {
            val configCenter = getDefaultCenter()
            val type = object : TypeToken<String>() {}.type
            // The value is read as a raw string and parsed afterwards. The inline default contains
            // three language sections.
            val rawJson = configCenter.getValueNotNull(
                "andr_dots_page_feedback_config",
                type,
                """{"simplifiedChinese":{"succeedToast":"感谢反馈，我们会努力优化","title":"问题反馈","button":"反馈","bar_title":"已反馈，可选择具体理由","bar_arrow_title":"去选择","inputText":"补充更多问题和意见（选填）","question":{"questionId":"10002","subject":"","subjectType":1,"optionList":[{"optionId":"20001","content":"与搜索词无关","checked":false},{"optionId":"20002","content":"结果存在错误","checked":false},{"optionId":"20003","content":"内容质量差","checked":false},{"optionId":"20004","content":"内容过时","checked":false},{"optionId":"20005","content":"内容不可信","checked":false},{"optionId":"20006","content":"违法违规","checked":false}]}},"traditionalChinese":{"succeedToast":"感謝反饋，我們會努力優化","title":"問題反饋","button":"反饋","bar_title":"已回饋、可選擇具體理由","bar_arrow_title":"去選擇","inputText":"補充更多問題和意見（選填）","question":{"questionId":"10002","subject":"","subjectType":1,"optionList":[{"optionId":"20001","content":"與搜索詞無關","checked":false},{"optionId":"20002","content":"結果存在錯誤","checked":false},{"optionId":"20003","content":"內容質量差","checked":false},{"optionId":"20004","content":"內容過時","checked":false},{"optionId":"20005","content":"內容不可信","checked":false},{"optionId":"20006","content":"違法違規","checked":false}]}},"english":{"succeedToast":"Thanks for the feedback. We'll optimize.","title":"Feedback","button":"Feedback","bar_title":"Feedback sent.","bar_arrow_title":"Select reason","inputText":"Additional questions or comments (optional)","question":{"questionId":"10002","subject":"","subjectType":1,"optionList":[{"optionId":"20001","content":"Not related","checked":false},{"optionId":"20002","content":"Wrong result","checked":false},{"optionId":"20003","content":"Poor quality","checked":false},{"optionId":"20004","content":"Out of date","checked":false},{"optionId":"20005","content":"Unreliable","checked":false},{"optionId":"20006","content":"illegal","checked":false}]}}}"""
            )
            // Only the simplifiedChinese section is returned, whatever the device language. The
            // other sections are parsed but not used.
            return gson.fromJson(rawJson, DotsDislikeFeedbackData::class.java).simplifiedChinese
        } catch (e: JsonSyntaxException) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "getFeedbackInfo JSON syntax error: ${e.message}"
            )
        } catch (e: JsonParseException) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "getFeedbackInfo JSON parse error: ${e.message}"
            )
        } catch (e: Exception) {
            XHSLog.debugAppLog(
                "DotsDislikeFeedbackHelper",
                "getFeedbackInfo error: ${e.message}"
            )
        }
        return null
    }

    // 反馈条的标题与箭头文案，配置缺失或为空时使用默认文案。
    fun getBarTexts(): Pair<String, String> {
        // The config is read and parsed again on every call. Each text falls back to its default
        // when the config is missing or the value is blank.
        val feedbackInfo = loadFeedbackInfo()
        val barTitle = feedbackInfo?.barTitle?.takeIf { it.isNotBlank() }
            ?: "已反馈，可选择具体理由"
        val arrowTitle = feedbackInfo?.barArrowTitle?.takeIf { it.isNotBlank() }
            ?: "去选择"
        return barTitle to arrowTitle
    }

    // 构建追加透传到 RN 问卷页的额外信息。
    private fun buildExtraInfoJson(toastText: String): String {
        // Produces a one-key JSON object, for example {"toastSubmitAndHide":"<toast>"}, which is
        // passed as the extraInfo parameter.
        val payload = mapOf("toastSubmitAndHide" to toastText)
        return gson.toJson(payload)
    }
}
