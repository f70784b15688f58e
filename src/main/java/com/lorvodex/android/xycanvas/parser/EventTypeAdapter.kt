/*
 * Lets Moshi read and write EventType as a plain JSON string, building it through EventType.from
 * and writing back its type field.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.EventType

class EventTypeAdapter {
    @FromJson
    fun fromJson(type: String): EventType {
        return EventType.from(type)
    }

    @ToJson
    fun toJson(type: EventType): String {
        return type.type
    }
}
