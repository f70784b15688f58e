package com.lorvodex.tiny.thirdparty.libcxx;

public class R {
    private R() {
    }
}
