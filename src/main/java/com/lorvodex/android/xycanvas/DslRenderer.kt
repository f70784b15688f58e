package com.lorvodex.android.xycanvas

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import com.google.gson.JsonObject
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.dslengine.DslPostEvent
import com.lorvodex.android.xycanvas.event.OnClickListener
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsg
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.android.xycanvas.track.DslTrackProxy
import io.reactivex.Observable

/**
 * Extends LifecycleObserver, so an implementation can be registered on an Activity or Fragment
 * lifecycle as well as having onDestroy called directly.
 */
interface DslRenderer : LifecycleObserver {

    val template: Template

    fun useRenderOpt(): Boolean

    fun registerTrackProxy(proxy: DslTrackProxy)

    fun setTrackCallback(callback: DslTrackCallback)
    /**
     * 渲染一个JSON组件树
     * @param jsonValue 渲染所需的数据;
     * @param theme 当前渲染的模板样式;
     */
    fun render(
        jsonValue: JsonValue = JsonValue.NULL,
        theme: Theme? = null,
        callbackConfig: RenderCallbackConfig? = null
    )

    /**
     * Both renderAwait overloads default every parameter, so a call with no arguments cannot pick
     * between them; pass jsonValue or data explicitly. The nullable return means callers must
     * handle the case where no component is produced.
     */
    fun renderAwait(
        jsonValue: JsonValue = JsonValue.NULL,
        theme: Theme? = null,
        dataId: String? = null
    ): Component<View>?

    fun renderAwait(
        data: JsonObject = JsonObject(),
        theme: Theme? = null,
        dataId: String? = null
    ): Component<View>?

    fun renderKitt(
        jsonValue: JsonValue = JsonValue.NULL,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme? = null,
        callbackConfig: RenderCallbackConfig? = null,
        frontLayout: Boolean = true
    )

    /**
     * jsonValue has a default but comes before the required measure specs, so skipping it means
     * passing widthMeasureSpec and heightMeasureSpec by name. Both specs are
     * View.MeasureSpec-encoded ints.
     */
    fun renderKittAwait(
        jsonValue: JsonValue = JsonValue.NULL,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme? = null,
        dataId: String? = null,
        frontLayout: Boolean = true,
        forceNoCache: Boolean = false
    ): Component<View>?

    fun renderKittAwait(
        data: JsonObject = JsonObject(),
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme? = null,
        dataId: String? = null,
        frontLayout: Boolean = true,
        forceNoCache: Boolean = false
    ): Component<View>?

    fun renderWithDiff(
        jsonValue: JsonValue = JsonValue.NULL,
        theme: Theme? = null,
        callbackConfig: RenderCallbackConfig? = null,
        dataId: String? = null
    )

    /**
     * Measure specs come first and value has no default here, the reverse of the order in
     * renderKitt.
     */
    fun renderKittWithDiff(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        value: JsonValue,
        callbackConfig: RenderCallbackConfig? = null,
        dataId: String? = null
    )

    /**
     * Unlike the JsonValue overload, dataId comes first here, so positional arguments do not carry
     * over between the two; use named arguments.
     */
    fun renderWithDiff(
        dataId: String? = null,
        data: JsonObject = JsonObject(),
        theme: Theme? = null,
        callbackConfig: RenderCallbackConfig? = null
    )

    fun renderKittWithDiff(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        value: JsonObject,
        callbackConfig: RenderCallbackConfig? = null,
        dataId: String? = null
    )

    fun renderKittWithAsyncLayout(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        jsonValue: JsonValue = JsonValue.NULL,
        theme: Theme? = null,
        callbackConfig: RenderCallbackConfig? = null
    )
    /**
     * 渲染自身内部的JSON模板
     */
    fun databind(
        value: JsonValue,
        callbackConfig: RenderCallbackConfig? = null,
        dataId: String? = null
    )

    /** 同步生成一个DSL组件 */
    fun parseDslComponent(
        jsonValue: JsonValue = JsonValue.NULL,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme? = null,
        dataId: String? = null,
        asyncLayout: Boolean = false
    ): Component<View>?

    fun buildDslComponent(frontLayout: Boolean = true): DslKittContainer?

    fun setTheme(theme: Theme)

    /**
     * 触发组件的埋点
     * @param pointId 埋点的pointData的ID
     * */
    fun track(componentTag: String? = null, pointId: Int)

    fun setSyncTrack(syncTrack: Boolean)
    /**
     * 从组件树上找一个componentTag的对象
     */
    fun findComponentByTag(tag: String): Component<View>?
    fun findComponentByTagOnUI(tag: String): Component<View>?

    fun findComponent(tag: String): Observable<Component<View>>

    fun findComponentByNid(nid: String): Component<View>?

    fun registerActionHandler(actionName: String, handler: ActionHandler)

    fun getActionHandlers(): Map<String, ActionHandler>

    fun isContainsComponentByType(type: String): Boolean
    /**
     * 清除该Render对象，将所有的子组件清除。
     * 在Activity或是Fragment的onDestroy方法总进行调用。
     */
    fun onDestroy()

    /**
     * The nullable parameter lets a caller pass null here.
     */
    fun setCallback(callback: RenderCallback?)

    fun getActionHandlers(): Map<String, ActionHandler>

    fun notifyExposeEnd(duration: Long, recursive: Boolean = false)

    fun notifyExposed(recursive: Boolean = false)

    fun setCanvasContainer(container: CanvasLayout)

    fun getJSCard(): DslJSTemplateCard?

    fun trackByType(type: String, recursive: Boolean = false)

    /**
     * 在注入按点击事件到component
     * @param scopeProvider MVP中使用到的autodispose
     * @param tag 所要注册的component的tag
     * @param listener 点击的回调
     */
    fun injectClickEvent(scopeProvider: ScopeProvider, tag: String, listener: OnClickListener)

    /**
     * 发布一个DSL事件
     */
    fun postDslEvent(event: DslPostEvent)

    /**
     * 发布一个直接消息
     */
    fun postDirectMsg(msg: DslDirectMsg)

    /**
     * Receives the outcome of a render: a ComponentTree rooted at a ViewGroup on success, or the
     * Throwable on failure.
     */
    interface RenderCallback {
        fun onRenderSuccess(component: ComponentTree<out ViewGroup>)
        fun onRenderFailure(e: Throwable)
    }
}
