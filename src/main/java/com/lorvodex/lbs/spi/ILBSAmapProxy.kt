package com.lorvodex.lbs.spi

/**
 * Declares no members, so implementing it adds no behaviour.
 */
interface ILBSAmapProxy {
}
