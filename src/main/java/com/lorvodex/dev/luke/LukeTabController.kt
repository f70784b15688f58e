/*
 * Builds a developer settings list for the DSL canvas tooling and shows it in a RecyclerView. Each
 * row is a LukeItem whose action either launches a screen, calls a DSL debug helper, or writes a
 * flag through LukeKv. The switch and choice rows read their starting values from LukeKv each time
 * the list is rebuilt, so refreshing shows what is currently stored. Most debug calls go through
 * runSafely, so a failure is logged and shown as a toast instead of ending the page. Clearing
 * downloaded templates runs on the IO dispatcher and reports its result back on the main thread.
 */
package com.lorvodex.dev.luke

import android.app.Activity
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.lib_dsl.init.DianDianDslInitializer
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugEnv
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.debugger.DslPreviewDebugManager
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntime
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import com.lorvodex.dev.tools.R

/**
 * Holds the host activity for launching screens, building dialogs and reaching filesDir and the
 * application context.
 */
class LukeTabController(
  private val activity: Activity,
  private val recyclerView: RecyclerView,
) {

  /**
   * One adapter is kept for the controller's whole life, and refreshItems swaps its item list.
   */
  private val adapter = MultiTypeAdapter()

  /**
   * Each LukeItem subtype gets a binder here, before setupList hands the adapter any items of that
   * type.
   */
  init {
    adapter.register(LukeItem.Click::class.java, ClickItemBinder())
    adapter.register(LukeItem.Switch::class.java, SwitchItemBinder())
    adapter.register(LukeItem.SingleChoice::class.java, ChoiceItemBinder())
  }

  /**
   * Call this once after construction; nothing is shown until the layout manager and adapter are
   * attached.
   */
  fun setupList() {
    recyclerView.layoutManager = LinearLayoutManager(activity)
    recyclerView.adapter = adapter
    refreshItems()
  }

  /** 构建条目列表，config/debug 等开关读写 [LukeKv]。 */
  private fun buildItems(): List<LukeItem> = listOf(
    // === 基础工具 ===
    LukeItem.Click(R.string.luke_item_template_list) {
      activity.startActivity(android.content.Intent(activity, DslTemplateActivity::class.java))
    },
    LukeItem.Click(R.string.luke_item_sync_template) {
      runSafely("syncTemplates") {
        DianDianDslInitializer.syncTemplates()
        XHSToast.showToast(R.string.luke_sync_triggered)
      }
    },
    LukeItem.Click(R.string.luke_item_export_dsl_config) {
      runSafely("exportDslConfig") {
        DslDebugUtil.exportDslConfig()
        XHSToast.showToast(R.string.luke_export_triggered)
      }
    },
    LukeItem.Switch(
      R.string.luke_item_error_alert,
      LukeKv.getInt("enable_dsl_error_alert", 1),
    ) { on -> LukeKv.putFlag("enable_dsl_error_alert", on) },

    // === 调试配置 ===
    LukeItem.Switch(
      R.string.luke_item_dev_switch,
      LukeKv.getInt("enable_dsl_dev", 0),
    ) { on ->
      LukeKv.putFlag("enable_dsl_dev", on)
      // Only turning the switch on registers the bridge; turning it off just stores the flag.
      if (on) {
        initDebugBridge()
      }
    },
    LukeItem.SingleChoice(
      R.string.luke_item_debug_env,
      LukeKv.environments,
      LukeKv.getString("dsl_debug_env", "prod"),
    ) { selected ->
      LukeKv.putString("dsl_debug_env", selected)
      // The environment is stored first, and the rebuild then reads it back so the choice row
      // shows the new selection.
      switchDebugEnv(selected)
      refreshItems()
    },
    LukeItem.Switch(
      R.string.luke_item_render_recorder,
      LukeKv.getInt("enable_dsl_render_recorder", 0),
    ) { on -> LukeKv.putFlag("enable_dsl_render_recorder", on) },
    LukeItem.Switch(
      R.string.luke_item_bridge_switch,
      LukeKv.getInt("enable_dsl_debug", 1),
    ) { on -> LukeKv.putFlag("enable_dsl_debug", on) },
    LukeItem.Switch(
      R.string.luke_item_js_log,
      LukeKv.getInt("enable_dsl_js_log", 0),
    ) { on ->
      LukeKv.putFlag("enable_dsl_js_log", on)
      // The leak check runs once, right when logging is enabled, and not when it is disabled.
      if (on) runSafely("checkJSMemoryLeak") { DslJSRuntime.checkJSMemoryLeak() }
    },
    LukeItem.Switch(
      R.string.luke_item_eval_log,
      LukeKv.getBoolean("enable_dsl_eval_log", false),
    ) { on -> LukeKv.putBoolean("enable_dsl_eval_log", on) },
    LukeItem.Click(R.string.luke_item_clear_preview) {
      runSafely("clearPreview") {
        LukeKv.getDebugKv().clearAll()
        XHSToast.showToast(R.string.luke_clear_done)
      }
    },
    LukeItem.Click(R.string.luke_item_clear_network) {
      // Deleting is destructive, so it only happens when the positive button is pressed; cancel
      // just closes the dialog.
      AlertDialog.Builder(activity)
        .setTitle(R.string.luke_item_clear_network)
        .setMessage(R.string.luke_clear_network_confirm)
        .setPositiveButton(R.string.luke_confirm) { _, _ ->
          clearNetworkTemplates()
        }
        .setNegativeButton(R.string.luke_cancel, null)
        .show()
    },

    // === 业务场景测试 ===
    LukeItem.Click(R.string.luke_item_search_result_card_test) {
      // These test screens are started by class name string, so this module needs no compile-time
      // reference to them.
      activity.startActivity(
        android.content.Intent()
          .setClassName(activity, "com.qualenex.diandian.dsl.ui.DianDianDslActivity")
          .putExtra("template_id", "diandian_test")
          .putExtra("biz_data", "{}")
      )
    },
    LukeItem.Click(R.string.luke_item_spark_star_test) {
      activity.startActivity(
        android.content.Intent().setClassName(activity, "com.qualenex.diandian.activity.SparkStarTestActivity")
      )
    },
  )

  /**
   * Every item is rebuilt from current LukeKv values, and the whole list is replaced, which is why
   * a full data-set change is signalled.
   */
  private fun refreshItems() {
    val items = buildItems()
    adapter.items = items
    adapter.notifyDataSetChanged()
  }

  /** 包住可能抛异常的调用，失败时记录日志并提示，避免调试页崩溃。 */
  private fun runSafely(tag: String, block: () -> Unit) {
    // Catching Throwable also catches Errors, not just Exceptions.
    try {
      block()
    } catch (t: Throwable) {
      XHSLog.errorAppLogWithThrowable("dian-Luke-Tab", "$tag failed", t)
      XHSToast.showToastText("$tag 调用失败:${t.message}")
    }
  }

  /** 清除网络下载的模板文件：删除 filesDir/dsl_template/download_dir 下已下载模板，并尝试删除 Download/luke/template/luke 导出目录。 */
  private fun clearNetworkTemplates() {
    // A new scope is created on every call, so the file deletion runs off the main thread.
    CoroutineScope(Dispatchers.IO).launch {
      val downloadDir = File(activity.filesDir, "dsl_template/download_dir")
      // A missing directory counts as success: if download_dir does not exist, internalOk is true
      // and the "done" toast is shown.
      val internalOk = if (downloadDir.exists()) downloadDir.deleteRecursively() else true
      // 导出目录删除失败只记录日志，结果提示只看应用内模板
      runCatching {
        File(Environment.getExternalStorageDirectory(), "Download/luke/template/luke")
          .takeIf { it.exists() }
          ?.deleteRecursively()
      }.onFailure { XHSLog.warnAppLog("dian-Luke-Tab", "clear export dir failed: ${it.message}") }
      // The toast is switched back to the main thread before it is shown.
      withContext(Dispatchers.Main) {
        if (internalOk) {
          XHSToast.showToast(R.string.luke_clear_network_done)
        } else {
          XHSToast.showToast(R.string.luke_template_delete_failed)
        }
      }
    }
  }

  /** 开发开关打开时注册调试桥，XYCanvas 未初始化时跳过。 */
  private fun initDebugBridge() {
    runSafely("initBridge") {
      // return@runSafely leaves only the lambda, so a context that is not an Application quietly
      // skips the bridge.
      val app = activity.applicationContext as? android.app.Application ?: return@runSafely
      if (!XYCanvas.hasInitialized()) {
        XHSLog.warnAppLog("dian-Luke-Tab", "initBridge: XYCanvas not initialized")
        return@runSafely
      }
      DslPreviewDebugManager.initBridge(app)
    }
  }

  /** 切换 DSL 调试环境，需要 Application。 */
  private fun switchDebugEnv(env: String) {
    runSafely("switchEnv") {
      val app = activity.applicationContext as? android.app.Application ?: return@runSafely
      // Only "sit" and "beta" are matched; "prod" or any other string, for example "dev", falls to
      // PROD.
      val dslEnv = when (env) {
        "sit" -> DslDebugEnv.SIT
        "beta" -> DslDebugEnv.BETA
        else -> DslDebugEnv.PROD
      }
      DslPreviewDebugManager.switchEnv(dslEnv, app)
      // The toast shows the stored string, not the mapped enum, so "dev" would be reported as
      // "dev" even though PROD was applied.
      XHSToast.showToastText(activity.getString(R.string.luke_env_switched, env))
    }
  }

  companion object
}
