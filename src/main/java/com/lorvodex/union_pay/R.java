package com.lorvodex.union_pay;

public class R {
    private R() {
    }

}
