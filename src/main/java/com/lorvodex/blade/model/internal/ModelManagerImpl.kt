/*
 * Resolves a model id to a usable model file, returning a verified local copy when one exists and
 * otherwise downloading and recording a new one. Lookups run in a fixed order: the lazily loaded
 * model index feeds the version selector, which yields a config key, and that key fetches a
 * profile from the ConfigProvider. The profile's version and MD5 decide whether the stored record
 * and file are still usable. After a download, the record manager keeps a record that points the
 * next loadLocalModel call at the new file. The index and the profile cache are held per instance
 * and are never cleared in this class.
 */
package com.lorvodex.blade.model.internal

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.lorvodex.blade.logging.InternalLogging
import com.lorvodex.blade.model.ConfigProvider
import com.lorvodex.blade.model.ExperimentProvider
import com.lorvodex.blade.model.ModelDownloader
import com.lorvodex.blade.model.ModelManager
import com.lorvodex.blade.model.data.ModelFile
import com.lorvodex.blade.model.data.ModelIndex
import com.lorvodex.blade.model.data.ModelIndexItem
import com.lorvodex.blade.model.data.ModelProfile
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

/**
 * 模型管理器实现类
 * 
 * 负责协调模型存储、记录管理、版本管理和下载功能
 */
class ModelManagerImpl(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val experimentProvider: ExperimentProvider,
    private val modelDownloader: ModelDownloader,
    private val modelIndexConfigKey: String
) : ModelManager {
    private val modelStorage = ModelStorage(context)
    private val recordManager = ModelRecordManager(context)
    private val versionManager = VersionManager()
    private val downloadManager = ModelDownloadManager(context, modelDownloader)
    /**
     * Version choice depends on the experiment provider, so the same model id can map to different
     * config keys.
     */
    private val versionSelector = VersionSelector(experimentProvider)
    
    // Current model index (loaded lazily)
    @Volatile
    private var modelIndex: ModelIndex? = null
    
    // Configuration cache
    private val profileCache = ConcurrentHashMap<String, ModelProfile>()
    
    // Thread safety with ReentrantReadWriteLock
    private val indexLock = ReentrantReadWriteLock()
    
    init {
        InternalLogging.info("ModelManager", "ModelManager initialized with configKey: $modelIndexConfigKey")
    }
    
    /**
     * The first check reads the volatile field without locking. The second check, inside the write
     * lock, makes concurrent first callers wait so that only one of them runs the fetch. Once set,
     * the index is never refetched. An empty index returned after a failed fetch is stored the
     * same way as a real one.
     */
    override val currentModelIndex: ModelIndex
        get() {
            // Double-checked locking pattern for lazy initialization
            return modelIndex ?: run {
                indexLock.write {
                    modelIndex ?: run {
                        InternalLogging.info("ModelManager", "Fetching model index from provider with key: $modelIndexConfigKey")
                        val fetchedIndex = fetchModelIndexFromProvider()
                        modelIndex = fetchedIndex
                        InternalLogging.info("ModelManager", "Model index updated with ${fetchedIndex.models.size} models")
                        fetchedIndex
                    }
                }
            }
        }
    
    /**
     * 获取模型文件，优先使用本地缓存，没有则下载
     */
    override fun getModel(modelId: String): Single<ModelFile> {
        InternalLogging.info("ModelManager", "Getting model: $modelId")
        
        // Deferring moves the local check to subscription time. Because of subscribeOn(io) below,
        // the index fetch and file hashing inside it run off the caller's thread.
        return Maybe.defer {
            // 首先检查本地是否有有效的模型
            val localModel = loadLocalModel(modelId)
            if (localModel != null) {
                Maybe.just(localModel)
            } else {
                Maybe.empty()
            }
        }.switchIfEmpty(
            Single.defer {
                // 本地没有模型，开始下载流程
                InternalLogging.info("ModelManager", "Local model not available: $modelId, starting download process")
                // If loadLocalModel returned null because no profile was found, this second lookup
                // also finds none and the stream ends with IllegalArgumentException. Otherwise the
                // profile usually comes from the cache that the local check just filled.
                val profile = getModelProfile(modelId)
                if (profile != null) {
                    Single.just(profile)
                } else {
                    InternalLogging.warning("ModelManager", "Model does not exist: $modelId")
                    // 模型不存在
                    Single.error(IllegalArgumentException("Model does not exist: $modelId"))
                }
            }.flatMap { profile ->
                downloadAndUpdateModel(modelId, profile)
            }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * The Disposable is dropped, so a preload cannot be cancelled, and its failures are only
     * logged.
     */
    @SuppressLint("CheckResult")
    override fun preloadModel(modelId: String) {
        InternalLogging.info("ModelManager", "Preloading model: $modelId")
        getModel(modelId)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { modelFile ->
                    InternalLogging.info("ModelManager", "Model preloading successful: $modelId, version: ${modelFile.profile.modelInfo.version}")
                },
                { throwable ->
                    InternalLogging.error("ModelManager", "Model preloading failed: $modelId, reason: ${throwable.message}", throwable)
                }
            )
    }
    
    /**
     * 查找模型对应的配置key
     */
    private fun findConfigKey(modelId: String): String? {
        // Any exception from loading the index or selecting a version is turned into null. Callers
        // therefore see the same result as for an unknown model.
        return try {
            val index = currentModelIndex
            val versionResult = versionSelector.selectVersion(index, modelId)
            when (versionResult) {
                is VersionResult.Success -> versionResult.configKey
                is VersionResult.Error -> {
                    InternalLogging.warning("ModelManager", "Failed to find config key for model: $modelId, reason: ${versionResult.errorMessage}")
                    null
                }
            }
        } catch (e: Exception) {
            InternalLogging.error("ModelManager", "Unexpected error finding config key for model: $modelId", e)
            null
        }
    }
    
    /**
     * 从本地加载模型
     */
    override fun loadLocalModel(modelId: String): ModelFile? {
        InternalLogging.debug("ModelManager", "Checking for local model: $modelId")
        
        // 获取模型档案信息
        val profile = getModelProfile(modelId) ?: run {
            InternalLogging.debug("ModelManager", "No profile found for model: $modelId")
            return null
        }
        
        // 查询本地记录
        val record = recordManager.getRecord(modelId) ?: run {
            InternalLogging.debug("ModelManager", "No local record found for model: $modelId")
            return null
        }
        
        // 验证版本匹配
        if (record.version != profile.modelInfo.version) {
            InternalLogging.info("ModelManager", "Version mismatch for model: $modelId (local: ${record.version}, required: ${profile.modelInfo.version})")
            return null
        }
        
        // 验证文件存在
        val file = File(record.filePath)
        // The record is removed so that a path pointing nowhere is not consulted again.
        if (!file.exists() || !file.isFile) {
            InternalLogging.info("ModelManager", "Model file not found: ${record.filePath}, removing record")
            recordManager.removeRecord(modelId)
            return null
        }
        
        // 验证文件完整性
        if (!modelStorage.verifyChecksum(file, profile.modelInfo.md5)) {
            InternalLogging.warning("ModelManager", "Model file validation failed: $modelId, MD5 mismatch")
            file.delete()
            recordManager.removeRecord(modelId)
            return null
        }
        
        InternalLogging.info("ModelManager", "Local model found: $modelId (version: ${profile.modelInfo.version})")
        return ModelFile(profile, file)
    }
    
    /**
     * 获取模型档案信息
     */
    override fun getModelProfile(modelId: String): ModelProfile? {
        // 先查本地缓存
        profileCache[modelId]?.let { return it }
        
        return try {
            // 查找配置key
            val configKey = findConfigKey(modelId) ?: return null

            // 通过ConfigProvider获取模型档案
            val type: Type = object : TypeToken<ModelProfile>() {}.type
            // When the key has no value, EMPTY comes back. The isValid check below then rejects it
            // without caching, so later calls try the lookup again.
            val profile = configProvider.getConfig(
                key = configKey,
                type = type,
                defaultValue = ModelProfile.EMPTY
            )
            
            // isValid is reached through the ModelProfile companion scope, which is why the call
            // is wrapped in with(ModelProfile).
            if (with(ModelProfile) { profile.isValid() }) {
                profileCache[modelId] = profile
                InternalLogging.debug("ModelManager", "Profile fetched and cached for model: $modelId (version: ${profile.modelInfo.version})")
                profile
            } else {
                InternalLogging.warning("ModelManager", "Invalid profile returned for model: $modelId")
                null
            }
        } catch (e: Exception) {
            InternalLogging.error("ModelManager", "Failed to get model profile for model: $modelId", e)
            null
        }
    }
    
    /**
     * 下载并更新模型
     */
    private fun downloadAndUpdateModel(modelId: String, profile: ModelProfile): Single<ModelFile> {
        InternalLogging.info("ModelManager", "Preparing to download model: $modelId (version: ${profile.modelInfo.version})")
        
        // 根据实验信息选择目标版本
        return selectVersion(modelId)
            .flatMap { (versionResult, experimentFlag) ->
                performDownloadAndSaveRecord(modelId, profile, versionResult, experimentFlag)
            }
    }
    
    /**
     * 版本选择
     */
    private fun selectVersion(modelId: String): Single<Pair<VersionResult, String?>> {
        return Single.fromCallable {
            val index = currentModelIndex
            val versionResult = versionSelector.selectVersion(index, modelId)
            // The experiment flag is null when the id is missing from the index or its item has no
            // flag.
            val modelItem = index.models.find { model -> model.id == modelId }
            val experimentFlag = modelItem?.experimentFlag
            InternalLogging.debug("ModelManager", "Model version selected for $modelId, experiment flag: $experimentFlag")
            Pair(versionResult, experimentFlag)
        }
    }
    
    /**
     * 执行下载并保存记录，localFile 获取和 saveModelRecord
     */
    private fun performDownloadAndSaveRecord(
        modelId: String,
        profile: ModelProfile,
        versionResult: VersionResult,
        experimentFlag: String?
    ): Single<ModelFile> {
        // The profile has already been resolved at this point, but a failed selection still stops
        // the download.
        return when (versionResult) {
            is VersionResult.Success -> {
                val configKey = versionResult.configKey
                val modelProfile = profile
                
                // 获取本地文件
                val targetFileName = ModelStorage.buildModelKey(
                    modelId,
                    modelProfile.modelInfo.version,
                    modelProfile.modelInfo.url
                )
                val targetFile = modelStorage.getModelFile(modelId, targetFileName)
                
                InternalLogging.info("ModelManager", "Starting download for model: $modelId (version: ${modelProfile.modelInfo.version}, URL: ${modelProfile.modelInfo.url})")
                // 下载模型
                downloadManager.downloadModel(
                    modelProfile.modelInfo,
                    targetFile
                ).map { downloadedFile ->
                    InternalLogging.info("ModelManager", "Download successful for model: $modelId, saving record")
                    // 下载成功，保存记录
                    saveModelRecord(modelId, profile, downloadedFile, targetFileName, configKey, experimentFlag)
                }.doOnError { error ->
                    InternalLogging.error("ModelManager", "Download failed for model: $modelId (${profile.modelInfo.version})", error)
                }
            }
            is VersionResult.Error -> {
                val errorMessage = "Failed to select version for model: $modelId, reason: ${versionResult.errorMessage}"
                InternalLogging.warning("ModelManager", errorMessage)
                Single.error(IllegalArgumentException(errorMessage))
            }
        }
    }
    
    /**
     * 保存模型记录
     */
    private fun saveModelRecord(
        modelId: String,
        profile: ModelProfile,
        file: File,
        fileName: String,
        configKey: String,
        experimentFlag: String?
    ): ModelFile {
        // 保存本地记录
        val record = ModelRecordManager.ModelRecord(
            id = modelId,
            version = profile.modelInfo.version,
            url = profile.modelInfo.url,
            md5 = profile.modelInfo.md5,
            fileName = fileName,
            filePath = file.absolutePath,
            configKey = configKey,
            experimentFlag = experimentFlag
        )

        // Once this record is saved, a later loadLocalModel finds a matching version and path, and
        // it passes as long as the file's checksum matches the profile's MD5.
        recordManager.saveRecord(record)
        InternalLogging.info("ModelManager", "Model record saved: $modelId, path: ${file.absolutePath}")

        // 返回模型文件
        return ModelFile(profile, file)
    }
    
    /**
     * 从ConfigProvider获取模型列表索引
     */
    private fun fetchModelIndexFromProvider(): ModelIndex {
        return try {
            // If the key is absent, the default empty list gives an index with zero models, and
            // every later version selection then fails.
            val modelIds: ModelIndex = configProvider.getConfig(
                key = modelIndexConfigKey,
                type = object : TypeToken<List<ModelIndexItem>>() {}.type,
                defaultValue = listOf<ModelIndexItem>()
            ).let { ModelIndex(it) }
            modelIds
        } catch (e: Exception) {
            InternalLogging.error("ModelManager", "Failed to fetch model index from config provider: ${e.message}", e)
            // 回退到空索引
            ModelIndex(emptyList())
        }
    }

    companion object
}
