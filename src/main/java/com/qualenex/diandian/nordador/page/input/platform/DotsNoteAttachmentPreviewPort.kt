/*
 * Renders a local attachment as a note DSL card inside the input bar. createPreview returns a
 * Preview. Its bind reads the attachment's preview attributes, adds batch and session parameters
 * to the payload, gets the template from the cache or the loader, and renders it with a fresh
 * spark engine into a FrameLayout. The engine, the render job, the bound attachment and the closed
 * flag are shared by bind, close and every engine callback. Each callback checks that the preview
 * is still open and the same attachment is still bound, so late results for a replaced attachment
 * are dropped. close is final: any later bind does nothing.
 */
package com.qualenex.diandian.nordador.page.input.platform

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.page.input.track.DotsInputBarCommonTrackBuilder
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.dot_agent_page.selectnotepage.viewonlynote.ViewOnlyNotePageActivity
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.feature.NoteAttachmentPreview
import com.lorvodex.dots.input.feature.NoteAttachmentPreviewPort
import com.lorvodex.dots.input.platform.InputBarPlatformConfig
import com.lorvodex.dots.spark.DotsSparkCommonParams
import com.lorvodex.dots.component.spark.DotsSparkParamsInjector
import com.lorvodex.dots.terpsi.mergeDotsParams
import com.lorvodex.dots.spark.DotsSparkTemplateCache
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.push.RouterManager
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.xyspark.core.XYSparkEngineConfig
import com.lorvodex.xyspark.core.XYSparkTemplateManager
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import red.data.platform.tracker.TrackerModel

/**
 * 点点侧附件预览端口实现。
 *
 * 把本地 AttachmentInput 转成笔记 DSL 卡片进行预览。
 */
class DotsNoteAttachmentPreviewPort(
    private val activity: ComponentActivity,
    private val config: InputBarPlatformConfig,
) : NoteAttachmentPreviewPort {
    companion object {
        private const val TAG = "DotsNotePreview"
    }

    /**
     * Each call builds an independent Preview. onClose is only invoked by the card's close action,
     * never by close().
     */
    override fun createPreview(parent: ViewGroup, onClose: () -> Unit): NoteAttachmentPreview {
        return Preview(activity, parent, config, onClose)
    }

    /**
     * 单个输入框附件预览。
     *
     * 只有附件变化时才重新渲染，重复绑定同一附件直接返回。
     */
    private class Preview(
        private val activity: ComponentActivity,
        parent: ViewGroup,
        private val config: InputBarPlatformConfig,
        private val onRemove: () -> Unit,
    ) : NoteAttachmentPreview {

        /**
         * The container starts hidden and bind switches it between GONE and VISIBLE. It fills the
         * parent's width and wraps its content's height.
         */
        override val view = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            visibility = View.GONE
        }

        /**
         * This engine belongs to the current render only; every rebind destroys it and later
         * creates a new one.
         */
        private var xySparkEngine: XYSparkEngine? = null
        private var renderJob: Job? = null
        /**
         * This is compared with == and !=, so equals decides whether a bind re-renders and whether
         * a callback is stale.
         */
        private var boundAttachment: AttachmentInput? = null
        /**
         * Once this is set to true it is never reset, which makes the preview unusable after
         * close.
         */
        private var closed = false

        /**
         * With a blank searchResultSource no builder exists. onTrack then still fires the tracker, just
         * without merged search-target or dots fields.
         */
        private val trackBuilder: DotsInputBarCommonTrackBuilder? =
            if (config.commonParams.searchResultSource.isNotBlank()) {
                DotsInputBarCommonTrackBuilder(config.commonParams)
            } else {
                null
            }

        override fun bind(attachment: AttachmentInput?) {
            // Binding an equal attachment, or binding null twice, returns without clearing the
            // current card.
            if (closed || boundAttachment == attachment) return

            // The old job and engine are cleared before boundAttachment changes. Callbacks from
            // the previous render then fail their boundAttachment check.
            clearRender()
            boundAttachment = attachment

            if (attachment == null) {
                view.visibility = View.GONE
                return
            }

            view.visibility = View.VISIBLE
            // The job runs in the activity's lifecycle scope and is cancelled either with that
            // scope or by clearRender.
            renderJob = activity.lifecycleScope.launch {
                try {
                    renderAttachment(attachment)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that a render superseded by a rebind or by close
                    // is not reported as a failure.
                    throw e
                } catch (e: Exception) {
                    // Any other failure is logged and shown as a toast. This includes a missing
                    // preview attribute, which throws through checkNotNull.
                    dotsLogger.e(TAG, "笔记卡片渲染失败", e)
                    XHSToast.show(activity.getString(R.string.rebeka_map_note_prepare_failed))
                }
            }
        }

        /**
         * A repeated call does nothing, and onRemove is not invoked here.
         */
        override fun close() {
            if (closed) return
            closed = true
            clearRender()
            boundAttachment = null
        }

        /**
         * The job is cancelled first so that a suspended render cannot resume and attach an engine
         * after the old one is destroyed.
         */
        private fun clearRender() {
            renderJob?.cancel()
            renderJob = null
            xySparkEngine?.onDestroy()
            xySparkEngine = null
            view.removeAllViews()
        }

        private suspend fun renderAttachment(attachment: AttachmentInput) {
            // preview_template and preview_payload are both required; a missing one throws
            // IllegalStateException, which the launcher in bind catches.
            val templateName = checkNotNull(attachment.attributes["preview_template"])
            val previewPayload = GlobalGsonProvider.gson.fromJson(
                checkNotNull(attachment.attributes["preview_payload"]),
                JsonObject::class.java,
            )
            // A missing batch_id becomes an empty string before it is written into the payload.
            val batchId = attachment.attributes["batch_id"].orEmpty()
            // The batch id goes into the nested info.info object only when both levels exist;
            // otherwise the step is skipped without any error.
            previewPayload.getAsJsonObject("info")
                ?.getAsJsonObject("info")
                ?.addProperty("batch_id", batchId)
            injectParams(previewPayload, attachment.attributes["selection_payload"])

            val templateInfo = XYSparkTemplateInfo("DSL", templateName)
            // 缓存未命中时加载模板并写入缓存
            val template = DotsSparkTemplateCache.getTemplate(templateName)
                ?: (XYSparkTemplateManager.loadTemplate(templateInfo, biz = "search")
                    ?: error("笔记卡片模板加载失败"))
                    .also { DotsSparkTemplateCache.putTemplate(templateName, it) }
            // Loading the template can suspend. If the preview was closed or rebound meanwhile,
            // the render stops before an engine is created.
            if (closed || boundAttachment != attachment) return

            // The engine is built per attachment because its action handlers capture that
            // attachment.
            val engine = createEngine(attachment)
            xySparkEngine = engine
            engine.createNodeAndRender(
                context = activity,
                group = view,
                model = XYSparkItemModel(
                    templateInfo = templateInfo,
                    dataId = attachment.id,
                    data = previewPayload,
                ),
                callback = createTrackCallback(attachment),
                preDecodeTemplate = template,
                errorCallback = { code, _ ->
                    if (!closed && boundAttachment == attachment) {
                        // Errors are logged and shown only for the current attachment; errors from
                        // stale renders are ignored.
                        dotsLogger.w(TAG, "笔记卡片渲染失败：$code")
                        XHSToast.show(activity.getString(R.string.rebeka_map_note_prepare_failed))
                    }
                },
                sendCallback = object : XYSparkRenderSuccessCallback {
                    override fun onNodeRendered(node: XYSparkNode, success: Boolean) {
                        if (!closed && boundAttachment == attachment) {
                            // The rendered root is made visible whenever the preview is still
                            // current; the success flag is not consulted.
                            node.getRootViewOrNull()?.visibility = View.VISIBLE
                        }
                    }
                },
            )
        }

        private fun createEngine(attachment: AttachmentInput): XYSparkEngine {
            val engineConfig = XYSparkEngineConfig.createBuilder()
                .setBiz("search")
                .setModuleName("dots")

            // Every name gets its own handler, which dispatches on the captured name.
            listOf(
                "on_click_close",
                "on_click_view",
                "nav",
            ).forEach { actionName ->
                engineConfig.addActionHandler(object : XYSparkActionHandler {
                    override fun actionName(): String = actionName

                    override fun handle(component: Component<out View>, action: Action) {
                        // Stale handlers do nothing. nav opens the deeplink from the action data
                        // only when it is a non-blank string.
                        if (closed || boundAttachment != attachment) return
                        when (actionName) {
                            "on_click_close" -> onRemove()
                            "on_click_view" -> {
                                val batchId = attachment.attributes["batch_id"]
                                // Without a non-blank batch_id, the view action opens nothing.
                                if (!batchId.isNullOrBlank()) {
                                    activity.startActivity(
                                        ViewOnlyNotePageActivity.newIntent(activity, batchId)
                                    )
                                }
                            }
                            "nav" ->
                                (action.data["deeplink"] as? String)
                                    ?.takeIf(String::isNotBlank)
                                    ?.let(RouterManager::dispatchRewritten)
                        }
                    }
                })
            }
            return XYSparkEngine(activity, engineConfig.build())
        }

        /**
         * The common params are rebuilt from config on every render. selectionPayload may be null
         * when the attachment has no selection_payload. The injector's return value is unused.
         */
        private fun injectParams(previewPayload: JsonObject, selectionPayload: String?) {
            DotsSparkParamsInjector.injectParams(
                previewPayload,
                mapOf(
                    "common_params" to DotsSparkCommonParams(
                        dotsSessionId = config.commonParams.dotsSessionId,
                        searchResultSource = config.commonParams.searchResultSource,
                        sourceContent = config.commonParams.sourceContent,
                        pageStatus = config.commonParams.pageStatus,
                    ),
                    "selection_payload" to selectionPayload,
                ),
                source = DotsSparkParamsInjector.Source.INPUT_BAR,
            )
        }

        private fun createTrackCallback(selectedAttachment: AttachmentInput) =
            object : XYSparkTrackCallback {
                override fun onTrack(
                    trackerCode: Int,
                    tracker: TrackerBuilder,
                    trackData: Map<Any, *>,
                ) {
                    // For a closed or rebound preview the event is dropped and no track is sent.
                    if (closed || boundAttachment != selectedAttachment) return
                    // A new builder is made for each event. It is null when no trackBuilder
                    // exists, and then both merges below are skipped.
                    val previewTrackBuilder = trackBuilder?.buildTrackerBuilder()
                    // The search target is merged only when the built tracker has one.
                    previewTrackBuilder?.searchTargetBuilder?.let { contentBuilder: TrackerModel.SearchTarget.Builder ->
                        tracker.withSearchTarget {
                            mergeFrom(contentBuilder.build())
                        }
                    }
                    previewTrackBuilder?.let(tracker::mergeDotsParams)
                    // The track is sent whether or not any fields were merged.
                    tracker.sendTrack()
                }
            }
    }
}
