package com.lorvodex.android.apm_core.encode;

/**
 * @description : recordIO reader or writer constants
 */
public interface RecordIOConstants {
}
