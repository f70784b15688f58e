package com.lorvodex.tools.lancet.base;

public class This {

    /**
     * Evaluates to com/lorvodex/tools/lancet/base/This, because dots in the class name become
     * slashes.
     */
    public static final String internalName = This.class.getName().replace('.', '/');
}
