/*
 * Keeps a per-process registry of listeners by event name, delivers events to them, and sends
 * events out through a bound IDispatcher or, when none is bound, by starting DispatcherService
 * with an intent. subscribe and unsubscribe edit the shared listeners map, notifyListeners reads
 * it to call onEvent, and publish never touches it. Each method first lets PatchProxy take over
 * the call and returns at once if it does.
 */
package com.lorvodex.android.xhscomm.transfer.event;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorvodex.android.xhscomm.BinderWrapper;
import com.lorvodex.android.xhscomm.IDispatcher;
import com.lorvodex.android.xhscomm.IRemoteTransfer;
import com.lorvodex.android.xhscomm.dispatcher.DispatcherService;
import com.lorvodex.android.xhscomm.event.Event;
import com.lorvodex.android.xhscomm.event.EventListener;
import com.lorvodex.android.xhscomm.log.Logger;
import com.lorvodex.android.xhscomm.utils.ServiceUtils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 负责处理事件的订阅、发布、通知
 */
public class EventTransfer {
    /**
     * Maps an event name to its listeners; subscribe adds a listener to a name's list at most
     * once, by equals, and lists emptied by unsubscribe stay in the map.
     */
    public Map<String, List<EventListener>> listeners = new HashMap<>();

    public void notifyListeners(Event event) {
        if (PatchProxy.proxyVoid1Para(event, this, EventTransfer.class, 31767)) {
            return;
        }
        Logger.log("EventTransfer-->notifyLocked,pid:" + Process.myPid() + ",event.name:" + event.getName());

        List<EventListener> observables = listeners.get(event.getName());
        if (observables == null) {
            Logger.log("There is no listeners for " + event.getName() + " in pid " + Process.myPid());
            return;
        }

        // Runs from the last index down, so the most recently subscribed listener is called first;
        // an index loop rather than an iterator lets a listener remove itself in onEvent without a
        // ConcurrentModificationException, since entries below i keep their positions.
        for (int i = observables.size() - 1; i >= 0; i--) {
            EventListener listener = observables.get(i);
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    @TryCatchReviewed
    public void publish(Event event, IDispatcher dispatcher, IRemoteTransfer.Stub remoteTransferStub, Context context) {
        if (PatchProxy.proxyVoid4Para(event, dispatcher, remoteTransferStub, context, this, EventTransfer.class, 31766)) {
            return;
        }
        Logger.log("EventTransfer-->publishLocked,event.name:" + event.getName());
        // When dispatcher is null, context and remoteTransferStub must be non-null, as both are
        // dereferenced in that branch.
        if (dispatcher == null) {
            // No dispatcher bound yet: hand the event to the dispatcher service via an intent
            BinderWrapper registerWrapper = new BinderWrapper(remoteTransferStub.asBinder());
            Intent intent = new Intent(context, DispatcherService.class);
            intent.setAction("com.lorvodex.android.xhscomm.dispatch_event");
            intent.putExtra("KeyDispatcherRegisterWrapper", registerWrapper);
            intent.putExtra("KeyEvent", event);
            intent.putExtra("KeyPid", Process.myPid());
            ServiceUtils.startService(context, intent);
        } else {
            try {
                dispatcher.publish(event);
            } catch (RemoteException e) {
                e.printStackTrace();
                XHSLog.errorAppLogWithThrowable("EventTransfer", "publishLocked error", e);
            }
        }
    }

    public void subscribe(String eventName, EventListener eventListener) {
        if (PatchProxy.proxyVoid2Para(eventName, eventListener, this, EventTransfer.class, 31763)) {
            return;
        }
        // The listener's toString runs here before any check, so eventListener must be non-null; a
        // null or empty eventName is logged and then ignored.
        Logger.log("Transfer-->subscribe,name:" + eventName + " listener = " + eventListener.toString());
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (listeners.get(eventName) == null) {
            List<EventListener> listenerList = new ArrayList<>();
            listeners.put(eventName, listenerList);
        }

        if (!listeners.get(eventName).contains(eventListener)) {
            listeners.get(eventName).add(eventListener);
        } else {
            Logger.log("EventTransfer-->subscribeEventLocked, event.name:" + eventName + ", listener = " + eventListener.toString() + " already subscribe");
        }
    }

    public void unsubscribe(EventListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, EventTransfer.class, 31765)) {
            return;
        }
        for (Map.Entry<String, List<EventListener>> entry : listeners.entrySet()) {
            List<EventListener> eventListenerList = entry.getValue();
            for (EventListener l : eventListenerList) {
                // Matches by identity (==), unlike subscribe's equals-based duplicate check.
                if (listener == l) {
                    eventListenerList.remove(l);
                    Logger.log("EventTransfer-->unsubscribeEventLocked, event.name = " + entry.getKey() + " listener = " + l.toString());
                    // Leaving the inner loop right after remove is needed, because continuing a
                    // for-each over the list just changed would throw
                    // ConcurrentModificationException; the outer loop still removes the listener
                    // from every other event name's list.
                    break;
                }
            }
        }
    }
}
