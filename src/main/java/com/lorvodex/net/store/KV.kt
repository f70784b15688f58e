/*
 * Declares an empty interface with no members.
 */
package com.lorvodex.net.store

interface KV
