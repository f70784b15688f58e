/*
 * Defers a template info fetch until invoked, reading the template from a shared reference at call
 * time, so a value stored after construction is the one fetched.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Ref

internal class FetchTemplateInfoAction(private val template: Ref.ObjectRef<Template>) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, FetchTemplateInfoAction::class.java, 73866)) {
            return
        }
        TemplateLoadHelper.instance.safeFetchTemplateInfo(template.element, null)
    }
}
