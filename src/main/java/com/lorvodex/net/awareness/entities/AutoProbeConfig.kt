/*
 * Gson-mapped auto-probe settings: an on/off flag, off by default, plus the probe Content,
 * defaulting to a freshly constructed Content().
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.net.probe.entities.Content

class AutoProbeConfig {

    @SerializedName("enable")
    var enable:Boolean = false

    @SerializedName("content")
    var content:Content = Content()

}
