// Stand-in: a location request of the Tencent location SDK; keeps the settings it is given.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    private long interval = 10000L;
    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowGps = true;
    private int locMode;
    private boolean gpsFirst;
    private int gpsFirstTimeOut;
    private boolean enableAntiMock;

    private TencentLocationRequest() {}

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) { this.interval = interval; return this; }
    public TencentLocationRequest setRequestLevel(int level) { this.requestLevel = level; return this; }
    public TencentLocationRequest setAllowGPS(boolean allow) { this.allowGps = allow; return this; }
    public TencentLocationRequest setLocMode(int mode) { this.locMode = mode; return this; }
    public TencentLocationRequest setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; return this; }
    public TencentLocationRequest setGpsFirstTimeOut(int seconds) { this.gpsFirstTimeOut = seconds; return this; }
    public TencentLocationRequest setEnableAntiMock(boolean enable) { this.enableAntiMock = enable; return this; }

    public long getInterval() { return interval; }
    public int getRequestLevel() { return requestLevel; }
    public boolean isAllowGPS() { return allowGps; }
    public int getLocMode() { return locMode; }
    public boolean isGpsFirst() { return gpsFirst; }
    public int getGpsFirstTimeOut() { return gpsFirstTimeOut; }
    public boolean isEnableAntiMock() { return enableAntiMock; }
}
