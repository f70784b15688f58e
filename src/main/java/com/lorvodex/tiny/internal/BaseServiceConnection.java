/*
 * Routes the four ServiceConnection callbacks to NativeDispatch.submitAsync, using values carried
 * by the ConnectionState subclass. Each callback first lets PatchProxy take over the call and
 * returns if it does. Otherwise it casts this to ConnectionState and skips the event when that
 * event's field is zero. If the field is non-zero, it submits the same dispatch id with the
 * event's boxed field, the state, the component name, the binder on connect, and the boxed start
 * time. The callbacks are final, so subclasses change the outcome only through the field values.
 */
package com.lorvodex.tiny.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorvodex.robust.PatchProxy;

public abstract class BaseServiceConnection implements ServiceConnection {

    @Override
    public final void onBindingDied(ComponentName name) {
        if (PatchProxy.proxyVoid1Para(name, this, BaseServiceConnection.class, 38321)) {
            return;

        }
        // The cast requires every instance to be a ConnectionState; any other subclass fails here
        // with ClassCastException.
        ConnectionState state = (ConnectionState) this;
        // A zero bindingDiedAt means this event is not forwarded, so nothing is submitted.
        if (state.bindingDiedAt == 0) {
            return;
        }
        NativeDispatch.submitAsync(1981194570, ReflectedValues.boxLong(state.bindingDiedAt),
                state, name,
                ReflectedValues.boxLong(state.startTime));
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        if (PatchProxy.proxyVoid1Para(name, this, BaseServiceConnection.class, 38322)) {
            return;

        }
        ConnectionState state = (ConnectionState) this;
        if (state.nullBindingAt == 0) {
            return;
        }
        NativeDispatch.submitAsync(1981194570, ReflectedValues.boxLong(state.nullBindingAt),
                state, name,
                ReflectedValues.boxLong(state.startTime));
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (PatchProxy.proxyVoid2Para(name, service, this, BaseServiceConnection.class, 38318)) {
            return;

        }
        ConnectionState state = (ConnectionState) this;
        if (state.connectedAt == 0) {
            return;
        }
        // Unlike the other three callbacks, this one also passes the IBinder, placed between the
        // name and the start time.
        NativeDispatch.submitAsync(1981194570, ReflectedValues.boxLong(state.connectedAt),
                state, name, service,
                ReflectedValues.boxLong(state.startTime));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        if (PatchProxy.proxyVoid1Para(name, this, BaseServiceConnection.class, 38320)) {
            return;

        }
        ConnectionState state = (ConnectionState) this;
        if (state.disconnectedAt == 0) {
            return;
        }
        NativeDispatch.submitAsync(1981194570, ReflectedValues.boxLong(state.disconnectedAt),
                state, name,
                ReflectedValues.boxLong(state.startTime));
    }

    /**
     * Carries the values forwarded to the dispatcher on each connection event; a zero value skips the event.
     */
    public static class ConnectionState extends BaseServiceConnection {

        public long connectedAt;

        public long disconnectedAt;

        public long bindingDiedAt;

        public long nullBindingAt;

        public long startTime;

        /**
         * The fields are public and non-final, so they can change after construction; each
         * callback reads them at the moment it fires.
         */
        public ConnectionState(long connectedAt, long disconnectedAt, long bindingDiedAt, long nullBindingAt, long startTime) {
            this.connectedAt = connectedAt;
            this.disconnectedAt = disconnectedAt;
            this.bindingDiedAt = bindingDiedAt;
            this.nullBindingAt = nullBindingAt;
            this.startTime = startTime;
        }
    }
}
