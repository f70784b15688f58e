/*
 * Turns remote switch and experiment values read through `XYCanvas.get().dslSwitch` into the
 * yes/no decisions, counts, sample rates and config objects the DSL rendering engine asks for.
 * Most methods are a single read with a default that is compared to 1 or returned as is. A few
 * decide per template or per business name by reading a map whose keys are "all" (global flag or
 * rate), "white" or "template" (lists of template names) and "biz" (list of business names).
 * Several of those maps are kept in private fields after the first read and are never reset here.
 * `newParseProtocolCfg` is read while the object initializes, so the first use of any member
 * already calls into `XYCanvas`.
 */
package com.lorvodex.android.xycanvas.dslswitch

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.render.config.CanvasNodeOptSupportChecker
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToDouble
import com.lorvodex.android.xycanvas.utils.safeToLong
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.util.LinkedList

object DslExpUtils {
    /**
     * Map keys shared by several switch maps. Under WHITE is a list of template names. ALL is a
     * global boolean flag in most maps, but `allowReport` reads it as a fallback sample rate.
     */
    private const val WHITE = "white"
    private const val ALL = "all"
    private const val TAG = "DslExpUtils"
    /**
     * Full template names mapped to short aliases that `useQuickJSEngine` also accepts in its
     * "template" list. For example, "gd_multi_goods_card" is enabled if that list holds either its
     * full name or "gd_1".
     */
    private val qjsTemplateMap = mapOf(
        "search_agent_page_share_note_spilt_logic" to "sh_0",
        "search_agent_analysis" to "sh_1",
        "search_agent_create_copy" to "sh_2",
        "search_agent_highlight_summary" to "sh_3",
        "search_agent_title" to "sh_4",
        "search_agent_original_voice" to "sh_5",
        "gd_show_notes_comment_v3" to "gd_0",
        "gd_multi_goods_card" to "gd_1",
        "gd_buyer_primary_info" to "gd_2"
    )


    /**
     * Only consulted by `useQuickJSEngine` when its parsed config is null or empty, so these two
     * templates run on QuickJS with no experiment value at all.
     */
    private val defaultQuickJSTemplates = setOf(
        "gd_show_notes_comment_v3",
        "search_agent_page_share_note_spilt_logic",
    )

    /**
     * Finds the template's business name from its package, loaded via `getAndCacheTemplatePackage`
     * with the DSL file and md5, then looks up a per-business switch. If the biz name is null or
     * empty, the result is UN_SET without reading any switch. For bizName "trade" the key is
     * "android_dsl_render_opt_trade", and inside that config the template's own name is checked
     * first.
     */
    fun templateBizConfigOption(template: Template): TemplateOptOption {
        val templatePackage = getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        val bizName = templatePackage?.bizName
        if (bizName.isNullOrEmpty()) {
            return TemplateOptOption.UN_SET
        }
        val bizKey = "android_dsl_render_opt_" + bizName
        val option = getTemplateConfigOption(template.name, bizKey)
        Logger.logDebug("templateBizConfigOption") { "${template.name} biz opt key $bizKey, return: $option" }
        return option
    }

    /**
     * Maps UN_SET to OPT_CLOSE, so callers of this method never get UN_SET back.
     */
    fun templateDslConfigOption(templateId: String): TemplateOptOption {
        val option = getTemplateConfigOption(templateId, "dsl_biz_expr_opt")
        return if (option == TemplateOptOption.UN_SET) {
            TemplateOptOption.OPT_CLOSE
        } else {
            option
        }
    }

    /**
     * A template entry in `white` wins over `all` whenever it is present, whatever its value. With
     * white {"a": 2} and all 0, template "a" gets `from(2)` and every other id gets `from(0)`. The
     * default `TemplateRenderOptConfig()` applies when the switch supplies nothing.
     */
    private fun getTemplateConfigOption(templateId: String, switchKey: String): TemplateOptOption {
        val config = XYCanvas.get().dslSwitch.getConfigValueNotNull(switchKey, TemplateRenderOptConfig())
        val option = config.white[templateId]
        val all = config.all
        return if (option != null) {
            TemplateOptOption.from(option)
        } else {
            TemplateOptOption.from(all)
        }
    }

    fun useSerialEval(): Boolean {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_serial_run_eval", true)
    }

    /**
     * While `DslSwitchCache.useCacheLogOpt` is set, the answer is always true and the switch is
     * not read.
     */
    fun useAstStackParse(): Boolean {
        return if (DslSwitchCache.useCacheLogOpt) {
            true
        } else {
            XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_ast_traverse_opt", true)
        }
    }

    @TryCatchReviewed
    fun allowReport(templateName: String): Boolean {
        try {
            val sampleRateMap = XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_apm_sample_rate", hashMapOf<String, Any>())
            if (sampleRateMap.containsKey(templateName)) {
                // The `?: return true` only matters if `safeToDouble` yields null despite the 1.0
                // fallback.
                val sampleRate = sampleRateMap[templateName].safeToDouble(1.0) ?: return true
                return Math.random() < sampleRate
            } else if (sampleRateMap.containsKey(ALL)) {
                val sampleRate = sampleRateMap[ALL].safeToDouble(1.0) ?: return true
                return Math.random() < sampleRate
            }
            return true
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "allowReport error: ${e.message}" }
            return true
        }
    }

    @TryCatchReviewed
    fun allowReportLongJsThreadMonitor(runDuration: Long): Boolean {
        try {
            val sampleRateMap = XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_js_thread_run_duration", hashMapOf<String, Any>())
            if (sampleRateMap.containsKey("min_duration")) {
                // With min_duration 200, a run of 150 returns false and a run of 200 returns true.
                // If the value cannot be read as a long, 100 is used.
                val stallWarningDuration = sampleRateMap["min_duration"].safeToLong(100L)
                return runDuration >= stallWarningDuration
            }
            return false
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "allowReportLongJsThreadMonitor error: ${e.message}" }
            return false
        }
    }

    @TryCatchReviewed
    fun enableSyncHandlerRegistration(template: Template): Boolean {
        try {
            // Gson returns null for an empty string, so with the default "" the field stays null.
            // In that case every call reads and parses again and returns false.
            if (syncHandlerConfig == null) {
                val json = XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_sync_handler_registration", "")
                val mapType = object : TypeToken<Map<String, Any?>?>() {}.type
                syncHandlerConfig = Gson().fromJson(json, mapType)
                Logger.logDebug(TAG, filterMode = LogFilterMode.TEST_ONLY) { "init syncHandlerConfig $json" }
            }
            val config = syncHandlerConfig
            if (config.isNullOrEmpty()) {
                return false
            }
            // An "all" of true enables every template before the lists are looked at.
            val allEnabled = config[ALL].safeToBoolean()
            if (allEnabled) {
                return true
            }

            // Stays "" when the template has no package or no biz name. It then only matches a
            // "biz" list that literally contains an empty string.
            var bizName = ""
            template.`package`?.bizName?.let { it ->
                bizName = it
            }

            // Gson turns JSON arrays into `List` instances, which is why the "biz" and "template"
            // values are tested with `is List<*>`. A value of any other JSON type is skipped.
            if (config["biz"] is List<*>) {
                val whiteBizList = config["biz"] as List<*>
                if (whiteBizList.contains(bizName)) {
                    return true
                }
            }

            if (config["template"] is List<*>) {
                val whiteList = config["template"] as List<*>
                if (whiteList.contains(template.name)) {
                    return true
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "enableSyncHandlerRegistration error: ${e.message}" }
        }
        return false
    }

    @TryCatchReviewed
    fun enableFontSizeChange(templateName: String): Boolean {
        try {
            if (enableFontSizeChangeMap == null) {
                // Built only as the default passed to the switch read. The five names listed here
                // are the white list used when that default is what comes back.
                val whiteFontTemplates = hashMapOf<String, Any>().apply {
                    val templates = LinkedList<String>()
                    templates.add("search_onebox_big_event")
                    templates.add("search_onebox_college")
                    templates.add("search_onebox_super_topic")
                    templates.add("search_suggest_item_word")
                    templates.add("search_trending_starter")
                    put(WHITE, templates)
                }
                enableFontSizeChangeMap = XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_font_size_fix", whiteFontTemplates)
            }
            if ((enableFontSizeChangeMap!![WHITE] as? List<*>)?.contains(templateName) == true) {
                return true
            }
            return enableFontSizeChangeMap!![ALL].safeToBoolean(false)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "enableFontSizeChange error: ${e.message}" }
            return true
        }
    }

    @TryCatchReviewed
    fun enableJsParamTypeConvert(templateName: String): Boolean {

        // These three template names are always enabled, before any switch is read or cached.
        if (templateName == "bcim_chat_richhinttoc_126" || templateName == "video_ndb_widgets" || templateName == "note_ndb_widgets") {
            return true
        }

        try {
            // Cached after the first read. The "all" flag is checked before the "white" list, and
            // a missing or non-list "white" value, or an exception, leads to false.
            if (jsParamTypeConvertConfig == null) {
                jsParamTypeConvertConfig =
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_js_param_type_convert", hashMapOf())
            }
            jsParamTypeConvertConfig?.let {
                val allEnabled = it[ALL].safeToBoolean()
                if (allEnabled) {
                    return true
                }
                val whiteList = it[WHITE] as? List<*>
                if (whiteList?.contains(templateName) == true) {
                    return true
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "enableJsParamTypeConvert error: ${e.message}" }
        }
        return false
    }

    fun enableYogaScale(template: Template): Boolean {
        // Only an entry of exactly 1 for the template's name enables it. A missing name, any other
        // value or an empty map gives false.
        val map: Map<String, Int> = XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_yoga_scale_config", HashMap<String, Int>())
        if (map.isNotEmpty()) {
            return map[template.name] == 1
        }
        return false
    }

    @TryCatchReviewed
    fun enableCanvasNodeOpt(template: Template, templatePackage: TemplatePackage?): Boolean {
        try {
            if (XYCanvas.get().isDebug) {
                when (DslDebugUtil.evalOpt2478) {
                    0 -> return false
                    1 -> return true
                    2 -> return false
                    3 -> return true
                }
            }
            // Without `bizComponents`, the package must carry a non-null, non-zero `canvasNodeOpt`
            // to continue. When `bizComponents` is present, `canvasNodeOpt` is not looked at.
            val bizComponents = templatePackage?.bizComponents
            if (bizComponents == null) {
                if (templatePackage?.canvasNodeOpt == null) {
                    return false
                }
                if (templatePackage.canvasNodeOpt == 0) {
                    return false
                }
            }
            // Reached with `bizComponents` possibly null, when only `canvasNodeOpt` allowed the
            // check to continue.
            if (!CanvasNodeOptSupportChecker.support(bizComponents)) {
                return false
            }
            // The final gate is per template: only an entry of 1 enables it. An empty map gives
            // false, the same as every earlier rejection.
            val switchMap: Map<String, Int> = XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_canvas_node_opt_switch", HashMap<String, Int>())
            if (switchMap.isNotEmpty()) {
                return switchMap[template.name] == 1
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "enableCanvasNodeOpt error: ${e.message}" }
        }
        return false
    }

    /**
     * Marked volatile so a value cached by one thread is seen by others. The null check and the
     * assignment in `enableSyncHandlerRegistration` are not locked together.
     */
    @Volatile
    private var syncHandlerConfig : Map<String, Any?>? = null
    /**
     * Filled on the first call to `enableJsParamTypeConvert` and kept for the life of the process.
     */
    private var jsParamTypeConvertConfig : Map<String, Any?>? = null

    fun enableShadowOpacity(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_shadow_opacity", true)
    }

    fun disableEnginePreloadComponent(): Boolean {
        // Only a switch value of 1 disables the preload; the default 0 leaves it enabled.
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_engine_preload_component", 0) == 1
    }

    fun disableViewCache(templateName: String): Boolean {
        val viewCacheMap = XYCanvas.get().dslSwitch.getConfigMapNotNull("dsl_disable_view_cache", hashMapOf<String, Any>())
        // The entry must be an `Int` or absent; another boxed type makes the cast throw. Only a
        // value of 1 disables the cache for this template.
        val cache = viewCacheMap[templateName] as Int?
        return cache != null && cache == 1
    }

    fun disableCompTreeCache(templateName: String): Boolean {
        val compCacheMap = XYCanvas.get().dslSwitch.getConfigMapNotNull("dsl_disable_comp_cache", hashMapOf<String, Any>())
        // Same rule as `disableViewCache`, under a separate key for the component-tree cache.
        val cache = compCacheMap[templateName] as Int?
        return cache != null && cache == 1
    }

    fun enableLeakFix(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_leak_fix", 1) == 1
    }

    @TryCatchReviewed
    fun getCompTreePreloadCount(): Map<String, Int> {
        return try {
            XYCanvas.get().dslSwitch.getConfigValueNotNull("android_dsl_comp_tree_preload_cnt", HashMap<String, Int>())
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "getCompTreePreloadCount error: ${e.message}" }
            HashMap()
        }
    }
    @TryCatchReviewed
    fun getTemplatePreloadCount(): Map<String, Int> {
        return try {
            XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_preload_templates", HashMap<String, Int>())
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "getTemplatePreloadCount error: ${e.message}" }
            HashMap()
        }
    }

    fun preloadTemplates(): List<String> {
        // The key set of the preload map lists the templates that `enableViewPreload` accepts.
        return XYCanvas.get().dslSwitch.getConfigMapNotNull("dsl_preload_templates", hashMapOf<String, Any>()).keys.toList()
    }

    fun enablePreloadPresetTemplate(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_preload_preset", 0) == 1
    }

    @TryCatchReviewed
    fun enableViewPreload(template: Template): Boolean {
        try {
            // Rebuilds the name list from the switch on every call, then tests membership. An
            // exception means no preload.
            return preloadTemplates().contains(template.name)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "enableViewPreload error: ${e.message}" }
        }
        return false
    }

    fun enablePreBindData(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_opt_prebind", 1) == 1
    }

    fun enableCleanImageMemory(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_clean_anim_memory", true)
    }

    fun enableNewSubStringParser(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_new_sub_string", false)
    }

    fun disableLottieReset(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_lottie_reset", false)
    }

    fun disableVisibilityGone(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_visibility_gone", false)
    }

    fun enableNewDslLauncher(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_new_launcher_enable_v2", true)
    }

    fun scrollOptTemplateSet(): Set<String> {
        // A fixed set, not read from any switch.
        return setOf("cosmos_search_note_card", "shop_goods_card", "shopping_map", "shopping_live")
    }

    fun enableScrollListOpt(template: Template): Boolean {
        // Calls `templateBizConfigOption` up to twice, each time repeating the package lookup and
        // switch read. Either SCROLL_LIST_OPT or REUSED_OPT_1112 enables the scroll optimisation.
        return templateBizConfigOption(template) == TemplateOptOption.SCROLL_LIST_OPT
                || templateBizConfigOption(template) == TemplateOptOption.REUSED_OPT_1112
    }

    fun listRefOpt(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_list_ref_opt", 1) == 1
    }

    fun syncLoadYogaJson(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_sync_load_yoga_json", 1) == 1
    }

    fun enginePreloadView(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_engine_preload_view", 1) == 1
    }

    fun enableNewFindComponent(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_new_find_component", false)
    }

    fun enableCustomCompPreCreate(template: Template): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_custom_comp_pre_create", 1) == 1
    }

    fun useAllOpt2456(): Boolean {
        // Any positive experiment value enables this; the default 0 does not.
        return XYCanvas.get().dslSwitch.getExpValue("android_dsl_expr_eval_opt", 0) > 0
    }

    fun enableDiffCompTreeCache(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("adr_dsl_diff_comp_tree_cache_opt", 1) == 1
    }

    fun preloadDestroyFlag(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_preload_destroy_flag", 1) == 1
    }

    fun enableMd5Check(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_md5_check", 1) == 1
    }

    fun useCacheLogOpt(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_cache_log_opt", true)
    }

    fun useDefaultEvalParse(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_use_default_eval_parse", 1) == 1
    }

    fun useHashMapAdapter(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_eval_null_opt", true)
    }

    fun enableUseOldParser(templateName: String): Boolean {
        // Used as the default when the switch supplies nothing. The map is rebuilt on every call.
        val defaultOldParserTemplates = hashMapOf(
            "ads_engage_bar" to 1,
            "recommend_query_v4" to 1,
            "cosmos_search_goods_card" to 1,
            "im_default_card" to 1,
            "normal_price_view" to 1,
            "search_onebox_college_entrance_examination" to 1,
            "search_post_card" to 1,
            "gd_selected_variant" to 1,
            "search_card_related_tag" to 1,
            "wecom_dialog" to 1,
            "search_comment_card_note_top" to 1,
            "im_default_dsl" to 1,
            "live_goods_card_to_c" to 1,
            "image_search_anywhere_door" to 1,
            "alpha_goods_dialog_top_banner" to 1,
            "cosmos_buyer_onebox_card" to 1,
            "alpha_goods_card_v2" to 1,
            "cosmos_shop_onebox_card" to 1,
            "promotion_atmosphere" to 1,
            "im_trade_coupon_card" to 1,
            "cosmos_search_note_card" to 1,
            "im_goods_card_v2" to 1,
            "live_coupon_list_entrance" to 1,
            "search_card_super_topic" to 1,
            "live_goods_card_to_b" to 1,
            "onebox_local" to 1,
            "ads_note_bar" to 1
        )
        // Only an entry of exactly 1 for this template selects the old parser. Names not in the
        // returned map use the new one.
        val useOldParser = XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_use_old_parser", defaultOldParserTemplates)[templateName]
        return useOldParser != null && useOldParser == 1
    }

    val disallowDownloadMap = mapOf(
        "alpha_goods_card" to 1,
        "alpha_preview" to 1,
        "alpha_infocard_group_chat" to 1,
        "order_note_coupon" to 1,
        "order_coupon_card" to 1,
        "search_card_base" to 1
    )

    /**
     * 单模板更新开关
     */
    fun disallowDownloadTemplate(): Boolean {
        // The default 1 makes this return true when the switch is unset.
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_single_update", 1) == 1
    }

    fun dslTemplateCacheCount(): Int {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_template_cache_count", 3)
    }

    fun enableComponentDiffOpt(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_component_diff_opt", 1) == 1
    }

    fun getBgReloadThresholdCount(): Int {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_cny_bg_reload_threshold", 10000)
    }

    fun getDisableDownloadConfig(): TemplateDownloadConfig {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_template_download", TemplateDownloadConfig())
    }

    fun getDisableInvokeJsbConfig(): TemplateDisableInvokeJsbConfig {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_invoke_jsb", TemplateDisableInvokeJsbConfig())
    }

    fun diffTimeSeqFix(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_diff_time_sequence_fix", 1) == 1
    }

    fun disableNotifyUpdateTemplate(templateName: String): Boolean {
        // This template is never held back from update notifications, whatever the switch says.
        if (templateName == "alpha_infocard_wish") {
            return false
        }
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_disable_notify_update_template", false)
    }

    @TryCatchReviewed
    fun getJsInvokeStatsSampleRate(): Double {
        try {
            // 0.001 is both the switch default and the fallback when the value cannot be read as a
            // double. An exception also ends at 0.001.
            val sampleRate = XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_js_invoke_stats_sample_rate", 0.001).safeToDouble(0.001)
            if (sampleRate != null) {
                return sampleRate
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "getJsInvokeStatsSampleRate error: ${e.message}" }
        }
        return 0.001
    }

    fun enableCleanupDeleteNoVersionDir(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_cleanup_delete_no_version_dir", 0) == 1
    }

    fun enableLockReadFile(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_lock_read_file", 1) == 1
    }

    fun getUnzipThreadCount(): Int {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_unzip_thread_count", 0)
    }

    fun getMaxDownloadConcurrent(): Int {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_max_download_concurrent", 0)
    }

    fun pendingJobTimeout(): Int {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_qjs_timeout", 5000)
    }

    fun disableFetchTokenType(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_fetch_token_type", false)
    }

    fun forbidDeleteTemplate(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_forbid_delete_template", 1) == 1
    }

    fun enableLockLoadTemplate(template: Template): Boolean {
        // The switch is read only for templates that `isKitt()` and have a non-empty local path,
        // because `&&` stops at the first false.
        return template.isKitt()
                && template.localPath.isNotEmpty()
                && XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_lock_load_template", 1) == 1
    }

    fun useInternalDownloadDir(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_use_internal_dir", 1) == 1
    }

    fun enableTextLineHeightDiffFix(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_text_line_height_diff_fix", 1) == 1
    }

    /**
     * Parses the experiment JSON once into `quickJSConfig`. It then enables QuickJS if "all" is
     * true, if the biz name is in "biz", or if the full name or its alias from `qjsTemplateMap` is
     * in "template". An exception gives false.
     */
    fun useQuickJSEngine(template: Template): Boolean {
        try {
            if (quickJSConfig == null) {
                val json = XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_use_quick_js_v2", "")
                val mapType = object : TypeToken<Map<String, Any>>() {}.type
                quickJSConfig = Gson().fromJson(json, mapType)
            }
            // An empty experiment value parses to null, so the field stays null. Each call then
            // re-reads the value and decides by `defaultQuickJSTemplates` alone.
            if (quickJSConfig == null || quickJSConfig!!.isEmpty()) {
                return defaultQuickJSTemplates.contains(template.name)
            } else {
                quickJSConfig?.let {
                    val nickName = qjsTemplateMap[template.name]
                    val allEnabled = it[ALL].safeToBoolean()
                    if (allEnabled) {
                        return true
                    }

                    // Stays "" without a package or biz name, so it only matches a "biz" list that
                    // contains an empty string.
                    var bizName = ""
                    template.`package`?.bizName?.let { it ->
                        bizName = it
                    }

                    if (it["biz"] is List<*>) {
                        val whiteBizList = it["biz"] as List<*>
                        if (whiteBizList.contains(bizName)) {
                            return true
                        }
                    }

                    if (it["template"] is List<*>) {
                        val whiteTemplateList = it["template"] as List<*>
                        if (whiteTemplateList.contains(template.name)) {
                            return true
                        }
                    }

                    // templates may also be listed under their short alias
                    if (!nickName.isNullOrEmpty()) {
                        if (it["template"] is List<*>) {
                            val whiteTemplateList = it["template"] as List<*>
                            if (whiteTemplateList.contains(nickName)) {
                                return true
                            }
                        }
                        // A template with an alias that is not listed under either name ends here
                        // with false, just as a template without an alias does.
                        return false
                    }
                    return false
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "useQuickJSEngine error: ${e.message}" }
        }
        return false
    }


    @TryCatchReviewed
    fun monitorReportSample(errorCode: String): Boolean {
        try {
            if (errorSampleConfig == null) {
                errorSampleConfig =
                    XYCanvas.get().dslSwitch.getConfigMapNotNull("dsl_error_sample_rate", hashMapOf())
            }
            errorSampleConfig?.let {
                if (it.containsKey(errorCode)) {
                    val sampleRate = it[errorCode].safeToDouble(1.0) ?: return true
                    return Math.random() < sampleRate
                }
                return true
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "monitorReportSample error: ${e.message}" }
            return true
        }
        return true
    }

    fun forbidLoadDslPath(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_forbid_load_dsl_path", 1) == 1
    }

    fun enableDownloadV2(): Boolean {
        // Inverted: the switch names a disable flag, so its default false means download V2 is on.
        return !XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_download_disable_v2_opt", false)
    }

    fun dslBizRenderOpt(): DslBizRenderOptConfig {
        // Used as the default when the switch has no value. It sets "trade" and "poi" entries in
        // `bizAll`; other businesses get no entry from this default.
        val defaultConfig = DslBizRenderOptConfig(0, bizAll = hashMapOf("trade" to 4, "poi" to 4))
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_biz_render_opt", defaultConfig)
    }

    fun disableDslDiff(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_diff", 0) == 1
    }

    fun disableDslPreload(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_kitt_preload", 0) == 1
    }

    fun enableTrackLoadRetry(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_track_load_retry", 1) == 1
    }

    fun enableMoveAfterMd5Check(): Boolean {
        // Shares its value with `enableCorruptFileMarkDelete`. Value 2 turns on only this step, 1
        // only mark-delete, 3 both, and the default 0 neither.
        val value = corruptFileRecoveryStrategy()
        return value == 2 || value == 3
    }

    fun enableCorruptFileMarkDelete(): Boolean {
        val value = corruptFileRecoveryStrategy()
        // Value 1 turns on only mark-delete, 2 only the move after the md5 check, and 3 both.
        return value == 1 || value == 3
    }

    fun disableMainCallback(): Boolean {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_disable_main_callback", false)
    }

    fun enableThreadPoolOpt(): Boolean {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_thread_pool_opt", 1) == 1
    }

    fun disableClearCache(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_clear_cache", 0) == 1
    }

    fun disableEventActionListType(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_event_action_list_type", false)
    }

    fun disableFilterEngineInitError(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_js_engine_disable_filter_error_report", false)
    }

    fun enableDestroyCacheClear(): Boolean {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_enable_destroy_cache_clear", false)
    }

    fun disable2456Preload(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_2456_preload", 1) == 1
    }

    fun disableDatabindFailProcess(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_data_bind_fail_process", 0) == 1
    }

    public fun deleteTemplateIntervalTime(): Int {
        // Returned as is; any unit or scale is up to the caller. The default is 7.
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_clear_template_interval", 7)
    }

    fun disableClearUpCheck(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_disable_clearup_check", 0) == 1
    }

    fun disableDslPreloadTask(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_disable_preload_task", 0) == 1
    }

    fun disableDoubleToInt(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_disable_double_to_int", 0) == 1
    }

    fun disableExprJsonObjectOpt(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_expr_json_object_opt", 0) == 1
    }

    fun enableForcePresetJsRuntime(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_force_preset_js_runtime", 0) == 1
    }

    fun enableBindingXForceLayout(): Boolean {
        // Inverted: the disable flag defaults to false, so forced layout is on unless the switch
        // says otherwise.
        return !XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_bindingx_force_layout", false)
    }

    fun enableJsClickBugFix(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_js_click_bug_fix", 1) == 1
    }

    fun enableCheckJsMd5(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_check_js_md5", 1) == 1
    }

    fun enableImageApm(): Boolean {
        // Backed by a lazy value, so the switch is read on the first call only and that answer
        // holds for the life of the object.
        return imageApmCfg
    }

    fun enableImageApmParam(): Boolean {
        // Returns true when the switch is 0, its default, which is the reverse of the `== 1`
        // checks used elsewhere in this object.
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_image_apm_param", 0) == 0
    }

    fun dslImageCornerOptConfig(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_image_corner_opt", true)
    }

    fun enableSubClassLoadImage(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_sub_class_load_image", true)
    }

    fun enableViewCacheBugFix(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_enable_view_cache_bug_fix", 1) == 1
    }

    fun cleanInvalidPresetTemplate(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_clean_invalid_preset_template", 1) == 1
    }

    fun enableLoadJSInCache(): List<String> {
        // Returns the list from the switch, or an empty list by default. The caller decides what
        // membership means.
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_load_js_cache", ArrayList<String>())
    }

    fun enableClipChildrenPropagation(): Boolean {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_enable_clip_children_propagation", false)
    }

    /**
     * `by lazy` runs the read at most once, under the default synchronized mode, on the first call
     * to `enableImageApm`.
     */
    private val imageApmCfg: Boolean by lazy {
        XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_image_apm", false)
    }

    fun enableLazyInitJsHandler(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_enable_lazy_init_js_handler", false)
    }

    fun disableNewJsErrorReport(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueNotNull("dsl_disable_new_js_error_report", false)
    }

    @TryCatchReviewed
    fun getMutiJSRuntimeConfig(): MutiJSRuntimeConfig {
        try {
            val json = XYCanvas.get().dslSwitch.getExpValueJustOnce("android_dsl_multi_js_engine_config", "")
            if (json.isNullOrEmpty()) {
                return MutiJSRuntimeConfig()
            } else {
                val config = Gson().fromJson(json, MutiJSRuntimeConfig::class.java)
                return config ?: MutiJSRuntimeConfig()
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "getMutiJSRuntimeConfig error: ${e.message}" }
        }
        return MutiJSRuntimeConfig()
    }

    /**
     * Initialized with the object itself, so the first use of any member of `DslExpUtils` triggers
     * `XYCanvas.get()` and this read. An exception thrown here makes the object's initialization
     * fail.
     */
    private val newParseProtocolCfg = XYCanvas.get().dslSwitch.getConfigValueNotNull("xycanvas_dsl_new_parse_protocol", false)

    /**
     * Filled by the elvis assignment in `shouldDisableHwLayer` on the first call, then reused.
     */
    private var disableHwLayerConfig: Map<String, Any>? = null

    @TryCatchReviewed
    fun shouldDisableHwLayer(bizName: String): Boolean {
        try {
            disableHwLayerConfig = disableHwLayerConfig
                ?: XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull("dsl_disable_image_hw_layer", hashMapOf())
            disableHwLayerConfig?.let {
                val allEnabled = it[ALL].safeToBoolean()
                if (allEnabled) {
                    return true
                }
                val bizList = it["biz"]
                if (bizList is List<*> && bizList.contains(bizName)) {
                    return true
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "shouldDisableHwLayer error: ${e.message}" }
        }
        return false
    }

    private fun corruptFileRecoveryStrategy(): Int {
        // Shared by the two corrupt-file checks above; the default 0 turns both off.
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("dsl_corrupt_file_recovery", 0)
    }

    fun useXhsFont(): Boolean {
        return XYCanvas.get().dslSwitch.getExpValueJustOnce("andr_typeface_fix", false)
    }


    /**
     * This cache and the two below are set once and never cleared here. A switch change after the
     * first read is not seen by `enableFontSizeChange`, `monitorReportSample` or
     * `useQuickJSEngine`. Unlike `syncHandlerConfig`, they are not volatile.
     */
    private var enableFontSizeChangeMap: Map<String, Any>? = null
    private var errorSampleConfig: Map<String, Any?>? = null
    private var quickJSConfig: Map<String, Any>? = null
}
