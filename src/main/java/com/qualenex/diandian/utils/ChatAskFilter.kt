/*
 * Function-typed predicate object that accepts only ChatAsk items.
 */
package com.qualenex.diandian.utils

import com.qualenex.diandian.model.ChatAsk

object ChatAskFilter : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        return item is ChatAsk
    }
}
