/*
 * Collects the named DSL switches into lists of entries that a debugger can show, and each entry
 * pairs a string key and a category with a lambda that reads the current value from DslExpUtils.
 * Two fixed lists are built once, when this object is first used: experiment switches under the
 * EXP category and config switches under the CONFIG category. The values are not read while the
 * lists are built; they are read only when something invokes an entry's valueProvider. Switches
 * whose value depends on a particular Template are not in the fixed lists and are built on each
 * call to templateEntries.
 */
package com.lorvodex.android.xycanvas.debugger

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.template.Template

/**
 * Being a Kotlin object, the lists below are built once per process and shared by every caller, so
 * the entries must not hold per-screen or per-template state.
 */
object DslSwitchRegistry {

    /**
     * Six EXP entries, kept in declaration order and not sorted. Each lambda captures nothing and
     * calls DslExpUtils again on every read, so a viewer sees the current value rather than the
     * value at startup. The provider type is Any?, so one list can hold both flag results and a
     * count such as the one from getUnzipThreadCount.
     */
    val experiments = listOf(
        entry(DslSwitchCategory.EXP, "android_dsl_expr_eval_opt") { DslExpUtils.useAllOpt2456() },
        entry(DslSwitchCategory.EXP, "dsl_serial_run_eval") { DslExpUtils.useSerialEval() },
        entry(DslSwitchCategory.EXP, "dsl_enable_clip_children_propagation") { DslExpUtils.enableClipChildrenPropagation() },
        entry(DslSwitchCategory.EXP, "dsl_thread_pool_opt") { DslExpUtils.enableThreadPoolOpt() },
        entry(DslSwitchCategory.EXP, "andr_typeface_fix") { DslExpUtils.useXhsFont() },
        entry(DslSwitchCategory.EXP, "dsl_unzip_thread_count") { DslExpUtils.getUnzipThreadCount() }
    )

    /**
     * CONFIG entries in declaration order and not sorted. A new switch is added with one more
     * entry call; the key is the string shown to the user, and the lambda decides which
     * DslExpUtils reading appears beside it.
     */
    val configs = listOf(
        entry(DslSwitchCategory.CONFIG, "dsl_cache_log_opt") { DslExpUtils.useCacheLogOpt() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_new_sub_string") { DslExpUtils.enableNewSubStringParser() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_visibility_gone") { DslExpUtils.disableVisibilityGone() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_new_find_component") { DslExpUtils.enableNewFindComponent() },
        entry(DslSwitchCategory.CONFIG, "dsl_ast_traverse_opt") { DslExpUtils.useAstStackParse() },
        entry(DslSwitchCategory.CONFIG, "dsl_eval_null_opt") { DslExpUtils.useHashMapAdapter() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_fetch_token_type") { DslExpUtils.disableFetchTokenType() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_lottie_reset") { DslExpUtils.disableLottieReset() },
        entry(DslSwitchCategory.CONFIG, "dsl_image_corner_opt") { DslExpUtils.dslImageCornerOptConfig() },
        entry(DslSwitchCategory.CONFIG, "dsl_js_engine_disable_filter_error_report") { DslExpUtils.disableFilterEngineInitError() },
        entry(DslSwitchCategory.CONFIG, "dsl_opt_prebind") { DslExpUtils.enablePreBindData() },
        entry(DslSwitchCategory.CONFIG, "adr_dsl_diff_comp_tree_cache_opt") { DslExpUtils.enableDiffCompTreeCache() },
        entry(DslSwitchCategory.CONFIG, "dsl_sync_load_yoga_json") { DslExpUtils.syncLoadYogaJson() },
        entry(DslSwitchCategory.CONFIG, "dsl_engine_preload_view") { DslExpUtils.enginePreloadView() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_engine_preload_component") { DslExpUtils.disableEnginePreloadComponent() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_clear_cache") { DslExpUtils.disableClearCache() },
        entry(DslSwitchCategory.CONFIG, "dsl_preload_destroy_flag") { DslExpUtils.preloadDestroyFlag() },
        entry(DslSwitchCategory.CONFIG, "dsl_component_diff_opt") { DslExpUtils.enableComponentDiffOpt() },
        entry(DslSwitchCategory.CONFIG, "dsl_leak_fix") { DslExpUtils.enableLeakFix() },
        entry(DslSwitchCategory.CONFIG, "dsl_md5_check") { DslExpUtils.enableMd5Check() },
        entry(DslSwitchCategory.CONFIG, "dsl_use_default_eval_parse") { DslExpUtils.useDefaultEvalParse() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_track_load_retry") { DslExpUtils.enableTrackLoadRetry() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_event_action_list_type") { DslExpUtils.disableEventActionListType() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_diff") { DslExpUtils.disableDslDiff() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_kitt_preload") { DslExpUtils.disableDslPreload() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_single_update") { DslExpUtils.disallowDownloadTemplate() },
        entry(DslSwitchCategory.CONFIG, "dsl_diff_time_sequence_fix") { DslExpUtils.diffTimeSeqFix() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_js_click_bug_fix") { DslExpUtils.enableJsClickBugFix() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_preload_task") { DslExpUtils.disableDslPreloadTask() },
        entry(DslSwitchCategory.CONFIG, "dsl_forbid_load_dsl_path") { DslExpUtils.forbidLoadDslPath() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_double_to_int") { DslExpUtils.disableDoubleToInt() },
        entry(DslSwitchCategory.CONFIG, "dsl_force_preset_js_runtime") { DslExpUtils.enableForcePresetJsRuntime() },
        entry(DslSwitchCategory.CONFIG, "dsl_download_disable_v2_opt") { DslExpUtils.enableDownloadV2() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_image_apm_param") { DslExpUtils.enableImageApmParam() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_clean_anim_memory") { DslExpUtils.enableCleanImageMemory() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_sub_class_load_image") { DslExpUtils.enableSubClassLoadImage() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_new_js_error_report") { DslExpUtils.disableNewJsErrorReport() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_lazy_init_js_handler") { DslExpUtils.enableLazyInitJsHandler() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_clearup_check") { DslExpUtils.disableClearUpCheck() },
        entry(DslSwitchCategory.CONFIG, "dsl_clean_invalid_preset_template") { DslExpUtils.cleanInvalidPresetTemplate() },
        entry(DslSwitchCategory.CONFIG, "dsl_use_internal_dir") { DslExpUtils.useInternalDownloadDir() },
        entry(DslSwitchCategory.CONFIG, "dsl_forbid_delete_template") { DslExpUtils.forbidDeleteTemplate() },
        entry(DslSwitchCategory.CONFIG, "dsl_lock_read_file") { DslExpUtils.enableLockReadFile() },
        entry(DslSwitchCategory.CONFIG, "dsl_preload_preset") { DslExpUtils.enablePreloadPresetTemplate() },
        entry(DslSwitchCategory.CONFIG, "dsl_list_ref_opt") { DslExpUtils.listRefOpt() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_data_bind_fail_process") { DslExpUtils.disableDatabindFailProcess() },
        entry(DslSwitchCategory.CONFIG, "dsl_disable_expr_json_object_opt") { DslExpUtils.disableExprJsonObjectOpt() },
        entry(DslSwitchCategory.CONFIG, "dsl_enable_view_cache_bug_fix") { DslExpUtils.enableViewCacheBugFix() }
    )

    /**
     * Builds a fresh list on every call because the value depends on the given template: the
     * lambda captures that template, and each later read calls useQuickJSEngine with it. Nothing
     * here is cached between calls.
     */
    fun templateEntries(template: Template): List<DslSwitchEntry> {
        // sortedBy returns a new list ordered by key, so entries added here later will come out in
        // alphabetical key order whatever order they are written in; with one entry the result
        // holds just that entry.
        return listOf(entry(DslSwitchCategory.EXP, "dsl_use_quick_js") { DslExpUtils.useQuickJSEngine(template) })
            .sortedBy { it.key }
    }

    /**
     * Shared factory for every list above, so the fixed lists and templateEntries all build
     * DslSwitchEntry with the same named arguments. The provider is passed through as given and is
     * not invoked here.
     */
    private fun entry(category: DslSwitchCategory, key: String, valueProvider: () -> Any?) =
        DslSwitchEntry(key = key, category = category, valueProvider = valueProvider)
}
