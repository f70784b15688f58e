/*
 * Reads the foldable-device model whitelist from the default config center under the key
 * android_folder_device_list, deserialized into FolderDeviceWhiteList through a Gson TypeToken.
 */
package com.lorvodex.rn.common.utils.device

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter

object AdaptConfigs {

    /**
     * 获取折叠屏设备白名单
     */
    fun getFolderDevices(): FolderDeviceWhiteList {
        return getDefaultCenter().getValueNotNull(
            "android_folder_device_list",
            object : TypeToken<FolderDeviceWhiteList>() {}.type,
            FolderDeviceWhiteList()
        )
    }

}
