/*
 * Holds a share option's operation type plus icon and name resource ids; toString prints all
 * three.
 */
package com.lorvodex.entities.share

open class IShareItemInfo(val shareOperateType:String,val shareIconResId:Int,val shareNameResId:Int){
    override fun toString(): String {
        return "IShareItemInfo(shareOperateType='$shareOperateType', shareIconResId=$shareIconResId, shareNameResId=$shareNameResId)"
    }
}
