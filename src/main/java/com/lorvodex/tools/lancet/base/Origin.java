package com.lorvodex.tools.lancet.base;

public class Origin {

    public Origin() {
        throw new AssertionError();
    }

    /**
     * Internal slash form, for example com/lorvodex/tools/lancet/base/Origin, derived from the class
     * so it follows renames.
     */
    public static final String internalName = Origin.class.getName().replace('.', '/');
}
