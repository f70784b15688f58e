/*
 * Declares DefaultLogger as an IAutoTrackerLogger implementation that adds no members of its own.
 */
package com.lorvodex.smarttracking.autotrack.core

class DefaultLogger : IAutoTrackerLogger
