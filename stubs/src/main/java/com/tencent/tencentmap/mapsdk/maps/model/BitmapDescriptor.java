// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
