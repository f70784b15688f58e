/*
 * Connection states that a channel reports to its delegate.
 */
package com.lorvodex.fortuna.transport.core

/**
 * Transport connection state.
 */
enum class TransportState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING
}
