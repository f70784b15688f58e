/*
 * Asks whether a given React child view counts as non-blocking.
 */
package com.facebook.react.infra;

import android.view.View;

public interface ReactViewNonBlockStatusCallback {
    boolean isNonBlocking(View reactChild);
}
