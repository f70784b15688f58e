package com.qualenex.diandian.nordador.copyfromxhs

import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine

/**
 * A page that owns the DSL render engine its cards draw with.
 */
interface IDSLEngineHost {
    val dslEngine: DslRenderEngine
}
