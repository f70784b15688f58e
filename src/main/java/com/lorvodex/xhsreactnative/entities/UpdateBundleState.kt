/*
 * Three possible outcomes of a bundle update: SUCCESS, FAIL or IGNORE.
 */
package com.lorvodex.xhsreactnative.entities

enum class UpdateBundleState {
    SUCCESS,
    FAIL,
    IGNORE
}
