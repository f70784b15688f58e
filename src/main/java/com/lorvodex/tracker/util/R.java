package com.lorvodex.tracker.util;

public class R {
    private R() {
    }

    public static class string {
        private string() {
        }

        public static final int storage_app_name = 2131953139;
    }

}
