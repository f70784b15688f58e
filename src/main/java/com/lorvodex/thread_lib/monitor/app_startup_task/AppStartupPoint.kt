package com.lorvodex.thread_lib.monitor.app_startup_task

/**
 * point is the string stored in each recorded startup task. DEFAULT applies until startupPoint is
 * set.
 */
enum class AppStartupPoint(val point: String) {
    DEFAULT("default"),
    // application attach
    APP_ATT("app_att"),
    // application create
    APP_CRE("app_cre"),
    // application onCreate end
    APP_CRE_END("app_cre_end"),
    // home start
    HOME_FEED_START("home_feed_start"),
    // home end
    HOME_FEED_END("home_feed_end"),
    // first activity oncreate
    ACT_CRE("act_cre"),
    // first activity onStart
    ACT_START("act_start"),
    // first activity onResume
    ACT_RESUME("act_resume")
}
