/*
 * Marker annotation with no members, kept only in source.
 */
package com.lorvodex.redview.blurview.enu;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BlurMode {
}
