package com.lorvodex.foundation.core.v2

/**
 * Marker interface with no members.
 */
interface ILinkerHook
