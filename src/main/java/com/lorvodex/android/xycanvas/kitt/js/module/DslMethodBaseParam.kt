/*
 * Base for module parameter objects, carrying the JS context and template card of each call.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard

open class DslMethodBaseParam(
    val dslContext: DslJSContext,
    val jsCard: DslJSTemplateCard
) {
}
