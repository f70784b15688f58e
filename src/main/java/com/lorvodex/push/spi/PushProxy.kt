/*
 * Declares an empty interface that has no members to implement.
 */
package com.lorvodex.push.spi

interface PushProxy
