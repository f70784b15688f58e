package com.qualenex.diandian.model

/**
 * 文件状态
 */
sealed class FileStatus(val value: Int) {
    /**
     * Integer codes 0 to 2 tell invalid, normal and banned files apart.
     */
    object Invalid : MsgType(0)
    object Normal : MsgType(1)
    object Ban : MsgType(2)

}
