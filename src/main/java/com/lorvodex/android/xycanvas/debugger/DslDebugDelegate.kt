/*
 * Creates DslRenderEngine instances through an overridable hook. When the class is loaded, the
 * companion pre-registers each Component.Factory found by ServiceLoader with XYCanvas, unless the
 * host reports the APP_TYPE_DIANDIAN app type. To do this it loads the normal_price_view asset
 * template and builds a probe context from it. Each factory is then asked for a throwaway
 * component, and the factory class is registered under that component's type. Failures during
 * registration are logged and swallowed, so the host keeps running.
 */
package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import android.view.View
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.XYUtilsCenter
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * DSL 调试代理。
 *
 * 创建渲染引擎，并在类加载时预注册通过 SPI 提供的自定义组件（点点宿主跳过）。
 */
open class DslDebugDelegate {

    /**
     * Subclasses can override this to supply a different engine; the default only passes bizName
     * and context through.
     */
    open fun createDslRenderEngine(bizName: String, context: Context): DslRenderEngine {
        return  DslRenderEngine(bizName,context)
    }
    
    companion object {
        private const val TAG = "DslDebugDelegate"
        private const val KEY_DSL_APP_TYPE = "dsl_app_type"
        private const val APP_TYPE_DIANDIAN = "点点"


        /** 判定当前宿主是否为点点 */
        private fun isDianDianApp(): Boolean =
                try {
                    // Any exception while reading the host info counts as a non-match, so normal
                    // registration then goes ahead.
                    XYCanvas.get().hostAbilityAdapter.getAppInfo(KEY_DSL_APP_TYPE)?.toString() ==
                        APP_TYPE_DIANDIAN
                } catch (t: Throwable) {
                    false
                }

        init {
            if (isDianDianApp()) {
                Logger.logDebug(TAG) { "skip normal_price_view init for Diandian" }
            } else {
                // A failing factory is logged and skipped; the remaining factories still register.
                try {
                    // blockingGet waits synchronously for the template on whichever thread first
                    // loads this class; the template is only used to build the probe contexts
                    // below.
                    val template =
                            XYCanvas.get().getTemplateManager().loadAssetTemplate("dsl/normal_price_view", false)
                                    .blockingGet() as Template
                    val loader =
                            ServiceLoader.create(Component.Factory::class.java)
                    for (factory in loader.all) {
                        try {
                            val context =
                                    XYCanvas.get().makeContext(
                                            XYUtilsCenter.getApp(),
                                            XYCanvas.get().getViewFactory(),
                                            DummyDslTracker,
                                            template,
                                            "luke"
                                    )
                            // The string-type create overload is tried first, and the CanvasNode
                            // overload is used only if it throws; only the returned component's
                            // type() is used, and the component is then dropped.
                            val view: Component<View> =
                                    try {
                                        factory.create(context, "test")
                                    } catch (t: Throwable) {
                                        factory.create(context, CanvasNode(type = "test"))
                                    }
                            val componentType = view.type()
                            // Types that are already registered are left as they are, so if two
                            // SPI factories report the same type, the first one iterated wins.
                            if (!XYCanvas.get().hasComponentRegistered(componentType)) {
                                XYCanvas.get().registerComponent(componentType, factory::class)
                            }
                            Logger.logDebug(TAG) { "Luke通用容器，自定义组件注册：$componentType" }
                        } catch (t: Throwable) {
                            Logger.logDebug(TAG) { "自定义组件注册失败：${factory::class.java.name}, $t" }
                        }
                    }
                } catch (t: Throwable) {
                    Logger.logDebug(TAG) { "预注册失败：$t" }
                    // 预注册失败不影响宿主运行
                }
            }
        }
    }
}
