/*
 * Keeps model records in a map keyed by id and mirrors them as a JSON list in model_records.json
 * under the model root directory. The map is loaded on the first get, save or remove, and each
 * change rewrites the whole file at once. All access takes the write lock, because even a read may
 * trigger the first load and change the map.
 */
package com.lorvodex.blade.model.internal

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

internal class ModelRecordManager(private val context: Context) {
    companion object {
        private val gson = Gson()
    }

    private val lock = ReentrantReadWriteLock()
    private val records = mutableMapOf<String, ModelRecord>()
    /**
     * Set only after loadFromFile returns, so if loading throws, the next call tries again.
     */
    private var loaded = false

    fun getRecord(modelId: String): ModelRecord? {
        return lock.write {
            ensureLoaded()
            records[modelId]
        }
    }

    fun saveRecord(record: ModelRecord) {
        lock.write {
            ensureLoaded()
            records[record.id] = record
            persistRecords()
        }
    }

    fun removeRecord(modelId: String) {
        lock.write {
            ensureLoaded()
            if (records.containsKey(modelId)) {
                records.remove(modelId)
                persistRecords()
            }
        }
    }

    private fun ensureLoaded() {
        if (!loaded) {
            loadFromFile()
            loaded = true
        }
    }

    private fun loadFromFile() {
        val recordsFile = getRecordsFile()
        // A missing file is created holding an empty list, because records is still empty here.
        if (!recordsFile.exists()) {
            persistRecords()
            return
        }

        try {
            val json = recordsFile.readText()
            if (json.isBlank()) {
                records.clear()
                return
            }
            val type = object : TypeToken<List<ModelRecord>>() {}.type
            // Duplicate ids keep the record with the greatest version. Versions are Strings and
            // compare lexicographically, so "1.9" outranks "1.10".
            val loadedRecords = gson.fromJson<List<ModelRecord>>(json, type)
                .groupBy { it.id }
                .mapValues { entry ->
                    entry.value.maxByOrNull { modelRecord -> modelRecord.version }
                        ?: entry.value.first()
                }
            records.clear()
            records.putAll(loadedRecords)
        } catch (e: FileNotFoundException) {
            records.clear()
            persistRecords()
        } catch (e: Exception) {
            backupCorruptFile(recordsFile)
            records.clear()
            persistRecords()
        }
    }

    private fun persistRecords() {
        // This call is outside the try, so a failure to create the root directory reaches the
        // caller. Write errors below are swallowed, and memory and disk may then differ.
        val recordsFile = getRecordsFile()
        try {
            val json = gson.toJson(records.values.toList())
            recordsFile.writeText(json)
        } catch (e: IOException) {
            // Ignore write errors
        }
    }

    private fun getRecordsFile(): File {
        val rootDir = ModelStorage.getModelRootDirectory(context)
        return File(rootDir, "model_records.json")
    }

    private fun backupCorruptFile(file: File) {
        try {
            // The millisecond suffix gives each backup its own name.
            val backup = File(file.parentFile, "${file.name}.backup.${System.currentTimeMillis()}")
            file.copyTo(backup, overwrite = true)
        } catch (e: Exception) {
            // Ignore backup failures
        }
    }

    data class ModelRecord(
        val id: String,
        val version: String,
        val url: String,
        val md5: String,
        val fileName: String,
        val filePath: String,
        val configKey: String,
        val experimentFlag: String?
    )
}
