/*
 * A marker interface with no members, implemented by ScalpelPlugin.
 */
package com.lorvodex.scalpel

interface IPlugin
