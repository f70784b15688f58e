package com.qualenex.diandian.model

/**
 * 文件类型
 */
sealed class FileType(val value: Int) {
    /**
     * Integer codes 0 to 2 tell unknown, image and log files apart.
     */
    object Unknown : MsgType(0)
    object Image : MsgType(1)
    object Log : MsgType(2)

}
