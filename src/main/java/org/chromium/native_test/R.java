package org.chromium.native_test;

public class R { 
    public static class anim extends gen._net._android._net_java__assetres.srcjar.R.anim {}
    public static class animator extends gen._net._android._net_java__assetres.srcjar.R.animator {}
    public static class array extends gen._net._android._net_java__assetres.srcjar.R.array {}
    public static class attr extends gen._net._android._net_java__assetres.srcjar.R.attr {}
    public static class bool extends gen._net._android._net_java__assetres.srcjar.R.bool {}
    public static class color extends gen._net._android._net_java__assetres.srcjar.R.color {}
    public static class dimen extends gen._net._android._net_java__assetres.srcjar.R.dimen {}
    public static class drawable extends gen._net._android._net_java__assetres.srcjar.R.drawable {}
    public static class font extends gen._net._android._net_java__assetres.srcjar.R.font {}
    public static class fraction extends gen._net._android._net_java__assetres.srcjar.R.fraction {}
    public static class id extends gen._net._android._net_java__assetres.srcjar.R.id {}
    public static class integer extends gen._net._android._net_java__assetres.srcjar.R.integer {}
    public static class interpolator extends gen._net._android._net_java__assetres.srcjar.R.interpolator {}
    public static class layout extends gen._net._android._net_java__assetres.srcjar.R.layout {}
    public static class macro extends gen._net._android._net_java__assetres.srcjar.R.macro {}
    public static class menu extends gen._net._android._net_java__assetres.srcjar.R.menu {}
    public static class mipmap extends gen._net._android._net_java__assetres.srcjar.R.mipmap {}
    public static class plurals extends gen._net._android._net_java__assetres.srcjar.R.plurals {}
    public static class raw extends gen._net._android._net_java__assetres.srcjar.R.raw {}
    public static class string extends gen._net._android._net_java__assetres.srcjar.R.string {}
    public static class style extends gen._net._android._net_java__assetres.srcjar.R.style {}
    public static class styleable extends gen._net._android._net_java__assetres.srcjar.R.styleable {}
    public static class transition extends gen._net._android._net_java__assetres.srcjar.R.transition {}
    public static class xml extends gen._net._android._net_java__assetres.srcjar.R.xml {} 
}
