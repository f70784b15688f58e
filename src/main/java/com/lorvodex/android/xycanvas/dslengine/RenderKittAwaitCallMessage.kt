/*
 * A string supplier whose text reports a renderKittAwait call, recording only whether the data is
 * a Gson JsonObject, not its contents.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.google.gson.JsonObject

internal class RenderKittAwaitCallMessage (
    private val data: Any?,
    private val uniqueId: String
): () -> String {
    override fun invoke(): String {
        val isJsonObject = data is JsonObject
        return "call renderKittAwait(JsonObject=$isJsonObject) with render '$uniqueId'"
    }
}
