/*
 * Wraps one rendered DSL unit: a CanvasContainer, its DslRenderer, the Template it was built from
 * and a uniqueId. Most calls are forwarded straight to the renderer, so events, direct messages,
 * tracking and component lookup all end up there, while rootView exposes the container as a View.
 * destroy needs the owning DslRenderEngine, which arrives only through setEngineRef and is held
 * weakly; destroy then asks that engine to destroy the instance by uniqueId. Each method and
 * getter first calls PatchProxy, and when that result reports isSupported it returns that value or
 * stops, instead of running its own body.
 */
package com.lorvodex.android.xycanvas.dslengine

import android.view.View
import androidx.annotation.MainThread
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsg
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * DSL实例，包裹Renderer等DSL相关运行环境
 *
 */
 open class DslInstance(internal val container: CanvasContainer, val renderer: DslRenderer, internal val template: Template, val uniqueId: String) {

    /**
     * Held weakly so this instance does not keep the engine alive. It stays null until
     * setEngineRef runs, and destroy does nothing while it is null or the engine has been
     * collected.
     */
    internal var engineRef: WeakReference<DslRenderEngine>? = null

    /**
     * Both this function and the property's generated setter are internal, so without a distinct
     * JvmName their JVM signatures would clash.
     */
    @JvmName("setEngineRefFun")
    internal fun setEngineRef(engineRef: WeakReference<DslRenderEngine> ?) {
        if(PatchProxy.proxyVoid1Para(engineRef, this, DslInstance::class.java, 65437)){
            return
        }
        this.engineRef = engineRef
    }

    /**
     * Only a DslRendererImpl can deliver the message. With any other renderer nothing is sent and
     * the callback is never invoked.
     */
    fun sendJSMessage(type: String, msgData: JSONObject? = null, callback: ((ret: Any?) -> Unit)? = null) {
        if(PatchProxy.proxyVoid3Para(type, msgData, callback, this, DslInstance::class.java, 65443)){
            return
        }
        if(renderer is DslRendererImpl) {
            // With no JS card, the callback gets null at once and the method returns, so a caller
            // waiting on it still hears back.
            val jsCard = renderer.getJSCard() ?: kotlin.run {
                callback?.run { this(null) }
                return
            }
            // The card's own JS context sends the message, and the card itself is passed along
            // with it.
            jsCard.getJSContext().sendJSMessage(jsCard, type, msgData, callback)
        }
    }

    @MainThread
    fun destroy() {
        if(PatchProxy.proxyVoid0Para(this, DslInstance::class.java, 65438)){
            return
        }
        // Removal is done by the engine, looked up by uniqueId, rather than by the renderer
        // directly.
        engineRef?.get()?.destroyInstance(uniqueId)
    }


    fun registerActionHandler(actionName: String, handler: ActionHandler) {
        if(PatchProxy.proxyVoid2Para(actionName, handler, this, DslInstance::class.java, 65440)){
            return
        }
        renderer.registerActionHandler(actionName, handler)
    }



    /**
     * Requires the container to be a View; otherwise the cast throws ClassCastException.
     */
    val rootView: View
        get() {
            val result = PatchProxy.proxy0Para(this, DslInstance::class.java, 65439)
            return if(result.isSupported){
                (result.result as View)
            }else container as View
        }

    /**
     * Returns the same object as the public renderer property. No JvmName is needed because the
     * property's getter is public and this function is internal, so their JVM names differ.
     */
    internal fun getRenderer() : DslRenderer {
        val result = PatchProxy.proxy0Para(this, DslInstance::class.java, 65434)
        if(result.isSupported){
            return (result.result as DslRenderer)
        }
        return renderer
    }

    /**
     * Renamed for the same reason as setEngineRef: the internal container property's getter would
     * otherwise share this JVM name.
     */
    @JvmName("getContainerFun")
    internal fun getContainer() : CanvasContainer {
        val result = PatchProxy.proxy0Para(this, DslInstance::class.java, 65433)
        if(result.isSupported){
            return (result.result as CanvasContainer)
        }
        return container
    }

    @JvmName("getTemplateFun")
    internal fun getTemplate() : Template {
        val result = PatchProxy.proxy0Para(this, DslInstance::class.java, 65435)
        if(result.isSupported){
            return (result.result as Template)
        }
        return template
    }

    @JvmName("getEngineRefFun")
    internal fun getEngineRef() : WeakReference<DslRenderEngine>? {
        val result = PatchProxy.proxy0Para(this, DslInstance::class.java, 65436)
        if(result.isSupported){
            return (result.result as WeakReference<DslRenderEngine>?)
        }
        return engineRef
    }

    fun postDslEvent(event: DslPostEvent) {
        if(PatchProxy.proxyVoid1Para(event, this, DslInstance::class.java, 65441)){
            return
        }
        renderer.postDslEvent(event)
    }

    fun setCallback(callback: DslRenderer.RenderCallback ?) {
        if(PatchProxy.proxyVoid1Para(callback, this, DslInstance::class.java, 65467)){
            return
        }
        renderer.setCallback(callback)
    }

    /**
     * recursive defaults to false, so by default only what the renderer handles at this level is
     * notified.
     */
    fun notifyExposed(recursive: Boolean = false) {
        if(PatchProxy.proxyVoid1Para(recursive, this, DslInstance::class.java, 65450)){
            return
        }
        renderer.notifyExposed(recursive)
    }

    fun trackByType(type: String, recursive: Boolean = false) {
        if(PatchProxy.proxyVoid2Para(type, recursive, this, DslInstance::class.java, 65453)){
            return
        }
        renderer.trackByType(type, recursive)
    }

    fun postDirectMsg(msg: DslDirectMsg) {
        if(PatchProxy.proxyVoid1Para(msg, this, DslInstance::class.java, 65455)){
            return
        }
        renderer.postDirectMsg(msg)
    }

    /**
     * Gives a nullable component directly, whereas findComponent below returns the renderer's
     * Observable. Both simply pass the tag on.
     */
    fun findComponentByTag(tag: String) : Component<View>?{
        val result = PatchProxy.proxy1Para(tag, this, DslInstance::class.java, 65456)
        if(result.isSupported){
            return (result.result as Component<View>?)
        }
        return renderer.findComponentByTag(tag)
    }

    fun findComponent(tag: String) : Observable<Component<View>>{
        val result = PatchProxy.proxy1Para(tag, this, DslInstance::class.java, 65458)
        if(result.isSupported){
            return (result.result as Observable<Component<View>>)
        }
        return renderer.findComponent(tag)
    }

    fun setSyncTrack(sync: Boolean) {
        if(PatchProxy.proxyVoid1Para(sync, this, DslInstance::class.java, 65461)){
            return
        }
        renderer.setSyncTrack(sync)
    }

    fun setTrackCallback(trackCallback: DslTrackCallback) {
        if(PatchProxy.proxyVoid1Para(trackCallback, this, DslInstance::class.java, 65463)){
            return
        }
        renderer.setTrackCallback(trackCallback)
    }

    //判断引擎渲染是否存在该类型的组件
    fun rendererContainsComponent(type: String): Boolean {
        val result = PatchProxy.proxy1Para(type, this, DslInstance::class.java, 65442)
        if(result.isSupported){
            return (result.result as Boolean)
        }
        // The type string is passed unchanged to the renderer's isContainsComponentByType.
        return renderer.isContainsComponentByType(type)
    }

    //获取当前自身的模板信息
    val templateInfo: Template
        get() {
            // Public view of the same template returned by the internal getTemplate.
            val result = PatchProxy.proxy0Para(this, DslInstance::class.java, 65469)
            if(result.isSupported){
                return (result.result as Template)
            }
            return template
        }
}
