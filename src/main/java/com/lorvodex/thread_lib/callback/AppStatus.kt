package com.lorvodex.thread_lib.callback

/**
 * App-level lifecycle changes that AppLifecycle and ActivityLifeCycleCallback dispatch.
 */
enum class AppStatus {
    APP_ENTER,
    APP_EXIT,
    FG_TO_BG,
    BG_TO_FG
}
