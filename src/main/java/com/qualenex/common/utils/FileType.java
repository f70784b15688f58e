/*
 * Enumerates storage locations, each flagged as external or internal and carrying a relative
 * sub-path; the three external entries have an empty path, while INNER_COMM uses "common/".
 */
package com.qualenex.common.utils;

/**
 * 获取业务文件夹
 *
 */
public enum FileType {

  /**
   * 外部存储 - 业务文件
   */
  EXTERNAL_FILE_PRIVATE(true, ""),

  /**
   * 外部存储 - 缓存文件
   */
  EXTERNAL_CACHE_PRIVATE(true, ""),

  /**
   * 公共起始目录
   */
  EXTERNAL_XHS_DIR(true, ""),

  /**
   * 常量目录
   */
  INNER_COMM(false, "common/"),

  ;

  /**
   * 是否外部目录
   */
  private boolean mIsExternal;

  /**
   * 文件的统一目录
   */
  private String mFilePath;

  FileType(boolean isExternal, String filePath) {
    this.mIsExternal = isExternal;
    this.mFilePath = filePath;
  }

  public String getFilePath() {
    return mFilePath;
  }

  public boolean isExternal() {
    return mIsExternal;
  }
}
