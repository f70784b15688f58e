/*
 * Declares an empty Unit annotation that is kept only in source, not in class files or at runtime.
 */
package com.lorvodex.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MemoryConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
