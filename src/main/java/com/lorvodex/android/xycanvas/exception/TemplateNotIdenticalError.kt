/*
 * Unchecked exception that carries only a message, for template mismatch failures.
 */
package com.lorvodex.android.xycanvas.exception

class TemplateNotIdenticalError(msg: String): RuntimeException(msg)
