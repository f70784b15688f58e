/*
 * Declares a marker interface that has no members to implement.
 */
package com.lorvodex.net.gen.model

interface IEdith2SuggestOvertTopicResponse
