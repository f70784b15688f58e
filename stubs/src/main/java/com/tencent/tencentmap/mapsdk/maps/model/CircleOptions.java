// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class CircleOptions {
    public LatLng center;
    public double radius;
    public int fillColor, strokeColor, zIndex;
    public float strokeWidth;
    public boolean visible = true, clickable;

    public CircleOptions center(LatLng center) { this.center = center; return this; }

    public CircleOptions radius(double radius) { this.radius = radius; return this; }

    public CircleOptions fillColor(int color) { fillColor = color; return this; }

    public CircleOptions strokeColor(int color) { strokeColor = color; return this; }

    public CircleOptions strokeWidth(float width) { strokeWidth = width; return this; }

    public CircleOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public CircleOptions visible(boolean visible) { this.visible = visible; return this; }

    public CircleOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
}
