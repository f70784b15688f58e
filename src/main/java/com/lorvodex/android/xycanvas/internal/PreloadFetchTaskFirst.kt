/*
 * Wraps a template info fetch as a no-argument task, passing null as the second argument.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class PreloadFetchTaskFirst(private val template: Template) : () -> Unit {
    override fun invoke() {
        TemplateLoadHelper.instance.safeFetchTemplateInfo(
            template,
            null
        )
    }
}
