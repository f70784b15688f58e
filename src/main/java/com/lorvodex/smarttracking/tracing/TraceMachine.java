/*
 * Keeps a per-thread stack of nested method traces under one root trace held by the active
 * instance, and runs their lifecycle. enterMethod2 loads any handed-over context, registers a
 * child of the thread's current trace (or of the root when there is none), pushes it and stamps
 * its start. exitMethod2 completes the top trace, pops it, makes the trace below current and adds
 * the finished duration to it. Enter and exit calls must pair on a thread, and loadTraceContext
 * must run before push or exit because it creates the stack they use.
 */
package com.lorvodex.smarttracking.tracing;

import com.lorvodex.smarttracking.Agent;
import com.lorvodex.smarttracking.activity.ActivitySighting;
import com.lorvodex.smarttracking.config.FeatureFlag;
import com.lorvodex.smarttracking.core.ApmEventTracker;
import com.lorvodex.smarttracking.core.ApmEventType;
import com.lorvodex.smarttracking.logging.AgentLog;
import com.lorvodex.smarttracking.logging.AgentLogManager;
import com.lorvodex.smarttracking.measurement.TaskQueue;
import com.lorvodex.smarttracking.util.TracingInactiveException;
import com.lorvodex.smarttracking.util.TrackerUtils;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public class TraceMachine {
    public static final AgentLog log = AgentLogManager.getLog();
    /**
     * Guards reads through instance.activityTrace and the current-trace lookups; it is taken
     * reentrantly, since getCurrentTrace calls getRootTrace while holding it.
     */
    public static final Object lock = new Object();
    /**
     * Copy-on-write, so enter, exit and rename can iterate the listeners while others are added or
     * removed, without a ConcurrentModificationException.
     */
    public static final Collection<TraceLifecycleAware> lifecycleListeners = new CopyOnWriteArrayList<>();
    /**
     * The thread's active trace; null means the thread has no context, and lookups then fall back
     * to the root trace.
     */
    public static final ThreadLocal<Trace> threadLocalTrace = new ThreadLocal<>();
    /**
     * Chain of open traces on this thread, with the innermost on top; only loadTraceContext
     * creates it.
     */
    public static final ThreadLocal<TraceStack> threadLocalTraceStack = new ThreadLocal<>();
    public static final List<ActivitySighting> activitySightings = new CopyOnWriteArrayList<>();
    /**
     * Null means tracing is inactive; most entry points then return early or throw
     * TracingInactiveException.
     */
    public static TraceMachine instance = null;
    public ActivityTrace activityTrace;
    /**
     * Sent with each reported TRACE event in exitMethod2; holds "unknow" until something assigns
     * it.
     */
    public static String metricName = "unknow";
    public static String displayName = "unknow";


    /**
     * Stack type for the per-thread chain; its private constructor limits creation to
     * TraceMachine.
     */
    public static class TraceStack extends Stack<Trace> {
        private TraceStack() {
        }
    }

    /**
     * Any failure, including a null instance or activityTrace, is logged and turned into
     * TracingInactiveException; a null rootTrace is returned as is.
     */
    @TryCatchReviewed
    public static Trace getRootTrace() throws TracingInactiveException {
        Trace rootTrace = null;
        try {
            synchronized (lock) {
                rootTrace = instance.activityTrace.rootTrace;
            }
        } catch (Exception e) {
            log.errorWithCause("Failed to get root trace",e);
            throw new TracingInactiveException();
        }
        return rootTrace;
    }

    public static Trace getCurrentTrace() throws TracingInactiveException {
        Trace currentTrace = null;
        // Checks the enabled state and instance under the lock, then prefers the thread's own
        // trace; a thread with none gets the root trace, so new traces on it become children of
        // the root.
        synchronized (lock) {
            if (!Agent.getConfiguration().isEnabled()||instance==null) {
                log.warn("getCurrentTrace has error,please check traceMachine status.");
                throw new TracingInactiveException();
            }
            currentTrace = threadLocalTrace.get();
            if (currentTrace == null) {
                currentTrace = getRootTrace();
            }
            return currentTrace;
        }

    }

    /**
     * Returns the root trace's label in the foreground and its backgroundLabel otherwise; returns
     * null on any failure, such as no instance.
     */
    @TryCatchReviewed
    public static String getCurrentMetricName() {

        synchronized (lock) {
            try {
                if (TrackerUtils.isAppInForeground()) {
                    return instance.activityTrace.rootTrace.label;
                }
                else {
                    return instance.activityTrace.rootTrace.backgroundLabel;
                }
            } catch (Exception e) {
                log.errorWithCause("Failed to get current metric name",e);
                return null;
            }
        }
    }

    /**
     * The stack must already exist on this thread, because only loadTraceContext creates it. A
     * trace already on top, compared by identity, is not pushed again, so repeated pushes of one
     * trace need one pop; it still becomes the current trace.
     */
    public static void pushTraceContext(Trace trace) {
        if (instance == null || trace == null) {
            log.warn("push trace into context has failure.");
            return;
        }
        TraceStack traceStack = (TraceStack) threadLocalTraceStack.get();
        if (traceStack.empty()) {
            traceStack.push(trace);
        }
        else if (traceStack.peek() != trace) {
            traceStack.push(trace);
        }
        threadLocalTrace.set(trace);
        log.debug("pushTraceContext,the trace id is:" + trace.id.toString());

    }

    /**
     * A thread with no current trace gets a new stack seeded with trace, or an empty one when
     * trace is null. On a thread with a current trace, a null argument restores the stack's top,
     * or clears the current trace if the stack is empty. A non-null trace on such a thread leaves
     * the context unchanged. For example enterMethod2(null, ...) on a fresh thread leaves an empty
     * stack, so registerNewTrace parents the new trace to the root.
     */
    public static void loadTraceContext(Trace trace) {

        if (threadLocalTrace.get() == null) {
            threadLocalTrace.set(trace);
            // Replaces any earlier stack; this branch runs again once exitMethod2 has emptied the
            // stack and cleared the current trace.
            threadLocalTraceStack.set(new TraceStack());
            if (trace == null) {
                return;
            }
            ((TraceStack) threadLocalTraceStack.get()).push(trace);
        }
        else {
            if (trace == null) {
                TraceStack traceStack = (TraceStack) threadLocalTraceStack.get();
                if (traceStack.isEmpty()) {
                    log.debug("TraceMachine:::No context to load!");
                    threadLocalTrace.set(null);
                    return;
                }
                trace = ((TraceStack) threadLocalTraceStack.get()).peek();
                threadLocalTrace.set(trace);
            }
        }
        log.debug("loadTraceContext,the trace id is:" + trace.id.toString() + ",and is now active");

    }

    /**
     * The new trace records the root id and the parent's id. It is added to the activity trace and
     * only then linked under its parent, so if adding fails the parent never gets the child and
     * TracingInactiveException is thrown.
     */
    @TryCatchReviewed
    public static Trace registerNewTrace(String name) throws TracingInactiveException {

        if (instance == null) {
            log.warn("cannot trace enter method,please check status.");
            throw new TracingInactiveException();
        }
        Trace parent = getCurrentTrace();
        Trace root = getRootTrace();
        Trace newTrace = new Trace(name, root.id, parent.id, instance);
        try{
            instance.activityTrace.addTrace(newTrace);
        }catch (Exception e){
            log.errorWithCause("Failed to add trace to activity trace: " + name, e);
            throw new TracingInactiveException();
        }
        parent.addChild(newTrace);

        log.debug("register new trace of " + name + " with parent " + parent.displayName);
        return newTrace;
    }


    /**
     * Needs the HookedTracingCapture flag as well as an enabled agent; any failure is logged and
     * swallowed, so instrumented code never gets an exception from here.
     */
    @TryCatchReviewed
    public static void enterMethod2(Trace trace, String name, ArrayList<String> transactions) {
        try {
            if (!Agent.getConfiguration().isEnabled()||instance==null || !FeatureFlag.featureEnabled(FeatureFlag.HookedTracingCapture)) {
                log.warn("cannot trace enter method,please check status.");
                return;
            }
            // Runs before registerNewTrace so the parent is looked up in the loaded context.
            loadTraceContext(trace);
            Trace currentTrace = registerNewTrace(name);
            pushTraceContext(currentTrace);
            currentTrace.metricName = getCurrentMetricName();
            currentTrace.setTransactions(transactions);
            for (TraceLifecycleAware traceLifecycleAware : lifecycleListeners) {
                traceLifecycleAware.onEnterMethod();
            }
            // Set last, after the listeners have run, so their calls fall before the recorded
            // start.
            currentTrace.startTime = System.currentTimeMillis();
        } catch (TracingInactiveException e) {
            log.errorWithCause("Tracing is inactive when entering method", e);
        } catch (Exception e) {
            log.errorWithCause("TraceMachine:::Caught error while calling enterMethod()", e);
        }
    }

    /**
     * A network segment already on top is closed first, so a new one becomes its sibling, not its
     * child. The new trace is entered with a null context, which keeps the thread's current stack,
     * and is then retyped NETWORK.
     */
    @TryCatchReviewed
    public static void enterNetworkSegment(String name) {

        try {
            if (!Agent.getConfiguration().isEnabled()||instance==null || !FeatureFlag.featureEnabled(FeatureFlag.HookedTracingCapture)) {
                log.warn("cannot enterNetworkSegment,please check status.");
                return;
            }
            if (getCurrentTrace().getType() == TraceType.NETWORK) {
                exitNetworkSegment();
            }
            enterMethod2(null, name, null);
            getCurrentTrace().setType(TraceType.NETWORK);
        } catch (Exception e) {
            log.errorWithCause("Failed to create network trace for: " + name, e);
        }
    }

    public static void exitNetworkSegment() {
        // Empty strings leave the segment's label empty.
        exitMethod2("", "");
    }

    /**
     * Needs a matching enter on this thread; with no current trace it only logs. Exceptions are
     * logged and swallowed.
     */
    @TryCatchReviewed
    public static void exitMethod2(String metricName, String displayName) {
        try {
            if (!Agent.getConfiguration().isEnabled()||instance==null) {
                log.warn("cannot trace exit method,please check status.");
                return;
            }
            Trace currentTrace = threadLocalTrace.get();
            if (currentTrace == null) {
                log.warn("cannot trace exit method,threadLocalTrace is null");
                return;
            }

            currentTrace.endTime = System.currentTimeMillis();
            currentTrace.label = displayName;
            // Zero means no thread was recorded, so the exiting thread's id and name are filled
            // in.
            if (0L == currentTrace.threadId) {
                currentTrace.threadId = TrackerUtils.getThreadId();
                currentTrace.threadName = TrackerUtils.getThreadName();
            }
            for (TraceLifecycleAware traceLifecycleAware : lifecycleListeners) {
                traceLifecycleAware.onExitMethod();
            }
            try {
                currentTrace.complete();
            } catch (TracingInactiveException e) {
                log.errorWithCause("Tracing inactive when completing trace in exitMethod", e);
                threadLocalTrace.remove();
                threadLocalTraceStack.remove();
                if (currentTrace.getType() == TraceType.TRACE) {
                    TaskQueue.queue(currentTrace);
                }
                return;
            }

            ((TraceStack) threadLocalTraceStack.get()).pop();
            if (((TraceStack) threadLocalTraceStack.get()).empty()) {
                threadLocalTrace.set(null);
            }
            else {
                Trace trace = ((TraceStack) threadLocalTraceStack.get()).peek();
                threadLocalTrace.set(trace);
                // Rolls the child's duration into the parent: a 40 ms child on a parent with
                // childrenTime 10 leaves it at 50.
                trace.childrenTime += currentTrace.getDuration();
            }
            // Only TRACE-type traces are reported and queued; network segments end here.
            if (currentTrace.getType() == TraceType.TRACE) {
                new ApmEventTracker()
                        .setEventType(ApmEventType.HOOKED_COST_TIME_TRACE)
                        .setEnabled(FeatureFlag.featureEnabled(FeatureFlag.HookedTracingCapture))
                        .setTrace(currentTrace)
                        .setDisplayName(TraceMachine.displayName)
                        .setMetricName(TraceMachine.metricName)
                        .track();
                TaskQueue.queue(currentTrace);
            }

        } catch (Exception e) {
            log.errorWithCause("TraceMachine:::Caught error while calling exitMethod()", e);
        }

    }

    /**
     * Writes into the params of the current trace, or of the root when the thread has none.
     */
    @TryCatchReviewed
    public static void setCurrentTraceParam(String key, Object value) {

        synchronized (lock) {
            if (!Agent.getConfiguration().isEnabled()||instance==null) {
                log.warn("setCurrentTraceParam has error,please check traceMachine status.");
                return;
            }
            try {
                getCurrentTrace().getParams().put(key, value);
            } catch (TracingInactiveException e) {
                log.errorWithCause("Tracing is inactive when adding trace attribute: " + key, e);
            }
        }

    }

    @TryCatchReviewed
    public static void setCurrentDisplayName(String displayName) {

        synchronized (lock) {
            if (!Agent.getConfiguration().isEnabled()||instance==null) {
                log.warn("setCurrentDisplayName has error,please check traceMachine status.");
                return;
            }
            try {
                Trace trace = getCurrentTrace();
                trace.displayName = displayName;
                // Each listener's failure is caught on its own, so one failing listener does not
                // keep the rest from hearing the rename.
                for (TraceLifecycleAware traceLifecycleAware : lifecycleListeners) {
                    try {
                        traceLifecycleAware.onTraceRename(instance.activityTrace);
                    } catch (Exception e){
                        log.error("setCurrentDisplayName have an exception: " + e.toString());
                    }
                }
            } catch (TracingInactiveException e) {
                log.errorWithCause("Tracing is inactive when setting display name", e);
            }
        }

    }

    public static String getMetricName() {
        return metricName;
    }

    public static String getDisplayName() {
        return displayName;
    }

    /**
     * Logs and returns when tracing is inactive; a failure from addCompletedTrace is logged, not
     * thrown.
     */
    @TryCatchReviewed
    public void storeCompletedTrace(Trace trace) {
        try {
            if (instance==null) {
                log.debug("storeCompletedTrace,to store a completed trace,but no trace machine!");
                return;
            }
            this.activityTrace.addCompletedTrace(trace);
        } catch (Exception e) {
            log.errorWithCause("Failed to store completed trace",e);
        }
    }
}
