/*
 * Runnable that publishes loaded welcome messages, then reports the first screen ready.
 */
package com.qualenex.diandian.viewmodel

class LoadWelcomeSuccess(
    private val welcome: List<Any>,
    private val model: ChatViewModel,
) : Runnable {

    override fun run() {
        // An empty list keeps the current messages, but readiness is still reported.
        if (welcome.isNotEmpty()) {
            model.messagesFlow.value = welcome
        }
        model.onFirstScreenReady("loadWelcome ok, welcomeSize=${welcome.size}")
    }
}
