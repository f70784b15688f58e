/*
 * Defines what a loaded template exposes: its file location, download metadata, JS info and parse
 * state. It also provides a factory that builds the matching implementation from a stored
 * TemplateEntity. The factory chooses by the entity's fileType, so zip entries become
 * LocalFileTemplate, json entries become SingleDSLTemplate, and any other value yields null.
 */
package com.lorvodex.android.xycanvas.template

import com.lorvodex.android.xycanvas.data.JsInfo
import com.lorvodex.android.xycanvas.data.ParseType
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Template接口
 */
interface Template {
    val localPath: String
    val name: String
    val url: String
    val version: String
    val md5: String
    val minAndroidVersion: String
    val `package`: TemplatePackage?
    var jsInfo: JsInfo?
    var fileIsComplete: Boolean
    var parseType: ParseType?
    var isPreset: Boolean // 是否为内置模版
    fun resolvePath(relative: String): String
    fun isJSTemplate(): Boolean
    fun exists(): Boolean
    fun dslFile(): String
    fun jsFilePath(defaultPath: String): String
    fun isKitt(): Boolean

    companion object {
        fun from(entity: TemplateEntity): Template? {
            // PatchProxy is asked first, and when it reports the call as supported its result
            // replaces the whole dispatch below.
            val result: PatchProxyResult = PatchProxy.proxy1Para(entity, this, Template.Companion::class.java, 81281)
            if (result.isSupported) {
                return result.result as Template?
            }
            // A fileType other than "zip" or "json" returns null, so callers must handle a missing
            // template.
            return when (entity.fileType) {
                TemplateEntity.ZIP_TEMPLATE -> LocalFileTemplate.from(entity)
                TemplateEntity.JSON_TEMPLATE -> SingleDSLTemplate.from(entity)
                else -> null
            }
        }
    }
}
