/*
 * Shared tag strings, rule keys and a default capacity, declared as const val so the compiler
 * inlines them where they are used.
 */
package com.lorvodex.net.nqev2.entities

object StaticField {
    const val TAG_BAD_REQUEST = "BAD REQUEST"
    const val TAG_SOURCE_HTTP_PROBE = "HTTP_PROBE"
    const val TAG_SOURCE_UNKNOWN = "UNKNOWN"
    const val TAG_CRUISER = "CRUISER"
    const val KEY_RULE_DEFAULT = "default-all-around-rule"
    const val KEY_RULE_QUICK_RESPONSE = "quick-response-rule"
    const val DEFAULT_INITIAL_CAPACITY = 11
}
