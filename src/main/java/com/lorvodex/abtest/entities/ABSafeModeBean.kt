/*
 * Both fields default to empty collections; @Keep stops code shrinkers from removing or renaming
 * the class.
 */
package com.lorvodex.abtest.entities

import androidx.annotation.Keep

/**
 * 删除和修改对应AB
 */
@Keep
class ABSafeModeBean {

    var delete: List<String> = listOf()

    var modify: Map<String, Any> = mutableMapOf()
}
