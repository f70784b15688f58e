/*
 * Sealed base for linker parts, each a DI container that receives onDestroy.
 */
package com.lorvodex.foundation.core.v2

sealed class LinkerComponent : DIContainer(), LinkerLifecycleListener
