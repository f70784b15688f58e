/*
 * Declares a class with no members, constructor parameters or supertypes.
 */
package com.lorvodex.net.store

class HostNetworkIdCacheKey
