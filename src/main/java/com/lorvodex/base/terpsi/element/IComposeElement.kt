/*
 * Base for elements drawn with Jetpack Compose. Subclasses supply composeContent, and
 * renderElement wraps it with a check that the element was created before it is rendered.
 */
package com.lorvodex.base.terpsi.element

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger

/**
 * Compose scope element
 */
abstract class IComposeElement<DATA, EVENT: IEvent, VM : IViewModel<DATA, EVENT>> : IElement<DATA, EVENT, VM>() {
    @Composable
    fun renderElement() {
        // remember runs this check only on the first composition of this call site. An element
        // still Initialized throws in debug builds; in release builds it is only logged and
        // rendering goes on.
        remember {
            if (elementLifecycleState == ElementLifecycleState.Initialized) {
                if (TerpsiConfig.isDebug()) {
                    throw IllegalStateException("element view should be called after create")
                }
                TerpsiLogger.error("Terpsi", "errorIfDebug " + "element view should be called after create")
            }
        }
        composeContent()
    }

    @Composable
    abstract fun composeContent()
}
