/*
 * Orders templates by an injected rank function, lower rank first; with DownloadPriorityOrder, top
 * (0) sorts before high (1), which sorts before the rest (2).
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class PriorityComparator(
    private val priorityOrder: (TemplateEntity) -> Int
) : Comparator<TemplateEntity> {
    override fun compare(
        a: TemplateEntity,
        b: TemplateEntity
    ): Int {
        return compareValues(priorityOrder(a), priorityOrder(b))
    }
}
