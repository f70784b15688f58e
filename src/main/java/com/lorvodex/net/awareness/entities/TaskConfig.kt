/*
 * Gson-mapped task settings that hold the auto-probe config, defaulted when its key is absent.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName

class TaskConfig {

    // 自动探测
    @SerializedName("autoProbeConfig") var autoProbeConfig: AutoProbeConfig = AutoProbeConfig()
}
