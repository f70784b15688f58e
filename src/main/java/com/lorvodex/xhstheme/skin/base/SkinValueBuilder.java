/*
 * Collects a view's skin attributes as strings and hands them out as pipe-separated text. A caller
 * takes an instance from obtain and chains setters that store "selector-name" values under fixed
 * keys in attrs. It then reads buildAttrString and getStyleText and returns the instance through
 * recycle, which clears attrs and styleText before pooling it. Integer style values go to
 * styleText through appendAttr, not to attrs. Every method first asks PatchProxy, and when that
 * reports the call as supported, its result replaces the method body.
 */
package com.lorvodex.xhstheme.skin.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.SkinConfig;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class SkinValueBuilder {
    /**
     * Synchronized so threads can share it; it keeps at most 8 idle builders, and a release into a
     * full pool is not stored.
     */
    public static final Pools.SynchronizedPool<SkinValueBuilder> POOL = new Pools.SynchronizedPool<>(8);
    /**
     * Maps attribute keys to "selector-name" values. Being a ConcurrentHashMap, it rejects a null
     * key and iterates in hash order rather than insertion order.
     */
    public final ConcurrentHashMap<String, String> attrs = new ConcurrentHashMap<>();
    /**
     * Holds key:value pairs joined by "|", built up by appendStyle and set back to empty by reset.
     */
    public String styleText = "";

    /**
     * Returns an idle pooled builder when there is one, otherwise a new one. As long as builders
     * enter the pool only through recycle, either kind starts with empty attrs and styleText.
     */
    public static SkinValueBuilder obtain() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, SkinValueBuilder.class, 42097);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        // acquire yields null when no idle builder is left.
        SkinValueBuilder builder = POOL.acquire();
        if (builder == null) {
            return new SkinValueBuilder();
        }
        return builder;
    }

    /**
     * Resets before releasing so the next obtain sees no stale values. The caller must stop using
     * the builder afterwards, because a later obtain can hand out the same instance again.
     */
    public static void recycle(@NonNull SkinValueBuilder builder) {
        if (PatchProxy.proxyVoid1Para(builder, null, SkinValueBuilder.class, 42099)) {
            return;
        }
        builder.reset();
        POOL.release(builder);
    }

    /**
     * Every setter skips the write when SkinConfig.isPrivateAttr(name) is true. Any earlier value for that key
     * then stays, and a later call with the same key overwrites it. setBackgroundAttr writes
     * "background" while setBackground writes "android_background"; both keys can be present
     * together.
     */
    public SkinValueBuilder setBackgroundAttr(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42101);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        // For example, selector 12 with name "bg" stores background -> "12-bg".
        attrs.put("background", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setBackground(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42104);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_background", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * Stores under textColor, a key separate from the android_textColor key that setTextColor
     * writes, so buildAttrString reports each one that has been set.
     */
    public SkinValueBuilder setTextColorAttr(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42102);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("textColor", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * Only putAttr with the key "secondTextColor" can replace the value this setter writes.
     */
    public SkinValueBuilder setSecondTextColor(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42127);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("secondTextColor", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * setTextColor(3, "c") stores android_textColor -> "3-c"; a later setTextColor(4, "c")
     * replaces it with "4-c".
     */
    public SkinValueBuilder setTextColor(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42103);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_textColor", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * textColorHint here and android_textColorHint in the next setter are two distinct keys, like
     * the text color pair.
     */
    public SkinValueBuilder setTextColorHint(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42125);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("textColorHint", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setAndroidTextColorHint(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42108);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_textColorHint", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * srcCompat, android_src and src (setSrcAttr) are three independent keys, and any mix of them
     * can be present at once.
     */
    public SkinValueBuilder setSrcCompat(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42106);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("srcCompat", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setSrc(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42105);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_src", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * Each of the six drawable setters writes its own android_drawable key. Left/right and
     * start/end entries can therefore coexist, and this class does not resolve one against the
     * other.
     */
    public SkinValueBuilder setDrawableLeft(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42110);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_drawableLeft", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setDrawableRight(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42112);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_drawableRight", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setDrawableTop(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42113);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_drawableTop", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setDrawableBottom(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42115);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_drawableBottom", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setDrawableStart(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42118);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_drawableStart", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setDrawableEnd(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42120);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_drawableEnd", joinValue(String.valueOf(selector), name));
        return this;
    }

    public SkinValueBuilder setSrcAttr(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42123);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("src", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * Stores under android_divider, following the same skip-or-overwrite rule as the other
     * setters.
     */
    public SkinValueBuilder setDivider(int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(selector), name, this, SkinValueBuilder.class, 42122);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put("android_divider", joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * General form of the named setters, with a key the caller chooses. The key must be non-null
     * for the map, and a key equal to one a named setter uses overwrites that setter's value. The
     * private-attribute check still looks at name, not key.
     */
    public SkinValueBuilder putAttr(String key, int selector, String name) {
        PatchProxyResult result = PatchProxy.proxy3Para(key, new Integer(selector), name, this, SkinValueBuilder.class, 42129);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        if (SkinConfig.isPrivateAttr(name)) {
            return this;
        }
        attrs.put(key, joinValue(String.valueOf(selector), name));
        return this;
    }

    /**
     * Unlike the setters, this skips the SkinConfig.isPrivateAttr check and writes to styleText
     * instead of attrs. It therefore changes neither isEmpty nor buildAttrString.
     */
    public SkinValueBuilder appendAttr(String key, int value) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, new Integer(value), this, SkinValueBuilder.class, 42133);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        appendStyle(key, value);
        return this;
    }

    /**
     * Looks only at attrs, so a builder that has style text from appendAttr but no attributes
     * still counts as empty.
     */
    public boolean isEmpty() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinValueBuilder.class, 42145);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return attrs.isEmpty();
    }

    /**
     * Joins entries as key:value separated by "|". For example, textColor -> "3-c" and src ->
     * "5-ic" give "textColor:3-c|src:5-ic", or the reverse order, depending on map iteration. An
     * empty map yields "".
     */
    public String buildAttrString() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinValueBuilder.class, 42151);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder attrsBuilder = new StringBuilder();
        // Lets "|" go only between written entries, never before the first.
        boolean first = true;
        for (String key : ((AbstractMap<String, String>) attrs).keySet()) {
            // A key removed by another thread between iteration and this get yields null; the
            // check skips such keys as well as empty values.
            String value = attrs.get(key);
            if (value != null && !value.isEmpty()) {
                if (!first) {
                    attrsBuilder.append("|");
                }
                attrsBuilder.append(key).append(":").append(value);
                first = false;
            }
        }
        return attrsBuilder.toString();
    }

    public String getStyleText() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinValueBuilder.class, 42135);
        if (result.isSupported) {
            return (String) result.result;
        }
        return styleText;
    }

    /**
     * Clears both stores and returns this, so new setters can be chained on the emptied builder.
     */
    public SkinValueBuilder reset() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SkinValueBuilder.class, 42137);
        if (result.isSupported) {
            return (SkinValueBuilder) result.result;
        }
        attrs.clear();
        styleText = "";
        return this;
    }

    /**
     * Joins with "-": ("7", "bg") gives "7-bg", while selector -1 gives "-1-bg", so the first "-"
     * is not always the separator. A null type becomes the text "null" through string
     * concatenation.
     */
    public final String joinValue(String id, String type) {
        PatchProxyResult result = PatchProxy.proxy2Para(id, type, this, SkinValueBuilder.class, 42150);
        if (result.isSupported) {
            return (String) result.result;
        }
        return id + "-" + type;
    }

    /**
     * Adds a "|" only when styleText already has content. Appending ("alpha", 1) to "" gives
     * "alpha:1", and then ("size", 2) gives "alpha:1|size:2". A repeated key is appended again,
     * not replaced.
     */
    public final void appendStyle(String key, int value) {
        if (PatchProxy.proxyVoid2Para(key, new Integer(value), this, SkinValueBuilder.class, 42147)) {
            return;
        }
        StringBuilder styleBuilder = new StringBuilder();
        // TextUtils.isEmpty is also true for null, so a null styleText is treated as empty instead
        // of being appended as "null".
        if (!TextUtils.isEmpty(styleText)) {
            styleBuilder.append(styleText).append("|");
        }
        styleBuilder.append(key).append(":").append(value);
        styleText = styleBuilder.toString();
    }
}
