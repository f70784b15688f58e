/*
 * Stand-in for Tencent Matrix's log (com.tencent.matrix.util.MatrixLog; Matrix is not served), with the two
 * members the frame processors call under their minified names: a = info, b = error. Writes to logcat.
 */
package com.tencent.matrix.util;

import android.util.Log;

public class MatrixLog {

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
