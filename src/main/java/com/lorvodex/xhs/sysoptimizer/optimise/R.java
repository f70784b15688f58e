package com.lorvodex.xhs.sysoptimizer.optimise;

public class R {
    private R() {
    }
}
