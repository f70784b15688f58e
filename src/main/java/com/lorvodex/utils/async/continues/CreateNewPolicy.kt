/*
 * A repeat policy singleton whose only behavior is its fixed toString name.
 */
package com.lorvodex.utils.async.continues

internal object CreateNewPolicy : RepeatPolicy() {

    override fun toString(): String {
        return "CreateNewPolicy"
    }
}
