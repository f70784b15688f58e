package com.lorvodex.foundation.framework.v2

/**
 * The component type a [Linker] is built from for its controller [C].
 */
interface ControllerBaseComponent<C>
