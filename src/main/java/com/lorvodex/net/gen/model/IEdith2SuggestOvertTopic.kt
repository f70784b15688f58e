/*
 * Declares an interface with no members that types can implement as a marker.
 */
package com.lorvodex.net.gen.model

interface IEdith2SuggestOvertTopic
