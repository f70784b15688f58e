/*
 * Adds an extension that returns a component's scope tree as text by delegating to a new
 * KoinDependencyInfoPrinter.
 */
package com.lorvodex.business_framework.koinscope

import com.lorvodex.robust.PatchProxy
import org.koin.core.component.KoinScopeComponent

/**
 * 将该 component 的 scope 依赖树打成 String
 */
fun KoinScopeComponent.dependencyTreeOf(): String {
    val patch = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.business_framework.koinscope.KoinDependencyPrinterKt"), 86184)
    if (patch.isSupported) {
        return patch.result as String
    }
    
    // A fresh printer on each call repeats the reflective field lookups every time.
    val dependencyInfoPrinter = KoinDependencyInfoPrinter()
    return dependencyInfoPrinter.printDependencyTree(this)
}
