/*
 * Declares MonitorType as a singleton object with an empty body.
 */
package com.lorvodex.smarttracking.autotrack.core.monitor

object MonitorType
