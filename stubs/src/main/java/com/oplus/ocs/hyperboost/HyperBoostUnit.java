package com.oplus.ocs.hyperboost;

import android.content.Context;

/**
 * Stand-in for the entry of OPPO's HyperBoost SDK, which no registry serves: only the call
 * OppoBurst makes (the SDK build's minified name `a`). It hands out one client, which reports
 * boosts as not supported.
 */
public final class HyperBoostUnit {
    private static HyperBoostUnitClient client;

    private HyperBoostUnit() {
    }

    public static synchronized HyperBoostUnitClient a(Context context) {
        if (client == null) {
            client = new HyperBoostUnitClient();
        }
        return client;
    }
}
