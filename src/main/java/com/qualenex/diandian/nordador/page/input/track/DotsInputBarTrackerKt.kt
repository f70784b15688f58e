/*
 * Maps an input bar panel status to the label that tracker events send as their status field.
 */
@file:JvmName("DotsInputBarTrackerKt")

package com.qualenex.diandian.nordador.page.input.track

import com.lorvodex.dots.component.input.ui.InputBarPanelStatus

internal fun statusToText(status: InputBarPanelStatus): String {
    return when (status) {
        InputBarPanelStatus.EXPANDED -> "展开"
        InputBarPanelStatus.COLLAPSED -> "收起"
    }
}
