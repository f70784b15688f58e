/*
 * Null check that treats a config without share materials as empty.
 */
@file:JvmName("ShareContentConfigDataKt")

package com.lorvodex.entities.share.model

/**
 * 空对象判断: 空data or 空shareMaterials
 */
fun isNULL(data: ShareContentConfigData?): Boolean {
    return data == null || data.shareMaterials == null
}
