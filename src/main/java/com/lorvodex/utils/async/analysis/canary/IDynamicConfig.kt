/*
 * Declares six enum constants nested in an otherwise empty interface; they serve only as named
 * keys, and no values are attached here.
 */
package com.lorvodex.utils.async.analysis.canary

interface IDynamicConfig {

    enum class ExptEnum {
        clicfg_matrix_thread_check_time,
        clicfg_matrix_thread_check_bg_time,
        clicfg_matrix_thread_limit_count,
        clicfg_matrix_thread_report_time,
        clicfg_matrix_thread_contain_sys,
        clicfg_matrix_thread_filter_thread_set;
    }

}
