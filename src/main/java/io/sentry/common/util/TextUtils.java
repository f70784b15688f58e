/*
 * Null-or-empty check; whitespace such as " " counts as non-empty.
 */
package io.sentry.common.util;

public class TextUtils {

    public static boolean isEmpty(String str){
        return str == null || "".equals(str);
    }
}
