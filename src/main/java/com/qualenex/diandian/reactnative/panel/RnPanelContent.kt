/*
 * Hosts a React Native panel inside a non-blocking React container that is loaded from a rebuilt
 * deeplink URL. The container's load success and load error callbacks are forwarded to onReady and
 * onError. Callers attach it to a parent layout, then query its React roots or send events to it.
 * After close(), every method and callback becomes a no-op, so nothing reaches the destroyed
 * container.
 */
package com.qualenex.diandian.reactnative.panel

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.lorvodex.rn.spi.IRnViewCallback
import com.lorvodex.xhsreactnative.container.ReactNonBlockContainerUIConfig
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockContainer
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockUtils
import com.lorvodex.xhsreactnative.entities.ReactDeeplinkParamsConfig
import org.json.JSONObject

internal class RnPanelContent(
    activity: Activity,
    args: RnPanelArgs,
    private val onReady: () -> Unit,
    private val onError: () -> Unit
) {
    /**
     * Only close() sets this flag, and it is never cleared, so one instance cannot be reopened.
     */
    private var closed = false

    private val config: ReactDeeplinkParamsConfig<ReactNonBlockContainerUIConfig> =
        ReactViewNonBlockUtils.parseDeeplinkConfig(buildUrl(args))

    /**
     * Properties initialize in declaration order, so this block runs after config is parsed and
     * before the container is built from it; the container therefore receives config with
     * childParams already set.
     */
    init {
        config.childParams = ReactNonBlockContainerUIConfig(0, 0, null, null)
    }

    private val container: ReactViewNonBlockContainer = ReactViewNonBlockContainer(
        activity,
        config,
        object : IRnViewCallback {
            override fun onLoadStart() = Unit

            override fun hideLoading() = Unit

            override fun onLoadSuccess() {
                // A load result that arrives after close() is dropped, so onReady and onError
                // never fire for a destroyed panel.
                if (!closed) onReady()
            }

            override fun onLoadError() {
                if (!closed) onError()
            }

            override fun onRelease() = Unit

            override fun showLoading() = Unit
        }
    )

    /**
     * The loading view is shown before the container is added; -1 is MATCH_PARENT for both
     * dimensions.
     */
    fun attachTo(parent: FrameLayout) {
        container.showLoadingView()
        config.childParams?.also { container.updateConfig(it) }
        parent.addView(container, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * Contexts are compared by identity, and the lazy root sequence lets any() stop at the first
     * match.
     */
    fun isAttachedToContext(context: ReactContext): Boolean {
        return !closed && getReactRoots(container).any { it.currentReactContext === context }
    }

    fun close() {
        if (closed) return
        closed = true
        container.destroy()
    }

    fun hasNoReactRoots(): Boolean {
        // A closed panel reports false rather than counting as empty.
        return !closed && getReactRoots(container).none()
    }

    fun findView(id: Int): View? {
        return if (closed) null else container.findViewById(id)
    }

    fun sendEvent(eventKey: String, data: Map<String, Any?>) {
        if (closed) return
        container.bindData(
            mapOf(
                "eventKey" to eventKey,
                "data" to JSONObject(data).toString()
            )
        )
    }

    fun setVisible(visible: Boolean) {
        if (!closed) container.onViewAppearChanged(visible)
    }

    // Keeps the URL's own query parameters and replaces the reserved ones with the panel's values.
    private fun buildUrl(args: RnPanelArgs): String {
        val uri = Uri.parse(args.innerUrl)
        val internalParams = mapOf(
            "trade_rnview_session_id" to args.instanceId,
            "rn_panel_instance_id" to args.instanceId,
            "disableLifecycleEventWhenInvisible" to "true",
        )
        val filteredUri = uri.buildUpon().clearQuery().apply {
            uri.queryParameterNames
                .filterNot(internalParams::containsKey)
                .forEach { key -> uri.getQueryParameters(key).forEach { appendQueryParameter(key, it) } }
            internalParams.forEach { (key, value) -> appendQueryParameter(key, value) }
        }.build()
        return filteredUri.toString()
    }

    // Walks the view tree depth first and yields every ReactRootView found.
    private fun getReactRoots(view: View): Sequence<ReactRootView> = sequence {
        // A root is yielded before its children, so nested roots are also found.
        if (view is ReactRootView) yield(view)
        if (view is ViewGroup) {
            repeat(view.childCount) {
                yieldAll(getReactRoots(view.getChildAt(it)))
            }
        }
    }
}
