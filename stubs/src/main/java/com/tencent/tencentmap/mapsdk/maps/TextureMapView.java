// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain view that owns a TencentMap; no tiles are drawn. */
public class TextureMapView extends FrameLayout {
    private final TencentMap map;

    public TextureMapView(Context context, TencentMapOptions options) {
        super(context);
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onLaidOut(w, h);
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        map.clear();
    }
}
