package com.lorvodex.component.support

/**
 * How the frame fills a target's attributes from the request's parameters.
 */
enum class AttrAutoWireMode {
    Default
}
