/*
 * A marker annotation with no members, usable only on methods and kept at runtime.
 */
package com.lorvodex.tools.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TryCatchHandler {
}
