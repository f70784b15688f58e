/*
 * Declares a class with no members beyond an empty companion object.
 */
package com.lorvodex.blade.profile

class ProfileModelInterpreter {

    companion object
}
