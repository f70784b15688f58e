package com.lorvodex.rednqe;

public class R {
    // Private constructor to prevent instantiation
    private R() {
    }
}
