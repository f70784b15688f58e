/*
 * Declares an empty internal class with no members or behavior.
 */
package com.lorvodex.blade.model.internal

internal class VersionManager
