/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.lorvodex.xhsreactnative.utils.ssr

class RnFirstScreenInterceptorKt
