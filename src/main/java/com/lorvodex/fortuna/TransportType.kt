/*
 * Declares TransportType as a singleton object with no members.
 */
package com.lorvodex.fortuna

object TransportType
