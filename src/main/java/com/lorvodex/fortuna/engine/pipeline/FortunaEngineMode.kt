/*
 * Lists two engine modes, ASYNC and SYNC, with no attached behaviour.
 */
package com.lorvodex.fortuna.engine.pipeline

enum class FortunaEngineMode {
    ASYNC,
    SYNC,
}
