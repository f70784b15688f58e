/*
 * Function-typed predicate object that accepts only ChatTime items.
 */
package com.qualenex.diandian.utils

import com.qualenex.diandian.model.ChatTime

object ChatTimeFilter : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        return item is ChatTime
    }
}
