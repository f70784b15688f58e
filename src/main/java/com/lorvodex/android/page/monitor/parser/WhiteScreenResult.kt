/*
 * Classifies a blank-screen measurement once, at construction, from its ratio, colour and
 * threshold. Timing, score and extra fields are left for callers to fill in.
 */
package com.lorvodex.android.page.monitor.parser

class WhiteScreenResult constructor(
    val color: Int,
    val totalCount: Int,
    val ratio: Int, //空白占比
    whiteScreenRatioThreshold: Int,
    backgroundColorSet: Set<Int>? = null
) {
    companion object {
        const val MISS = 0
        const val WHITE = 1
        const val RISK = 2
        const val TOO_MANY = 3
    }

    val type: Int
    var firstTime:Long?=null
    var lastTime:Long?=null
    var duration:Long?=null
    var score:Int=0
    var extra = ""

    init {
        // A full ratio of 100 gives RISK unless the colour is white (-1) or a listed background
        // colour. Below that, a ratio under the threshold gives MISS, and a ratio from the
        // threshold up to 99 gives TOO_MANY. For example, threshold 70 with ratio 85 gives
        // TOO_MANY.
        type = when {
            ratio == 100 -> {
                if (color != -1 && backgroundColorSet?.contains(color) != true) {
                    RISK
                } else {
                    WHITE
                }
            }
            whiteScreenRatioThreshold > ratio -> MISS
            ratio > 99 -> MISS
            else -> TOO_MANY
        }
    }
    val isFullScreen: Boolean
        get() = ratio == 100

    override fun toString(): String {
        return "WhiteScreenResult(color=$color, totalCount=$totalCount, ratio=$ratio, type=$type)"
    }
}
