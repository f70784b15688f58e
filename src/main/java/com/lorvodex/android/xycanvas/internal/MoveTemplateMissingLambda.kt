/*
 * Builds the message for a template whose source file is missing during a move, naming
 * name_version and the path that was checked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

class MoveTemplateMissingLambda(private val templateInfo: TemplateEntity, private val templatePath: String) : () -> String {
    override fun invoke(): String {
        return "dsl move:原文件不存在," + templateInfo.name + '_' + templateInfo.version + ", path=" + templatePath;
    }
}
