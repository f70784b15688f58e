package com.qualenex.diandian.nordador.copyfromxhs

/**
 * Marker interface with no members.
 */
interface IDSLEngineHost
