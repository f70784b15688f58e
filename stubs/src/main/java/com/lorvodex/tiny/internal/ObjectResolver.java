// Stand-in for the Tiny SDK's ObjectResolver (com.lorvodex.tiny.internal, part of the SDK that is out of the build):
// resolves a reference (the tracker's WeakReference) to the object it holds.
package com.lorvodex.tiny.internal;

import java.lang.ref.Reference;

public class ObjectResolver {
    public static Object resolveObject(Object ref) {
        return ref instanceof Reference ? ((Reference<?>) ref).get() : ref;
    }
}
