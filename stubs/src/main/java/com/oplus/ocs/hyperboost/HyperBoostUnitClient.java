package com.oplus.ocs.hyperboost;

/**
 * Stand-in for OPPO HyperBoost's client (no registry serves the SDK): only the calls
 * OppoBurst makes, under the SDK build's minified names. HyperBoost is not supported here: a
 * connection never succeeds (failed listeners hear NOT_SUPPORTED at once) and every boost answers
 * false.
 */
public final class HyperBoostUnitClient {
    public static final int NOT_SUPPORTED = -1;

    public interface OnConnectionSucceedListener {
        void onConnectionSucceed();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class ConnectionResult {
        private final int errorCode;

        public ConnectionResult(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    HyperBoostUnitClient() {
    }

    public void addOnConnectionSucceedListener(OnConnectionSucceedListener listener) {
    }

    public void addOnConnectionFailedListener(OnConnectionFailedListener listener) {
        listener.onConnectionFailed(new ConnectionResult(NOT_SUPPORTED));
    }

    /** Whether the HyperBoost service is available. */
    public boolean h() {
        return false;
    }

    /** Registers the notifier callback. */
    public void i(HyperBoostCallback callback) {
    }

    /** Sends a specific action. */
    public boolean j(String data) {
        return false;
    }

    public boolean a(int tid, boolean bind) {
        return false;
    }

    public boolean b(int timeout, int level) {
        return false;
    }

    public boolean c(int timeout, int level) {
        return false;
    }

    public boolean d() {
        return false;
    }

    public boolean e(int timeout, int level) {
        return false;
    }

    public boolean f(int timeout, int level) {
        return false;
    }
}
