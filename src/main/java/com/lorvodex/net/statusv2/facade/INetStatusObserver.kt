/*
 * Declares an empty interface with no members to implement.
 */
package com.lorvodex.net.statusv2.facade

interface INetStatusObserver
