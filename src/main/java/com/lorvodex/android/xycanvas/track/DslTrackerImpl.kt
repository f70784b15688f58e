/*
 * Turns a template's tracking point definitions into TrackerBuilder reports and hands them to
 * callbacks. track() may first run a fusion function, then resolves the point id and lets the
 * renderer's track proxy veto the report. It then runs doTrack either inline or on the io
 * scheduler, with results delivered on the main thread. doTrack takes the point's map from the
 * caller or from tracker.json, evaluates it against boundData, serializes it with Moshi, and
 * buildTrackerBuilder copies selected fields into the builder. boundData, the callback, the sync
 * flag and enableCanvasNodeOpt are shared mutable state; the setters affect only tracks evaluated
 * after they run.
 */
package com.lorvodex.android.xycanvas.track

import android.view.View
import androidx.annotation.VisibleForTesting
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.internal.ExpandTreeValueMapper
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.internal.ValueMapper
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.internal.cache.TemplateProvider
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType
import com.lorvodex.android.xycanvas.monitor.DSLRenderMonitorWrapper
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.EvalUtils
import com.lorvodex.android.xycanvas.utils.ExpressionParseWrapper
import com.lorvodex.android.xycanvas.utils.RenderOptParseUtil
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToIntOrNull
import com.lorvodex.android.xycanvas.utils.safeToLong
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.getDataSource
import com.lorvodex.android.xycanvas.utils.getFileMsg
import com.lorvodex.android.xycanvas.utils.mapEvalOpt2456Value
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import red.data.platform.tracker.TrackerModel
import java.io.File
import java.io.IOException
import java.util.HashMap

/**
 * Per-template tracker that evaluates point definitions and reports success or failure through
 * dslTrackCallback, and reports successes through analyticsCallback as well.
 */
internal class DslTrackerImpl(
    private val template: Template,
    private val moshi: Moshi,
    private val valueMapper: ValueMapper,
    private val globalCallback: DslTrackCallback,
    private val analyticsCallback: DslTrackCallback
) : DslTracker {

    /**
     * Read through getDataSource inside doTrack, so an asynchronous track sees the value current
     * when the io job runs, not when track was called.
     */
    internal var boundData: Any = JsonValue.NULL
    /**
     * Starts as globalCallback until setTrackCallback replaces it; analyticsCallback is never
     * replaced.
     */
    private var dslTrackCallback: DslTrackCallback = globalCallback
    /**
     * Lazy so that mapAdapter, declared below, is already initialized by the first read.
     */
    private val trackerFileReader by lazy { TrackerFileReader(File(template.resolvePath("tracker.json")), mapAdapter) }
    /**
     * Used both to parse tracker.json and to serialize each evaluated track map to JSON.
     */
    private val mapAdapter = moshi.adapter<Map<Any, Any>>(Types.newParameterizedType(Map::class.java, Any::class.java, Any::class.java))
    private var isSyncTrack = false
    /**
     * The option callback is ignored; on any parse error the failure is reported and evaluation
     * falls back to EVALUATE_NODE_PARSER.
     */
    private val nodeParserType = try {
        RenderOptParseUtil.parseRenderOptLevel(template) { _, _ -> }
    } catch (e: Throwable) {
        DslRenderErrorMonitor.track(template.name, template.version, -1038, "DslTrackerImpl parseRenderOptLevel Error:${template.name}_${template.version},error:${e.message}", e)
        NodeParserType.EVALUATE_NODE_PARSER
    }
    /**
     * Receives the TrackParseStage measurement of every evaluation, tagged with the chosen parser
     * type.
     */
    private val monitor = DSLRenderMonitorWrapper(RenderMonitor(template.name, template.version, mapEvalOpt2456Value(nodeParserType)))
    private var enableCanvasNodeOpt = false

    /**
     * Caller-supplied trackData is used as-is, skipping evaluation; otherwise the point's map is
     * looked up and evaluated. A point id absent from the map throws CanvasException, which track
     * routes to notifyTrackFailed.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    internal fun doTrack(pointId: String, trackData: Map<String, Any>?): Pair<TrackerBuilder, Map<Any, Any?>> {
        // When the flag is set, the whole path is delegated, including the caller-data shortcut.
        if (enableCanvasNodeOpt) {
            return doTrackNew(pointId, trackData)
        }
        val dataSource = getDataSource(boundData)
        var trackMap: Map<*, *>? = trackData
        if (trackMap == null) {
            // With the cache switch off, the file is re-read on every call.
            var trackMapOrigin = if (DslSwitchCache.useCacheLogOpt) TemplateCacheManager.fetchTemplateCacheEntity(template).trackMap else null
            if (trackMapOrigin == null) {
                trackMapOrigin = trackerFileReader.read(template)
                TemplateCacheManager.cacheTrack(template, trackMapOrigin)
            }
            val trackContext = trackMapOrigin[pointId]
                ?: throw CanvasException("Can't find $pointId in tracker file", null)
            Logger.logDebug(TAG) { "tracker bind data is $dataSource" }

            val result = measureTime {
                // This parser evaluates against AST nodes cached by template md5; without template
                // info it gets an empty node map.
                if (nodeParserType == NodeParserType.VIEW_TREE_DIFF_OPT_PARSER) {
                    val templateInfo = TemplateProvider.fetchTemplateInfo(template.md5)
                    val dataSourceList = templateInfo?.astNodeMap ?: emptyMap()
                    ExpandTreeValueMapper(template, ValueResolverFactory(), XYCanvas.get().evalContext)
                        .mapValuesByASTCache(trackContext as Map<Any, Any?>, dataSource, dataSourceList)
                } else {
                    valueMapper.mapValues(trackContext as Map<Any, Any?>, dataSource)
                }
            }
            // measureTime pairs the mapped result with a measurement; the second element goes to
            // the monitor and the first becomes trackMap.
            monitor.event(RenderStage.TrackParseStage, result.second)
            trackMap = result.first
        }
        Logger.logDebug(TAG) { "tracker bind data after is $dataSource" }
        val json = mapAdapter.toJson(trackMap as Map<Any, Any>)
        return buildTrackerBuilder(pointId, json, trackMap)
    }

    /**
     * Keeps the tracker map on the shared template info, so the file is read at most until a map
     * is stored there. A file whose content is not a string-keyed map leaves it null and throws
     * the same not-found exception.
     */
    @Throws(IOException::class)
    internal fun doTrackNew(pointId: String, trackData: Map<String, Any>?): Pair<TrackerBuilder, Map<Any, Any?>> {
        var trackMap: Map<*, *>? = trackData
        if (trackMap == null) {
            val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
            if (templateInfo.trackMap == null) {
                templateInfo.trackMap = trackerFileReader.read(template) as? Map<String, Any>
            }
            val trackMapOrigin = templateInfo.trackMap ?: throw CanvasException("Can't find $pointId in tracker file", null)
            val trackContext = trackMapOrigin[pointId] ?: throw CanvasException("Can't find $pointId in tracker file", null)

            // An empty node map is substituted when the template has no AST map.
            val astNodeMap = templateInfo.astMap ?: HashMap()
            val dataSource = getDataSource(boundData)
            val exprParseHelper = EvalUtils.buildExpressionParseHelper(astNodeMap, dataSource, template, templateInfo)
            val result = measureTime {
                ExpressionParseWrapper(exprParseHelper).evaluateMapValue(trackContext as Map<String, Any>)
            }
            monitor.event(RenderStage.TrackParseStage, result.second)
            trackMap = result.first
        }

        val json = mapAdapter.toJson(trackMap as Map<Any, Any>)
        return buildTrackerBuilder(pointId, json, trackMap)
    }

    /**
     * The JSON form is attached as the extension, and a few nested fields are lifted into typed
     * setters. For example {"event":{"action":2,"is_goto":1},"page":{"page_instance":5}} gives
     * page instance 5, action 2 and isGoto 1.
     */
    @TryCatchReviewed
    private fun buildTrackerBuilder(pointId: String, json: String, trackData: Map<Any, Any?>): Pair<TrackerBuilder, Map<Any, Any?>> {
        val trackBuilder = TrackerBuilder().apply {
            withExtension { setJson(json) }
        }
        // The reified cast accepts any number type; a non-numeric value yields null and the page
        // instance is left unset.
        val pageInstance = parseFromMap<Number>("page", "page_instance", trackData)
        trackBuilder.withPage {
            if (pageInstance != null) {
                setPageInstance(TrackerModel.PageInstance.forNumber(pageInstance.toInt()))
            }
        }
        val action = parseFromMap<Any>("event", "action", trackData).safeToLong()
        val isGoto = parseFromMap<Any>("event", "is_goto", trackData).safeToLong()
        val targetDisplayType = parseFromMap<Any>("event", "target_display_type", trackData).safeToIntOrNull(null)
        val targetType = parseFromMap<Any>("event", "target_type", trackData).safeToIntOrNull(null)
        trackBuilder.withEvent {
            // The string came from an Int in track, so toInt round-trips it; for example "-1"
            // becomes -1.
            setPointId(pointId.toInt())
            setAction(TrackerModel.NormalizedAction.forNumber(action.toInt()))
            setIsGoto(isGoto.toInt())
            // Only the two optional enum lookups are guarded, so a failure there logs and leaves
            // just those fields unset.
            try {
                if (targetDisplayType != null) {
                    val displayType = TrackerModel.TargetDisplayType.forNumber(targetDisplayType)
                    if (displayType != null) {
                        setTargetDisplayType(displayType)
                    }
                }
                if (targetType != null) {
                    val richTargetType = TrackerModel.RichTargetType.forNumber(targetType)
                    if (richTargetType != null) {
                        setTargetType(richTargetType)
                    }
                }
            } catch (th: Throwable) {
                Logger.logError("dslTrack", th) { "targetDisplayType or targetType异常：${th.message}" }
            }
        }
        // The value must already be a String; a numeric channel_tab_id fails the cast and is not
        // set.
        val channelTabId = parseFromMap<String>("index", "channel_tab_id", trackData)
        trackBuilder.withIndex {
            if (channelTabId != null) {
                setChannelTabId(channelTabId)
            }
        }
        return Pair(trackBuilder, trackData)
    }

    @TryCatchReviewed
    override fun parseTrackData(pointId: Int): Map<String, Any>? {
        return try {
            val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
            if (templateInfo.trackMap == null) {
                templateInfo.trackMap = trackerFileReader.read(template) as? Map<String, Any>
            }
            templateInfo.trackMap?.get(pointId.safeToString()) as? Map<String, Any>
        } catch (t: Throwable) {
            Logger.logError(TAG, t) { "parseTrackData异常：error:${t.message}" }
            null
        }
    }

    @TryCatchReviewed
    override fun track(pointId: Int, data: Map<String, Any>?, duration: Long?, component: Component<out View>?, eventType: EventType?) {
        try {
            var trackData: Map<String, Any>? = data
            // A fusion payload's "data" entry is evaluated into the track map. If that yields
            // null, doTrack falls back to looking up the point in tracker.json.
            if (component != null && isFusionFunction(data)) {
                trackData = invokeFusionFunc(component.context, data?.get("data") as? Map<String, Any>)
            }
            var actualPointId = pointId
            // -1 asks for the id to come from event.point_id of the data; it stays -1 when there
            // is no data.
            if (pointId == -1) {
                trackData?.let {
                    actualPointId = DslTrackerImpl.parsePointId(it as Map<Any, Any>)
                }
            }
            // A track proxy on the renderer may intercept the report
            if (component != null && component.context is CanvasContextImpl) {
                val contextImpl = (component.context as? CanvasContextImpl)?.dslRenderer
                contextImpl?.trackProxy?.let { trackProxy ->
                    if (eventType == EventType.EXPOSE) {
                        if (!trackProxy.onInterceptExposeTrack(component, actualPointId)) {
                            return
                        }
                    } else {
                        if (!trackProxy.onInterceptActionTrack(component, actualPointId, eventType?.type ?: "")) {
                            return
                        }
                    }
                }
            }
            // Synchronous mode evaluates and notifies on the calling thread; failures are reported
            // instead of thrown.
            if (isSyncTrack) {
                try {
                    val result = doTrack(actualPointId.toString(), trackData)
                    notifyTrackSuccess(actualPointId, result.first, result.second, duration)
                } catch (e: Exception) {
                    notifyTrackFailed(actualPointId, e)
                }
            } else {
                // Evaluation runs on io and the callbacks run on the main thread. The UNBOUND
                // scope ties the subscription to no lifecycle, so it always completes.
                Single.fromCallable {
                    doTrack(actualPointId.toString(), trackData)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                        .subscribe({
                            notifyTrackSuccess(actualPointId, it.first, it.second, duration)
                        }, {
                            notifyTrackFailed(actualPointId, it)
                        })
            }
        } catch (t: Throwable) {
            DslRenderErrorMonitor.track(template.name, template.version, -1027, "track上报失败：msg=${t.message}", t)
        }
    }

    /**
     * Callbacks get an empty message string alongside the throwable. The fuller message, which
     * includes tracker file info, goes to the monitor and to the debug error list.
     */
    @TryCatchReviewed
    private fun notifyTrackFailed(pointId: Int, throwable: Throwable) {
        try {
            Logger.logDebug(TAG, throwable) { "Track($pointId) failed,template:${template.name}" }
            dslTrackCallback.onTrackFailed(pointId, "", throwable)
            val fileMsg: String = getFileMsg(template.resolvePath("tracker.json"))
            val msg = "Track($pointId) failed,template:${template.name} fileMsg=${fileMsg}|${throwable.message}"
            // Reports whose id is still -1 are suppressed; for example a point left at -1 gives
            // "Track(-1) failed…", which is skipped.
            val isReport = !msg.startsWith("Track(-1) failed")
            if (isReport) {
                DslRenderErrorMonitor.track(template.name, template.version, template.localPath, "", -1013, msg, throwable)
            }
            if (XYCanvas.get().isDebug) {
                if (isReport) {
                    DslDebugUtil.addErrorMsg(template, msg)
                }
            }
        } catch (ex: Throwable) {
            DslRenderErrorMonitor.track(template.name, template.version, -1028, "notifyTrackFailed失败：msg=${ex.message}", ex)
        }
    }

    /**
     * Both callbacks receive the same builder and the same data map.
     */
    @TryCatchReviewed
    private fun notifyTrackSuccess(pointId: Int, tracker: TrackerBuilder, trackData: Map<Any, Any?>, duration: Long?) {
        try {
            // A duration is added to a copy, so the evaluated map is not modified; for example
            // 1500 yields an extra "expose_duration" of 1500.
            val data = duration?.let { trackData.toMutableMap().apply { put("expose_duration", duration) } } ?: trackData
            var actualPointId = pointId
            if (pointId == -1) {
                // Re-resolved from the evaluated map, which may carry a point_id that the raw data
                // lacked.
                actualPointId = parsePointId(trackData)
            }
            Logger.logDebug(TAG, null, LogFilterMode.TEST_ONLY) { "Track $actualPointId" }
            dslTrackCallback.onTrack(actualPointId, tracker, data)
            analyticsCallback.onTrack(actualPointId, tracker, data)
        } catch (ex: Throwable) {
            DslRenderErrorMonitor.track(template.name, template.version, -1027, "notifyTrackSuccess失败：msg=${ex.message}", ex)
        }
    }

    /**
     * Read in doTrack, so queued asynchronous tracks pick up the new value when they run.
     */
    fun setEnableCanvasNodeOpt(opt: Boolean) {
        this.enableCanvasNodeOpt = opt
    }

    override fun setSyncTrack(syncTrack: Boolean) {
        this.isSyncTrack = syncTrack
    }

    override fun setTrackCallback(callback: DslTrackCallback) {
        this.dslTrackCallback = callback
    }

    /**
     * Two-level lookup that yields null when the outer key is missing, is not a map, or the inner
     * value is not a T.
     */
    private inline fun <reified T> parseFromMap(key1: String, key2: String, map: Map<Any, Any?>): T? =
        (map[key1] as? Map<*, *>)?.get(key2) as? T

    /**
     * Returns null unless a non-empty "function" name is given and the template has an AST map.
     * Missing "params" become an empty list.
     */
    private fun invokeFusionFunc(context: CanvasContext, data: Map<String, Any>?): Map<String, Any>? {
        data ?: return null
        val func = data["function"].safeToString()
        if (func.isEmpty()) {
            return null
        }
        val params = data["params"] as? List<Any> ?: emptyList()

        val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
        if (templateInfo.astMap == null) {
            return null
        }
        val exprParseHelper = EvalUtils.buildExpressionParseHelper(templateInfo.astMap!!, getDataSource(boundData), template, templateInfo)
        // The component's root expression context is used so that the called function resolves
        // against the rendering component's state.
        exprParseHelper.rootExprContext = context.rootExprContext
        // A non-map result is discarded as null.
        return exprParseHelper.callMethod(func, params) as? Map<String, Any>
    }

    companion object {
        private const val TAG = "DslTracker"

        /**
         * True only for a non-empty map whose "type" equals "fusion", for example
         * {"type":"fusion"}.
         */
        fun isFusionFunction(trackData: Map<String, Any>?): Boolean {
            if (trackData.isNullOrEmpty()) return false
            return trackData["type"] == "fusion"
        }

        /**
         * Reads event.point_id, with -1 given to safeToInt as the fallback; callers treat -1 as an
         * unresolved id.
         */
        fun parsePointId(trackData: Map<Any, Any?>): Int {
            val parentMap = trackData["event"] as? Map<String, Any?>
            return parentMap?.get("point_id").safeToInt(-1)
        }
    }
}
