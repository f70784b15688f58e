package com.lorvodex.uploader.api;

/**
 * Callback an uploader may be given for its DNS lookups; the uploaders here keep no DNS callback.
 */
public interface IDnsCallback {
}
