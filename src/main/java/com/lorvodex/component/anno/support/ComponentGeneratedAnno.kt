package com.lorvodex.component.anno.support

/**
 * Marks the router and interceptor tables generated for a module (HostRouterGenerated, HostInterceptorGenerated).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ComponentGeneratedAnno
