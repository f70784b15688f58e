/*
 * Four environments a config center can be told about.
 */
package com.lorvodex.configcenter

enum class XYConfigEnvironment {
    PRODUCTION, DEVELOPMENT, VERSION, BOOT
}
