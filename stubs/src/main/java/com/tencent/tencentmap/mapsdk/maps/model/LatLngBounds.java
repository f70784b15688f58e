// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public boolean contains(LatLng p) {
        return p != null && p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
