/*
 * Mounts the default input bar into a mount context's slots: a content view always goes into the
 * main slot, and a panel view goes into the panel slot only when image or note capability exists.
 * It then applies geometry and appearance, creates and binds a controller, and attaches voice
 * gestures that call back into that controller. Each added view, the controller and every non-null
 * gesture handle is registered with the mount context's cleanup, so teardown reverses the mount.
 * The returned binding exposes the editor view and the controller as renderer.
 */
package com.lorvodex.dots.component.input.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.lorvodex.dots.component.R
import com.lorvodex.dots.input.feature.VoiceGestureTarget
import com.lorvodex.dots.util.dotsLogger

internal object DefaultInputBarBindingFactory {

    /**
     * A null geometry leaves the layout unchanged; otherwise the voice toggle's bottom margin is
     * matched to the input row's bottom padding.
     */
    private fun applyGeometry(
        views: DefaultInputBarViews,
        geometry: InputBarGeometryConfig?
    ) {
        geometry ?: return
        val inputRow = views.inputRow
        // Must run before the padding is read below, so the margin picks up the padding that
        // geometry sets.
        geometry.applyTo(inputRow)
        try {
            // The cast to MarginLayoutParams fails when the toggle's parent uses other params,
            // hence the catch.
            views.voiceToggle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = inputRow.paddingBottom
            }
        } catch (error: ClassCastException) {
            // 布局父容器不匹配时，保留原间距并避免影响主路径。
            dotsLogger.e("DefaultInputBarBindingFactory", "语音按钮布局参数类型不匹配，保留原间距", error)
        }
    }

    fun createBinding(
        mountContext: InputBarMountContext,
        isVoiceEnabledByContext: Boolean,
        geometry: InputBarGeometryConfig?
    ): InputBarBinding {
        val features = DefaultInputBarFeatureRefs.fromMountContext(mountContext)
        // 视图层：默认容器仅消费 slot，不直接操作场景宿主私有容器。
        val contentView = LayoutInflater
            .from(mountContext.slots.main.context)
            .inflate(
                R.layout.dots_input_bar_content,
                mountContext.slots.main,
                false
            )
        // 视图层：面板容器单独实例化，仅在具备相应能力时创建。
        val panelView: View? = if (features.hasImageOrNoteCapability()) {
            LayoutInflater
                .from(mountContext.slots.panel.context)
                .inflate(
                    R.layout.dots_input_bar_panel,
                    mountContext.slots.panel,
                    false
                )
        } else {
            null
        }
        mountContext.slots.main.addView(contentView)
        mountContext.cleanup.registerCleanup { mountContext.slots.main.removeView(contentView) }
        if (panelView != null) {
            mountContext.slots.panel.addView(panelView)
            mountContext.cleanup.registerCleanup { mountContext.slots.panel.removeView(panelView) }
        }
        // panelView may be null here when the capability is absent.
        val views = DefaultInputBarViews.fromViews(contentView, panelView)
        applyGeometry(views, geometry)
        mountContext.appearance.applyPlaceholderHints(
            listOf(views.editor, views.legacySingleLineText)
        )
        mountContext.appearance.applyBackdropBackground(views.paddingFill)

        val controller = DefaultInputBarController(
            mountContext = mountContext,
            views = views,
            features = features,
            inlineMode = isVoiceEnabledByContext
        )
        // Registered before bind, so dispose is queued even if binding fails partway.
        mountContext.cleanup.registerCleanup(controller::dispose)
        controller.bind()
        val voiceGestureCapability = features.voiceGesture
        if (voiceGestureCapability != null) {
            val bindings = mutableListOf(
                views.voiceBar to VoiceGestureTarget.VOICE_BAR
            )
            // A floating surface binds only the voice bar; other styles also bind the single-line
            // text, giving two gesture bindings.
            if (mountContext.appearance.surfaceStyle != InputBarSurfaceStyle.FLOATING) {
                bindings += views.legacySingleLineText to VoiceGestureTarget.TEXT_INPUT
            }
            bindings.forEach { (target, voiceGestureTarget) ->
                val handle = voiceGestureCapability.bindVoiceGesture(
                    target,
                    voiceGestureTarget,
                    { controller.onVoiceGestureTarget(voiceGestureTarget) },
                    { controller.submitUndispatched() }
                )
                // A null handle means nothing was bound, so no cleanup is registered.
                handle?.let {
                    mountContext.cleanup.register(InputBarBindingHandle(handle::close))
                }
            }
        }
        return InputBarBinding(
            editorView = views.editor,
            renderer = controller
        )
    }

    /**
     * 使用默认几何配置创建输入栏绑定。
     */
    @JvmOverloads
    fun bindInputBar(
        mountContext: InputBarMountContext,
        isVoiceEnabledByContext: Boolean = true
    ): InputBarBinding = createBinding(
        mountContext = mountContext,
        isVoiceEnabledByContext = isVoiceEnabledByContext,
        geometry = null
    )
}
