/*
 * Builds the message for a local template whose info is missing, identified as name_version, e.g.
 * name card and version 3 give card_3.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

class LoadLocalTemplateMissingLambda(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "loadLocalTemplate: templateInfo is null for " + template.name + '_' + template.version;
    }
}
