// Stand-in for the Tiny SDK's confirm error codes (com.lorvodex.tiny.walify.data.ConfirmResult, not in the sources):
// the codes its in-build callers report. The SDK's own numbers are unknown; these are distinct negative codes.
package com.lorvodex.tiny.walify.data;

public enum ConfirmResult {
    NO_VERIFY_UUID(-1),
    NO_VERIFY_TYPE(-2),
    UNKNOWN_ERROR(-3);

    public final int code;

    ConfirmResult(int code) {
        this.code = code;
    }
}
