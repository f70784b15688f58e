/*
 * Lazily builds a log line for a template rejected because its minimum Android version exceeds the
 * app version, reading the app version name from the manager implementation when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class TemplateVersionLog(private val entity: TemplateEntity,
                                  private val impl: UnifiedTemplateManagerImpl) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateVersionLog::class.java, 73766)
        if (result.isSupported) {
            return result.result as String
        }
        // This only formats the comparison for the log; no version check happens here.
        return "isTemplateValid: false, minAndroidVersion=${entity.minAndroidVersion} > appVersion=${impl.appVersionName} name=${entity.name}"
    }
}
