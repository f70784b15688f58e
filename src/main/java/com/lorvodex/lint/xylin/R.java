package com.lorvodex.lint.xylin;

public class R {
    private R() {
    }
}
