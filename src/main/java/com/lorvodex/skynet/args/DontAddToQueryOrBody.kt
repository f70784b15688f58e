/*
 * Declares an empty class with no members or behaviour of its own.
 */
package com.lorvodex.skynet.args

class DontAddToQueryOrBody
