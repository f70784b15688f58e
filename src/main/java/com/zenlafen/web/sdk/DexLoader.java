/*
 * Builds the class loader for a core's dex files and calls static methods through it by name.
 * Unless the "use_private_classloader" setting is the Boolean false, it creates a
 * PrivateClassLoader. For names that begin with one of packagePrefixes, that loader looks in the
 * core's own dex files first and falls back to the parent; all other names use the usual
 * parent-first order. A false setting gives a plain DexClassLoader with only parent-first order.
 */
package com.zenlafen.web.sdk;

import android.content.Context;

import com.zenlafen.web.sdk.utils.R1Log;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class DexLoader {
    /**
     * Matched with startsWith, so "androidx" covers every name that begins with that text; both
     * dot and slash spellings are listed so either form of a name matches.
     */
    public static final String[] packagePrefixes;

    public final DexClassLoader classLoader;

    public DexLoader(Context context, String dexPaths, String optimizedDirectory, String librarySearchPath) {
        // The app's own class loader becomes the parent, so names outside the prefixes resolve to
        // the app's copies.
        this.classLoader = createClassLoader(dexPaths, optimizedDirectory, librarySearchPath, context.getClassLoader());
        R1Log.i("DexLoader", "R1 dex classloader : " + this.classLoader);
    }

    public final DexClassLoader createClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        boolean usePrivateClassLoader = true;

        Map<String, Object> r1Settings = R1SdkManager.getR1Settings();
        if (r1Settings != null && r1Settings.containsKey("use_private_classloader")) {
            try {
                Object value = r1Settings.get("use_private_classloader");
                // Only a real Boolean false turns this off; a value such as the string "false"
                // still selects the private loader.
                usePrivateClassLoader = value instanceof Boolean ? (boolean) value : true;
            } catch (Exception e) {
                R1Log.e("DexLoader", "initR1Settings error", e);
                usePrivateClassLoader = true;
            }
        }

        if (usePrivateClassLoader) {
            R1Log.i("DexLoader", "Using R1CorePrivateClassLoader for DEX: " + dexPath);
            return new PrivateClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
        } else {
            return new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
        }
    }

    static {
        packagePrefixes = new String[]{
                "org.chromium",
                "org/chromium",
                "androidx",
                "J.N",
                "J/N"
        };
    }

    /**
     * Looks the class up through the core loader on every call. getMethod finds only public
     * methods, inherited ones included, and the null receiver means the method must be static.
     * Exceptions thrown inside the target arrive wrapped in InvocationTargetException.
     */
    public final Object invokeStaticMethod(final String className, final String methodName,
                                           final Class<?>[] parameterTypes, final Object... args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> targetClass = classLoader.loadClass(className);
        Method targetMethod = targetClass.getMethod(methodName, parameterTypes);
        targetMethod.setAccessible(true);
        return targetMethod.invoke(null, args);
    }

    public static class PrivateClassLoader extends DexClassLoader {

        @Override
        public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name == null) {
                return super.loadClass(name, resolve);
            }

            boolean isInPrivatePackage = false;
            for (String prefix : DexLoader.packagePrefixes) {
                if (name.startsWith(prefix)) {
                    isInPrivatePackage = true;
                    break;
                }
            }

            // Names outside the prefixes keep the normal parent-first order.
            if (!isInPrivatePackage) {
                return super.loadClass(name, resolve);
            }

            // 1. 首先检查是否已经加载
            Class<?> clazz = findLoadedClass(name);

            if (clazz == null) {
                // 2. 自己查找
                try {
                    // findClass searches only this loader's dex paths; its ClassNotFoundException
                    // is swallowed so the parent can be tried next.
                    clazz = findClass(name);
                } catch (ClassNotFoundException e) {
                    // 添加调试信息
                    if ("androidx.appcompat.content.res.AppCompatResources".equals(name)) {
                        R1Log.w("DexLoader", "=== AppCompatResources findClass 失败诊断 ===");
                        R1Log.w("DexLoader", "Class not found in current DEX: " + name);
                        R1Log.w("DexLoader", "Exception message: " + e.getMessage());
                        R1Log.w("DexLoader", "Current ClassLoader: " + PrivateClassLoader.class.getSimpleName());

                        // 检查类路径信息
                        try {
                            String classpath = System.getProperty("java.class.path");
                            R1Log.w("DexLoader", "Java classpath: " + classpath);
                        } catch (Exception ex) {
                            R1Log.w("DexLoader", "Cannot get classpath info: " + ex.getMessage());
                        }
                    }
                }

                // 3. 如果没找到，委托给父加载器（作为最后手段）
                if (clazz == null) {
                    ClassLoader parent = getParent();
                    if (parent != null) {
                        // If the parent also lacks the class, its ClassNotFoundException
                        // propagates to the caller.
                        clazz = parent.loadClass(name);
                    }
                }
            }

            return clazz;
        }

        public PrivateClassLoader(String dexPath, String optimizedDirectory,
                                  String librarySearchPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
        }
    }
}
