/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.lorvodex.foundation.core.v2

class DynamicViewLinkerCreatorCompat
