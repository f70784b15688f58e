/*
 * The lifecycle states a ScalpelPlugin can hold in its status field.
 */
package com.lorvodex.scalpel

enum class PluginStatus {
    PLUGIN_INITED,
    PLUGIN_STARTED,
    PLUGIN_STOPPED,
    PLUGIN_DESTROYED,
    PLUGIN_UNKNOWN,
}
