/*
 * Declares an empty marker interface with no members or methods.
 */
package com.lorvodex.net.gen.model

interface IEdith2SuggestOvertTopicRequest
