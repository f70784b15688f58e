/*
 * Reports whether it is enabled and which tags it has, and switches a function on or off per
 * bizTag.
 */
package com.lorvodex.skynet.dependency

interface IPredictionStats {
    fun getEnable() : Boolean
    fun getBizTags() : List<String>
    fun setBizFuncEnable(bizTag: String, funcEnable: Boolean)
}
