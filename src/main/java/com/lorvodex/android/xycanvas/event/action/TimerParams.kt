/*
 * Immutable timer settings whose defaults are no autoplay, an empty format, an increasing count
 * and zero for every duration.
 */
package com.lorvodex.android.xycanvas.event.action

data class TimerParams(

    val autoPlay: Boolean = false,

    val format: String = "",

    val timerType: String = "increase",

    val interval: Long = 0,

    val initTime: Long = 0,

    val delayTime: Long = 0
)
