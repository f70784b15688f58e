package com.oplus.ocs.hyperboost;

/**
 * Stand-in for OPPO HyperBoost's notifier callback (no registry serves the SDK): it receives
 * the notifier's messages.
 */
public interface HyperBoostCallback {
    void onNotify(String notifierData);
}
