// Stand-in for the skin library's marker interface (outside code no registry serves): a context that
// implements it asks for its own skin theme to be used as it is. DotsMapFragment's input-bar context wears it.
package com.lorvodex.xhstheme.skin.base

interface IForceSkinThemeProvider
