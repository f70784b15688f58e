/*
 * Wraps a remote template load made for a version upgrade. load returns whatever loader.loadRemote
 * yields. Only when that result is non-null does it log the key, the template name, both versions
 * and whether the new template takes effect now or next time.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import com.lorvodex.xyspark.utils.defaultLog

internal class ChooseTemplateDownloadTask(
    private val loader: XYSparkTemplateManager.TemplateLoader,
    private val info: XYSparkTemplateInfo,
    private val key: String,
    private val name: String,
    private val localVersion: String,
    private val serverVersion: String,
) {

    /**
     * @param effectiveNow 是否立即生效
     * @return 模板
     */
    suspend fun load(effectiveNow: Boolean): XYSparkTemplate? {
        // apply hands back the loader's result unchanged, so the log is only a side effect.
        return loader.loadRemote(info, true, null).apply {
            if (this != null)
                defaultLog.logDebug(
                    "XYSparkTemplate",
                    "【模板升级】($key)${if (effectiveNow) "当次生效" else "下次生效"}: 【$name】模板版本号($localVersion)<接口下发版本号($serverVersion)"
                )
        }
    }
}
