/*
 * String values for a background fetch status, from none through finished or failed.
 */
package com.lorvodex.rn.bridge.entities

object BackgroundFetchFileStatus {
    const val NONE = "none"
    const val FINISHED = "finished"
    const val IN_PROGRESS = "inprogress"
    const val PAUSED = "paused"
    const val FAILED = "failed"
}
