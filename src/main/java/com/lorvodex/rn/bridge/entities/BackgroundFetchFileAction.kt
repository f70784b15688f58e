/*
 * String keys for pausing or resuming a background file fetch.
 */
package com.lorvodex.rn.bridge.entities

object BackgroundFetchFileAction {
    const val PAUSE = "pause"
    const val RESUME = "resume"
}
