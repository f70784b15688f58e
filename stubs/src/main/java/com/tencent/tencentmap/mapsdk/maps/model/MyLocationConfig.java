// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

/**
 * An immutable holder of a location source, a style and an enabled flag, made only through its
 * Builder. newBuilder copies an existing config, or starts empty for null, so callers can change
 * one field and rebuild.
 */
public class MyLocationConfig {
    private final LocationSource locationSource;
    private final MyLocationStyle myLocationStyle;
    private final boolean myLocationEnabled;

    private MyLocationConfig(Builder b) {
        locationSource = b.locationSource;
        myLocationStyle = b.myLocationStyle;
        myLocationEnabled = b.myLocationEnabled;
    }

    public LocationSource getLocationSource() { return locationSource; }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public static Builder newBuilder(MyLocationConfig from) {
        Builder b = new Builder();
        if (from != null) {
            b.locationSource = from.locationSource;
            b.myLocationStyle = from.myLocationStyle;
            b.myLocationEnabled = from.myLocationEnabled;
        }
        return b;
    }

    public static class Builder {
        private LocationSource locationSource;
        private MyLocationStyle myLocationStyle;
        private boolean myLocationEnabled;

        public Builder setLocationSource(LocationSource source) { locationSource = source; return this; }

        public Builder setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; return this; }

        public Builder setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; return this; }

        public MyLocationConfig build() { return new MyLocationConfig(this); }
    }
}
