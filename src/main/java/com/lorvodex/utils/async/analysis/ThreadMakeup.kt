/*
 * Declares an empty internal singleton with no members.
 */
package com.lorvodex.utils.async.analysis

internal object ThreadMakeup
