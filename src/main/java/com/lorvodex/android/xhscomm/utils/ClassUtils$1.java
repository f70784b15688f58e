/*
 * Background task that opens one dex container, adds each class name starting with packagePrefix
 * to the shared classNames set, then counts down countDownLatch. The caller must set path,
 * packagePrefix, classNames and countDownLatch before the task runs. The latch is counted down on
 * every exit path, success or failure, so a thread awaiting it is not left blocked by a failed
 * scan.
 */
package com.lorvodex.android.xhscomm.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.thread_lib.model.XYTaskPriority;
import com.lorvodex.utils.async.run.task.XYRunnable;
import com.lorvodex.xhs.log.XHSLog;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ClassUtils$1 extends XYRunnable {
    public String path;
    public String packagePrefix;
    public Set classNames;
    public CountDownLatch countDownLatch;

    protected ClassUtils$1() {
        super((String) null, (XYTaskPriority) null);
    }

    @Override
    public void execute() {
        if (PatchProxy.proxyVoid0Para(this, ClassUtils$1.class, 31883)) {
            return;
        }
        DexFile dexfile = null;
        try {
            // A path such as classes2.zip is loaded with loadDex, which writes its optimized
            // output to classes2.zip.tmp; any other path, such as base.apk, is opened with the
            // DexFile constructor.
            if (this.path.endsWith(".zip")) {
                dexfile = DexFile.loadDex(this.path, this.path + ".tmp", 0);
            } else {
                dexfile = new DexFile(this.path);
            }
            Enumeration<String> dexEntries = dexfile.entries();
            while (dexEntries.hasMoreElements()) {
                String className = dexEntries.nextElement();
                // A plain prefix check: with prefix com.app.routes, com.app.routes.Group is kept
                // and com.app.other.Group is skipped.
                if (className.startsWith(this.packagePrefix)) {
                    this.classNames.add(className);
                }
            }
        } catch (Throwable scanError) {
            try {
                XHSLog.errorAppLogWithThrowable("ARouter", "Scan map file in dex files made error.", scanError);
            } catch (Throwable logError) {
                if (dexfile != null) {
                    try {
                        dexfile.close();
                    } catch (Throwable closeError) {
                        XHSLog.errorAppLogWithThrowable("ARouter", "dexfile close error", closeError);
                    }
                }
                this.countDownLatch.countDown();
                // Even when logging the scan error fails, the file is closed and the latch
                // released before that error is rethrown.
                throw logError;
            }
            if (dexfile != null) {
                try {
                    dexfile.close();
                } catch (Throwable closeError) {
                    XHSLog.errorAppLogWithThrowable("ARouter", "dexfile close error", closeError);
                }
            }
            this.countDownLatch.countDown();
            return;
        }
        try {
            dexfile.close();
        } catch (Throwable closeError) {
            XHSLog.errorAppLogWithThrowable("ARouter", "dexfile close error", closeError);
        }
        this.countDownLatch.countDown();
    }
}
