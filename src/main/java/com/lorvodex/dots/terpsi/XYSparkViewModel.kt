/*
 * Wires a set of IXYSparkHandler instances into an XYSparkEngine, builds spark nodes from
 * templates and republishes render data through a replaying shared flow. initSparkEnv must run
 * first: it stores the context, handlers and track callback, registers each handler's render
 * callback and builds the engine from the action handlers and DSL modules that all handlers
 * supply. prepareSparkNode then takes a cached template or loads one before creating a node. Model
 * data arrives from dataFlow through initialize or from handler callbacks, and both paths go
 * through render, where handlers may replace the model before it is emitted.
 */
package com.lorvodex.dots.terpsi

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dots.spark.DotsSparkTemplateCache
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.xyspark.core.XYSparkEngineConfig
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.XYSparkTemplateManager
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XYSparkViewModel : IViewModel<IRebekaSparkModel, EmptyEvent>() {
    /**
     * With replay = 1, a collector that subscribes late still receives the last pair. The Boolean
     * is true for models from dataFlow; for handler callbacks it is whatever the handler passes.
     */
    private val mutableRenderFlow = MutableSharedFlow<Pair<IRebekaSparkModel, Boolean>>(replay = 1)

    /**
     * 结果 Flow
     */
    val renderFlow: SharedFlow<Pair<IRebekaSparkModel, Boolean>> = mutableRenderFlow.asSharedFlow()

    private var trackCallback: XYSparkTrackCallback? = null;

    override fun createEvent(): EmptyEvent = EmptyEvent

    private var context: Context? = null
    private var engine: XYSparkEngine? = null

    private var handlers: List<IXYSparkHandler> = emptyList()

    private var currentModel: IRebekaSparkModel? = null

    fun initSparkEnv(context: Context, handlerList: List<IXYSparkHandler>, trackCallback: XYSparkTrackCallback?) {
        this.context = context
        this.handlers = handlerList
        this.trackCallback = trackCallback

        handlerList.forEach {
            // The callback launches in viewModelScope because render suspends on emit.
            it.setRenderDataCallback(fun(data: IRebekaSparkModel, fromData: Boolean) {
                viewModelScope.launch { render(data, fromData) }
            })

        }

        val builder = XYSparkEngineConfig.createBuilder()
                .setBiz("search")
                .setModuleName("dots")
                .setTrackCallback(trackCallback)
        // Action handlers are gathered from every handler in list order, and duplicates are added
        // as they are.
        val actionHandler = arrayListOf<XYSparkActionHandler>()
        handlerList.forEach { actionHandler.addAll(it.getXYSparkActionHandler()) }
        actionHandler.forEach { builder.addActionHandler(it) }

        val jsModule = arrayListOf<IDslModule>()
        handlerList.forEach { jsModule.addAll(it.getCustomJSModules()) }
        jsModule.forEach { builder.addDslModule(it) }

        this.engine = XYSparkEngine(context, builder.build())
    }

    fun prepareSparkNode(
        templateInfo: XYSparkTemplateInfo,
        onSuccess: (XYSparkNode) -> Unit,
        onFailed: () -> Unit
    ) {
        val context = this.context
        val engine = this.engine
        // Before initSparkEnv has run, both are null, so onFailed is called at once on the
        // caller's thread.
        if (context == null || engine == null) {
            onFailed()
            return
        }

        // The cache is keyed by template name alone, so two infos with the same name share one
        // template.
        val template = DotsSparkTemplateCache.getTemplate(templateInfo.name)
        if (template != null) {
            onSuccess(createSparkNode(engine, context, template))
            return
        }

        // 加载模板
        viewModelScope.launch {
            val loadedTemplate = XYSparkTemplateManager.loadTemplate(templateInfo, biz = "search")
            // Both callbacks run on Main and use the engine and context captured before the
            // launch.
            withContext(Dispatchers.Main) {
                if (loadedTemplate != null) {
                    DotsSparkTemplateCache.putTemplate(templateInfo.name, loadedTemplate)
                    onSuccess(createSparkNode(engine, context, loadedTemplate))
                } else {
                    onFailed()
                }
            }
        }
    }

    private fun createSparkNode(
        engine: XYSparkEngine,
        context: Context,
        sparkTemplate: XYSparkTemplate
    ): XYSparkNode {
        val sparkNode: XYSparkNode = engine.newNode(
            context,
            sparkTemplate
        )
        trackCallback?.let {
            sparkNode.setTrackCallback2(it)
        }

        // onInitFinish runs for every handler each time a node is created, not once per engine.
        handlers.forEach {
            it.onInitFinish(engine)
        }
        return sparkNode
    }

    /**
     * With handlers A then B, B receives A's output, and both the emitted pair and every
     * onRenderFinish call see B's result.
     */
    private suspend fun render(model: IRebekaSparkModel, fromData: Boolean) {
        // each handler may replace the model before it is emitted
        var interceptedModel = model
        handlers.forEach {
            interceptedModel = it.onInterceptRenderData(interceptedModel)
        }

        mutableRenderFlow.emit(Pair(interceptedModel, fromData))

        // onRenderFinish runs only after emit has returned.
        handlers.forEach {
            it.onRenderFinish(interceptedModel)
        }
    }


    override fun initialize() {
        viewModelScope.launch {
            // distinctUntilChanged drops a success value equal to the previous one, so an
            // unchanged model is not rendered again.
            dataFlow
                .success()
                .distinctUntilChanged()
                .collect {
                    currentModel = it
                    render(it, true)
                }
        }
    }

    override fun dispose() {
    }
}
