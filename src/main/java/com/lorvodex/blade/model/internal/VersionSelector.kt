/*
 * Chooses which version of a model to use from a ModelIndex, optionally steered by an experiment
 * flag. selectVersion looks the model up by id and returns Error when it is missing or has no
 * versions. Without a flag it returns the default version. With a flag it fetches a
 * VersionExperimentConfig through the ExperimentProvider. A useVersion that matches a listed
 * version wins; otherwise the default version is used. On both paths the experiment's configKey,
 * when set, replaces the version's own key.
 */
package com.lorvodex.blade.model.internal

import com.google.gson.reflect.TypeToken
import com.lorvodex.blade.logging.InternalLogging
import com.lorvodex.blade.model.ExperimentProvider
import com.lorvodex.blade.model.data.ModelIndex
import com.lorvodex.blade.model.data.ModelIndexItem
import com.lorvodex.blade.model.data.VersionExperimentConfig

internal class VersionSelector(private val experimentProvider: ExperimentProvider) {

    fun selectVersion(modelIndex: ModelIndex, modelId: String): VersionResult {
        // find returns the first match, so if ids are duplicated the earliest entry is used.
        val model = modelIndex.models.find { it.id == modelId }
        if (model == null) {
            InternalLogging.debug("VersionSelector", "Model not found: $modelId")
            return VersionResult.Error("Model not found: $modelId")
        }

        if (model.versions.isEmpty()) {
            InternalLogging.debug("VersionSelector", "Model $modelId has no versions available")
            return VersionResult.Error("Model $modelId has no versions available")
        }

        // If experimentFlag is not set or empty, directly select the default version (no experiment needed)
        if (model.experimentFlag.isNullOrEmpty()) {
            return selectDefaultVersion(model)
        }

        // Fetch experiment config only when experimentFlag is set
        val experimentConfig = getExperimentConfig(model.experimentFlag, modelId)
        // For example, a useVersion of "2" picks the version whose version field is "2", if the
        // model lists one.
        if (experimentConfig.useVersion != null) {
            val version = model.versions.find { it.version == experimentConfig.useVersion }
            if (version != null) {
                // The experiment's configKey takes precedence, and the version's own key is used
                // only when the experiment gives none.
                val configKey = experimentConfig.configKey ?: version.configKey
                return VersionResult.Success(version, configKey)
            } else {
                InternalLogging.debug(
                    "VersionSelector",
                    "Experiment specified version ${experimentConfig.useVersion} not found for model: $modelId, falling back to default version"
                )
                // If specified version not found, fall back to default version selection
                return selectDefaultVersion(model).let {
                    // The fallback keeps the experiment's configKey override, so only the
                    // requested version is lost, not the key.
                    if (it is VersionResult.Success) {
                        VersionResult.Success(it.version, experimentConfig.configKey ?: it.configKey)
                    } else it
                }
            }
        }

        // Otherwise select the default version, using the experiment's configKey if set
        return selectDefaultVersion(model).let {
            if (it is VersionResult.Success) {
                VersionResult.Success(it.version, experimentConfig.configKey ?: it.configKey)
            } else it
        }
    }

    private fun getExperimentConfig(experimentFlag: String?, modelId: String): VersionExperimentConfig {
        return try {
            // The anonymous TypeToken subclass captures the full generic type, so the provider can
            // deserialize into VersionExperimentConfig.
            val type = object : TypeToken<VersionExperimentConfig>() {}.type
            // The !! cannot fail on the selectVersion path, which calls this only after checking
            // that the flag is neither null nor empty.
            experimentProvider.getExperiment(
                experimentFlag!!, type, VersionExperimentConfig()
            )
        } catch (e: Exception) {
            InternalLogging.error(
                "VersionSelector",
                "Failed to get experiment config for model: $modelId, flag: $experimentFlag",
                e
            )
            // Because any exception yields an empty config, a failing provider degrades to
            // default-version selection instead of an Error.
            VersionExperimentConfig() // Return empty object on failure
        }
    }

    /**
     * This is public and can be called without selectVersion, so it repeats the empty-versions
     * check itself.
     */
    fun selectDefaultVersion(modelItem: ModelIndexItem): VersionResult {
        if (modelItem.versions.isEmpty()) {
            InternalLogging.debug("VersionSelector", "Model ${modelItem.id} has no versions available")
            return VersionResult.Error("Model ${modelItem.id} has no versions available")
        }
        
        // The first version flagged isDefault wins, otherwise the first listed. For example, [A,
        // B(default), C(default)] gives B, and [A, B] gives A.
        val defaultVersion = modelItem.versions.find { it.isDefault } ?: modelItem.versions.first()
        val configKey = defaultVersion.configKey
        return VersionResult.Success(defaultVersion, configKey)
    }

    companion object
}
