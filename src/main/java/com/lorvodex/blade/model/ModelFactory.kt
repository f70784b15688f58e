package com.lorvodex.blade.model

import android.content.Context
import com.lorvodex.blade.model.internal.ModelManagerImpl

object ModelFactory {

    /**
     * Initialize blade model manager.
     *
     * @param context Context; its application context is used.
     * @param configProvider Value provider for local config values.
     * @param experimentProvider Experiment provider for experiment values.
     * @param modelDownloader Model downloader.
     * @param modelIndexConfigKey Config key of the model index.
     *
     * @return ModelManager instance.
     */
    fun createModelManager(
        context: Context,
        configProvider: ConfigProvider,
        experimentProvider: ExperimentProvider,
        modelDownloader: ModelDownloader,
        modelIndexConfigKey: String,
    ): ModelManager {
        // Only the application context is passed on, so a short-lived Context such as an Activity
        // is not kept.
        val applicationContext = context.applicationContext
        // Every call builds a new ModelManagerImpl; no instance is cached or shared.
        return ModelManagerImpl(
            applicationContext,
            configProvider,
            experimentProvider,
            modelDownloader,
            modelIndexConfigKey
        )
    }
}
