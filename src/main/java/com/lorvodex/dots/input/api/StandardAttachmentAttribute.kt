/*
 * An object declared with an empty body, so it has no members of its own.
 */
package com.lorvodex.dots.input.api

object StandardAttachmentAttribute
