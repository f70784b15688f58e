/*
 * The stages an element's lifecycle can be in, from initialization to destruction.
 */
package com.lorvodex.base.terpsi.element

enum class ElementLifecycleState {
    Initialized,
    Created,
    Started,
    Resumed,
    Paused,
    Stopped,
    Destroyed
}
