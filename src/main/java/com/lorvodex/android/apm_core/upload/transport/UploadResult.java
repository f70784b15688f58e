package com.lorvodex.android.apm_core.upload.transport;

/**
 * Outcome of one send: success, the HTTP code (-1 when no response came) and the error text.
 */
public class UploadResult {

  public final boolean success;
  public final int code;
  public final String errorMessage;

  public UploadResult(boolean success, int code, String errorMessage) {
    this.success = success;
    this.code = code;
    this.errorMessage = errorMessage;
  }

  @Override
  public String toString() {
    return "UploadResult{success=" + success + ", code=" + code + ", errorMessage='" + errorMessage + "'}";
  }
}
