package com.qualenex.common.utils

/**
 * @Description: 统一平台的app常量
 */
object AppConstants {
    const val PROJECT_ID = "YOUR_PROJECT_ID"
    const val APP_ID = "YOUR_APP_ID"
    /**
     * Held as Long because 4254668545 exceeds Int.MAX_VALUE (2147483647).
     */
    const val APP_ID_INT = 4254668545L
}
