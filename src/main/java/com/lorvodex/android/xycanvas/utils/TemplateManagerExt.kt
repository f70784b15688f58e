/*
 * Gets a template as a Single, from local storage when the manager already has it and from a
 * download when it does not.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateManager
import io.reactivex.Single

fun TemplateManager.loadTemplate(templateName: String): Single<Template> {
    return if (this.hasTemplate(templateName)) {
        this.loadLocalTemplate(templateName)
    } else {
        this.downloadTemplate(templateName)
    }
}
