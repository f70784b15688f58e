/*
 * Holds a list of keys to delete and a map of values to modify, both empty by default.
 */
package com.lorvodex.configcenter.entities

class SafeModeBean {

    var delete: List<String> = listOf()
    var modify: Map<String, Any> = linkedMapOf()

}
