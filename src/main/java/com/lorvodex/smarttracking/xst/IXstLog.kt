/*
 * Declares IXstLog, an interface with no members to implement.
 */
package com.lorvodex.smarttracking.xst

interface IXstLog
