/*
 * Lists storage locations, each pairing an external-storage flag with a relative path.
 */
package com.lorvodex.redmap.utils;

public enum  FileType {
    EXTERNAL_FILE_PRIVATE(true, ""),
    EXTERNAL_CACHE_PRIVATE(true, ""),
    EXTERNAL_XHS_DIR(true, ""),
    /**
     * The one internal entry, and the one whose path is the subfolder common/.
     */
    INNER_COMM(false, "common/");


    private boolean mIsExternal;
    private String mFilePath;
    FileType(boolean isExternal, String filePath) {
        mIsExternal = isExternal;
        mFilePath= filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isExternal() {
        return mIsExternal;
    }
}
