package com.lorvodex.xymap.service

public interface UserInfoService {
    /**
     * Nullable, so callers must handle a missing user id.
     */
    public fun getUserId(): String?
}
