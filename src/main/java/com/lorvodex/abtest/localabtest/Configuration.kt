/*
 * Mutable holder for the device ID that local experiments bucket on.
 */
package com.lorvodex.abtest.localabtest

class Configuration {

    /**
     * 设备ID
     */
    var deviceId: String? = null

}
