/*
 * Declares DotsStreamParams, a class that has no fields or methods.
 */
package com.lorvodex.dots.params

class DotsStreamParams {
}
