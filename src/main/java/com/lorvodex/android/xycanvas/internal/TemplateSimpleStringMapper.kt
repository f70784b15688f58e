/*
 * Maps each template entity to its simple string; ResponseTemplatesLog uses it as its joinToString
 * transform.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal object TemplateSimpleStringMapper : (TemplateEntity) -> CharSequence {
    override fun invoke(entity: TemplateEntity): CharSequence = entity.simpleString()
}
