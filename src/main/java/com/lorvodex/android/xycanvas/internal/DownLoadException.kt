/*
 * Wraps an exception together with the TemplateEntity it concerns, and reuses the wrapped
 * exception's message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

class DownLoadException(
    val entity: TemplateEntity,
    val rawError: Exception
) :
    Exception(rawError.message)
