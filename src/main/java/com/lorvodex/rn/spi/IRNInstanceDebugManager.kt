package com.lorvodex.rn.spi

/**
 * Declares no members, so any class can implement it without extra code.
 */
interface IRNInstanceDebugManager {
}
