/*
 * Maps a template entity to its simple string, so it can serve as a joinToString transform.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal object SyncTemplateSimpleStringMapper : (TemplateEntity) -> CharSequence {
    override fun invoke(entity: TemplateEntity): CharSequence = entity.simpleString()
}
