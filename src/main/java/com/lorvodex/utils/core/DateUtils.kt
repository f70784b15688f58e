/*
 * Non-instantiable class with a private constructor and an empty companion object.
 */
package com.lorvodex.utils.core

class DateUtils private constructor() {

    companion object
}
