/*
 * Developer entry screen driven by the query parameters of the launching URI. onCreate first
 * copies the query parameters into intent extras. It then either runs an export or clear action,
 * or applies the lock-template flag, and finishes early; otherwise it builds a full-screen
 * container and attaches a playground delegate or an auto-test delegate. The chosen delegate is
 * kept in a field so onPause and onDestroy can forward lifecycle calls to it. Export and clear run
 * through LightExecutor and post a toast through its main handler when the work ends.
 */
package com.lorvodex.dev.luke

import android.os.Bundle
import android.os.Environment
import android.widget.FrameLayout
import com.qualenex.diandian.activity.BaseActivity
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.template.DslKittRenderer
import com.lorvodex.android.xycanvas.debugger.DslAutoTestDelegate
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.debugger.DslPlaygroundDelegate
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.dev.tools.R
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinConfig
import java.io.File

// 主入口：根据 query 参数决定进入导出、锁定或完整的 playground / 自动测试流程
class DslPlaygroundActivity : BaseActivity() {

    private var playgroundDelegate: DslPlaygroundDelegate? = null
    private var autoTestDelegate: DslAutoTestDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before handlePackageAction, which reads "action" from the extras, so a URI
        // ending in ?action=copy_package starts an export.
        promoteQueryParams()

        if (handlePackageAction()) return
        if (handleLockTemplate()) return

        // The background is white on a light skin and black otherwise.
        val container = FrameLayout(this).apply {
            setBackgroundColor(
                if (SkinConfig.isLightSkin()) 0xFFFFFFFF.toInt() else 0xFF000000.toInt(),
            )
        }
        setContentView(container)

        // Any exception during delegate setup is logged, shown in a toast with its message, and
        // closes the screen.
        runCatching {
            if (isPlaygroundEnabled()) {
                val delegate = object : DslPlaygroundDelegate() {
                    // 使用 GLOBAL action scope 创建 RenderEngine
                    override fun createDslRenderEngine(
                        bizName: String,
                        context: android.content.Context,
                    ): DslRenderEngine =
                        DslKittRenderer.obtainEngine(context, ActionScope.GLOBAL)
                }
                // The field is set only after activityOnCreate returns. If that call throws,
                // onDestroy has no delegate to forward to.
                delegate.activityOnCreate(this, container)
                playgroundDelegate = delegate
            } else {
                // Auto-test is used whenever neither playground flag is set.
                val delegate = DslAutoTestDelegate()
                delegate.activityOnCreate(this, container)
                autoTestDelegate = delegate
            }
        }.onFailure { error ->
            XHSLog.errorAppLogWithThrowable(LOG_TAG, "Luke debugger init failed", error)
            XHSToast.showText(
                getString(
                    R.string.luke_playground_init_failed,
                    error.message.orEmpty(),
                ),
            )
            finish()
        }
    }

    // 返回 true 时表示已处理导出 / 清理操作，调用方需跳过 onCreate 的其余流程
    private fun handlePackageAction(): Boolean {
        val action = intent?.getStringExtra("action").orEmpty()
        // A missing or unrecognised action returns false, and normal setup continues.
        return when (action) {
            "copy_package" -> {
                copyPackage()
                finish()
                true
            }
            "clear_package" -> {
                clearPackage()
                finish()
                true
            }
            else -> false
        }
    }

    private fun copyPackage() {
        XHSToast.show(R.string.luke_package_exporting)
        // The finishing toast is posted after runCatching, so it appears after both success and a
        // logged failure.
        LightExecutor.execute("dsl_copy_template") {
            runCatching {
                DslDebugUtil.exportDslConfig()
                // Config export runs first; if it throws, the template copy is skipped.
                copyDownloadTemplates()
            }.onFailure {
                XHSLog.errorAppLogWithThrowable(LOG_TAG, "copyPackage failed", it)
            }
            LightExecutor.mainHandler.post {
                XHSToast.show(R.string.luke_package_export_done)
            }
        }
    }

    private fun clearPackage() {
        LightExecutor.execute("dsl_clean_template") {
            runCatching {
                // Only the download directory is removed; the rest of dsl_template is left as it
                // is.
                val rootDir = File(filesDir, "dsl_template/download_dir")
                if (rootDir.exists()) {
                    rootDir.deleteRecursively()
                }
            }.onFailure {
                XHSLog.errorAppLogWithThrowable(LOG_TAG, "clearPackage failed", it)
            }
            LightExecutor.mainHandler.post {
                XHSToast.show(R.string.luke_package_clear_done)
            }
        }
    }

    private fun copyDownloadTemplates() {
        val externalRoot = Environment.getExternalStorageDirectory() ?: return
        val sourceDir = File(filesDir, "dsl_template/download_dir")
        val targetDir = File(externalRoot, "Download/luke/template/luke")
        copyDirectory(sourceDir, targetDir)
    }

    private fun copyDirectory(source: File, target: File) {
        if (!source.exists()) return
        if (!target.exists()) target.mkdirs()
        // Files with the same name are overwritten. Files that exist only in the target are kept.
        source.copyRecursively(target, overwrite = true)
    }

    /**
     * 读取 dsl_lock_template 参数，将 data 串交给 DslRequestUtil 处理，并关闭自身。
     */
    private fun handleLockTemplate(): Boolean {
        // This flag is read from the URI query directly, not from the promoted extras.
        val enabled = isFlagEnabled("dsl_lock_template")
        if (!enabled) return false

        val dataString = intent?.dataString.orEmpty()
        // The whole URI string is passed on, not just the flag value.
        DslRequestUtil.lockReplacePath(applicationContext, dataString)
        finish()
        return true
    }

    private fun promoteQueryParams() {
        val uri = intent?.data ?: return
        // Opaque URIs such as mailto: have no hierarchical query, and asking for their parameter
        // names would throw.
        if (uri.isOpaque) return
        runCatching {
            uri.queryParameterNames?.forEach { name ->
                if (!intent.hasExtra(name)) {
                    intent.putExtra(name, uri.getQueryParameter(name))
                }
            }
        }.onFailure { error ->
            XHSLog.warnAppLog(LOG_TAG, "promote query params failed: ${error.message}")
        }
    }

    private fun getQueryParam(key: String): String? {
        val uri = intent?.data ?: return null
        return uri.getQueryParameter(key)
    }

    private fun isFlagEnabled(key: String): Boolean {
        // For example, " ON " becomes "on" and counts as true; "0", any other word, or an absent
        // key gives false.
        val raw = getQueryParam(key)?.trim()?.lowercase() ?: return false
        return raw == "true" || raw == "1" || raw == "yes" || raw == "on"
    }

    private fun isPlaygroundEnabled(): Boolean {
        return isFlagEnabled("dsl_playground") ||
            isFlagEnabled("dsl_webide")
    }

    override fun onPause() {
        super.onPause()
        // Only the auto-test delegate receives onPause.
        runCatching { autoTestDelegate?.activityOnPause(this) }
            .onFailure { XHSLog.warnAppLog(LOG_TAG, "autoTest onPause failed: ${it.message}") }
    }

    override fun onDestroy() {
        // Both calls share one runCatching, so a throw from the first skips the second. Only one
        // delegate is ever set, though.
        runCatching {
            playgroundDelegate?.activityOnDestroy(this)
            autoTestDelegate?.activityOnDestroy(this)
        }.onFailure { error ->
            XHSLog.warnAppLog(LOG_TAG, "onDestroy delegate cleanup failed: ${error.message}")
        }
        // super.onDestroy runs after the delegates are cleaned up.
        super.onDestroy()
    }

    companion object {
        private const val LOG_TAG = "dian-Luke-Playground"
    }
}
