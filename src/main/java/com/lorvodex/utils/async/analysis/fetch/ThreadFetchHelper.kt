/*
 * Holds a single shared instance of a class that declares no members.
 */
package com.lorvodex.utils.async.analysis.fetch

class ThreadFetchHelper {

    companion object {
        @JvmField
        val instance = ThreadFetchHelper()
    }

}
