// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class GroundOverlayOptions {
    public float anchorU, anchorV, alpha = 1f;
    public LatLng position;
    public LatLngBounds latLngBounds;
    public int zIndex;
    public boolean visible = true;
    public BitmapDescriptor bitmap;

    public GroundOverlayOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public GroundOverlayOptions position(LatLng position) { this.position = position; return this; }

    public GroundOverlayOptions latLngBounds(LatLngBounds bounds) { latLngBounds = bounds; return this; }

    public GroundOverlayOptions alpha(float alpha) { this.alpha = alpha; return this; }

    public GroundOverlayOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public GroundOverlayOptions visible(boolean visible) { this.visible = visible; return this; }

    public GroundOverlayOptions bitmap(BitmapDescriptor bitmap) { this.bitmap = bitmap; return this; }
}
