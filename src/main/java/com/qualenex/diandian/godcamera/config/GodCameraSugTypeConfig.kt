/*
 * Maps four type keys from JSON, and each defaults to a string equal to its own JSON key name. The
 * getters return values unchanged, so a configured value replaces the default without any check.
 */
package com.qualenex.diandian.godcamera.config

import com.google.gson.annotations.SerializedName

data class GodCameraSugTypeConfig(
    @SerializedName("blogger_pick")
    private val bloggerPick: String = "blogger_pick",
    @SerializedName("master_lens")
    private val masterLens: String = "master_lens",
    @SerializedName("anywhere_door")
    private val anywhereDoor: String = "anywhere_door",
    @SerializedName("dynamic_word")
    private val dynamicWord: String = "dynamic_word"
) {
    fun getBloggerPick(): String = bloggerPick

    fun getMasterLens(): String = masterLens

    fun getAnywhereDoor(): String = anywhereDoor

    fun getDynamicWord(): String = dynamicWord
}
