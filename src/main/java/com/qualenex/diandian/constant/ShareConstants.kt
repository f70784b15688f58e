/*
 * Nests a runtime-retained annotation for share error codes with an empty companion.
 */
package com.qualenex.diandian.constant

object ShareConstants {
    // 分享错误码
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ShareErrorCode {
        companion object
    }
}
