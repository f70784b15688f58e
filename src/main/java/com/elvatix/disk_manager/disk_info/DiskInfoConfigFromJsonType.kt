/*
 * Gson TypeToken subclass that keeps the DiskInfoConfig type available at runtime.
 */
package com.elvatix.disk_manager.disk_info

import com.google.gson.reflect.TypeToken

internal class DiskInfoConfigFromJsonType : TypeToken<DiskInfoConfig>()
