package com.lorvodex.xymap.service

public interface UserInfoService {
    /**
     * Nullable, so callers must handle a missing avatar url.
     */
    public fun getUserAvatarUrl(): String?
}
