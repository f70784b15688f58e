/*
 * Implements the Dots RN interface on top of the app's RN views and its cross-platform event
 * bridge. createContainer wraps an RN view from DotsRNViewContainerProxy in a DotsRNContainer, and
 * that container forwards updateProps and destroy to the view. The messaging methods pass their
 * work to the chat agent context's RN service or to XhsCPEventBridge. Each listener is wrapped in
 * an adapter kept in listenerAdapters, so removal can unregister the exact adapter object that was
 * registered.
 */
package com.qualenex.diandian.reactnative

import android.app.Activity
import android.view.View
import com.lorvodex.rn.spi.IRnView
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.api.DotsCrossPlatformEventListener
import com.lorvodex.dots.api.DotsRNContainer
import com.lorvodex.dots.api.DotsRNModule
import com.lorvodex.dots.manager.getRnService
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Rebeka 对 Dots RN 能力的实现.
 */
internal object RebekaDotsRNModule : DotsRNModule {
    /**
     * Maps each Dots listener to the one adapter registered for it; ConcurrentHashMap keeps
     * putIfAbsent and remove atomic across threads.
     */
    @JvmField
    val listenerAdapters = ConcurrentHashMap<DotsCrossPlatformEventListener, ICrossPlatformEventListener>()

    override fun createContainer(activity: Activity, url: String): DotsRNContainer {
        val result = PatchProxy.proxy2Para(activity, url, this, RebekaDotsRNModule::class.java, 95513)
        if (result.isSupported) {
            return result.result as DotsRNContainer
        } else {
            val rnView: IRnView = DotsRNViewContainerProxy().createRnView(activity, url, null, null, null, null, null)
            return object : DotsRNContainer {
                // The cast runs while the container is being built, so if createRnView returns
                // something that is not a View, createContainer throws ClassCastException.
                private val view: View = rnView as View

                override fun getView(): View = view

                override fun updateProps(payload: Map<String, Any?>) {
                    if (PatchProxy.proxyVoid1Para(payload, this, this.javaClass, 95530)) {
                        return
                    }
                    // The unchecked cast only changes the static type, so null values in the
                    // payload still reach bindData.
                    @Suppress("UNCHECKED_CAST")
                    rnView.bindData(payload as Map<String, Any>)
                }

                override fun destroy() {
                    if (PatchProxy.proxyVoid0Para(this, this.javaClass, 95531)) {
                    } else {
                        rnView.refresh()
                    }
                }
            }
        }
    }

    override fun sendMessage(context: ChatAgentContext, elementId: String) {
        if (PatchProxy.proxyVoid2Para(context, elementId, this, RebekaDotsRNModule::class.java, 95517)) {
        } else {
            // Calls releaseContainer on the context's RN service, using elementId as the key.
            context.getRnService().releaseContainer(elementId)
        }
    }

    override fun sendMessageWithParams(context: ChatAgentContext, eventKey: String, params: Map<String, Any?>) {
        if (PatchProxy.proxyVoid3Para(context, eventKey, params, this, RebekaDotsRNModule::class.java, 95516)) {
        } else {
            @Suppress("UNCHECKED_CAST")
            context.getRnService().sendEvent(eventKey, params as Map<String, Any>)
        }
    }

    override fun setConfig(eventKey: String, data: String) {
        if (PatchProxy.proxyVoid2Para(eventKey, data, this, RebekaDotsRNModule::class.java, 95518)) {
        } else {
            // Blank data is replaced with an empty JSON object before sending: for example "   "
            // becomes "{}", while {"a":1} is sent unchanged.
            val finalParams = if (data.isBlank()) "{}" else data
            XhsCPEventBridge.sendCrossPlatformEvent(CrossPlatformEvent(eventKey, finalParams))
        }
    }

    override fun addEventListener(listener: DotsCrossPlatformEventListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RebekaDotsRNModule::class.java, 95514)) {
        } else {
            val adapter = object : ICrossPlatformEventListener {
                override fun onCrossPlatformEvent(params: String) {
                    if (PatchProxy.proxyVoid1Para(params, this, this.javaClass, 95549)) {
                    } else {
                        listener.onCrossPlatformEvent(params)
                    }
                }
            }
            // A new adapter is built on every call, but putIfAbsent keeps only the first one for
            // each listener, so a second add drops the new adapter and registers nothing.
            if (this.listenerAdapters.putIfAbsent(listener, adapter) == null) {
                XhsCPEventBridge.registerEvent(adapter)
            }
        }
    }

    override fun removeEventListener(listener: DotsCrossPlatformEventListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RebekaDotsRNModule::class.java, 95515)) {
        } else {
            // remove returns the same adapter instance that was registered, which unregisterEvent
            // needs; for an unknown listener it returns null and nothing happens.
            val adapter = this.listenerAdapters.remove(listener)
            if (adapter != null) {
                XhsCPEventBridge.unregisterEvent(adapter)
            }
        }
    }
}
