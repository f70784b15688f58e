/*
 * Pairs a factory that builds a Linker from an event with a main-thread flag.
 */
package com.lorvodex.foundation.core.v2

class DynamicLinkerCreator(
    val strictlyOnMainTread: Boolean,
    val factory: (DynamicLinkerEvent) -> Linker
)
