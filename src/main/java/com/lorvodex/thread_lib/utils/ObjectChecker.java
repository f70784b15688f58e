package com.lorvodex.thread_lib.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ObjectChecker {
    private ObjectChecker(){}

    public static ObjectChecker getInstance() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ObjectChecker.class, 43426);
        if (result.isSupported) {
            return (ObjectChecker) result.result;
        }
        return InstanceHolder.getInstance();
    }

    public void checkNotNullAndEmpty(Object obj) {
        if (PatchProxy.proxyVoid1Para(obj, this, ObjectChecker.class, 43429)) {
            return;
        }
        if (obj == null) {
            throw new RuntimeException("in checkNotNullAndEmpty, obj is null");
        }
        if (obj instanceof String && ((String)obj).trim().equals("")) {
            throw new RuntimeException("in checkNotNullAndEmpty, obj is empty str");
        }
    }

    public static class InstanceHolder {
        public static final ObjectChecker INSTANCE = new ObjectChecker();

        public static ObjectChecker getInstance() {
            return INSTANCE;
        }
    }
}
