/*
 * Declares ElementAddViewHelper, a class with no members or behaviour.
 */
package com.lorvodex.base.terpsi

class ElementAddViewHelper
