// Stand-in: the location manager of the Tencent location SDK, whose native positioning engine no registry
// serves at the version the code uses. It has no positioning of its own: it hands on the location that the code
// (or a test) sets with setLocation to the listeners of the open requests, on the looper each request names
// (the main looper unless given). A single fresh request is answered once and dropped; updates stay until
// removeUpdates. Without a location set, requests wait and no callback comes.
package com.tencent.map.geolocation;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final List<Request> requests = new ArrayList<>();
    private TencentLocation lastLocation;
    private String deviceId;
    private int coordinateType = COORDINATE_TYPE_GCJ02;
    private int foregroundNotificationId;

    private static final class Request {
        final TencentLocationListener listener;
        final Handler handler;
        final boolean once;

        Request(TencentLocationListener listener, Looper looper, boolean once) {
            this.listener = listener;
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            this.once = once;
        }
    }

    private TencentLocationManager() {}

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) { userAgreePrivacy = agree; }

    public static boolean getUserAgreePrivacy() { return userAgreePrivacy; }

    public void setDeviceID(Context context, String deviceId) { this.deviceId = deviceId; }

    public String getDeviceID() { return deviceId; }

    public void setCoordinateType(int type) { coordinateType = type; }

    public int getCoordinateType() { return coordinateType; }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, null);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return add(request, listener, looper, false);
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return add(request, listener, looper, true);
    }

    private synchronized int add(TencentLocationRequest request, TencentLocationListener listener, Looper looper, boolean once) {
        if (request == null || listener == null) return 1;
        Request r = new Request(listener, looper, once);
        requests.add(r);
        if (lastLocation != null) deliver(r, lastLocation);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (listener == null || requests.get(i).listener == listener) requests.remove(i);
        }
    }

    public synchronized TencentLocation getLastKnownLocation() { return lastLocation; }

    /** Hands the location on to every open request, as the SDK's engine would on a new fix. */
    public synchronized void setLocation(TencentLocation location) {
        lastLocation = location;
        if (location == null) return;
        for (Request r : new ArrayList<>(requests)) deliver(r, location);
    }

    private void deliver(final Request r, final TencentLocation location) {
        if (r.once) requests.remove(r);
        r.handler.post(() -> r.listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK"));
    }

    public void enableForegroundLocation(int notificationId, Notification notification) {
        foregroundNotificationId = notificationId;
    }

    public void disableForegroundLocation(boolean removeNotification) {
        foregroundNotificationId = 0;
    }
}
