/*
 * Posts a new page-update frame callback to Choreographer when run, and that callback then
 * re-posts itself each frame.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.Choreographer

/**
 * Description: 初始化页面更新监听
 */
internal object ATPageUpdateMonitorInitRunnable : Runnable {

    override fun run() {
        Choreographer.getInstance().postFrameCallback(ATPageUpdateMonitorFrameCallback())
    }

}
