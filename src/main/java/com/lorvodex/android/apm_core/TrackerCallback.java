/*
 * Upload outcome callbacks: a response notice with a networkCost flag, and success or failure with
 * zone.
 */
package com.lorvodex.android.apm_core;

public interface TrackerCallback {
    void onResponse(Boolean networkCost,String uploadBody,String source);
    void onSuccess(String uploadBody,String source,String zone);
    void onFailure(String uploadBody,String source,String zone);
}
