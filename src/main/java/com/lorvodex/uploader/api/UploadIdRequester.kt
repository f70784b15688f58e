/*
 * Supplies file IDs for uploads, either made locally from random numbers or fetched through
 * Skynet's TokenService. The asynchronous methods run the request on a LightExecutor scheduler
 * under an unbound AutoDispose scope and hand the names to a listener's onSuccess. When the server
 * reply is empty, too short or fails, they fall back to locally generated IDs, so callers still
 * get onSuccess. The blocking variant does not fall back and throws instead.
 */
package com.lorvodex.uploader.api

import android.annotation.SuppressLint
import androidx.annotation.WorkerThread
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.robuster.core.auth.Utils
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.skynet.Skynet
import com.lorvodex.uploader.api.internal.CheckVideoFileResult
import com.lorvodex.uploader.api.internal.TokenService
import com.lorvodex.utils.async.LightExecutor
import org.json.JSONArray
import java.io.IOException
import java.security.SecureRandom

object UploadIdRequester {

  /**
   * One SecureRandom instance is shared by every ID generated in this object.
   */
  private val secureRandom = SecureRandom()

  private fun randomFileId(): String {
    // Adds a random long to System.nanoTime() (Long addition wraps on overflow), writes the sum as
    // decimal text and hex-encodes its bytes, so each ID is the hex form of a string of digits.
    return Utils.encodeHexString(Utils.toBytes((secureRandom.nextLong() + System.nanoTime()).toString()))
  }

  /**
   * 本地生成多个 file id
   */
  fun generate(num: Int): List<String> {
    // Capacity is num, so num 0 yields an empty list and a negative num makes the ArrayList
    // constructor throw.
    return ArrayList<String>(num).apply {
      for (i in 0 until num) {
        add(randomFileId())
      }
    }
  }

  /**
   * 本地生成一个 file id
   */
  fun generateOne(): String {
    return randomFileId()
  }

  /**
   * 阻塞请求一个文件名，返回列表中的第一个
   */
  @WorkerThread
  @Throws(NoSuchElementException::class, IOException::class)
  fun requestFieldIdBlockly(fileType: String): String {
    return Skynet.getMainService(TokenService::class.java).run {
      // blockingFirst() waits for the first emitted list, and first() throws
      // NoSuchElementException when that list is empty.
      getQCloudUploadFileName(fileType, 1).blockingFirst().first()
    }
  }

  @SuppressLint("RxLeakedSubscription")
  fun requestFileId(listener: UploadIdRequestListener, @FileTypeDef noteType: String = "notes") {
    Skynet.getMainService(TokenService::class.java)
      .getQCloudUploadFileName(noteType, 1)
      .subscribeOn(LightExecutor.createScheduler())
      .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
      .subscribe({ fileNameList ->
        if (fileNameList.isNotEmpty()) {
          listener.onSuccess(fileNameList)
        } else {
          // An empty reply is replaced by one locally generated ID.
          listener.onSuccess(generate(1))
        }
      }, {
        listener.onSuccess(generate(1))
      })

  }

  @SuppressLint("RxLeakedSubscription")
  fun requestFileIdList(fileNum: Int, listener: UploadIdRequestListener, noteType: String = "notes") {
    Logger.infoWithTag("Impl", "requestFileIdList, fileNum: $fileNum")
    Skynet.getMainService(TokenService::class.java)
      .getQCloudUploadFileName(noteType, fileNum)
      .subscribeOn(LightExecutor.createScheduler())
      .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
      .subscribe({ fileNameList ->
        Logger.infoWithTag("Impl", "requestFileIdList, success")
        // Any reply shorter than fileNum is discarded whole: for fileNum 3 and two server names,
        // three local IDs are sent instead.
        if (fileNameList != null && fileNameList.size >= fileNum) {
          listener.onSuccess(fileNameList)
        } else {
          listener.onSuccess(generate(fileNum))
        }

      }, {
        Logger.exception(it)
        listener.onSuccess(generate(fileNum))
      })
  }

  /**
   * 请求文件名，并传入md5列表做md5查重防止重复上传
   */
  @SuppressLint("RxLeakedSubscription")
  fun requestFileNameWithCheckMd5(md5List: List<String>,
    listener: RequestFileNameListener,
    @FileTypeDef noteType: String = "notes"
  ) {
    // The MD5 strings are sent as one JSON array text, e.g. ["a1","b2"].
    val jsonArray = JSONArray().apply {
      md5List.forEach {
        put(it)
      }
    }

    Skynet.getMainService(TokenService::class.java)
      .getQCloudUploadFileNameV2(jsonArray.toString(), noteType, 1)
      .subscribeOn(LightExecutor.createScheduler())
      .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
      .subscribe({ fileNameList ->
        if (fileNameList.isNotEmpty()) {
          listener.onSuccess(fileNameList)
        } else {
          // The fallback wraps a single local ID in a CheckVideoFileResult with an empty first
          // argument and false as its third.
          ArrayList<CheckVideoFileResult>().apply {
            add(CheckVideoFileResult("", generate(1)[0], false))
            listener.onSuccess(this)
          }
        }
      }, {
        // Request errors take the same one-ID fallback as an empty reply.
        ArrayList<CheckVideoFileResult>().apply {
          add(CheckVideoFileResult("", generate(1)[0], false))
          listener.onSuccess(this)
        }
      })
  }

  interface UploadIdRequestListener {
    fun onSuccess(fileNameList: List<String>)
    fun onError(status: String, errMsg: String?)
  }

  interface RequestFileNameListener {
    fun onSuccess(fileNameList: List<CheckVideoFileResult>)
    fun onError(status: String, errMsg: String?)
  }
}
