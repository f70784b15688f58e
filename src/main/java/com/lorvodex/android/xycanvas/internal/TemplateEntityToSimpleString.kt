/*
 * Singleton mapping a TemplateEntity to its simpleString, used by ProcessTemplatesLog as its
 * joinToString transform.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal object TemplateEntityToSimpleString : (TemplateEntity) -> CharSequence {
    override fun invoke(t: TemplateEntity) = t.simpleString()
}
