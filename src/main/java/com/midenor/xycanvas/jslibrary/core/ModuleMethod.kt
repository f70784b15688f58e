/*
 * Names a function callable from JS; read by reflection at registration.
 */
package com.midenor.xycanvas.jslibrary.core

import androidx.annotation.Keep

@Target(
    AnnotationTarget.FUNCTION,
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class ModuleMethod(val methodName: String)
