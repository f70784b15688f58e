/*
 * Builds a ModelManager through ModelFactory from Blade's context, providers, downloader and
 * config key. Each of these lateinit fields must already be assigned, or reading it throws.
 */
package com.lorvodex.blade

import com.lorvodex.blade.model.ModelFactory
import com.lorvodex.blade.model.ModelManager

class ModelManagerCreator(private val blade: Blade) : () -> ModelManager {
    override fun invoke(): ModelManager {
        blade.getLogger().info("Blade", "Creating ModelManager instance with configKey: ${blade.configKey}")
        return ModelFactory.createModelManager(
            blade.getContext(),
            blade.configProvider,
            blade.experimentProvider,
            blade.modelDownloader,
            blade.configKey
        )
    }
}
