/*
 * Receives puppet events together with their client, and timeout notices.
 */
package com.lorvodex.process.messaging.service

interface PuppetCallback : PuppetEvents {

    companion object{

    }

    fun onEvent(event: String?, client: ClientPuppet?)

    fun timeout()
}
