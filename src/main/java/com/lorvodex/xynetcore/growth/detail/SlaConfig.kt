/*
 * Holds process-wide SLA state: an application context set by init, and switch settings replaced
 * whenever updateSlaSwitch parses a config string.
 */
package com.lorvodex.xynetcore.growth.detail

import android.annotation.SuppressLint
import android.content.Context
import com.lorvodex.xynetcore.growth.detail.model.SlaSwitch
import com.lorvodex.xynetcore.growth.detail.tool.SlaParserTool

@SuppressLint("StaticFieldLeak")
object SlaConfig {
    lateinit var slaContext: Context
    var slaSwitch: SlaSwitch = SlaSwitch()

    fun init(slaContext: Context) {
        // Storing the application context rather than the caller's keeps this static object from
        // holding an Activity.
        this.slaContext = slaContext.applicationContext
    }

    fun initSuccess(): Boolean {
        return this::slaContext.isInitialized
    }

    fun updateSlaSwitch(slaConfigStr: String?) {
        this.slaSwitch = SlaParserTool.parseSwitch(slaConfigStr)
    }


}
