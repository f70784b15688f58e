/*
 * Extends TextAttributes with normal, pressed and disabled state colors plus an enabled flag, read
 * from short JSON keys.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter; absent keys get a fresh StateColor or true.
 */
@JsonClass(generateAdapter = true)
class ButtonAttributes(
    @Json(name = "normal") var normalStateColor: StateColor = StateColor(),
    @Json(name = "pressed") var pressedStateColor: StateColor = StateColor(),
    @Json(name = "disabled") var disabledStateColor: StateColor = StateColor(),
    @Json(name = "enabled") var enable: Boolean = true
) : TextAttributes()
