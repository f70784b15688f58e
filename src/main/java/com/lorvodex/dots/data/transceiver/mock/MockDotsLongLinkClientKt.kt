/*
 * Declares file-private strings naming a ready connection state and status.
 */
@file:JvmName("MockDotsLongLinkClientKt")

package com.lorvodex.dots.data.transceiver.mock

private const val CONNECTION_STATE_READY = "CONNECTED/LOGIN_SUCCESS"

private const val CONNECTION_STATUS_READY = "CONNECTED"
