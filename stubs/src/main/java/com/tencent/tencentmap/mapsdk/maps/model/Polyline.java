// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Polyline {
    public final PolylineOptions options;
    private final java.util.List<Object> owner;
    private int level;

    public Polyline(PolylineOptions options, java.util.List<Object> owner) {
        this.options = options;
        this.owner = owner;
    }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public void remove() { owner.remove(this); }
}
