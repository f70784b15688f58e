/*
 * Turns a history list into one flag: true when the list is non-empty.
 */
package com.qualenex.diandian.viewmodel

class HasHistoryAndWelcomeCallback(
    private val callback: (Boolean) -> Unit
) : (List<Any>) -> Unit {
    override fun invoke(historyKVList: List<Any>) {
        callback(historyKVList.isNotEmpty())
    }
}
