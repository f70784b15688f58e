package com.lorvodex.android.xycanvas.template

/**
 * A simple template Load call back implementation
 * This class merges on success callback
 */
abstract class SimpleTemplateLoadCallback : ITemplateLoadCallback {

    final override fun onSuccess(
        template: Template,
        source: TemplateLoadSource,
        loadInfo: TemplateLoadInfo,
    ) {
        onSuccess(template)
    }

    final override fun onError(error: TemplateLoadError) {
        onError(error.errorMessage, error.cause)
    }

    abstract fun onSuccess(template: Template)

    abstract fun onError(message: String, cause: Throwable?)
}
