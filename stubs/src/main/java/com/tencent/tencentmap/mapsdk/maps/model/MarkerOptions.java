// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Collects marker settings through chained setters into package-private fields, which Marker reads
 * when it is built. Defaults are anchor (0.5, 1), full opacity and visible.
 */
public class MarkerOptions {
    LatLng position;
    float anchorU = 0.5f, anchorV = 1f, zIndex, alpha = 1f, infoWindowAnchorU, infoWindowAnchorV;
    boolean visible = true, flat, infoWindowEnable = true, viewInfoWindow;
    int infoWindowOffsetX, infoWindowOffsetY;
    BitmapDescriptor icon;
    String title, snippet;

    public MarkerOptions(LatLng position) { this.position = position; }

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }

    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }

    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }

    public MarkerOptions infoWindowEnable(boolean enable) { infoWindowEnable = enable; return this; }

    public MarkerOptions viewInfoWindow(boolean viewInfoWindow) { this.viewInfoWindow = viewInfoWindow; return this; }

    public MarkerOptions infoWindowAnchor(float u, float v) { infoWindowAnchorU = u; infoWindowAnchorV = v; return this; }

    public MarkerOptions infoWindowOffset(int x, int y) { infoWindowOffsetX = x; infoWindowOffsetY = y; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
}
