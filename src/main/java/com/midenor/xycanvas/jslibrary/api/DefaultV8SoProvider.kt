/*
 * Reports the engine library as enabled only when a file exists at its soPath.
 */
package com.midenor.xycanvas.jslibrary.api

import com.midenor.android.dsl.jsengine.dynamic.SoProvider
import java.io.File

class DefaultV8SoProvider : SoProvider {
    override var soPath: String = ""
        private set

    override val isEnabled: Boolean
        get() = File(soPath).exists()

}
