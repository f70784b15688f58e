/*
 * Keeps one shared a_2, created when a_3 is first used, holding an empty list. a() always returns
 * that same instance, and b() is true only when the list has entries.
 */
package com.vivo.push.g;

import java.util.ArrayList;

public class a_2 {
    private static String[] a = new String[]{"com.vivo.pushservice", "com.vivo.pushdemo.test", "com.vivo.sdk.test"};
    private ArrayList<String> b = null;

    private a_2() {
        this.b = new ArrayList();
    }

    public a_2(byte b) {
        this();
    }

    public final boolean b() {
        return (this.b == null || this.b.size() == 0) ? false : true;
    }

    public static a_2 a() {
        return a_3.a();
    }

    public static class a_3 {
        private static a_2 a = new a_2((byte) 0);

        public static a_2 a() {
            return a;
        }
    }
}
