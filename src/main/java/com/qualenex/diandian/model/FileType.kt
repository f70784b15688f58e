/*
 * Closed set of file kinds, each holding a distinct integer code.
 */
package com.qualenex.diandian.model

/**
 * 文件类型
 */
sealed class FileType(val value: Int) {
    object Unknown : FileType(0)
    object Image : FileType(1)
    object Log : FileType(2)

}
