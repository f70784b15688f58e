/*
 * Parcelable event carrying only the position of the selected text to clear.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ClearSelectWordEvent constructor(
        /**
         * 当前选中文字的位置
         */
        val position: Int
) : Parcelable
