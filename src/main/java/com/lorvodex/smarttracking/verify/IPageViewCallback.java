/*
 * Receives verification outcomes: a formatted message on success and an exception on failure.
 */
package com.lorvodex.smarttracking.verify;

public interface IPageViewCallback {
    void onVerifySuccess(String message);
    void onVerifyFail(PageViewVerifyException exception);
}
