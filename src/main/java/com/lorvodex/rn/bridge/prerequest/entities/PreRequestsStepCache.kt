package com.lorvodex.rn.bridge.prerequest.entities

/**
 * Fields default to empty strings but accept null, so checks must handle both.
 */
data class PreRequestsStepCache(
    // match matchRule
    var matchRule: String? = "",
    // replace query before
    var beforeReplaceQuery: String? = "",
    // replace query after
    var afterReplaceQuery: String? = "",
    //resource setup error message
    var errorMessage: String? = "",
)
