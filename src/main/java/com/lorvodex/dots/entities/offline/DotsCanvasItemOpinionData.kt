/*
 * Gson model pairing a canvas item's left and right opinions; either side is nullable and stays
 * null when its key is absent.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsCanvasItemOpinionData(
        @SerializedName("opinion_left") val left: DotsCanvasItemOpinionInfoData?,
        @SerializedName("opinion_right") val right: DotsCanvasItemOpinionInfoData?
)
