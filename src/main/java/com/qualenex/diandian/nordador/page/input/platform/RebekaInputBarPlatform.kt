/*
 * Builds an input-bar session for one activity by creating a port for each enabled feature and
 * handing them to the shared feature-ports holder. Ports that hold resources add their teardown to
 * one cleanup registry, and closing the session closes that registry. The whole build runs inside
 * a try, so if a RuntimeException is thrown partway, the teardowns already registered run before
 * the error propagates. Callers must pass a ComponentActivity, because the image port runs its
 * work in the activity's lifecycleScope.
 */
package com.qualenex.diandian.nordador.page.input.platform

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.lorvodex.dots.component.input.ui.InputBarCleanupRegistry
import com.lorvodex.dots.input.feature.DefaultInputBarFeature
import com.lorvodex.dots.input.feature.DefaultInputBarFeaturePorts
import com.lorvodex.dots.input.platform.InputBarPlatformConfig
import com.lorvodex.dots.input.platform.InputBarPlatformModule
import com.lorvodex.dots.input.platform.InputBarPlatformSession

/**
 * Rebeka 侧 Input Bar DI 组合根。
 *
 * 按配置中启用的功能，将宿主已有能力逐个适配为对应的 port：
 * - [RebekaVoiceInputPort] 承接语音
 * - [DotsAttachmentPickerPort] 承接附件选择
 * - [DotsImagePreparationPort] 承接图片后处理
 * - [DotsNoteAttachmentPreviewPort] 承接 note 预览
 */
object RebekaInputBarPlatform : InputBarPlatformModule {
  override fun createSession(activity: Activity, config: InputBarPlatformConfig): InputBarPlatformSession {
    // 检查参数类型是否为 ComponentActivity，
    // 后续需要使用 ComponentActivity 的 API（如 lifecycleScope）。
    require(activity is ComponentActivity)
    // 创建一个用于管理和清理资源的注册表实例，确保在会话结束时释放所有注册的资源。
    val platformRegistry = InputBarCleanupRegistry()
    return try {
      // Attachment picker 端口：如果配置中启用了 IMAGE 或 NOTE 功能，则创建并注册该端口。
      val attachmentPickerPort = if (
        config.enabledFeatures.contains(DefaultInputBarFeature.IMAGE) ||
        config.enabledFeatures.contains(DefaultInputBarFeature.NOTE)
      ) {
        // One picker serves both IMAGE and NOTE, so enabling only NOTE still creates it and
        // registers its release.
        DotsAttachmentPickerPort(activity = activity, config = config).also { port ->
          platformRegistry.register(port::release)
        }
      } else {
        null
      }
      // Image preparation 端口：如果配置中启用了 IMAGE 功能，则创建并注册该端口。
      val pendingSeam = if (config.enabledFeatures.contains(DefaultInputBarFeature.IMAGE)) {
        // Its cleanup cancels the tasks kept under the owner key "image" rather than releasing the
        // port; those tasks also run in the activity's lifecycleScope, so they end with the
        // activity.
        DotsImagePreparationPort(
          context = activity,
          scope = activity.lifecycleScope,
        ).also { port ->
          platformRegistry.register { port.cancelOwnerTasks("image") }
        }
      } else {
        null
      }
      // Voice input 端口：如果配置中启用了 VOICE 功能，则创建并注册该端口。
      val voiceInputPort = if (DefaultInputBarFeature.VOICE in config.enabledFeatures) {
        RebekaVoiceInputPort(activity = activity, config = config).also { port ->
          platformRegistry.register(port::release)
        }
      } else {
        null
      }
      // 返回持有各功能端口的会话；关闭会话时释放注册表中的资源。
      object : InputBarPlatformSession {
        override val featurePorts = DefaultInputBarFeaturePorts(
          voiceGestureInput = voiceInputPort,
          attachmentPicker = attachmentPickerPort,
          imagePreparation = pendingSeam,
          // 仅在启用 NOTE 功能时创建 note 预览端口
          notePreview = if (config.enabledFeatures.contains(DefaultInputBarFeature.NOTE)) {
            // This port is built while the session object is constructed, still inside the try,
            // and nothing is registered for it in the cleanup registry.
            DotsNoteAttachmentPreviewPort(activity = activity, config = config)
          } else {
            null
          },
        )
        override fun close() = platformRegistry.close()
      }
    } catch (t: RuntimeException) {
      // Closing here releases any ports registered before the failure; the original exception is
      // then rethrown unchanged.
      platformRegistry.close()
      throw t
    }
  }
}
