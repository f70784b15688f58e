/*
 * Contract for an input feature: members other than descriptor, attach, transformDraft and close
 * have defaults that report Unsupported or Applied, or do nothing.
 */
package com.lorvodex.dots.input.api

interface InputFeature {

    val descriptor: FeatureDescriptor

    fun attach(scope: FeatureScope): CommandResult

    suspend fun prepare(): CommandResult =
        CommandResult.Unsupported

    suspend fun handleCommand(command: String): CommandResult =
        CommandResult.Unsupported

    suspend fun transformDraft(draft: DraftSnapshot): DraftSnapshot

    fun applyChanges(): CommandResult = CommandResult.Applied

    fun onShow() = Unit

    fun onHide() = Unit

    fun close()
}
