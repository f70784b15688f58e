package com.lorvodex.xynetcore.client.event

/**
 * Base of the long-link status events.
 */
open class LonglinkEvent
