package com.lorvodex.spi.service.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the implementation of a service interface. The loader's table
 * (spi/loader ServiceMetaLoader) names each class that carries it, and ServiceLoader hands it out.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Service {
}
