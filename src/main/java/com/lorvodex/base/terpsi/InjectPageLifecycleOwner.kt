/*
 * Looks up a LifecycleOwner in an element's diScope, by type when name is null or by key
 * otherwise. Any value found goes through checkParentDeclare, and a missing one yields null.
 */
package com.lorvodex.base.terpsi

import androidx.lifecycle.LifecycleOwner
import com.lorvodex.base.terpsi.element.IElement

internal class InjectPageLifecycleOwner(
    val name: String?,
    val element: IElement<*, *, *>
) : Function0<LifecycleOwner?> {
    override fun invoke(): LifecycleOwner? {
        return if (name == null) {
            element.diScope.get(LifecycleOwner::class)
        } else {
            element.diScope.getByKey(LifecycleOwner::class, name)
        }.also { o ->
            if (o != null) {
                checkParentDeclare(o, element)
            }
        }
    }
}
