/*
 * Receives an integer result together with a Bundle of extra data.
 */
package com.vivo.vturbo;

import android.os.Bundle;

public interface CallBack {
    void onResult(int result, Bundle bundle);
}
