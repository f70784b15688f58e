/*
 * Wraps the new Configuration delivered on a configuration change.
 */
package com.lorvodex.foundation.core.v2

import android.content.res.Configuration

data class ConfigurationChangedEvent(
    val newConfig: Configuration
)
