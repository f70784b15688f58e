/*
 * Groups share-type string constants; a constant's name need not match its value, so
 * SHARE_TYPE_LINK holds "CARD".
 */
package com.lorvodex.entities.share

object ServerShareTypeEnum {
    const val SHARE_TYPE_TEXT = "TEXT"
    const val SHARE_TYPE_LINK = "CARD"
    const val SHARE_TYPE_IMAGE = "IMAGE"


    /**
     * Two separate unknown values exist: "NULL" here and "UNKNOWN" on the next line.
     */
    const val SHARE_TYPE_UNKNOWN = "NULL"
    const val SHARE_TYPE_SERVER_UNKNOWN = "UNKNOWN"
    const val SHARE_TYPE_COPY = "COPY"
    const val SHARE_TYPE_COPY_AND_WAKE = "COPY_WAKE"
}
