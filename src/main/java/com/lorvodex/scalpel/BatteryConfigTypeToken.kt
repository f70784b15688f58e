/*
 * Gson TypeToken subclass that captures BatteryConfig so its type survives erasure.
 */
package com.lorvodex.scalpel

import com.google.gson.reflect.TypeToken
import com.lorvodex.scalpel.battery.BatteryConfig

class BatteryConfigTypeToken : TypeToken<BatteryConfig>() {

}
