/*
 * Handles the Spark action "dots_color_report_retry" by running a check on the UI thread against
 * the most recently bound Spark model. The check looks for a color-test report whose loading state
 * is 2 or 3 and that has not been shared. When those hold, it builds an upload deep link and opens
 * it through a consent dialog. processModel must run before the action, or the check does nothing.
 * The lateinit fields activity, chatAgentContext and messageInfoProvider must also be assigned
 * before that point, since the check reads them once its earlier tests pass.
 */
package com.lorvodex.dots.component.element.binder.loading.colorreport

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.component.outfit.consent.DotsOutfitTestConsentDialog
import com.lorvodex.dots.component.terpsi.IXYSparkHandler
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.manager.getSessionId
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.xyspark.core.XYSparkActionHandler

/**
 * - 自定义 action "dots_color_report_retry"：在 UI 线程执行 [checkAndReport]（见 [getActionHandlers]）。
 * - Spark 数据通过 [processModel] 绑定。
 */
class DotsColorReportRetryHandler : IXYSparkHandler() {
    /**
     * Holds the model last passed to processModel. It stays null until then, and while it is null
     * checkAndReport returns at once.
     */
    var sparkModel: IDotsSparkModel? = null

    override fun processModel(data: IDotsSparkModel): IDotsSparkModel {
        sparkModel = data
        return data
    }

    /**
     * 检查配色报告：state 为 2 或 3 且未分享(is_share!=1) → 打开上传身材照片页。
     */
    fun checkAndReport() {
        val model = sparkModel ?: return
        if (model.templateName != "dots_color_test_report") return
        val data = model.data ?: return
        val loadingData = data.get("loading_data")?.takeIf { it.isJsonObject }?.asJsonObject
        // asString plus toIntOrNull turns either "2" or the number 2 into 2. A value such as "2.0"
        // or any non-numeric text gives null.
        val state = loadingData?.get("state")?.takeIf { it.isJsonPrimitive }?.asString
            ?.toIntOrNull()
        // A missing or unparsable state is null, which is not in the list, so the method returns
        // here.
        if (state !in listOf(2, 3)) return
        val commonParams = data.get("common_params")?.takeIf { it.isJsonObject }?.asJsonObject
        val isShare = commonParams?.get("is_share")?.takeIf { it.isJsonPrimitive }?.asString
        // Only the exact string "1" stops the flow; a missing is_share or any other value carries
        // on.
        if (isShare == "1") return
        val messageId = messageInfoProvider.messageId
        if (messageId.isEmpty()) return
        openUploadPage(
            context = activity,
            messageId = messageId,
            sessionId = chatAgentContext.getSessionId(),
            trackHelper = trackHelper
        )
    }

    lateinit var activity: Activity
    lateinit var chatAgentContext: ChatAgentContext
    lateinit var messageInfoProvider: DotsAIMessageInfoProvider
    var trackHelper: IDotsMessageTrackHelper? = null

    companion object {
        private const val TEAM_LINK =
            "xhsdiscover://rn/diandian/outfit-upload"
        private const val SCENE = "CHAT_COLOR_TEST"
        private const val SOURCE = "CHAT_LOADING_RETRY"

        fun openUploadPage(
            context: Context,
            messageId: String,
            sessionId: String,
            trackHelper: IDotsMessageTrackHelper?
        ) {
            // An empty messageId returns before the link is built, so direct callers of this
            // companion function get the same guard as checkAndReport.
            if (messageId.isEmpty()) return
            // Uri.Builder encodes each value and appends scene_name, source, message_id and
            // session_id to TEAM_LINK in that order.
            val url = Uri.parse(TEAM_LINK).buildUpon().apply {
                appendQueryParameter("scene_name", SCENE)
                appendQueryParameter("source", SOURCE)
                appendQueryParameter("message_id", messageId)
                appendQueryParameter("session_id", sessionId)
            }.build().toString()

            // The router call sits inside the callback given to withConsent rather than running
            // directly.
            DotsOutfitTestConsentDialog.withConsent(context, trackHelper) {
                DotsModuleCenter.routerModule.openLink(context, url)
            }
        }
    }

    override fun getActionHandlers(): List<XYSparkActionHandler> {
        return listOf(object : XYSparkActionHandler {
            override fun actionName(): String = "dots_color_report_retry"

            override fun handle(component: Component<out View>, action: Action) {
                // runOnUiThread runs checkAndReport at once when already on the UI thread and
                // otherwise posts it there. This way the dialog and navigation start from the main
                // thread.
                activity.runOnUiThread { checkAndReport() }
            }
        })
    }
}
