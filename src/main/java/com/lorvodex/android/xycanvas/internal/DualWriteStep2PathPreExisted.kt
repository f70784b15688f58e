/*
 * Builds a log line reporting whether the versioned path pre-existed, tagged name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import kotlin.jvm.internal.Ref

class DualWriteStep2PathPreExisted(private val withVersionPreExisted: Ref.BooleanRef, private val info: DslTemplateInfo) : () -> String {
    /**
     * Reads the BooleanRef on each call, so the text shows the flag's value at that moment.
     */
    override fun invoke(): String =
        "dualWrite: pathWithVersion preExisted=${withVersionPreExisted.element} ${info.name}_${info.version}"
}
