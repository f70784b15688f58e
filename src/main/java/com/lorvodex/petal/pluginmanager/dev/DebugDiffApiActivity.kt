/*
 * Shows the diff layout and replaces its title with an initialisation-failure message while the
 * Petal runtime has not finished initialising.
 */
package com.lorvodex.petal.pluginmanager.dev

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.lorvodex.petal.pluginmanager.R
import com.lorvodex.petal.pluginmanager.external.PetalRuntime

class DebugDiffApiActivity:Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_diff_activity)
        if (!PetalRuntime.isInitFinished()){
            findViewById<TextView>(R.id.plugin_debug_title).text = "框架初始化失败"
        }
    }
}
