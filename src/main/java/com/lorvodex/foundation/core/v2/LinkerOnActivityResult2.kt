/*
 * Mapper that turns each activity result event into an ActivityResult, keeping only the event's
 * result code and data.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import io.reactivex.functions.Function

internal object LinkerOnActivityResult2 :
    Function<ActivityResultEvent, ActivityResult> {

    private fun toActivityResult(it: ActivityResultEvent): ActivityResult {
        return ActivityResult(resultCode = it.resultCode, data = it.data)
    }

    override fun apply(t: ActivityResultEvent): ActivityResult {
        return toActivityResult(t)
    }
}
