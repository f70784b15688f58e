/*
 * Builds the dual-write start log line only when invoked, from the template name, version and
 * source path.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

/** 双写开始的日志消息（延迟生成） */
internal class DualWriteStartMessage(
    private val info: DslTemplateInfo,
    private val sourcePath: String
) : (() -> String) {
    override fun invoke(): String = "dualWrite: start ${info.name}_${info.version} src=$sourcePath"
}
