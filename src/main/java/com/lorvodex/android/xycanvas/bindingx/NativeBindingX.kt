/*
 * Runs BindingX expressions against native Android views. bind remembers the root view, adds the
 * anchor to a copy of the options and hands them to DslBindingXCore. While a binding runs, the
 * core asks the PlatformManager to find views by reference under that root, to convert between dp
 * and pixels, and to apply each computed value, which is routed to a per-property updater. The
 * root is shared state that each bind replaces, so views are looked up under the most recently
 * bound root.
 */
package com.lorvodex.android.xycanvas.bindingx

import android.content.res.Resources
import android.view.View
import com.alibaba.android.bindingx.core.BindingXCore
import com.alibaba.android.bindingx.core.PlatformManager
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXNativeCallback
import com.lorvodex.android.xycanvas.bindingx.updater.BackgroundUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.ColorUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.ContentOffsetXUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.ContentOffsetYUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.DefaultOPUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.LayoutUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.OpacityUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.RotateXUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.RotateYUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.RotateZUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.ScaleUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.ScaleXUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.ScaleYUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.TranslateUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.TranslateXUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.TranslateYUpdater
import com.lorvodex.android.xycanvas.bindingx.updater.base.INativeViewUpdater
import com.lorvodex.android.xycanvas.bindingx.utils.BindingXProperty
import com.lorvodex.android.xycanvas.bindingx.utils.DslBindingXCore
import java.lang.ref.WeakReference

/**
 * BindingX for native views: elements are found under the bound root view through the host
 * dependency, and each computed value goes to the updater of its property. Sizes travel in dp.
 */
class NativeBindingX private constructor(private val dependency: IBindingXHostDependency?) {

    companion object {
        /**
         * The dependency may be null; then no view is ever found, and updaters receive null as
         * their dependency.
         */
        fun create(dependency: IBindingXHostDependency?): NativeBindingX = NativeBindingX(dependency)
    }

    /**
     * Held weakly so that a binding does not keep the view tree alive; once the view is collected,
     * the finder passes null as the root.
     */
    private var rootViewRef: WeakReference<View>? = null

    /**
     * One shared instance serves all six layout properties; the property name is set on it right
     * before each update.
     */
    private val layoutUpdater = LayoutUpdater()

    private val updaters: Map<String, INativeViewUpdater> = mapOf(
        BindingXProperty.OPACITY to OpacityUpdater(),
        BindingXProperty.BACKGROUND_COLOR to BackgroundUpdater(),
        BindingXProperty.COLOR to ColorUpdater(),
        BindingXProperty.TRANSFORM_TRANSLATE to TranslateUpdater(),
        BindingXProperty.TRANSFORM_TRANSLATE_X to TranslateXUpdater(),
        BindingXProperty.TRANSFORM_TRANSLATE_Y to TranslateYUpdater(),
        BindingXProperty.TRANSFORM_SCALE to ScaleUpdater(),
        BindingXProperty.TRANSFORM_SCALE_X to ScaleXUpdater(),
        BindingXProperty.TRANSFORM_SCALE_Y to ScaleYUpdater(),
        BindingXProperty.TRANSFORM_ROTATE_X to RotateXUpdater(),
        BindingXProperty.TRANSFORM_ROTATE_Y to RotateYUpdater(),
        BindingXProperty.TRANSFORM_ROTATE_Z to RotateZUpdater(),
        BindingXProperty.SCROLL_CONTENT_OFFSET_X to ContentOffsetXUpdater(),
        BindingXProperty.SCROLL_CONTENT_OFFSET_Y to ContentOffsetYUpdater()
    )

    /**
     * Properties with no entry in updaters that go to layoutUpdater instead.
     */
    private val layoutProperties = setOf(
        BindingXProperty.WIDTH, BindingXProperty.HEIGHT, BindingXProperty.TOP, BindingXProperty.LEFT,
        BindingXProperty.BOTTOM, BindingXProperty.RIGHT
    )

    private val platformManager = PlatformManager().apply {
        resolutionTranslator = object : PlatformManager.IDeviceResolutionTranslator {
            // Uses the density of the system display; e.g. at density 3.0, 10 dp becomes 30 px and
            // 30 px becomes 10 dp.
            override fun webToNative(value: Double, vararg extra: Any?): Double =
                value * Resources.getSystem().displayMetrics.density

            override fun nativeToWeb(value: Double, vararg extra: Any?): Double =
                value / Resources.getSystem().displayMetrics.density
        }
        // The reference from the expression is resolved by the host under the last bound root.
        viewFinder = PlatformManager.IViewFinder { ref, _ -> dependency?.findViewBy(rootViewRef?.get(), ref) }
        // Color properties get the number as an Int and all other properties as a Double.
        // Non-numeric items of a list are kept as they are.
        viewUpdater = PlatformManager.IViewUpdater { view, property, value, translator, config, _ ->
            // Numbers reach the updaters as Double, lists (translate) as ArrayList.
            val cmd: Any = when (value) {
                is Number -> if (property == BindingXProperty.BACKGROUND_COLOR || property == BindingXProperty.COLOR) value.toInt() else value.toDouble()
                is List<*> -> ArrayList(value.map { (it as? Number)?.toDouble() ?: it })
                else -> value
            }
            // Lookup order: first the fixed map, then the shared layout updater for layout
            // properties, and otherwise a new DefaultOPUpdater for each call.
            val updater = updaters[property] ?: if (property in layoutProperties) {
                layoutUpdater.also { it.setPropertyName(property) }
            } else {
                DefaultOPUpdater()
            }
            updater.update(view, cmd, translator, config, dependency)
        }
    }

    private val core = DslBindingXCore(platformManager)

    /**
     * Binds the options' props to their event on anchor under rootView; the result holds the token
     * to unbind with, empty when the binding was refused.
     */
    fun bind(rootView: View, anchor: String, options: Map<String, Any>, callback: IBindingXNativeCallback?): Map<String, Any> {
        rootViewRef = WeakReference(rootView)
        // A copy, so that adding "anchor" does not change the caller's map.
        val params = HashMap(options)
        params["anchor"] = anchor
        // Without a callback the core receives null. Otherwise the result is passed on as a Map,
        // or as null when it is not one.
        val jsCallback = callback?.let { cb ->
            BindingXCore.JavaScriptCallback { result -> cb.callback(result as? Map<String, Any>) }
        }
        val token = core.doBind(rootView.context, null, params, jsCallback)
        // A refused binding gives a null token, which is returned as an empty string; eventType is
        // echoed from the options or left empty.
        return hashMapOf("eventType" to (options["eventType"] ?: ""), "token" to (token ?: ""))
    }

    fun unbind(params: Map<String, String>) {
        // Missing keys are passed as empty strings.
        core.doUnbind(params["token"] ?: "", params["eventType"] ?: "")
    }

    fun unbindAll() {
        // Releases every binding in the core; rootViewRef is left as it is.
        core.doRelease()
    }
}
