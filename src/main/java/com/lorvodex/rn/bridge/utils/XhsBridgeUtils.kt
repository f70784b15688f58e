/*
 * Gathers device, app and locale details, reads experiment values, and downloads or decodes images
 * into an app folder that it then copies to the public gallery, all for a bridge layer. Each
 * public method first asks PatchProxy and returns the patched result whenever it reports
 * isSupported, skipping the body. Image saving flows from saveImage on an IO thread through
 * saveBase64Image or downloadImage, both of which place a timestamped file in getImageSaveDir
 * through resolveInDir, then through insertImageToSystem. Network reads use getUrlInputStream,
 * which blocks and must run off the main thread.
 */
package com.lorvodex.rn.bridge.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.Display
import androidx.core.hardware.display.DisplayManagerCompat
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.rn.bridge.BridgeHostProxy
import com.lorvodex.rn.bridge.entities.SaveImageContent
import com.lorvodex.rn.common.entities.AntispamDeviceInfo
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.utils.withReferer
import com.lorvodex.smarttracking.XYTracking
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.Base64
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.FileUtils
import io.sentry.session.utils.IOUtils
import com.lorvodex.utils.core.NetworkUtils
import com.lorvodex.utils.core.UIUtil
import io.reactivex.Observable
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.TimeZone
import okhttp3.OkHttpClient
import okhttp3.Request

object XhsBridgeUtils {

	/**
	 * 读取实验配置
	 */
	fun getConfigValue(
		key: String
	): Any? {
		val patchResult = PatchProxy.proxy1Para(key, this, XhsBridgeUtils::class.java, 66164)
		if (patchResult.isSupported) {
			return patchResult.result
		}
//获取本地实验配置
		val localABConfig = getXyExperiment().getJsonExperimentMap()
		// Local JSON experiments are searched before the remote map, and the first experiment
		// object holding the key wins. A boolean comes back as Boolean, any number as Double (3
		// becomes 3.0), and anything else as its string form.
		localABConfig.keys.forEach { expKey ->
			if (localABConfig[expKey]?.has(key) == true) {
				localABConfig[expKey]?.getAsJsonPrimitive(key)?.let {
					if (it.isBoolean) {
						return it.asBoolean
					}
					if (it.isNumber) {
						return it.asDouble
					}
					return it.asString
				}
			}
		}
//获取远端实验配置
		val remoteABConfig = getXyExperiment().getExperimentMap()
		// The key is checked here because a remote value that is itself null still returns null,
		// the same as a missing key.
		if (remoteABConfig.containsKey(key)) {
			return remoteABConfig[key]
		}
		return null
	}

	/**
	 * 获取国家
	 */
	fun getCountryCode(application: Application): String {
		val patchResult = PatchProxy.proxy1Para(application, this, XhsBridgeUtils::class.java, 66167)
		if (patchResult.isSupported) {
			return patchResult.result as String
		}
		return application.resources.configuration.locale.country
	}

	/**
	 * 获取语言
	 */
	fun getLanguageTag(application: Application): String {
		val patchResult = PatchProxy.proxy1Para(application, this, XhsBridgeUtils::class.java, 66166)
		if (patchResult.isSupported) {
			return patchResult.result as String
		}
		return application.resources.configuration.locale.toLanguageTag()
	}

	/**
	 * 获取常用信息
	 */
	@SuppressLint("AppUtilsSuggestion")
	fun getCommonInfo(application: Application): MutableMap<String, Any?> {
		val patchResult = PatchProxy.proxy1Para(application, this, XhsBridgeUtils::class.java, 66161)
		if (patchResult.isSupported) {
			return patchResult.result as MutableMap<String, Any?>
		}
		// The values are a mix of String, Boolean, Double and Long, so consumers must not assume
		// one value type.
		val result = HashMap<String, Any?>()
		val packageName = application.packageName
		// If the package lookup throws, appVersion, buildNumber and appName are all left out of
		// the map rather than set to null.
		try {
			val appName = application.applicationInfo.loadLabel(application.packageManager).toString()
			result["appVersion"] = AppUtils.getVersionName(application)
			result["buildNumber"] = AppUtils.getVersionCode(application).toString()
			result["appName"] = appName
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		result["appMarket"] = ChannelUtils.getChannel(application)
		result["deviceName"] = "${Build.MODEL} ${Build.BRAND}"
		result["systemName"] = "Android"
		result["systemVersion"] = Build.VERSION.RELEASE
		result["serverTime"] = AppProviderManager.getInstance().appInfoProvider?.getVersionCode() ?: 0L
		result["brand"] = Build.BRAND
		result["deviceId"] = DeviceUtils.getDeviceId(application)
		result["deviceLocale"] = getLanguageTag(application)
		result["deviceCountry"] = getCountryCode(application)
		// uniqueId and deviceId hold the same value from DeviceUtils.
		result["uniqueId"] = DeviceUtils.getDeviceId(application)
		result["bundleId"] = packageName
		result["deviceModel"] = Build.MODEL
		result["fontScale"] = application.resources.configuration.fontScale.toDouble()
		val km = application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
		result["isPinOrFingerprintSet"] = km.isKeyguardSecure
		result["manufacturer"] = Build.MANUFACTURER
		result["cold_start_id"] = XYTracking.getStartTime()
		// When reading the host info throws a RuntimeException, the JVM http.agent property is
		// used instead, or an empty string if it is unset.
		try {
			result["userAgent"] = BridgeHostProxy.hostAppInfo
		} catch (e: RuntimeException) {
			result["userAgent"] = System.getProperty("http.agent") ?: ""
		}
		result["timezone"] = TimeZone.getDefault().id
		result["isEmulator"] = isEmulator()
		result["isTablet"] = isTablet(application)
		result["is24Hour"] = DateFormat.is24HourFormat(application.applicationContext)
		result["carrier"] = NetworkUtils.getNetworkOperatorName()
		val activityManager =
				application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		val memInfo = ActivityManager.MemoryInfo()
		activityManager.getMemoryInfo(memInfo)
		// totalMem is in bytes; it is stored as a Double, like fontScale and refreshRate.
		result["totalMemory"] = memInfo.totalMem.toDouble()

		result["appMarket"] = ChannelUtils.getChannel(application)

		result["deviceScreenWidth"] = UIUtil.getScreenWidth(application)
		result["deviceScreenHeight"] = UIUtil.getScreenHeight(application)

		result["idfa"] = ""
		result["idfv"] = ""

		// fid
		val deviceInfo = BridgeHostProxy.getHostData<AntispamDeviceInfo>(
		) as AntispamDeviceInfo?
		deviceInfo?.run {
			// The fid and both fingerprint keys are only present when the host supplies an
			// AntispamDeviceInfo.
			result["fid"] = getFid()
			result["device_fingerprint"] = getLocalFingerprintId()
			result["device_fingerprint1"] = getRemoteFingerprintId()
		}
		// If the default display cannot be found, 60 Hz is reported.
		result["refreshRate"] =
				(DisplayManagerCompat.getInstance(XYUtilsCenter.getApp()).getDisplay(Display.DEFAULT_DISPLAY)?.refreshRate
						?: 60f).toDouble()
		return result
	}

	/**
	 * 是否为平板
	 */
	fun isTablet(application: Application): Boolean {
		val patchResult = PatchProxy.proxy1Para(application, this, XhsBridgeUtils::class.java, 66170)
		if (patchResult.isSupported) {
			return patchResult.result as Boolean
		}
		val screenLayout =
				application.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
		// The size bits are masked out first, so only a large or xlarge layout can qualify.
		val isTablet = (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		if(isTablet) {
			val densityDpi = application.resources.displayMetrics.densityDpi
			// A large screen still counts only at these densities: an xlarge screen at 320 dpi
			// (XHIGH) gives true, while the same screen at 480 dpi gives false. DENSITY_DEFAULT
			// and DENSITY_MEDIUM are both 160.
			if(densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| densityDpi == DisplayMetrics.DENSITY_HIGH
					|| densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| densityDpi == DisplayMetrics.DENSITY_TV
					|| densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return true
			}
		}
		return false
	}

	/**
	 * 是否是模拟器
	 */
	fun isEmulator(): Boolean {
		val patchResult = PatchProxy.proxy0Para(this, XhsBridgeUtils::class.java, 66168)
		if (patchResult.isSupported) {
			return patchResult.result as Boolean
		}
		// A string heuristic: any single match on the build fingerprint, model, manufacturer or
		// product is enough, but the brand test needs both brand and device to start with
		// "generic".
		return Build.FINGERPRINT.startsWith("generic") ||
				Build.FINGERPRINT.startsWith("unknown") ||
				Build.MODEL.contains("google_sdk") ||
				Build.MODEL.contains("Emulator") ||
				Build.MODEL.contains("Android SDK built for x86") ||
				Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk" == Build.PRODUCT
	}

	/**
	 * 下载url内容到指定路径
	 */
	@JvmStatic
	fun downloadFile(url: String?, path: String): File? {
		val patchResult = PatchProxy.proxy2Para(url, path, null, XhsBridgeUtils::class.java, 66187)
		if (patchResult.isSupported) {
			return patchResult.result as File?
		}
		// An empty path or URL returns null before anything on disk is touched.
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) return null
		val file = File(path)
		// Any existing file is deleted before the download starts, so a failed download leaves
		// nothing at that path.
		if (file.exists()) {
			file.delete()
		}
		// If the parent path exists as a plain file, no directory can be made there, so the method
		// gives up.
		if (file.parentFile.exists() && !file.parentFile.isDirectory) {
			return null
		}
		if (!file.parentFile.exists()) {
			file.parentFile.mkdirs()
		}
		var inputStream: InputStream? = null
		var ostream: FileOutputStream? = null
		try {
			inputStream = getUrlInputStream(url) ?: return null
			val buffer = ByteArray(1024)
			ostream = FileOutputStream(file)
			var read: Int
			// Copies in 1024-byte chunks until read returns -1; the finally block closes both
			// streams whether or not the copy succeeds.
			while (inputStream.read(buffer).also { read = it } != -1) {
				ostream.write(buffer, 0, read)
			}
			return file
		} catch (e: IOException) {
			WebLog.logThrowable(e)
		} finally {
			ostream?.let { IOUtils.closeQuietly(it) }
			inputStream?.let { IOUtils.closeQuietly(it) }
		}
		return null
	}

	fun getUrlInputStream(url: String?): InputStream? {
		val patchResult = PatchProxy.proxy1Para(url, this, XhsBridgeUtils::class.java, 66188)
		if (patchResult.isSupported) {
			return patchResult.result as InputStream?
		}
		// A new client is built for each call, and execute() blocks the calling thread until the
		// response arrives.
		val client = OkHttpClient().withReferer()
		val request: Request = Request.Builder()
				.get()
				.url(url ?: "").build()
		try {
			val response = client.newCall(request).execute()
			// On success the open body stream is returned and the caller becomes its owner;
			// downloadFile closes it in its finally block.
			if (response.body() != null && response.isSuccessful) {
				return response.body()!!.byteStream()
			}
			// Responses that failed or have no body are closed here, so only a successful body is
			// left open.
			response.close()
		} catch (ignored: IOException) {
			WebLog.log("post_note_activity", url + "--" + ignored.message)
			WebLog.logThrowable(ignored)
		}
		return null
	}

	fun getImageSaveDir(fileName: String?, context: Context): File {
		val patchResult = PatchProxy.proxy2Para(fileName, context, this, XhsBridgeUtils::class.java, 66190)
		if (patchResult.isSupported) {
			return patchResult.result as File
		}
		val baseFileDir = context.getExternalFilesDir(null)?.absolutePath
		// From API 29 the folder sits under the app's external files directory; on older versions
		// it sits under the root of external storage.
		val dirPath: String = if (Build.VERSION.SDK_INT >= 29) {
			"$baseFileDir/${AppProviderManager.getInstance().appInfoProvider?.getAppDirName()}"
		} else {
			Environment.getExternalStorageDirectory()
					.resolve(AppProviderManager.getInstance().appInfoProvider?.getAppDirName()!!)
					.absolutePath
		}
		val baseDir = File(dirPath)
		FileUtils.createOrExistsDir(baseDir)
		val nomediaPath = baseDir.absolutePath
		// The .nomedia marker is written to the base folder on every call, before any subfolder is
		// made.
		ensureNoMediaFile(nomediaPath)
		// A non-null fileName is treated as a subfolder and created as a directory, not as a file.
		return if (fileName != null) {
			File(dirPath, fileName).apply {
				FileUtils.createOrExistsDir(this)
			}
		} else {
			baseDir
		}
	}

	/**
	 * 在图库文件夹放置.nomedia文件
	 */
	fun ensureNoMediaFile(imageDir: String) {
		if (PatchProxy.proxyVoid1Para(imageDir, this, XhsBridgeUtils::class.java, 66191)) {
			return
		}
		try {
			// Any failure to create the marker is swallowed, so callers never see an error from
			// this method.
			val noMediaFile = File(imageDir, ".nomedia")
			if (!noMediaFile.exists()) {
				noMediaFile.createNewFile()
			}
		} catch (e: Exception) {
		}
	}

	private fun saveBase64Image(base64String: String?, extension: String?): File? {
		val patchResult = PatchProxy.proxy2Para(base64String, extension, this, XhsBridgeUtils::class.java, 66185)
		if (patchResult.isSupported) {
			return patchResult.result as File?
		}
		// The name is the current time in milliseconds plus the given extension, such as
		// 1234567890123.png.
		val name = "${System.currentTimeMillis()}.$extension"
		val context = AppProviderManager.getInstance().application
		val destinationFile = resolveInDir(getImageSaveDir("", context!!), name) ?: return null
		var inputStream: InputStream? = null
		try {
			// Any failure while decoding or copying returns null, which saveImage reports as
			// result -1.
			inputStream = ByteArrayInputStream(Base64.decode(base64String))
			FileUtils.copyStreamToFile(
					inputStream,
					destinationFile
			)
			return destinationFile
		} catch (e: Exception) {
			inputStream?.close()
		}
		return null
	}


	private fun downloadImage(url: String?, extension: String?): File? {
		val patchResult = PatchProxy.proxy2Para(url, extension, this, XhsBridgeUtils::class.java, 66186)
		if (patchResult.isSupported) {
			return patchResult.result as File?
		}
		val name = "${System.currentTimeMillis()}.$extension"
		val context = AppProviderManager.getInstance().application
		val savedPath = resolveInDir(getImageSaveDir("", context!!), name)?.absolutePath ?: return null
		// The download target is built the same way as in saveBase64Image, so both paths end in
		// the same folder.
		return downloadFile(url, savedPath)
	}

	private fun resolveInDir(dir: File, name: String): File? {
		val target = dir.resolve(name)
		return try {
			// Keeps the target inside dir once both paths are canonical: a name such as ../x.png
			// resolves outside dir and yields null. The separator is appended so that a sibling
			// folder like dirExtra cannot pass the prefix check.
			if (target.canonicalPath.startsWith(dir.canonicalPath + File.separator)) target else null
		} catch (e: IOException) {
			null
		}
	}

	fun saveImage(activity: Activity, content: SaveImageContent, function: (JsonObject) -> Unit) {
		if (PatchProxy.proxyVoid3Para(activity, content, function, this, XhsBridgeUtils::class.java, 66183)) {
			return
		}
		// No observeOn is applied, so both callbacks, and therefore function, run on the IO
		// thread.
		Observable.just(content)
				.subscribeOn(LightExecutor.io())
				.map {
					// A non-empty base64 string takes precedence over the URL.
					if (!TextUtils.isEmpty(it.base64string)) {
						saveBase64Image(it.base64string, it.type)
					} else {
						downloadImage(it.url, it.type)
					}
				}
				.`as`(AutoDispose.autoDisposable((activity as? ScopeProvider) ?: ScopeProvider.UNBOUND)).subscribe({
					val resultJson = JsonObject()
					var resultCode = -1
					// The gallery copy is queued and result 0 is sent only when the file exists;
					// otherwise result -1 is sent. A null file from map never reaches here,
					// because RxJava map rejects null and routes it to the error handler below.
					if (it != null && it.exists()) {
						insertImageToSystem(
								activity.application,
								it,
								true
						)
						resultCode = 0
					}
					resultJson.addProperty("result", resultCode)
					function(resultJson)
				},
						{
							it.printStackTrace()
							val resultJson = JsonObject()
							resultJson.addProperty("result", -1)
							function(resultJson)
						})
	}

	/**
	 * Move file to public dir for sharing. Such as android save to multi media share
	 */
	fun insertImageToSystem(context: Context, oldFile: File, isTablet: Boolean): Boolean {
		val patchResult = PatchProxy.proxy3Para(context, oldFile, isTablet, this, XhsBridgeUtils::class.java, 66189)
		if (patchResult.isSupported) {
			return patchResult.result as Boolean
		}
		if (!oldFile.exists()) return false
		// The copy runs later on an IO thread, so the true returned below means only that the copy
		// was queued, not that it finished.
		LightExecutor.executeOnIo(object : XYRunnable("move-pub") {
			override fun execute() {
				if (PatchProxy.proxyVoid0Para(this, javaClass, 66097)) {
					return
				}
				// Falls back to image/jpeg when no MIME type string is found for the file
				// extension.
				val mimeType = MimeType.fromExtension(oldFile.extension).toString().let {
					return@let if (TextUtils.isEmpty(it)) {
						"image/jpeg"
					} else {
						it
					}
				}
				// The file is copied to DCIM under Camera/, keeping its original name.
				FileUtils.saveToPublicDirectory(
						oldFile,
						Environment.DIRECTORY_DCIM,
						"Camera/" + oldFile.name,
						isTablet,
						mimeType
				)
			}
		})
		return true
	}


}
