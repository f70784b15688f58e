package com.lorvodex.xhstheme.skin.base;

import com.lorvodex.xhstheme.skin.handler.SkinHandler;

/**
 * A skin attribute added by the app: its name, the theme attribute id it reads and the handler
 * that applies it.
 */
public class SkinCustom {
    private final String name;
    private final int attr;
    private final SkinHandler handler;

    public SkinCustom(String name, int attr, SkinHandler handler) {
        this.name = name;
        this.attr = attr;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public int getAttr() {
        return attr;
    }

    public SkinHandler getHandler() {
        return handler;
    }
}
