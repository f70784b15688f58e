/*
 * Builds a Page through the given PageInstanceCreator. Extras are first merged into params as
 * strings, so an extra replaces a param with the same key. The built page then gets the raw uri
 * and every extra, and def_target_id overrides its target id. No creator, or a null result, gives
 * null, but params is still changed.
 */
package com.lorvodex.android.xhscomm.router.page

import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import com.lorvodex.xhs.log.XHSLog

object PageCreator {

    private const val tag = "PageCreator"

    fun create(
        rawUri: Uri,
        params: HashMap<String, String>,
        extras: Bundle?,
        pageClass: Class<out Page>?,
        pageCreator: PageInstanceCreator?
    ): Page? {
        extras?.keySet()?.onEach { key ->
            key?.also {
                val value=extras[key]
                // Null values and binders stay out of params but are still copied into extra
                // below.
                if(value!=null && value  !is IBinder){
                    params[key]=extras[key].toString()
                }
            }
        }
        val page: Page? = pageCreator?.toPage(params, pageClass)
        return page?.apply {
            this.rawUri = rawUri.toString()
            extras?.also { this.extra.putAll(it) }

            if (params.containsKey("def_target_id")) {
                val defTargetId = params["def_target_id"] ?: ""
                XHSLog.debugAppLog(tag, "def_target_id: $defTargetId")
                this.targetId = defTargetId
            }
        }
    }
}
