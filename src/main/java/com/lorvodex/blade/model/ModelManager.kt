package com.lorvodex.blade.model

/**
 * Declares no members; createModelManager returns it backed by ModelManagerImpl.
 */
interface ModelManager
