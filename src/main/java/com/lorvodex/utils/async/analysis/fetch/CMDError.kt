/*
 * Holds a single shared instance of a class that declares no members.
 */
package com.lorvodex.utils.async.analysis.fetch

class CMDError {

    companion object {
        @JvmField
        val instance = CMDError()
    }

}
