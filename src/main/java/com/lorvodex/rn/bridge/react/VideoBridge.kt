/*
 * Bridges React Native calls for two video tasks: taking a frame from a local video and saving it
 * as a JPEG cover, and uploading local files with progress, error and completion pushed to JS as
 * events. getCoverFromLocalVideo chains getVideoFrame, extractFrame and saveCover, then resolves
 * the promise with a nested result/value/message map; on failure it resolves with result -1 and
 * never rejects. uploadFile turns the JS file list into local paths and registers an
 * UploadContainer in uploadMap under the first path. It then either requests a file id and uploads
 * one file for the "club_video" type, or hands all paths to a batch uploader. Upload callbacks
 * share the container, whose JSON array collects per-file results, and the path list, which each
 * terminal callback clears.
 */
package com.lorvodex.rn.bridge.react

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.annotation.WorkerThread
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.rn.common.utils.FileHelper
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.uploader.api.BatchParams
import com.lorvodex.uploader.api.BatchResult
import com.lorvodex.uploader.api.BatchUploadListener
import com.lorvodex.uploader.api.CloudType
import com.lorvodex.uploader.api.FileBatchUploader
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.uploader.api.UploadIdRequester
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener
import com.lorvodex.utils.core.FileUtils
import io.sentry.session.utils.IOUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object VideoBridge {

    /**
     * Resolved on first access and cached for the object's lifetime, so later calls reuse the same
     * directory string.
     */
    val defaultVideoCoverPath: String by lazy {
        // Uses the external sub-directory when FileHelper returns one, otherwise the same-named
        // app file.
        FileHelper.getExternalSubDir("react_video_cover")?.absolutePath
                ?: FileHelper.getAppFile("react_video_cover").absolutePath
    }

    fun getCoverFromLocalVideo(context: Context, callback: String,
                               args: HashMap<String, Any>,
                               rtnModel: Promise,
                               source: String?
    ) {
        val videoUri: Uri = Uri.parse(args["path"] as String)
	    var map:WritableMap = WritableNativeMap()
	    val resultMap = WritableNativeMap()
	    // Time 0 with the -1/-1 size used by getVideoFrame asks for the frame nearest the start,
	    // unscaled.
	    val bitmap = getVideoFrame(context, videoUri, 0)
	    bitmap?.let {
		    var cover = saveCover(context, it, defaultVideoCoverPath)
		    cover?.let {
				    // Immediately invoked lambda: Gson serialises the cover, org.json reparses it,
				    // and a JSONException yields an empty object instead of aborting the resolve.
				    var json:JSONObject={
					    try {JSONObject(Gson().toJson(it, ImageCover::class.java))}
					    catch (e:JSONException){
					        JSONObject()
				        }
				    }()
					// JS receives {result:0, message, value:{result:0, message, value:{cover
					// fields}}}, so both the outer and inner maps carry the status.
					map.putMap("value", ReactNativeJson.convertJsonObject(json))
				    map.putInt("result", 0)
				    map.putString("message", "success")
				    resultMap.putInt("result", 0)
				    resultMap.putMap("value",map)
				    resultMap.putString("message","success")

					XHSLog.debugAppLog("VideoBridge", "get cover: $cover")
				    ReactModuleTrack.trackBridge("getCoverFromLocalVideo",source,true)
				    rtnModel.resolve(resultMap)
				}?:run{
				    // Reached when a frame was read but saveCover returned null, for example after
				    // an IOException while writing.
				    map.putInt("result", -1)
				    map.putString("value", "failed")
				    map.putString("message","get bitmap failed")
				    resultMap.putInt("result",-1)
				    resultMap.putMap("value",map)
				    resultMap.putString("message","get bitmap failed")
				    XHSLog.debugAppLog("VideoBridge", "get cover failed")
				    ReactModuleTrack.trackBridge("getCoverFromLocalVideo",source,true,false,args.toString(),
						    "get cover failed", XYHorizonBridgeResult.fromCode(-1))
				    rtnModel.resolve(resultMap)
			    }

        }?:run{
		    // Reached when extractFrame gave no bitmap, including when it caught an exception.
		    map.putInt("result", -1)
		    map.putString("value", "failed")
		    map.putString("message","get bitmap failed")
		    resultMap.putInt("result",-1)
		    resultMap.putMap("value",map)
		    resultMap.putString("message","get bitmap failed")
		    XHSLog.debugAppLog("VideoBridge", "get bitmap failed")
		    ReactModuleTrack.trackBridge("getCoverFromLocalVideo",source,true,false,args.toString(),
				    "get bitmap failed", XYHorizonBridgeResult.fromCode(-1))
		    rtnModel.resolve(resultMap)
	    }
    }

    fun getVideoFrame(context: Context, videoUri: Uri, timeMs: Long): Bitmap? {
        // Width and height of -1 skip the scaling step in extractFrame.
        return extractFrame(context, videoUri, -1, -1, timeMs)
    }

    @WorkerThread
    fun extractFrame(context: Context, uri: Uri?, width: Int, height: Int, timeMs: Long): Bitmap? {
        // A null URI returns null before a retriever is created, so there is nothing to release.
        if (uri == null) {
            return null
        }
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            // prefer the closest key frame
            val timeUs: Long = timeMs * 1000
            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap == null) {
                // fall back to the closest frame of any kind
                bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
            }
            // Scaling happens when either size is positive, and the target then uses both values
            // as given.
            if (width > 0 || height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap!!, width, height, false)
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogThrowable("VideoBridge", t)
            // The error is logged; afterwards any frame
            // already read is still returned.
        } finally {
            // Release runs inside runCatching so an error while releasing cannot replace the
            // bitmap being returned.
            runCatching { retriever.release() }
        }
        return bitmap
    }

    @WorkerThread
    fun saveCover(context: Context, bitmap: Bitmap, dirPath: String): ImageCover? {
        // The name embeds the current millisecond, so only two saves in the same millisecond into
        // the same directory map to one file.
        val path: String = dirPath + File.separator + "video_cover_" + System.currentTimeMillis() + ".jpg"
        val file = File(path)
        // A leftover file with the same name is removed before it is rewritten.
        if (file.exists()) {
            file.delete()
        }
        val pathUri: Uri = Uri.parse(path)
        var cover: ImageCover? = null
        val start:Long = System.currentTimeMillis()
        if (pathUri != null) {
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(path)
                // JPEG quality 92, written straight into the stream that is closed in finally.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, fos)
                // Tells the media scanner about the new path once compression has returned.
                FileUtils.notifyMediaScannerPath(path)
                cover = ImageCover(bitmap.height,bitmap.width, "file://$path", "image/jpg")
                XHSLog.debugAppLog("VideoBridge", "cover path=$path")
            } catch (e: IOException) {
                XHSLog.errorAppLogThrowable("VideoBridge", e)
            } finally {
                // Closing and the timing log run on both success and failure.
                IOUtils.closeQuietly(fos)
	            var duration:Long = System.currentTimeMillis() - start
	            XHSLog.debugAppLog("VideoBridge", "save image use:" + duration + "ms")
            }
        }
        return cover
    }

    /**
     * Two uploads with the same first path share one key, so the later one replaces the earlier
     * container in the map; each upload's callbacks keep using their own container.
     */
    val uploadMap: ConcurrentHashMap<String, UploadContainer> = ConcurrentHashMap() // keyed by the first local file path of an upload

    @SuppressLint("NewApi", "MethodTooLong")
    fun uploadFile(reactContext: ReactContext,
                   callback: String,
                   args: HashMap<String, Any>,
                   rtnModel: Promise,
                   source: String?
    ) {
	    // Expects a list of maps whose values are URI strings; every value in every map is used,
	    // not just one key per map.
	    var files = args["files"] as ArrayList<HashMap<String,String>>
	    val fileList: MutableList<String> = ArrayList<String>()
	    val fileIdList:JSONArray = JSONArray()
	    files.forEach {
		    it.forEach {
			    val localPath: String? = Uri.parse(it.value).path
			    localPath?.let { path ->
				    fileList.add(path)
			    }
		    }
	    }

	    // JS numbers arrive as Double, so 3.0 becomes business 3; a missing key throws before any
	    // upload starts.
	    var business = (args.get("business") as Double).toInt()
	    var fileType = args.get("fileType") as String
	    // An absent or non-string contentType becomes the empty string, which the batch path
	    // treats as no content type.
	    var contentType = (args.get("contentType") as? String)?: ""


        var container: UploadContainer
	    var map:WritableMap = WritableNativeMap()
	    val resultMap = WritableNativeMap()
        XHSLog.debugAppLog("VideoBridge", "begin upload file: $fileList")
	    if (fileList.size > 0) {
            // The MD5 of the first path is returned to JS as "value" and is also passed to the
            // container.
            val fileId: String = MD5Util.getStringMd5(fileList[0])
            container = UploadContainer(fileId, fileIdList)
            // Two-argument remove calls below delete this entry only while it still maps to this
            // container, so a finished earlier upload cannot evict a later one with the same first
            // path.
            uploadMap[fileList[0]] = container
		    XHSLog.debugAppLog("VideoBridge", "add file: ${fileList[0]}")
		    if(fileType == "club_video") {
			    val fileItem: String? = fileList.firstOrNull()
			    if (fileItem != null) {
			        try {
				        // The file id request runs through a listener; the promise is resolved
				        // only inside its callbacks or the catch below.
				        UploadIdRequester.requestFileId(object : UploadIdRequester.UploadIdRequestListener {
					    // The outer result is 0 while the inner map carries -1 and the error
					    // message.
					    override fun onError(status: String, errorMessage: String?) {
						        map.putInt("result",-1)
						        map.putString("value", fileId)
							    map.putString("message",errorMessage.toString())
						        val errorResultMap = WritableNativeMap()
						        errorResultMap.putInt("result",0)
							    errorResultMap.putString("message",errorMessage.toString())
						        errorResultMap.putMap("value",map)
						        rtnModel.resolve(errorResultMap)
						        ReactModuleTrack.trackBridge("upload",source,true,false,args.toString(),errorMessage,
												        XYHorizonBridgeResult.fromCode(-1))
					    }

					    override fun onSuccess(fileNameList: List<String>) {
						        // Uploads only the first path, using the first name returned by
						        // the id request (null if the list is empty).
						        var client = RobusterClient(business,fileType)
						        client.uploadFileAsyncWithRetry(fileItem
							        ,fileNameList.firstOrNull(), object : UploaderResultListener{
								        override fun onStart() {
									        super.onStart()
								        }

								        override fun onProgress(progress: Double) {
											var innerMap:HashMap<String,Any> = HashMap()
											// Progress is multiplied by 100 here, so 0.42 is sent
											// as 42.0, unlike the batch path.
											innerMap["progress"] = progress * 100
									        var myContainer:UploadContainer? = container
									        XHSLog.debugAppLog("VideoBridge", "upload ${myContainer?.uploadId}")
									        innerMap["uploadId"] = myContainer?.uploadId ?: ""
											var innerJSObj = try{JSONObject(innerMap.toString())}
													catch (e: JSONException){JSONObject()}
											ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.UPLOAD_PROGRESS.type, innerJSObj)
											XHSLog.debugAppLog("VideoBridge", "upload file onprogress: $progress")
								        }

								        override fun onFailed(errCode: String?, errMsg: String?) {
											var innerMap:HashMap<String,String> = HashMap()
									        var myContainer:UploadContainer? = container
									        XHSLog.debugAppLog("VideoBridge", "upload ${myContainer?.uploadId}")
									        innerMap["error"] = errCode.toString()
									        innerMap["uploadId"] = myContainer?.uploadId ?: ""
											var innerJSObj = try{JSONObject(innerMap.toString())}
													catch (e: JSONException){JSONObject()}
											ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.UPLOAD_ERROR.type, innerJSObj)
											XHSLog.debugAppLog("VideoBridge", "upload file failed, errcode: $errCode, errmsg: $errMsg")
									        // Clearing fileList after removal marks the upload as
									        // finished for the other callbacks that read it.
									        uploadMap.remove(fileList[0], container)
									        fileList.clear()
								        }

								        override fun onSuccess(result: UploaderResult?) {
									        if(result!=null&&result.getFileId()!=null){
										        var fileIdJSObj = JSONObject()
										        result.apply {
											        // cdnlink is added only when cloudCode differs from
											        // the ROS ordinal.
											        if (cloudCode != CloudType.ROS.ordinal) {
												        fileIdJSObj.put("cdnlink", result.getFileId())
											        }
											        fileIdJSObj.put("cloudType",cloudType?: "")
											        // The object is added to the array before its
											        // remaining keys are set; the array holds the same
											        // reference, so those keys still appear in the
											        // emitted result.
											        container.fileIdlist?.put(fileIdJSObj)
											        fileIdJSObj.put("bizCode", bizCode)
											        fileIdJSObj.put("scene", scene)
											        fileIdJSObj.put("fileId", getFileId())
											        fileIdJSObj.put("cloudCode", cloudCode)
											        fileIdJSObj.put("previewUrl", previewUrl)
											        fileIdJSObj.put("staticUrl", staticUrl)
											        XHSLog.debugAppLog("VideoBridge", "upload ${getFileId()}")
										        }
									        }

									        var myContainer:UploadContainer? = container
									        XHSLog.debugAppLog("VideoBridge", "upload $fileId")
									        var innerMap:HashMap<String,Any> = HashMap()
											innerMap["fileIds"] = myContainer?.fileIdlist ?: ArrayList<Any>()
									        innerMap["uploadId"] = myContainer?.uploadId ?: ""
											var innerJSObj = JSONObject()
											innerJSObj.put("fileIds", myContainer?.fileIdlist ?: ArrayList<Any>())
											innerJSObj.put("uploadId", myContainer?.uploadId ?: "")
											// The completed event carries the container's
											// accumulated file-id array and uploadId.
											ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.UPLOAD_COMPLETED.type, innerJSObj)
											XHSLog.debugAppLog("VideoBridge", "upload file success, fileId: ${myContainer?.uploadId}")
									        uploadMap.remove(fileList[0], container)
									        fileList.clear()
									        XHSLog.debugAppLog("VideoBridge", "remove " + myContainer + ", uploadMap is: " + uploadMap.toString())
								        }

								        override fun onMultiUploaderInit(enabled: Boolean) {
									        super.onMultiUploaderInit(enabled)
								        }

								        override fun onTokenAccessed(token: MixedToken?) {
									        super.onTokenAccessed(token)
								        }
							        })
							    // Resolves once the upload has been started, not when it finishes;
							    // completion reaches JS only as an event.
							    map.putInt("result",0)
							    map.putString("value", fileId)
							    map.putString("message","success")
							    val successResultMap = WritableNativeMap()
							    successResultMap.putInt("result",0)
							    successResultMap.putMap("value",map)
							    successResultMap.putString("message","success")
						        XHSLog.debugAppLog("VideoBridge", "trigger upload file success")
						        rtnModel.resolve(successResultMap)
						        ReactModuleTrack.trackBridge("upload",source,true)
					    }
				    })
			        } catch (e: Exception) {
						map.putInt("result",-1)
						map.putString("value", fileId)
						map.putString("message",e.toString())
						resultMap.putInt("result",0)
						resultMap.putString("message",e.toString())
						resultMap.putMap("value",map)
						rtnModel.resolve(resultMap)
						ReactModuleTrack.trackBridge("upload",source,true,false,args.toString(),Log.getStackTraceString(e),
													XYHorizonBridgeResult.fromCode(-1))
			        }
			    }
	        }else{
		    try{
			// Batch path for every other fileType, uploading all collected paths together.
			var robusterClient = RobusterClient(business,fileType)
			val uploader = FileBatchUploader(robusterClient)
			// contentType "" maps to an empty list; otherwise a one-element list with that type is
			// passed.
			uploader.batchUploadFile(BatchParams(fileList, arrayListOf(), arrayListOf<String>(), if (contentType == ""
					) arrayListOf() else arrayListOf(contentType)), object : BatchUploadListener {

										override fun onStart(result: BatchResult) {

										}

										override fun onProgress(progress: Double) {
											var innerMap:HashMap<String,Any> = HashMap()
											// Progress is forwarded unscaled here.
											innerMap["progress"] = progress
											var myContainer:UploadContainer? = container
											XHSLog.debugAppLog("VideoBridge", "upload ${myContainer?.uploadId}")
											innerMap["uploadId"] = myContainer?.uploadId ?: ""
											var innerJSObj = try{JSONObject(innerMap.toString())}
												catch (e: JSONException){JSONObject()}
											ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.UPLOAD_PROGRESS.type, innerJSObj)
											XHSLog.debugAppLog("VideoBridge", "upload file onprogress: $progress")
										}

										override fun onFailed(errCode: String, errMsg: String?, result: BatchResult?
										) {
											var innerMap:HashMap<String,String> = HashMap()
											var myContainer:UploadContainer? = container
											XHSLog.debugAppLog("VideoBridge", "upload ${myContainer?.uploadId}")
											innerMap["error"] = errCode.toString()
											innerMap["uploadId"] = myContainer?.uploadId ?: ""
											var innerJSObj = try{JSONObject(innerMap.toString())}
													catch (e: JSONException){JSONObject()}
											ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.UPLOAD_ERROR.type, innerJSObj)
											XHSLog.debugAppLog("VideoBridge", "upload file failed, errcode: $errCode, errmsg: $errMsg")
											uploadMap.remove(fileList[0], container)
											fileList.clear()
										}

										// Runs per uploaded file and only appends to the
										// container's array; nothing is emitted until onComplete.
										override fun onSuccess(result: BatchResult) {
											if(result.fileId!=null){
												var map = JSONObject()
												(result).apply {
													if (this.cloudCode != CloudType.ROS.ordinal) {
														map.put("cdnlink", this.fileId)
													}
													map.put("cloudType",uploadSource?: "")
													map.put("bizCode", bizCode)
													map.put("cloudCode", cloudCode)
													map.put("scene", scene)
													map.put("fileId", this.fileId)
													map.put("previewUrl", previewUrl)
													map.put("staticUrl", staticUrl)
													container.fileIdlist?.put(map)
													XHSLog.debugAppLog("VideoBridge", "upload ${this.fileId}")
												}
											}
										}

										override fun onComplete(successPathList: List<BatchResult>, failedPathList: List<BatchResult>
										) {
											// An earlier onFailed or a repeated completion has
											// already cleared fileList, so no completed event is
											// sent in those cases.
											if (fileList.size <= 0) {
												return
											}
											var myContainer:UploadContainer? = container
											XHSLog.debugAppLog("VideoBridge", "upload $fileId")
											var innerMap:HashMap<String,Any> = HashMap()
											innerMap["fileIds"] = myContainer?.fileIdlist ?: JSONArray()
											innerMap["uploadId"] = myContainer?.uploadId ?: ""
											var innerJSObj = JSONObject()
											innerJSObj.put("fileIds", myContainer?.fileIdlist ?: ArrayList<Any>())
											innerJSObj.put("uploadId", myContainer?.uploadId ?: "")
											ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.UPLOAD_COMPLETED.type, innerJSObj)
											XHSLog.debugAppLog("VideoBridge", "upload file success, fileId: ${myContainer?.uploadId}")
											// Removal is done before clearing, because fileList[0]
											// would throw once the list is empty.
											uploadMap.remove(fileList[0], container)
											fileList.clear()
											XHSLog.debugAppLog("VideoBridge", "remove " + myContainer + ", uploadMap is: " +
																								uploadMap.toString())
										}}
			)
			// Like the club path, success here means the batch was started.
			map.putInt("result",0)
			map.putString("value", fileId)
			map.putString("message","success")

			resultMap.putInt("result",0)
			resultMap.putString("message","success")
			resultMap.putMap("value",map)
			XHSLog.debugAppLog("VideoBridge", "trigger upload file success")
			ReactModuleTrack.trackBridge("upload",source,true)
		}catch (e:java.lang.Exception) {
			map.putInt("result", -1)
			map.putString("value", fileId)
			map.putString("message", e.toString())
			resultMap.putInt("result", 0)
			resultMap.putString("message", e.toString())
			resultMap.putMap("value", map)
			// Cleans up the registration when starting the batch throws, so callbacks never leave
			// a stale entry.
			uploadMap.remove(fileList[0], container)
			fileList.clear()
			ReactModuleTrack.trackBridge("upload",source,true,false,args.toString(),
					Log.getStackTraceString(e), XYHorizonBridgeResult.fromCode(-1))
		}finally{
			// finally resolves exactly once on this path, whether batchUploadFile returned or
			// threw.
			rtnModel.resolve(resultMap)
		}
	    }
        } else {
            // An empty path list, including one where every URI lacked a path, is reported as code
            // -1 with the list size in the message.
            rtnModel.resolve(ReactHorizonAdapter.adapt(
                    XYHorizonBridgeResult.fromCodeAndMessage(-1, "fileList size is: ${fileList.size}")))
        }

    }
}
