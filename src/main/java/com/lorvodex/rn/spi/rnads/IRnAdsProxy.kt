/*
 * Marker interface declaring no members, so any class can implement it.
 */
package com.lorvodex.rn.spi.rnads

interface IRnAdsProxy
