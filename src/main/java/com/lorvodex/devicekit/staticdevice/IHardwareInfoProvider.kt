/*
 * Marker interface with no members, implemented by HardwareInfoProviderImpl.
 */
package com.lorvodex.devicekit.staticdevice

interface IHardwareInfoProvider
