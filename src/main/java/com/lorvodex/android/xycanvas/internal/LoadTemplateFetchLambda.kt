/*
 * Fetches template info for whatever template the shared reference holds at invoke time, so a
 * reassignment made after construction is still seen.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import kotlin.jvm.internal.Ref

class LoadTemplateFetchLambda(private val template: Ref.ObjectRef<Template>) : () -> Unit {
    override fun invoke() {
        TemplateLoadHelper.instance.safeFetchTemplateInfo(template.element, null);
    }
}
