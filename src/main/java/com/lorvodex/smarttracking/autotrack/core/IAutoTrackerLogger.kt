/*
 * Marker interface with no members and nothing to implement.
 */
package com.lorvodex.smarttracking.autotrack.core

interface IAutoTrackerLogger
