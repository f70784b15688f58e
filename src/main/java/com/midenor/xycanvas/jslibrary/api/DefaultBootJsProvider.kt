/*
 * Supplies a lambda that, each time it is called, reads the bundled SDK script from app assets as
 * UTF-8 text.
 */
package com.midenor.xycanvas.jslibrary.api

import android.content.Context
import java.io.InputStreamReader

internal class DefaultBootJsProvider(val context: Context) {
    fun createJsProvider(): () -> String {
        return { context.getAssets().open("xy_canvas_sdk.js").use { input ->
            InputStreamReader(input, Charsets.UTF_8).readText()
        } }
    }
}
