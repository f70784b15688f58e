/*
 * Hosts one DslComponent tree inside a FrameLayout: attachComponent installs the component's view
 * and makes it rootComponent, detaching and destroying any earlier, different root, while
 * removeComponent clears the views and tears the root down. onMeasure runs the DSL tree's measure
 * and layout through DslKittUtils before the normal FrameLayout pass, so that pass happens only
 * while a root is set. Every method first asks PatchProxy whether a replacement handles the call,
 * and returns at once if one does.
 */
package com.lorvodex.android.xycanvas.kitt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.TemplateCardLifecycleListener
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

class DslKittContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), CanvasContainer {
    /**
     * Set only by attachComponent and cleared by removeComponent or destroy; while it is null,
     * onMeasure skips the DSL pass.
     */
    var rootComponent: DslComponent<View>? = null
        private set
    override fun attachComponent(component: Component<out View>) {
        if (PatchProxy.proxyVoid1Para(component, this, DslKittContainer::class.java, 75474)) {
            return
        }
        // Components that are not DslComponent are ignored, leaving the current view and root
        // untouched.
        if (component is DslComponent<*>) {
            val dslComponent = component as DslComponent<View>
            val dslLayoutParams = dslComponent.layoutParams
            val flParams = FrameLayout.LayoutParams(dslLayoutParams.layoutWidth, dslLayoutParams.layoutHeight)
            flParams.leftMargin = dslLayoutParams.marginLeft
            flParams.rightMargin = dslLayoutParams.marginRight
            flParams.topMargin = dslLayoutParams.marginTop
            flParams.bottomMargin = dslLayoutParams.marginBottom
            // A view that is already a child only gets its params refreshed; otherwise all
            // existing children are removed first, so this path leaves the new view as the only
            // child.
            if (indexOfChild(dslComponent.view) < 0) {
                removeAllViews()
                addView(dslComponent.view, flParams)
            } else {
                dslComponent.view?.layoutParams = flParams
            }
            // The new view is added before the old root is torn down, and re-attaching the same
            // root skips detach and destroy.
            if (null != rootComponent && rootComponent != dslComponent) {
                if (rootComponent?.isAttached() == true) {
                    rootComponent?.onDetached()
                }
                rootComponent?.destroy()
            }
            rootComponent = dslComponent
        }
    }

    override fun removeComponent(component: Component<out View>) {
        if (PatchProxy.proxyVoid1Para(component, this, DslKittContainer::class.java, 75477)) {
            return
        }
        // The argument is not consulted: whatever root is currently held is detached if attached,
        // destroyed and cleared.
        removeAllViews()
        if (rootComponent?.isAttached() == true) {
            rootComponent?.onDetached()
        }
        rootComponent?.destroy()
        rootComponent = null
    }

    override fun attachLifeCycle(listener: TemplateCardLifecycleListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, DslKittContainer::class.java, 75476)) {
            return
        }
        //not supported
    }

    var renderPerfMonitor: DslPerfMonitor? = null

    override fun destroy() {
        if (PatchProxy.proxyVoid0Para(this, DslKittContainer::class.java, 75475)) {
            return
        }
        rootComponent = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, DslKittContainer::class.java, 75478)) {
            return
        }
        if (rootComponent != null) {
            DslKittUtils.measureAndLayout(rootComponent!!, widthMeasureSpec, heightMeasureSpec)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val TAG = "DslKittContainer"
    }
}
