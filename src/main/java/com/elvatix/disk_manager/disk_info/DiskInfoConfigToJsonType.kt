/*
 * A second Gson TypeToken subclass, with the same DiskInfoConfig type as
 * DiskInfoConfigFromJsonType.
 */
package com.elvatix.disk_manager.disk_info

import com.google.gson.reflect.TypeToken

internal class DiskInfoConfigToJsonType : TypeToken<DiskInfoConfig>()
