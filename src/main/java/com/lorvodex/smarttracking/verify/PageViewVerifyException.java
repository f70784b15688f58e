package com.lorvodex.smarttracking.verify;

/**
 * A page-view check that failed; the message says which page and why. Handed to
 * IPageViewCallback.onVerifyFail.
 */
public class PageViewVerifyException extends RuntimeException {
    public PageViewVerifyException(String message) {
        super(message);
    }
}
