/*
 * Gives Parcelable card types a validity check that passes unless an implementer overrides it.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable

// 检测一张卡片是否有效的判定标准
interface IDianDianCheck: Parcelable {
    fun check(): Boolean {
        return true
    }
}
