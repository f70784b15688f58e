package com.lorvodex.foundation.framework.v2.ext.async

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.util.concurrent.ConcurrentHashMap

/**
 * A [LayoutInflater] that creates views by reflection, caching their
 * constructors and only reusing a cached constructor whose class loader is
 * the framework's or the context's class loader (or one of its ancestors).
 */
class BasicInflater : LayoutInflater {
  /**
   * Only key 0 is used. It holds the context of the view being constructed, and tryCreateView
   * prefers it over the inflater's own context.
   */
  private val constructorArgs: ConcurrentHashMap<Int, Any?> = ConcurrentHashMap()

  private val filterResults = ConcurrentHashMap<String, Boolean>()

  constructor(context: Context) : super(context) {
  }



  companion object {
    /**
     * Constructors whose class comes from this loader pass isClassLoaderAllowed without walking
     * the context chain.
     */
    private val classLoader: ClassLoader? = LayoutInflater::class.java.classLoader

    /**
     * Shared empty trace for thrown InflateExceptions, so they keep only the message and cause.
     */
    private val EMPTY_STACK_TRACE = arrayOf<StackTraceElement>()

    private val PACKAGE_PREFIXES = arrayOf("android.widget.",
        "android.webkit.", "android.app.")

    private val CONSTRUCTOR_SIGNATURE = arrayOf(
        Context::class.java,
        AttributeSet::class.java)

    /**
     * Shared by all instances and keyed by bare name, e.g. "Button", not by the prefixed class
     * name.
     */
    private val constructorCache = ConcurrentHashMap<String, Constructor<out View>>()
  }

  override fun cloneInContext(newContext: Context): LayoutInflater {
    val result = PatchProxy.proxy1Para(newContext, this, BasicInflater::class.java, 37037)
    if (result.isSupported) {
        return result.result as LayoutInflater
    }
    return BasicInflater(newContext)
  }

  @Throws(ClassNotFoundException::class)
  override fun onCreateView(name: String, attrs: AttributeSet): View? {
    val result = PatchProxy.proxy2Para(name, attrs, this, BasicInflater::class.java, 37038)
    if (result.isSupported) {
        return result.result as View?
    }

    // Prefixes are tried in order. A ClassNotFoundException moves on to the next one, and only the
    // final android.view. attempt lets it propagate.
    for (prefix in PACKAGE_PREFIXES) {
      try {
        val view: View? = tryCreateView(name, prefix, attrs)
        if (view != null) {
          return view
        }
      } catch (e: ClassNotFoundException) {
        // Try the next prefix.
      }

    }

    return tryCreateView(name, "android.view.", attrs)
  }

  @Throws(ClassNotFoundException::class)
  private fun tryCreateView(name: String, prefix: String?, attrs: AttributeSet?): View? {

    val result = PatchProxy.proxy3Para(name, prefix, attrs, this, BasicInflater::class.java, 37041)
    if (result.isSupported) {
        return result.result as View?
    }

    // Prefer the context stored for the view currently being created.
    val context = constructorArgs[0] as Context? ?: context
    return instantiateView(context, name, prefix, attrs)
  }

  /**
   * Instantiate a view by class name. This loads the class found by the given
   * `prefix` and `name` through the context's ClassLoader and caches its
   * constructor by `name`.
   */
  @Suppress("UNCHECKED_CAST")
  @Throws(ClassNotFoundException::class)
  fun instantiateView(viewContext: Context, name: String, prefix: String?,
      attrs: AttributeSet?): View {
    val result = PatchProxy.proxy4Para(viewContext, name, prefix, attrs, this, BasicInflater::class.java, 37044)
    if (result.isSupported) {
        return result.result as View
    }

    var constructor: Constructor<out View>? = constructorCache[name]
    var clazz: Class<out View>? = null

    // If class loaders are not allowed for this constructor, drop it.
    if (null != constructor && !isClassLoaderAllowed(constructor)) {
      constructorCache.remove(name)
      constructor = null
    }

    try {
      // Perform class loading logic only when there is no cached
      // constructor for this name.
      if (constructor == null) {
        val fqName = if (null != prefix) prefix + name else name
        // Loads with initialize=false through the inflater's context loader. asSubclass throws
        // ClassCastException for a non-View class, which is reported as InflateException.
        clazz = Class.forName(fqName, false, context.classLoader).asSubclass(View::class.java)

        // Perform class loading filter if applicable.
        if (filter != null && clazz != null) {
          // checkAllowed always throws, so a rejected class is never cached.
          if (!filter.onLoadClass(clazz)) {
            checkAllowed(name, prefix, viewContext, attrs)
          }
        }

        constructor = clazz.getConstructor(*CONSTRUCTOR_SIGNATURE)
        constructor.isAccessible = true
        constructorCache[name] = constructor
      } else {
        // Check the filter for a cached constructor unless the stored
        // filter result is 'true'. A missing key is filled by asking the filter.
        if (filter != null && filterResults[name] != true) {
          if (filterResults[name] == null) {
            clazz = Class.forName(if (null != prefix) prefix + name else name, false,
                context.classLoader).asSubclass(View::class.java)
            filterResults[name] = filter.onLoadClass(clazz)
          }
          if (filterResults[name] != true) {
            checkAllowed(name, prefix, viewContext, attrs)
          }
        }
      }

      // Remember the context stored under key 0 before replacing it.
      val lastContext = constructorArgs[0]
      // Set before newInstance, so a tryCreateView reached during the constructor uses
      // viewContext.
      constructorArgs[0] = viewContext

      try {
        val args = arrayOf<Any?>(viewContext, attrs)
        val view = constructor.newInstance(*args)
        if (view is ViewStub) {
          // Use the same context when inflating ViewStub later.
          view.setLayoutInflater(cloneInContext(args[0] as Context))
        }
        return view as View
      } finally {
        // Restore the BasicInflater's context.
        if (lastContext != null) {
          constructorArgs[0] = lastContext
        } else {
          constructorArgs.remove(0)
        }
      }
    } catch (e: NoSuchMethodException) {
      val ie = InflateException(describePosition(viewContext, attrs) + ": Error inflating class "
          + if (null != prefix) prefix + name else name, e)
      ie.stackTrace = EMPTY_STACK_TRACE
      throw ie
    } catch (e: ClassCastException) {
      // If loaded class is not a View subclass
      val ie = InflateException(describePosition(viewContext, attrs)
          + ": Class is not a View "
          + if (null != prefix) prefix + name else name, e)
      ie.stackTrace = EMPTY_STACK_TRACE
      throw ie
    } catch (e: ClassNotFoundException) {
      // If loadClass fails, we should propagate the exception.
      throw e
    } catch (e: Exception) {
      // clazz stays null when the constructor came from the cache, giving "<unknown>".
      val ie = InflateException(describePosition(viewContext, attrs) + ": Error inflating class "
          + (clazz?.name ?: "<unknown>"), e)
      ie.stackTrace = EMPTY_STACK_TRACE
      throw ie
    }

  }

  // Rejects a class that the filter does not allow.
  private fun checkAllowed(name: String, prefix: String?, viewContext: Context, attrs: AttributeSet?) {
    if (PatchProxy.proxyVoid4Para(name, prefix, viewContext, attrs, this, BasicInflater::class.java, 37048)) {
      return
    }

    val allowName = if (prefix != null) prefix + name else name
    throw InflateException(describePosition(viewContext, attrs)
        + ": Class not allowed to be inflated " + allowName)
  }

  private fun describePosition(context: Context, attrs: AttributeSet?): String? {
    val result = PatchProxy.proxy2Para(context, attrs, this, BasicInflater::class.java, 37051)
    if (result.isSupported) {
        return result.result as String?
    }

    // getAttributeSetSourceResId exists only from API 29. Before that, 0 is used, and no resource
    // name is appended.
    val sourceResId = if (Build.VERSION.SDK_INT >= 29)
      Resources.getAttributeSetSourceResId(attrs)
    else
      0
    return if (sourceResId == 0)
      attrs?.getPositionDescription()
    else
      attrs?.getPositionDescription() + " in " + context.resources.getResourceName(sourceResId)
  }

  private fun isClassLoaderAllowed(constructor: Constructor<out View>): Boolean {

    val result = PatchProxy.proxy1Para(constructor, this, BasicInflater::class.java, 37053)
    if (result.isSupported) {
        return result.result as Boolean
    }

    // Classes from the framework's class loader are always allowed.
    val constructorLoader = constructor.declaringClass.classLoader
    if (constructorLoader === classLoader) {
      return true
    }

    // Allowed if the constructor loader is the context loader or one of its ancestors.
    var cl = context.classLoader
    // Walks from the context loader up through its parents until a parent is null.
    do {
      if (constructorLoader === cl) {
        return true
      }
      cl = cl!!.parent
    } while (null != cl)

    // Otherwise, constructor loader is an independent branch.
    return false
  }


}
