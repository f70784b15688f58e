/*
 * Appends a fixed ",error:" suffix to the CreateKittFailedMessage text, so both Kitt failure cases
 * share one searchable prefix.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class KittNotKittMessage(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "failed to createKittRenderInstance() template='${template.name}'" + ",error:非Kitt模版"
    }
}
