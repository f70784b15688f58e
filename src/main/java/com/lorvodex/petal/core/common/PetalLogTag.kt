/*
 * Groups the enums that label log output: a severity level, a main tag naming the subsystem, and a
 * tag naming key report stages.
 */
package com.lorvodex.petal.core.common

object PetalLogTag {
    enum class PetalLogLevel(){
        PETAL_DEBUG,
        PETAL_INFO,
        PETAL_WARN,
        PETAL_ERROR,
        PETAL_DIFF_INFO,
    }

    enum class PetalLogMainTag(){
        COMMON,
        DOWNLOAD,
        CORE,
        EXTENSION,
        INSTALLER,
        //加载流程相关
        LOADER,
        //上报相关逻辑
        REPORTER,
        CORE_LIB,
        API,
        CRASH_ANALYZE,
    }

    enum class PetalKeyReportTag(){
        INIT_FINISHED,
        DIFF_FINISHED,
        PLUGIN_DOWNLOAD_FINISHED,
        VERIFY_FINISHED,
        INSTALL_FINISHED,
        PRE_LOAD_VERIFY_FINISHED,
        LOAD_FINISHED,

        /**
         * START_LAUNCH is declared last, so its ordinal is 7, after LOAD_FINISHED at 6.
         */
        START_LAUNCH
    }
}
