/*
 * Loads a template's JS source as text, trying three sources in order. First is a copy held on the
 * template card, used when the template's name is listed by DslExpUtils.enableLoadJSInCache().
 * Next is a shared cache keyed by path, and last is the file on disk. A disk read fills the path
 * cache until clearJsFileCache drops that entry.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap

object DslJSFileLoadHelper {

    /**
     * Concurrent map shared by all callers; entries are added only after a successful file read.
     */
    private val jsScriptCache = ConcurrentHashMap<String, String>()

    private val TAG = "DslJSFileLoadHelper"

    @Throws(FileNotFoundException::class)
    fun loadJsFile(path: String, templateCard: DslJSTemplateCard?): String {
        @Suppress("DataFlowIssue")
        if (templateCard?.template?.let {
                val enableLoadJSInCache = DslExpUtils.enableLoadJSInCache()
                enableLoadJSInCache.isNotEmpty() && enableLoadJSInCache.contains(it.name)
            } == true
        ) {
            Logger.logDebug(TAG) { "has hit ${templateCard.template.name}" }

            templateCard.cachedTemplateJs?.let {
                if (it.isNotEmpty()) {
                    Logger.logDebug(TAG) { "use cached js file,template is ${templateCard.template.name}_version is ${templateCard.template.version}" }
                    return@loadJsFile it
                }
            }
            // A missing or empty card copy is logged and falls through to the path cache and disk
            // instead of failing.
            Logger.logError(TAG) { "enableLoadJSInCache but no jsCache, ${templateCard.template.name}_version is ${templateCard.template.version}" }

        }
        Logger.logDebug(TAG) { "enableLoadJSInCache is false" }

        val cache = jsScriptCache[path]
        // An empty cached string counts as a miss, so a blank file is re-read on every call.
        if (!cache.isNullOrEmpty()) {
            return cache
        }

        val jsFile = File(path)
        if (jsFile.exists()) {
            return jsFile.inputStream().use { ins ->
                ins.bufferedReader().use { reader ->
                    reader.readText()
                }
            }.also {
                jsScriptCache[path] = it
            }
        } else {
            // A missing file raises IllegalStateException carrying the path, and nothing is
            // cached.
            throw IllegalStateException("template js not found! path=$path")
        }
    }

    public fun clearJsFileCache(path: String) {
        jsScriptCache.remove(path)
    }

}
