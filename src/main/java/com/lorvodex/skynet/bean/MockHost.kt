/*
 * Gson fills oldHost and newHost from the JSON keys old and new; toString prints both.
 */
package com.lorvodex.skynet.bean

import com.google.gson.annotations.SerializedName

internal class MockHost {
    @SerializedName("old")
    private val oldHost: String = ""

    @SerializedName("new")
    private val newHost: String = ""


    override fun toString(): String {
        return "old:$oldHost, new:$newHost"
    }
}
