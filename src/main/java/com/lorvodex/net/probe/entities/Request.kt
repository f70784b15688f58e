/*
 * Command envelope that carries a Content. Its t field defaults to a fresh random UUID for each
 * new instance.
 */
package com.lorvodex.net.probe.entities

import java.util.UUID

data class Request(
    var type: String? = null,
    var token: String? = null,
    var command: String? = null,
    val content: Content? = null,
    var source: String? = null,
    val t: String = UUID.randomUUID().toString() )
