// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class GroundOverlay {
    public final GroundOverlayOptions options;
    private final java.util.List<Object> owner;
    private int level;

    public GroundOverlay(GroundOverlayOptions options, java.util.List<Object> owner) {
        this.options = options;
        this.owner = owner;
    }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public void remove() { owner.remove(this); }
}
