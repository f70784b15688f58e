/*
 * Closed set of file states, each holding a fixed integer code.
 */
package com.qualenex.diandian.model

/**
 * 文件状态
 */
sealed class FileStatus(val value: Int) {
    object Invalid : FileStatus(0)
    object Normal : FileStatus(1)
    object Ban : FileStatus(2)

}
