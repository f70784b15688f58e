/*
 * Samples a thread's stack through native code. start() hands the main Looper's thread to
 * startLooperThread, which spawns a background thread; that thread reads the target thread's
 * native peer by reflection and passes it to the native traceStackLooper, while cancel() calls the
 * native cancel. getStackElements() asks native code for stack text in JSON form and turns each
 * frame into a StackTraceElement. The public enabled flag gates start, cancel and stack reads, and
 * debug gates logging. looperStarted is shared between callers and the looper thread, so at most
 * one looper thread runs at a time.
 */
package com.lorvodex.xhs.sliver;

import android.os.Looper;
import android.util.Log;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sliver implements ISliver {

    private static native void nativeInit(
            String base, boolean enabled, boolean sampling,
            int signal, int interval, int cacheSize
    );

    private static native String getMainThreadStackNative();

    private static native String dumpNativeStack(int tid);

    private static native boolean setNativePeerNative(Thread thread, long nativePeer);

    private static native void traceStackLooper(Thread thread,long nativePeer);


    private static native void cancelNativeLooper();

    /**
     * Set through compareAndSet in startLooperThread and cleared only by the looper thread once
     * tracing returns, so concurrent start calls create one thread at most.
     */
    public AtomicBoolean looperStarted = new AtomicBoolean(false);
    /**
     * Must be set true by the owner; while it is false, start and cancel do nothing and
     * getStackElements returns null.
     */
    public boolean enabled =false;
    public boolean debug =false;

    public boolean sampling = false;

    public final void log(String log){
        // Every method here first offers the call to PatchProxy and, if it reports the call
        // handled, returns that result instead of running the body.
        if (PatchProxy.proxyVoid1Para(log, this, Sliver.class, 22896)) {
            return;
        }
        if (debug) {
            Log.i("Sliver", log);
        }
    }

    @Override
    public void start() {
        if (PatchProxy.proxyVoid0Para(this, Sliver.class, 22897)) {
            return;
        }
        // Always targets the thread that owns the main Looper, whichever thread calls start.
        startLooperThread(Looper.getMainLooper().getThread());
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxyVoid0Para(this, Sliver.class, 22899)) {
            return;
        }
        if (!enabled) return;
        log("cancelLooper");
        // Only signals native code; looperStarted is reset by the looper thread after
        // traceStackLooper returns, not here.
        cancelNativeLooper();
    }

    public void startLooperThread(Thread thread) {
        if (PatchProxy.proxyVoid1Para(thread, this, Sliver.class, 22898)) {
            return;
        }
        if (!enabled) return;
        if (thread == null) return;

        // Only the caller that flips the flag from false to true creates a thread; later calls
        // return quietly until the running trace ends.
        if (looperStarted.compareAndSet(false, true)) {
            Thread looperThread = new Thread(() -> {

                traceMainThreadStack(thread);
            });
            looperThread.setName("sliverLooperThread");
            looperThread.start();
        }

    }


    private void traceMainThreadStack(Thread sandHoundThread) {
        if (PatchProxy.proxyVoid1Para(sandHoundThread, this, Sliver.class, 22910)) {
            return;
        }
        log("traceMainStackLooper: start");

        long nativePeer = getNativePeer(sandHoundThread);
        log("traceMainStackLooper: threadNativePeer:" + nativePeer);
        // A zero peer skips the native call, but the flag is still cleared below.
        if (nativePeer != 0){
            // Runs on the looper thread, and the two statements after it wait until this native
            // call returns.
            traceStackLooper(sandHoundThread, nativePeer);
        }
        log("traceMainStackLooper: end");
        // Clearing the flag here lets a later start() spawn a fresh looper thread.
        looperStarted.set(false);
    }

    public final long getNativePeer(Thread thread){
        PatchProxyResult result = PatchProxy.proxy1Para(thread, this, Sliver.class, 22906);
        if (result.isSupported) {
            return (Long) result.result;
        }
        long ptr;
        try {
            // Reads the non-public nativePeer field of java.lang.Thread by reflection; if the
            // field is missing or inaccessible, the method throws IllegalStateException instead of
            // returning a value.
            Field threadPtrField = Thread.class.getDeclaredField("nativePeer");
            threadPtrField.setAccessible(true);
            ptr = (Long)threadPtrField.get(thread);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("should never happen");
        }
        return ptr;
    }

    @Override
    public StackTraceElement[] getStackElements(){
        PatchProxyResult result = PatchProxy.proxy0Para(this, Sliver.class, 22907);
        if (result.isSupported) {
            return (StackTraceElement[]) result.result;
        }
        if(!enabled){
            return null;
        }
        // The native text is read as a JSON object whose "stack" array holds objects with a
        // "method" string; null or empty text yields null.
        String stackStr = getMainThreadStackNative();
        if (stackStr == null || stackStr.length() == 0) {
            return null;
        }
        try {
            JSONObject stackObj = new JSONObject(stackStr);
            JSONArray jsonArray = stackObj.getJSONArray("stack");

            StackTraceElement[] traceElements = new StackTraceElement[jsonArray.length()];

            // Each method string is split at its first space and first bracket: for "void
            // com.foo.Bar.baz(int)" the space is at 4 and "(" at 20, giving "com.foo.Bar.baz",
            // which splits at its last dot into class com.foo.Bar and method baz.
            for(int i = 0,size = jsonArray.length();i< size;i++){
                JSONObject stackItemObj = jsonArray.getJSONObject(i);
                String method = stackItemObj.getString("method");
                int bracketIndex = method.indexOf("(");
                int spaceIndex = method.indexOf(" ");
                // If there is no space, the space comes after the bracket, there is no bracket, or
                // there is no dot, that slot stays null, so the returned array can hold null
                // entries.
                if(spaceIndex != -1 && spaceIndex <= bracketIndex){
                    String processedStr = method.substring(spaceIndex+1,bracketIndex);
                    int splitIndex = processedStr.lastIndexOf(".");
                    if(splitIndex != -1){
                        String className = processedStr.substring(0,splitIndex);
                        String methodName = processedStr.substring(splitIndex+1);
                        // The class name doubles as the file name and the line number is 0, since
                        // the JSON gives neither.
                        traceElements[i] =new StackTraceElement(className,methodName,className,0);
                    }
                }
            }
            return traceElements;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
