/*
 * Renders one template with the Spark engine into this screen's container, using a render config
 * kept in a key-value store. onCreate inflates the binding, loads the config, wires the buttons
 * and calls renderSparkTemplate. Each render destroys any previous engine, builds a new engine and
 * item model, and runs the render in a lifecycle coroutine that writes progress to the status
 * text. The config dialog validates its input, saves it, replaces renderConfig and renders again.
 * binding, renderConfig and sparkEngine are shared by all these steps, and onDestroy releases the
 * last engine.
 */
package com.qualenex.diandian.activity

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivitySparkStarTestBinding
import com.qualenex.diandian.databinding.DialogSparkStarConfigBinding
import com.qualenex.diandian.guard.DslInitGuard
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkEngineConfig
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * [SparkStarTestActivity]
 *
 * Spark Star 模板渲染测试页面：
 * - 渲染配置保存在 XhsKV 中，可通过配置弹窗修改
 * - 使用 XYSparkEngine 将模板渲染到页面容器中
 */
class SparkStarTestActivity : BaseActivity() {


    // ─── 模板渲染配置（启动时从 XhsKV 读取）────────────────────────────

    data class SparkRenderConfig(
        val templateName: String,
        val templateVersion: String,
        val dataId: String,
        val data: String
    ) {
        /** 任一字段为空白时返回 true */
        fun isValid(): Boolean =
            templateName.isBlank() || templateVersion.isBlank() || dataId.isBlank() || data.isBlank()
    }

    // ─── SparkEngine 实例 ────────────────────────────────────────────────

    private var sparkEngine: XYSparkEngine? = null

    // ─── XhsKV 持久化配置 ────────────────────────────────────────────────

    private val configKv by lazy { XhsKV.getKV("spark_star_test_config") }

    // ─── 渲染配置 ────────────────────────────────────────────────────────

    private lateinit var renderConfig: SparkRenderConfig

    // ─── ViewBinding ────────────────────────────────────────────────────

    private lateinit var binding: ActivitySparkStarTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.spark_star_background)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.spark_star_background)

        // 确保 DSL 环境初始化
        DslInitGuard.ensureInitialized(this)

        // The binding must be assigned before renderSparkTemplate, because showStatus writes to
        // binding.statusText. renderConfig is lateinit, so it must also be loaded before the first
        // render and before the dialog can read it.
        binding = ActivitySparkStarTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 加载渲染配置（KV 优先，回退到默认值）
        renderConfig = loadRenderConfig()

        // 设置按钮事件
        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnConfig.setOnClickListener {
            showConfigDialog()
        }

        // 初始化 SparkEngine 并渲染
        renderSparkTemplate()
    }

    override fun onDestroy() {
        // 释放 SparkEngine 资源
        sparkEngine?.onDestroy()
        // Clearing the field means a later render or destroy will not call onDestroy again on the
        // same engine.
        sparkEngine = null
        super.onDestroy()
    }

    // ─── SparkEngine 模板渲染 ──────────────────────────────────────────────

    /**
     * 使用 SparkEngine 加载并渲染模板
     *
     * 使用 [XYSparkItemModel] 配置模板信息:
     * - 模板名称与版本来自 [renderConfig]
     * - itemId: [renderConfig] 中的 dataId
     * - itemData: 解析 [renderConfig] 中的 data，解析失败时回退到测试数据
     *
     * @see XYSparkItemModel
     * @see XYSparkTemplateInfo
     */
    private fun renderSparkTemplate() {
        // This status is only a starting value. Engine callbacks and the coroutine result
        // overwrite it later, and the last write wins.
        showStatus(R.string.spark_star_test_rendering)

        // 销毁旧引擎
        sparkEngine?.onDestroy()
        // The old engine is released before a new one is built, so each re-render from the dialog
        // holds only one engine at a time.
        sparkEngine = null

        val engine = XYSparkEngine(this, createEngineConfig()).also {
            sparkEngine = it
        }

        // 构建 XYSparkItemModel
        val templateInfo = XYSparkTemplateInfo(
            name = renderConfig.templateName,
            version = renderConfig.templateVersion,
        )
        // If the saved data is invalid JSON or is not an object, the built-in test data is used.
        // For example, "[1,2]" parses to an array, `as?` gives null, and buildTestData is rendered
        // instead.
        val itemData = parseSparkData(renderConfig.data) ?: buildTestData()
        val itemModel = XYSparkItemModel(
            templateInfo = templateInfo,
            dataId = renderConfig.dataId,
            data = itemData,
        )

        // The coroutine is tied to the activity lifecycle, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            // runCatching also catches CancellationException, which is why onFailure checks for it
            // before reporting an error.
            runCatching {
                // 清除旧容器内容
                binding.sparkRenderContainer.removeAllViews()

                // 加载并渲染模板
                engine.createNodeAndRender(
                    context = this@SparkStarTestActivity,
                    group = binding.sparkRenderContainer,
                    model = itemModel,
                    firstCallback = { _ ->
                        showStatus(R.string.spark_star_test_node_created)
                    },
                    errorCallback = { code, reason ->
                        showStatus(R.string.spark_star_test_failed, code, reason ?: "")
                    },
                    sendCallback = object : XYSparkRenderSuccessCallback {
                        // The ready status is set whatever the success flag says.
                        override fun onNodeRendered(node: XYSparkNode, success: Boolean) {
                            showStatus(R.string.spark_star_test_ready)
                        }
                    },
                )
            }.onSuccess { node ->
                if (node == null) {
                    // The failure codes tell the paths apart: -1 means the render returned no
                    // node, -2 means it threw an exception, and any other code comes from
                    // errorCallback.
                    showStatus(R.string.spark_star_test_failed, -1, "")
                } else {
                    showStatus(R.string.spark_star_test_ready)
                }
            }.onFailure { e ->
                if (e is CancellationException) {
                    // A cancellation is only logged and does not change the status text.
                    XHSLog.z(TAG, "renderSparkTemplate: cancelled")
                } else {
                    XHSLog.j(TAG, "renderSparkTemplate: failed", e)
                    showStatus(R.string.spark_star_test_failed, -2, e.message ?: "")
                }
            }
        }
    }

    // ─── SparkEngine 配置创建 ────────────────────────────────────────────

    /**
     * 创建 XYSparkEngineConfig
     *
     * @see XYSparkEngineConfig
     */
    private fun createEngineConfig(): XYSparkEngineConfig {
        // Every render builds its engine from this same fixed configuration.
        return XYSparkEngineConfig.createBuilder()
            .setBiz("debug")
            .setModuleName("XYSparkModule")
            .setDebugTemplateFirst(false)
            .build()
    }

    // ─── 测试数据 ────────────────────────────────────────────────────────

    /**
     * 构建默认的模板测试数据
     */
    private fun buildTestData(): JsonObject {
        // This object is both the fallback item data and, after toString, the default data string.
        // Its description comes from a string resource, so it follows the current locale.
        return JsonObject().apply {
            addProperty("scene", "diandian_star_test")
            addProperty("title", "asdasdadsadas")
            addProperty("imageUrl",  "https://cdn.example/cny_resource/10410320315975f3sgq06as17ja2g00000000021h0a54k")
            addProperty("description", getString(R.string.spark_star_test_container_desc))
        }
    }

    // ─── 渲染配置 I/O ───────────────────────────────────────────────────

    private fun loadRenderConfig(): SparkRenderConfig {
        // A missing key falls back to the default, and so does a stored value that is blank. For
        // example, a stored template_version of "  " gives "1.0.0".
        val defaults = defaultRenderConfig()
        return SparkRenderConfig(
            templateName = configKv.getString("template_name", defaults.templateName)?.takeIf { it.isNotBlank() }
                ?: defaults.templateName,
            templateVersion = configKv.getString("template_version", defaults.templateVersion)?.takeIf { it.isNotBlank() }
                ?: defaults.templateVersion,
            dataId = configKv.getString("data_id", defaults.dataId)?.takeIf { it.isNotBlank() }
                ?: defaults.dataId,
            data = configKv.getString("data", defaults.data)?.takeIf { it.isNotBlank() }
                ?: defaults.data,
        )
    }

    /**
     * data is the serialized test object, so parseSparkData reads it back as a JsonObject.
     */
    private fun defaultRenderConfig(): SparkRenderConfig {
        return SparkRenderConfig(
            templateName = "diandian_test",
            templateVersion = "1.0.0",
            dataId = "spark_star_test",
            data = buildTestData().toString(),
        )
    }

    /**
     * These four keys must match the ones read in loadRenderConfig.
     */
    private fun saveRenderConfig(config: SparkRenderConfig) {
        configKv.apply {
            putString("template_name", config.templateName)
            putString("template_version", config.templateVersion)
            putString("data_id", config.dataId)
            putString("data", config.data)
        }
    }

    /**
     * Valid JSON that is not an object, such as an array or a number, returns null through `as?`
     * without throwing. Only the two exception types below are caught; any other exception reaches
     * the caller.
     */
    private fun parseSparkData(data: String): JsonObject? {
        return try {
            JsonParser.parseString(data) as? JsonObject
        } catch (e: JsonSyntaxException) {
            XHSLog.warnAppLogWithThrowable(TAG, "parseSparkData: invalid json syntax", e)
            null
        } catch (e: IllegalStateException) {
            XHSLog.warnAppLogWithThrowable(TAG, "parseSparkData: json is not object", e)
            null
        }
    }

    /**
     * A new dialog and binding are built on every open, and the fields are pre-filled from the
     * current renderConfig. Touching outside the dialog does not dismiss it.
     */
    private fun showConfigDialog() {
        val dialogBinding = DialogSparkStarConfigBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.FullWidthDialog)
        dialog.setContentView(dialogBinding.root)
        dialog.setCanceledOnTouchOutside(false)

        // 初始化输入值
        dialogBinding.templateName.setText(renderConfig.templateName)
        dialogBinding.templateVersion.setText(renderConfig.templateVersion)
        dialogBinding.dataId.setText(renderConfig.dataId)
        dialogBinding.data.setText(renderConfig.data)

        dialogBinding.cancel.setOnClickListener {
            dialog.dismiss()
        }
        // Both checks must pass before anything changes. If either fails, the dialog stays open
        // and nothing is saved.
        dialogBinding.update.setOnClickListener {
            val newConfig = SparkRenderConfig(
                templateName = dialogBinding.templateName.text.toString().trim(),
                templateVersion = dialogBinding.templateVersion.text.toString().trim(),
                dataId = dialogBinding.dataId.text.toString().trim(),
                data = dialogBinding.data.text.toString().trim(),
            )
            // isValid returns true when any field is blank, so true here means the input is
            // rejected. For example, a dataId of "   " is trimmed to "", which shows the toast and
            // returns.
            if (newConfig.isValid()) {
                XHSToast.h(
                    R.string.spark_star_config_empty_toast,
                )
                return@setOnClickListener
            }
            // The data is parsed here only to validate it. renderSparkTemplate parses it again.
            if (parseSparkData(newConfig.data) == null) {
                XHSToast.h(
                    R.string.spark_star_config_data_invalid_toast,
                )
                return@setOnClickListener
            }
            // renderConfig must be replaced before renderSparkTemplate runs, because the render
            // reads it.
            renderConfig = newConfig
            saveRenderConfig(newConfig)
            dialog.dismiss()
            XHSToast.h(
                R.string.spark_star_config_updated_toast,
            )
            // 重新渲染
            renderSparkTemplate()
        }

        // The layout is applied after show(). The width is the screen width minus twice 40dp,
        // converted with the system density. For example, at density 3 and 1080px wide, the width
        // is 1080 − 2×120 = 840px.
        dialog.show()
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(
                resources.displayMetrics.widthPixels - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics
                ).toInt() * 2,
                WindowManager.LayoutParams.WRAP_CONTENT,
            )
        }
    }

    // ─── UI 辅助 ─────────────────────────────────────────────────────────

    private fun showStatus(
        @StringRes messageResId: Int,
        vararg args: Any,
    ) {
        // With no args the string is used as it is. Otherwise args fill its format slots, for
        // example the failed text with -2 and the exception message.
        binding.statusText.text = if (args.isEmpty()) {
            getString(messageResId)
        } else {
            getString(messageResId, *args)
        }
    }


    companion object {
        /**
         * Tag used by every log call in this activity.
         */
        private const val TAG = "dian-SparkStarTest"
    }
}
