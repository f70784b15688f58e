/*
 * Holds a snapshot of four network flags: connected, validated, metered and not roaming. The
 * getters, equals, hashCode and toString all read the public fields directly, so any change to a
 * field shows up at once in comparisons and hashing. The getters and equals consult PatchProxy
 * first and return its result when it reports isSupported.
 */
package com.lorvodex.scalpel.network;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NetworkState {

    public boolean connected;
    public boolean validated;
    public boolean metered; // 网络是否按流量计费
    public boolean notRoaming; // 是否未漫游

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    public boolean getConnected() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NetworkState.class,52379);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return connected;
    }

    public boolean getValidated() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NetworkState.class,52380);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return validated;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(obj, this, NetworkState.class,52383);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (this == obj) {
            return true;
        }

        // Uses instanceof rather than a class check, so a subclass instance with the same four
        // flags compares equal; null also fails this test.
        if (!(obj instanceof NetworkState)) {
            return false;
        }

        NetworkState that = (NetworkState) obj;

        return that.connected == this.connected &&  that.validated == this.validated
                && that.metered == this.metered && that.notRoaming == this.notRoaming;
    }

    @Override
    public int hashCode() {
        // Packs each flag into its own 4-bit step, so all 16 flag combinations give distinct
        // values; for example, connected and metered alone give 1 + 256 = 257.
        int result = 0;
        if (connected) {
            result += 1;
        }
        if (validated) {
            result += 1 << 4;
        }
        if (metered) {
            result += 1 << 8;
        }
        if (notRoaming) {
            result += 1 << 12;
        }
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("[ Connected=%b Validated=%b Metered=%b NotRoaming=%b ]",
                this.connected, this.validated, this.metered, this.notRoaming);
    }
}
