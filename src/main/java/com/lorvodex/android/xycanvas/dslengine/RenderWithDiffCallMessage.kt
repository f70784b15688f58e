/*
 * A string supplier whose text reports a renderWithDiff call, recording only whether the value is
 * a Gson JsonObject.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.google.gson.JsonObject

internal class RenderWithDiffCallMessage (
    private val value: Any?,
    private val uniqueId: String
): () -> String {
    override fun invoke(): String {
        val isJsonObject = value is JsonObject
        return "call renderWithDiff(JsonObject=$isJsonObject) with render '$uniqueId'"
    }
}
