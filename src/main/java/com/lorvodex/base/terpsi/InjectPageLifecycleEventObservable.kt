/*
 * Looks up a lifecycle event Observable in an element's diScope, by type when name is null or by
 * key otherwise. Any value found is passed to checkParentDeclare, and a missing one is returned as
 * null.
 */
package com.lorvodex.base.terpsi

import androidx.lifecycle.Lifecycle
import com.lorvodex.base.terpsi.element.IElement
import io.reactivex.Observable

internal class InjectPageLifecycleEventObservable(
    val name: String?,
    val element: IElement<*, *, *>
) : Function0<Observable<Lifecycle.Event>?> {
    override fun invoke(): Observable<Lifecycle.Event>? {
        return if (name == null) {
            // The cast is unchecked, so the Observable's element type is not verified at runtime.
            element.diScope.get(Observable::class) as Observable<Lifecycle.Event>?
        } else {
            element.diScope.getByKey(Observable::class, name) as Observable<Lifecycle.Event>?
        }.also { o ->
            if (o != null) {
                checkParentDeclare(o, element)
            }
        }
    }
}
