/*
 * Base for probe results: Gson skips error_msg by default because the field is transient, and isOk
 * passes unless a subclass overrides it.
 */
package com.lorvodex.net.probe.entities.data

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class Result {
    @Transient
    @SerializedName("error_msg_")
    open var error_msg: String = ""

    constructor()
    constructor(error_msg: String) {
        this.error_msg = error_msg
    }


    open fun isOk(): Boolean {
        return true
    }
}
