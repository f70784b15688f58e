/*
 * An empty class with no state, so only its type carries meaning.
 */
package com.lorvodex.redmap.basepoimap.model

class CNYTabVisibleToUserEvent
