/*
 * Wraps an existing Template and adds a subscriptions list to it. Every member except isKitt
 * forwards to the wrapped template. Setters of fileIsComplete, jsInfo, parseType and isPreset
 * therefore change the wrapped object itself. isKitt always returns true.
 */
package com.lorvodex.xyspark.data

import com.lorvodex.android.xycanvas.data.JsInfo
import com.lorvodex.android.xycanvas.data.ParseType
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.template.Template

/**
 * subscriptions is stored as given and may be null, matching what
 * XYSparkSubscription.readSubscriptions returns when there is no list or parsing fails.
 */
class XYSparkTemplate(val template: Template, val subscriptions: List<XYSparkSubscription>?) : Template {
    override fun dslFile(): String {
        return template.dslFile()
    }

    override fun exists(): Boolean {
        return template.exists()
    }

    /**
     * Writes go straight through, so a change made via this wrapper is visible to anyone holding
     * the wrapped template.
     */
    override var fileIsComplete: Boolean
        get() = template.fileIsComplete
        set(complete: Boolean) {
            template.fileIsComplete = complete
        }
    override var jsInfo: JsInfo?
        get() = template.jsInfo
        set(jsInfo: JsInfo?) {
            template.jsInfo = jsInfo
        }
    override val localPath: String
        get() {
            return template.localPath
        }
    override val md5: String
        get() {
            return template.md5
        }
    override val minAndroidVersion: String
        get() {
            return template.minAndroidVersion
        }
    override val name: String
        get() {
            return template.name
        }

    /**
     * Backticks are required because package is a Kotlin keyword; the wrapped value may be null.
     */
    override val `package`: TemplatePackage?
        get() {
            return template.`package`
        }
    override var parseType: ParseType?
        get() = template.parseType
        set(parseType: ParseType?) {
            template.parseType = parseType
        }
    override val url: String
        get() {
            return template.url
        }
    override val version: String
        get() {
            return template.version
        }

    /**
     * This is fixed to true rather than deferred, so the wrapper reports true even when the
     * wrapped template would not.
     */
    override fun isKitt(): Boolean {
        return true
    }
    override var isPreset: Boolean
        get() = template.isPreset
        set(preset: Boolean) {
            template.isPreset = preset
        }
    override fun isJSTemplate(): Boolean {
        return template.isJSTemplate()
    }

    override fun jsFilePath(defaultPath: String): String {
        return template.jsFilePath(defaultPath)
    }

    override fun resolvePath(relative: String): String {
        return template.resolvePath(relative)
    }
}
