/*
 * Runnable that reports the first screen ready after welcome loading fails.
 */
package com.qualenex.diandian.viewmodel

class LoadWelcomeFail(private val model: ChatViewModel) : Runnable {

    override fun run() {
        model.onFirstScreenReady("loadWelcome fail")
    }
}
