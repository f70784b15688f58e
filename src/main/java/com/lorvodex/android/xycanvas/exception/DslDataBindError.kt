/*
 * Unchecked exception that carries nothing but a message, for DSL data-binding failures.
 */
package com.lorvodex.android.xycanvas.exception

class DslDataBindError(msg: String): RuntimeException(msg)
