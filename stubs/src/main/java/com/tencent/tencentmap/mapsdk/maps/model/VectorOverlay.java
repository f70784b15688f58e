// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

public class VectorOverlay {
    public final VectorOverlayProvider provider;
    private final java.util.List<Object> owner;

    public VectorOverlay(VectorOverlayProvider provider, java.util.List<Object> owner) {
        this.provider = provider;
        this.owner = owner;
    }

    public void remove() { owner.remove(this); }
}
