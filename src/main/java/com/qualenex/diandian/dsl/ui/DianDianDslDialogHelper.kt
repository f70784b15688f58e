package com.qualenex.diandian.dsl.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.template.DslKittRenderHandle
import com.qualenex.lib_dsl.template.DslKittRenderer
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException

/**
 * 点点 DSL 弹窗 Helper。
 *
 * 职责：
 * - 在 Activity 中动态创建 [AppCompatDialog] 承载 DSL 渲染结果
 * - 调 [DslKittRenderer] 渲染模板，嵌入 Dialog 内容区
 * - Dialog dismiss 时调 [DslKittRenderHandle.dispose]
 * - 提供 [showDslDialog] 便捷方法
 */
object DianDianDslDialogHelper {

    private const val TAG = "dian-DslDialogHelper"

    /**
     * Dialog dismiss 回调 helper。
     * 处理 renderer 资源释放。
     */
    internal fun onDialogDismissed(handle: DslKittRenderHandle, dialog: DialogInterface) {
        handle.dispose()
        XHSLog.infoAppLog(TAG, "showDslDialog: dialog dismissed, resources released")
    }

    /**
     * 在指定 [Activity] 中显示 DSL 弹窗。
     *
     * @param activity  宿主 Activity（用于创建 Dialog）
     * @param templateId DSL 模板 ID
     * @param bizDataJson 业务数据 JSON
     */
    suspend fun showDslDialog(
        activity: Activity,
        templateId: String,
        bizDataJson: String?,
    ) {
        // runCatching also catches cancellation; it is logged as a warning and no dialog is
        // created.
        runCatching {
            DslKittRenderer.render(
                context = activity,
                templateId = templateId,
                bizData = bizDataJson,
                heightMode = DslKittRenderer.HeightMode.WRAP_CONTENT,
                scope = ActionScope.GLOBAL,
            )
        }.onSuccess { handle ->
            val dialog = AppCompatDialog(activity)
            dialog.setContentView(handle.canvasLayout)
            // Transparent window background, so only the rendered layout's own drawing is visible.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Full width, height follows the content rendered in WRAP_CONTENT mode.
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            dialog.setCancelable(true)
            // Back-press and outside-touch cancels also end in dismiss, so this listener is the
            // one place the handle is disposed.
            dialog.setOnDismissListener {
                onDialogDismissed(handle, it)
            }
            dialog.show()
            XHSLog.infoAppLog(TAG, "showDslDialog: shown, templateId=$templateId")
        }.onFailure { e ->
            if (e is CancellationException) {
                // 取消异常不视为错误
                XHSLog.warnAppLog(TAG, "showDslDialog: render cancelled, templateId=$templateId")
            } else {
                XHSLog.errorAppLogWithThrowable(TAG, "showDslDialog: load failed, templateId=$templateId", e)
            }
        }
    }
}
