/*
 * Plugin category names, where ScalpelPlugin.getTagName returns Unknown's name by default.
 */
package com.lorvodex.scalpel

enum class PluginTag {
    Memory,
    CPU,
    POWER,
    Battery,
    Network,
    Storage,
    Thread,
    Unknown,
}
