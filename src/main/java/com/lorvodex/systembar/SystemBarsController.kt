/*
 * Declares the public system bars controller interface, which has no members.
 */
package com.lorvodex.systembar

interface SystemBarsController
