package com.lorvodex.xhsaction;

public class R {
    private R() {
    }
}
