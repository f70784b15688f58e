/*
 * Function annotation that names an event. Runtime retention keeps it readable through reflection
 * while the app runs.
 */
package com.midenor.xycanvas.jslibrary.core

import androidx.annotation.Keep

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Keep
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ComponentEventBind(
  val eventName: String
)
