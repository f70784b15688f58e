// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    private String customAssetsPath;

    public TencentMapOptions setCustomAssetsPath(String path) {
        customAssetsPath = path;
        return this;
    }

    public String getCustomAssetsPath() {
        return customAssetsPath;
    }
}
