package com.lorvodex.android.xycanvas.template

/**
 * 模板加载异常
 */
class TemplateLoadException(val error: TemplateLoadError) : RuntimeException(error.errorMessage, error.cause)
