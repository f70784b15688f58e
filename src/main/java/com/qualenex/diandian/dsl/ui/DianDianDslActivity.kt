/*
 * Hosts a DSL template full screen. onCreate reads the template id and optional business data from
 * the Intent, ensures components are registered, shows an empty FrameLayout, then renders in
 * lifecycleScope and swaps the result in. The returned handle is kept so onDestroy can dispose it.
 * Because runCatching also catches cancellation, a render stopped by the scope ending goes to the
 * failure branch and is only logged as a warning.
 */
package com.qualenex.diandian.dsl.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.activity.BaseActivity
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.template.DslKittRenderHandle
import com.qualenex.lib_dsl.template.DslKittRenderer
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * 点点 DSL Activity 容器。
 *
 * 职责：
 * - 从 Intent 提取 [EXTRA_TEMPLATE_ID] + [EXTRA_BIZ_DATA] 参数
 * - 调 [DslKittRenderer.render] 渲染模板
 * - 生命周期绑定：onDestroy → [DslKittRenderHandle.dispose]
 */
class DianDianDslActivity : BaseActivity() {
    /**
     * Set only after a successful render, and null before that, after a failure and after
     * onDestroy, so dispose is skipped in those cases.
     */
    private var renderHandle: DslKittRenderHandle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID)
        val bizData = intent.getStringExtra(EXTRA_BIZ_DATA)
        // This catches both a missing extra and an empty value. The activity closes without
        // rendering.
        if (templateId.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "onCreate: templateId is empty")
            finish(); return
        }

        // 确保组件注册
        DslInitGuard.ensureInitialized(this)

        // 创建 FrameLayout 容器
        val container = FrameLayout(this)
        // The container is attached first so the rendered canvas can be added to it later from the
        // coroutine.
        setContentView(container)

        // 渲染 DSL
        lifecycleScope.launch {
            runCatching {
                DslKittRenderer.render(
                    context = this@DianDianDslActivity,
                    templateId = templateId,
                    bizData = bizData,
                    heightMode = DslKittRenderer.HeightMode.MATCH_PARENT,
                    scope = ActionScope.GLOBAL,
                )
            }.onSuccess { handle ->
                renderHandle = handle
                // Clears the container first so only the rendered canvas fills it.
                container.removeAllViews()
                container.addView(handle.canvasLayout, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ))
                XHSLog.infoAppLog(TAG, "onCreate: rendered, templateId=$templateId")
            }.onFailure { e ->
                if (e is CancellationException) {
                    // 取消异常不视为错误，不提示用户
                    XHSLog.warnAppLog(TAG, "onCreate: render cancelled, templateId=$templateId")
                } else {
                    XHSLog.errorAppLogWithThrowable(TAG, "onCreate: render error, templateId=$templateId", e)
                    // Shows the exception message when there is one, otherwise the fixed fallback
                    // text.
                    XHSToast.show(e.message ?: "dsl加载失败")
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy. Nulling the field afterwards drops the reference to the
        // disposed handle.
        renderHandle?.dispose()
        renderHandle = null
        super.onDestroy()
        XHSLog.infoAppLog(TAG, "onDestroy: resources released")
    }

    override fun finish() {
        // This also runs on the early exit from onCreate, so that path is logged too.
        super.finish()
        XHSLog.infoAppLog(TAG, "finish")
    }

    companion object {
        private const val TAG = "dian-DslActivity"

        /** 模板 ID（必传） */
        const val EXTRA_TEMPLATE_ID = "template_id"

        /** 业务数据 JSON（可选） */
        const val EXTRA_BIZ_DATA = "biz_data"

    }
}
