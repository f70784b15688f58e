package com.lorvodex.xhs.v2.album.util

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull

/**
 * The album's switches, read from the config center; each is off when the center holds no value.
 */
object AlbumAbConfig {

    fun isProfileAIAvatarSwitchOn(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("album_profile_ai_avatar_switch", false)
    }

    fun shouldFixCameraEntryLoadImage(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("album_fix_camera_entry_load_image", false)
    }

    fun shouldUseThumbnailLoader(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("album_use_thumbnail_loader", false)
    }
}
