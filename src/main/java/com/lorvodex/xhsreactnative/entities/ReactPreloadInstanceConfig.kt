/*
 * Gson-mapped string lists read from the JSON keys cold and coldEnd, each left as an empty list
 * when its key is absent.
 */
package com.lorvodex.xhsreactnative.entities

import com.google.gson.annotations.SerializedName

class ReactPreloadInstanceConfig {
    @SerializedName("cold")
    var cold: List<String> = emptyList()
    @SerializedName("coldEnd")
    var coldEnd: List<String> = emptyList()
}
