/*
 * Declares an empty RichTagSpan class with no members or supertype.
 */
package com.qualenex.diandian.bluelink.richtext.span

class RichTagSpan
