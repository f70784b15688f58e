// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.map.sdk.utilities.visualization.datamodels;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class ScatterLatLng {
    public final LatLng latLng;
    public final int type;

    public ScatterLatLng(LatLng latLng, int type) {
        this.latLng = latLng;
        this.type = type;
    }
}
