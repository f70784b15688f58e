/*
 * Declares a marker interface with no members, usable only as a type.
 */
package com.lorvodex.skynet.dependency

interface IPSpeedRacing
