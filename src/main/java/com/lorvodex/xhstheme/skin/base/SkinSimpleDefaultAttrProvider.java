/*
 * Holds a public map of default skin attributes, empty at first, and hands back that same map from
 * getDefaultAttrs. Callers that fill defaultAttrs directly change what later calls see, unless
 * PatchProxy reports a supported result, which is returned instead.
 */
package com.lorvodex.xhstheme.skin.base;

import androidx.collection.SimpleArrayMap;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SkinSimpleDefaultAttrProvider implements SkinDefaultAttrProvider {
    public SimpleArrayMap<String, SkinAttr> defaultAttrs = new SimpleArrayMap<>();

    @Override
    public SimpleArrayMap<String, SkinAttr> getDefaultAttrs() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinSimpleDefaultAttrProvider.class, 42068);
        if (result.isSupported) {
            return (SimpleArrayMap) result.result;
        }
        return defaultAttrs;
    }
}
