/*
 * Holds process-wide helpers: a deque of weakly held activities whose newest entry counts as the
 * current one, two executors, and typeface resolution. createTypeface turns a comma-separated font
 * list into a Typeface by trying, in order, files registered in fontMap, weight-suffixed files
 * under assets/fonts (only for lists containing "REDNumber"), system families by name, and finally
 * sans-serif. Both fontStyle 1 and fontStyle 2 mean italic. Before Android P, weight 700 or more
 * means bold.
 */
package com.dalvario.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import com.lorvodex.utils.XYUtilsCenter
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedDeque

object PredyUtils {
  var customTag: String? = null

  /**
   * Ordered oldest to newest. The weak references let finished activities be collected, so an
   * entry can read back null.
   */
  internal val activityStack = ConcurrentLinkedDeque<WeakReference<Activity>>()
  /**
   * Runs file delivery after successful downloads in PredyDownloaderCallback.
   */
  val primaryExecutor = PredyThreadExecutor()
  internal val secondaryExecutor = PredyThreadExecutor()
  /**
   * Maps a font family name to a file path. It is consulted before any asset or system font, and
   * only when it is non-empty.
   */
  internal val fontMap = HashMap<String, String>()

  fun getCurrentActivity(): Activity? = getTopActivity()

  /**
   * Returns true when bizName, or the wildcard "*", appears in PredyConfigCenter.blockedBizNames.
   */
  fun isBizAllowed(bizName: String): Boolean {
    val blacklist = PredyConfigCenter.blockedBizNames
    return bizName in blacklist || "*" in blacklist
  }

  fun createTypeface(fonts: String, fontWeight: Int, fontStyle: Int): Typeface {
    // Quotes are stripped but entries are not trimmed, so "\"A\", B" yields "A" and " B" with its
    // leading space.
    val fallbackSequence = fonts.replace("\"", "").split(",")
    val app: Application? = XYUtilsCenter.d()
    if (fontMap.isNotEmpty()) {
      for (key in fallbackSequence) {
        if (fontMap.containsKey(key)) {
          try {
            return Typeface.createFromFile(fontMap[key])
          } catch (_: Exception) {
          }
        }
      }
    }

    val context = app?.baseContext
    // Asset lookup runs only when the raw list mentions "REDNumber" and an application context
    // exists.
    if (context != null && fonts.contains("REDNumber")) {
      for (font in fallbackSequence) {
        val typeface = loadWeightedAssetTypeface(context, font, fontWeight, fontStyle)
        if (typeface != null) {
          return typeface
        }
      }
    }

    for (font in fallbackSequence) {
      val typeface = createSystemTypeface(font, fontWeight, fontStyle)
      if (typeface != null) {
        return typeface
      }
    }

    val fallbackTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      Typeface.create(
        Typeface.SANS_SERIF, fontWeight, fontStyle == 1 || fontStyle == 2
      )
    } else {
      val style = when {
        // The pre-P API has only four styles: weight 600 italic becomes ITALIC, and weight 700
        // italic becomes BOLD_ITALIC.
        fontStyle == 1 || fontStyle == 2 -> if (fontWeight >= 700) Typeface.BOLD_ITALIC else Typeface.ITALIC
        fontWeight >= 700 -> Typeface.BOLD
        else -> Typeface.NORMAL
      }
      Typeface.create(Typeface.SANS_SERIF, style)
    }
    return fallbackTypeface ?: Typeface.DEFAULT
  }

  private fun createSystemTypeface(name: String, fontWeight: Int, fontStyle: Int): Typeface? {
    try {
      // Resolves the family by name with style 0 (normal) before weight and italic are applied.
      val baseTypeface = Typeface.create(name, 0)
      val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface.create(
          baseTypeface, fontWeight, fontStyle == 1 || fontStyle == 2 || false
        )
      } else {
        val styleInt = when {
          fontStyle == 1 || fontStyle == 2 -> if (fontWeight >= 700) Typeface.BOLD_ITALIC else Typeface.ITALIC
          fontWeight >= 700 -> Typeface.BOLD
          else -> Typeface.NORMAL
        }
        Typeface.create(baseTypeface, styleInt)
      }
      return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        || typeface.weight != fontWeight
        || typeface.style != fontStyle
      ) {
        typeface
      } else {
        null
      }
    } catch (_: Exception) {
      return null
    }
  }

  private fun loadWeightedAssetTypeface(
    context: Context,
    path: String,
    fontWeight: Int,
    fontStyle: Int,
  ): Typeface? {
    // Walks the weight ladder upward from the requested value. For fontWeight 500, the Thin
    // through Regular steps are skipped and Medium is probed first, then SemiBold, Bold, ExtraBold
    // and Black, so the lightest available file at or above the request wins.
    try {
      var finalName: String?
      val resolvedPath1 = when {
        fontWeight <= 100 -> resolveFontAssetPath(context, path, "Thin")
        else -> null
      }
      finalName = resolvedPath1
      if (finalName == null && fontWeight <= 200) {
        finalName = resolveFontAssetPath(context, path, "ExtraLight")
      }
      if (finalName == null && fontWeight <= 300) {
        finalName = resolveFontAssetPath(context, path, "Light")
      }
      if (finalName == null && fontWeight <= 400) {
        finalName = resolveFontAssetPath(context, path, "Regular")
      }
      if (finalName == null && fontWeight <= 500) {
        finalName = resolveFontAssetPath(context, path, "Medium")
      }
      if (finalName == null && fontWeight <= 600) {
        finalName = resolveFontAssetPath(context, path, "SemiBold")
      }
      if (finalName == null && fontWeight <= 700) {
        finalName = resolveFontAssetPath(context, path, "Bold")
      }
      if (finalName == null && fontWeight <= 800) {
        finalName = resolveFontAssetPath(context, path, "ExtraBold")
      }
      if (finalName == null && fontWeight <= 900) {
        finalName = resolveFontAssetPath(context, path, "Black")
      }
      // Weights above 900 match no step and leave finalName null. Any load failure is caught and
      // returns null, so createTypeface can try the next family.
      return Typeface.createFromAsset(context.assets, finalName)
    } catch (_: Exception) {
      return null
    }
  }

  private fun resolveFontAssetPath(
    context: Context,
    path: String,
    postFix: String,
  ): String? {
    return try {
      // Probes existence by opening and closing the asset: fonts/<path>-<postFix>.ttf first, then
      // .otf, or null if neither opens.
      val ttfPath = "fonts/$path-$postFix.ttf"
      context.assets.open(ttfPath).close()
      ttfPath
    } catch (_: IOException) {
      try {
        val otfPath = "fonts/$path-$postFix.otf"
        context.assets.open(otfPath).close()
        otfPath
      } catch (_: IOException) {
        null
      }
    }
  }

  private fun getTopActivity(): Activity? {
    if (activityStack.isEmpty()) {
      return null
    }
    // The newest entry is the top, and its activity may already have been cleared.
    return activityStack.peekLast()?.get()
  }

  internal enum class ActivityStatus {
    ACTIVITY_STATUS_CREATED,
    ACTIVITY_STATUS_STARTED,
    ACTIVITY_STATUS_RESUMED,
    ACTIVITY_STATUS_PAUSED,
    ACTIVITY_STATUS_STOPPED,
    ACTIVITY_STATUS_DESTROYED,
  }

}
