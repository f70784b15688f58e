/*
 * String constants naming card kinds, such as the cardType sent in CheckShareTokenReqBean.
 */
package com.qualenex.diandian.bean

object CardType {
    const val PRODUCT = "PRODUCT"
    const val NOTE = "NOTE"
    const val COMMENT = "COMMENT"
    const val WORD = "WORD"
    const val POI = "POI"
    const val PROFILE = "PROFILE"
}
