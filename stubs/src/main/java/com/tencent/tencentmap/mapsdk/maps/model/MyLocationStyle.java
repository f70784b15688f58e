// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    public int myLocationType, zIndex, fillColor, strokeColor;
    public float anchorU, anchorV;
    public boolean enableLocatorCircle;
    public BitmapDescriptor icon;

    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }

    public MyLocationStyle anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public MyLocationStyle setMyLocationZIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public MyLocationStyle setEnableLocatorCircle(boolean enable) { enableLocatorCircle = enable; return this; }

    public MyLocationStyle fillColor(int color) { fillColor = color; return this; }

    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }

    public MyLocationStyle icon(BitmapDescriptor icon) { this.icon = icon; return this; }
}
