/*
 * Builds one component tree from a template and its JSON data when an RxJava observer subscribes,
 * then emits it once and completes. A DslRenderTask does the work in order: it builds the
 * components, and for kitt layouts it applies the theme and typed attributes. It may then compute
 * layout, builds the views and may pre-bind data. The DslPerfMonitor is stamped between these
 * stages so that each stage's cost is recorded. Any Throwable thrown along the way is logged with
 * the template name and version and passed to onError, so the observer gets either one item
 * followed by completion, or an error.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * The constructor is internal, and theme is optional; a null theme skips theming even in kitt
 * layout.
 */
class CreateComponentObservable internal constructor(
    private val canvasContext: CanvasContext,
    private val template: Template,
    private val jsonValue: JsonValue,
    private val perfMonitor: DslPerfMonitor,
    private val componentFactory: Component.Factory,
    private val viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>?,
    private val bizName: String,
    private val theme: Theme? = null
) : ObservableOnSubscribe<ComponentTree<out ViewGroup>> {

    @TryCatchReviewed
    override fun subscribe(emitter: ObservableEmitter<ComponentTree<out ViewGroup>>) {
        // When PatchProxy reports that it handled the call, the body is skipped and nothing is
        // emitted from here.
        if (PatchProxy.proxyVoid1Para(emitter, this, CreateComponentObservable::class.java, 69951)) {
            return
        }
        try {
            // Records that the async thread hop has ended and starts the flow timer, and marks
            // this render as not synchronous (0).
            perfMonitor.endAsyncThreadSchedule()
            perfMonitor.flowStart()
            perfMonitor.recordExtraInfo("use_sync_render", 0)
            val renderTask = DslRenderTask(canvasContext, template, jsonValue,
                componentFactory, viewCache, bizName)
            val componentTree = renderTask.buildComponent(perfMonitor)
            // The DslComponent cast holds only for kitt layouts; if the tree is of another type,
            // the ClassCastException is caught below and sent to onError.
            if (canvasContext.kittLayout) {
                theme?.let { componentTree.applyTheme(it) }
                renderTask.setComponentTypedAttrs(componentTree as DslComponent, perfMonitor)
            }
            // Records the node creation stage under the key "node_create_time", after any theming
            // and attribute setting.
            perfMonitor.flowAdded("node_create_time")
            // Layout is computed here only when kitt and async layout are both on; each root
            // measure spec combines the canvas's width or height spec with the root's own
            // layoutWidth or layoutHeight.
            if (canvasContext.kittLayout && canvasContext.asyncLayout) {
                val component = componentTree as DslComponent
                DslRenderTask.calculateLayout(
                    DslKittUtils.createRootMeasureSpec(
                        canvasContext.widthMeasureSpec,
                        component.layoutParams.layoutWidth
                    ),
                    DslKittUtils.createRootMeasureSpec(
                        canvasContext.heightMeasureSpec,
                        component.layoutParams.layoutHeight
                    ),
                    component, perfMonitor
                )
            }
            // The template and the root flag are set on the tree before buildView runs, so both
            // are in place while views are built.
            componentTree.internalTemplate = template
            componentTree.isRootComponent = true
            renderTask.buildView(componentTree, perfMonitor)
            // 非 kitt 布局时预绑定数据
            if (DslExpUtils.enablePreBindData() && !canvasContext.kittLayout) {
                // measureTime returns a pair whose second element is the elapsed time, and only
                // that time is recorded as the stage cost.
                val bindDataTimePair = measureTime { renderTask.preBindData(componentTree) }
                perfMonitor.recordSubStageCost(
                    "pre_bind_component_data_stage",
                    bindDataTimePair.second
                )
            }
            Logger.logError(TAG) {
                "templateId=${template.name}_${template.version}"
            }
            // The unchecked cast narrows the tree to the emitter's ViewGroup type; onNext is
            // called once and is followed immediately by onComplete.
            emitter.onNext(componentTree as ComponentTree<out ViewGroup>)
            emitter.onComplete()
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "templateId=${template.name}_${template.version}, errorMsg=${e.message}" }
            emitter.onError(e)
        }
    }

    companion object { private const val TAG = "CreateComponentObservable" }
}
