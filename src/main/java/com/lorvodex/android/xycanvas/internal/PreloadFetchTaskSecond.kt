/*
 * Runs a template info fetch through the shared helper instance as a task, with null for the
 * second argument.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class PreloadFetchTaskSecond(private val template: Template) : () -> Unit {
    override fun invoke() {
        TemplateLoadHelper.instance.safeFetchTemplateInfo(
            template,
            null
        )
    }
}
