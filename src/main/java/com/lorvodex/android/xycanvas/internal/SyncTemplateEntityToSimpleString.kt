/*
 * Singleton mapping a TemplateEntity to its simpleString, usable as a joinToString transform.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal object SyncTemplateEntityToSimpleString : (TemplateEntity) -> CharSequence {
    override fun invoke(t: TemplateEntity) = t.simpleString()
}
