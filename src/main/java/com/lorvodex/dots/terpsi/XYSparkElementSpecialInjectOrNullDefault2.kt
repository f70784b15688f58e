/*
 * A lazy provider that obtains a DotsAnchorManager from the element's DI scope, keyed or unkeyed,
 * and returns it or null. It calls checkParentDeclare on any instance found before returning it.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class XYSparkElementSpecialInjectOrNullDefault2(private val key: String?, private val element: IElement<*, *, *>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val result = PatchProxy.proxy0Para(this, XYSparkElementSpecialInjectOrNullDefault2::class.java, 24413)
        if (result.isSupported) {
            return result.result
        }
        // The choice of lookup depends only on whether key is null. A non-null key always uses the
        // keyed lookup for DotsAnchorManager.
        val instance = if (key == null) element.diScope.get(DotsAnchorManager::class) else element.diScope.getByKey(DotsAnchorManager::class, key)
        if (instance != null) {
            // Only a found manager is passed to checkParentDeclare. null passes straight through
            // to the caller.
            checkParentDeclare(instance, element)
        }
        return instance
    }
}
