/*
 * Helpers shared by handlers that recolour vector drawables. Subclasses call isDrawableAttr to
 * choose a branch, parseSvgColorAttrs to turn the view's SVG-data tag into a map from keys to
 * attribute ids, and getMappedAttrId to pull each id out of that map, with -1 as the default.
 */
package com.lorvodex.xhstheme.skin.handler;

import android.view.View;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;
import com.lorvodex.xhstheme.skin.base.SkinAttr;
import com.lorvodex.xhstheme.skin.helper.XYThemeLog;
import com.lorvodex.xhstheme.utils.XYLangHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class SkinSVGAttrHandler implements SkinHandler {
    /**
     * Zero-length array used when the view has no tag or an empty one, so the parsing loop runs
     * zero times and an empty map is returned.
     */
    public static final String[] EMPTY_ARRAY = new String[0];

    public Map<String, Integer> parseSvgColorAttrs(@Nullable View view, SkinAttr skinAttr) {
        String customAttrInfo;
        // When PatchProxy reports the call as supported, its result is returned and the parsing
        // below does not run.
        PatchProxyResult result = PatchProxy.proxy2Para(view, skinAttr, this, SkinSVGAttrHandler.class, 42306);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A null result means there is no view or the attribute is not a drawable; an empty map
        // means the tag held no usable entry, and callers treat both cases as having no SVG data.
        if (view == null || !isDrawableAttr(skinAttr)) {
            return null;
        }
        HashMap<String, Integer> hashMap = new HashMap<>();
        // 标签内容格式为 "key:attrName|key:attrName"
        String[] split = (view == null || (customAttrInfo = (String) view.getTag(R.id.xhs_theme_skin_svg_data)) == null || customAttrInfo.isEmpty()) ? EMPTY_ARRAY : customAttrInfo.split("\\|");
        // Example: for the tag "a:attrX|b|c:d:e|f:" only "a" can yield an entry, mapped to attrX's
        // id if that attr exists in the app package; "b", "c:d:e" and "f:" do not split into
        // exactly two parts (String.split drops the trailing empty part). A later duplicate key
        // overwrites an earlier one.
        for (String str : split) {
            String[] split2 = str.split(":");
            if (split2.length == 2) {
                String trim = split2[0].trim();
                if (!XYLangHelper.isEmpty(trim)) {
                    int identifier = view.getContext().getResources().getIdentifier(split2[1].trim(), "attr", view.getContext().getPackageName());
                    if (identifier == 0) {
                        XYThemeLog.warn("SkinSVGAttrHandler", "Failed to get attr id from name: " + split2[1]);
                    } else {
                        hashMap.put(trim, Integer.valueOf(identifier));
                    }
                }
            }
        }
        return hashMap;
    }

    public int getMappedAttrId(Map<String, Integer> map, String attrName) {
        PatchProxyResult result = PatchProxy.proxy2Para(map, attrName, this, SkinSVGAttrHandler.class, 42307);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A missing key makes map.get return null and intValue throw, and a null map throws too;
        // both cases are caught and return -1.
        try {
            return map.get(attrName).intValue();
        } catch (Exception unused) {
            return -1;
        }
    }

    public boolean isDrawableAttr(SkinAttr skinAttr) {
        PatchProxyResult result = PatchProxy.proxy1Para(skinAttr, this, SkinSVGAttrHandler.class, 42308);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Because the comparison starts from the literal, a null resource type gives false rather
        // than an exception.
        return "drawable".equals(skinAttr.getResType());
    }
}
