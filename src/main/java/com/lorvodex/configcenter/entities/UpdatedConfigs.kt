/*
 * Holds updated config strings, keys to delete, a batch flag and a hash.
 */
package com.lorvodex.configcenter.entities

class UpdatedConfigs {

    var configs: Map<String, String> = hashMapOf()

    var delete: List<String> = listOf()

    var isBatchUpdate = false

    var hash = ""

}
