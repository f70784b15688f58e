/*
 * Collects monitoring events and holds them in a lock-guarded list until init2 has run. After
 * that, it hands each event to a single worker thread that samples it, encodes it, and then either
 * uploads it at once or stores it for a later upload. dispatchEvent is the single entry point: it
 * sends each event to the pre-ready cache, to the lazy-store hold, or to enqueueEvent, and
 * flushCache replays held events through the same path. Real-time events go ahead of others in the
 * worker's priority queue, and listeners get a copy of each matching event on their own executor.
 * Each method first asks PatchProxy for a result and returns that result instead of running its
 * body when isSupported is true.
 */
package com.lorvodex.android.apm_core;

import android.app.Application;

import com.lorvodex.android.apm_core.exception.ApmliteDataSizeExceeded;
import com.lorvodex.android.apm_core.realtime.RealTimeEventLists;
import com.lorvodex.android.apm_core.store.TrackerData;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tracker.util.DataZoneController;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TrackerBase {
	/**
	 * Only the first init2 call flips this, so any later call to init2 does nothing.
	 */
	public final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Set only after store and uploader exist; isReady needs both flags, and until then
	 * dispatchEvent parks events in cache.
	 */
	public final AtomicBoolean ready = new AtomicBoolean(false);
	/**
	 * Holds events that arrive before ready, plus whitelisted events held back by lazy store;
	 * every read and write is done while synchronized on this list.
	 */
	public final List<TrackerEventDetail> cache = new ArrayList<>(50);
	/**
	 * Counts every trackNativeEvent call, including events that are later cached or dropped by
	 * sampling.
	 */
	public final AtomicLong eventCount = new AtomicLong(0);
	/**
	 * Counts only events that passed sampling and were encoded, whether they are then stored or
	 * uploaded.
	 */
	public final AtomicLong sentCount = new AtomicLong(0);
	/**
	 * Number of events left in cache after the lazy-store branch of flushCache; the non-lazy
	 * branch does not update it.
	 */
	public int lazyCacheSize = 0;
	/**
	 * applyConfig overwrites this with the config's backupUrl unconditionally, so this value only
	 * stands before init2.
	 */
	public String serverUrl = "https://apm-native.example/";
	public volatile boolean enableBackupUrl;
	public TrackerUploader uploader;
	public TrackerStore store;
	/**
	 * While false and lazyStore is on, whitelisted events stay in cache; once true they are
	 * queued, stored events always trigger an upload, and a later flushCache releases the ones
	 * held.
	 */
	public volatile boolean lazyStoreActive = false;

	/**
	 * Copy-on-write lets notifyListeners iterate on the worker thread while other threads add or
	 * remove entries.
	 */
	public List<ApmLiteListenerInfo> listeners = new CopyOnWriteArrayList<>();

	/**
	 * 执行事件分发和存储操作的线程
	 */
	public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), (Runnable r) -> {
		// One core thread with an unbounded PriorityBlockingQueue runs tasks one at a time; queued
		// tasks must be comparable with each other, which TrackerRunnable provides, and tasks of
		// equal priority are not kept in arrival order.
		return createThread(r);
	});

	/**
	 * 初始化组件
	 * @param application Application instance
	 * @param builder     parameter builder
	 */
	public void init2(Application application, TrackerConfig.Builder builder) {
		if (PatchProxy.proxyVoid2Para(application, builder, this, TrackerBase.class, 38687)) {
			return;
		}
		// compareAndSet lets only the first caller run the body; concurrent or later calls return
		// without reading the builder.
		if (initialized.compareAndSet(false, true)) {
			// Must come first: it fills TrackerConfig.INSTANCE, enableBackupUrl and serverUrl,
			// which the uploader constructor and the dispatcher read next.
			applyConfig(builder);
			store = new TrackerStore(application);
			uploader = new TrackerUploader(true, enableBackupUrl, serverUrl, store, TrackerConfig.INSTANCE.dns, TrackerConfig.INSTANCE.okHttpClientBuilder);
			// Gives the dispatcher the configured uploadDurationMs and a callback into
			// uploadPendingData.
			TrackerTaskDispatcher.start(application, TrackerConfig.INSTANCE.uploadDurationMs, () -> uploadPendingData());
			// ready must be true before flushCache, because flushCache calls dispatchEvent while
			// holding the cache lock, and a dispatch that is not ready would add to the very list
			// being iterated.
			ready.compareAndSet(false, true);
			flushCache();
		}
	}

	/**
	 * 应用配置
	 * @param builder config builder
	 */
	public final void applyConfig(TrackerConfig.Builder builder) {
		// Builds a fresh TrackerConfig into the global INSTANCE, so events processed afterwards
		// see the new settings, then copies identity fields into the shared device and app
		// singletons.
		if (PatchProxy.proxyVoid1Para(builder, this, TrackerBase.class, 38692)) {
			return;
		}
		// 保存配置
		TrackerConfig.INSTANCE = builder.build();
		TrackerLogger.info("init() TrackerConfig=%s", TrackerConfig.INSTANCE);
		TrackerLogger.setLogEnable(TrackerConfig.INSTANCE.logEnable);
		TrackerLogger.setLogDebugEnable(TrackerConfig.INSTANCE.logDebugEnable);
		// The uploader is built from these two fields in init2, so they must be set here before
		// that.
		enableBackupUrl = TrackerConfig.INSTANCE.isEnableBackupUrl;
		serverUrl = TrackerConfig.INSTANCE.backupUrl;
		TrackerEventDevice.INSTANCE.deviceId = TrackerConfig.INSTANCE.deviceId;
		TrackerEventDevice.INSTANCE.osVersionName = TrackerConfig.INSTANCE.osVersionName;
		TrackerEventDevice.INSTANCE.osVersionCode = TrackerConfig.INSTANCE.osVersionCode;
		TrackerEventDevice.INSTANCE.deviceAbi = TrackerConfig.INSTANCE.deviceAbi;
		TrackerEventDevice.INSTANCE.deviceBrand = TrackerConfig.INSTANCE.brand;
		TrackerEventDevice.INSTANCE.deviceModel = TrackerConfig.INSTANCE.model;

		TrackerEventApp.INSTANCE.appNameBiz = TrackerConfig.INSTANCE.appNameBiz;
		TrackerEventApp.INSTANCE.appVersionName = TrackerConfig.INSTANCE.appVersionName;
		TrackerEventApp.INSTANCE.appVersionCode = TrackerConfig.INSTANCE.appVersionCode;
		TrackerEventApp.INSTANCE.channel = TrackerConfig.INSTANCE.channel;
		TrackerEventApp.INSTANCE.appAbi = TrackerConfig.INSTANCE.appAbi;
		TrackerEventApp.INSTANCE.isOversea = TrackerConfig.INSTANCE.isOversea;
	}

	/**
	 * 分发事件
	 * @param detail event detail
	 */
	public final void dispatchEvent(TrackerEventDetail detail) {
		if (PatchProxy.proxyVoid1Para(detail, this, TrackerBase.class, 38715)) {
			return;
		}
		// Fast path skips the lock once ready; the recheck under the cache lock covers a race with
		// init2, because flushCache takes that lock only after ready is set and so still flushes
		// anything cached here.
		if (!isReady()) {
			synchronized (cache) {
				if (!isReady()) {
					addToCache2(detail);
					return;
				}
			}
		}
		// lazy store
		if (TrackerConfig.INSTANCE.lazyStore && !lazyStoreActive && TrackerConfig.INSTANCE.lazyStoreOptWhiteList.contains(detail.eventName)) {
			// A whitelisted event while lazy store is on but not yet active is parked in cache for
			// a later flushCache; lazyStore true requires a non-null lazyStoreOptWhiteList because
			// contains is called on it.
			addToCache2(detail);
			TrackerLogger.info("lazy_store: " + detail.eventName);
			return;
		}
		enqueueEvent(detail);
	}


	public final boolean isReady() {
		PatchProxyResult proxy = PatchProxy.proxy0Para(this, TrackerBase.class, 38699);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		// initialized alone is already true while init2 is still building the store and uploader,
		// so both flags are checked.
		return initialized.get() && ready.get();
	}


	/**
	 * 刷新缓存中的事件
	 */
	public final void flushCache() {
		if (PatchProxy.proxyVoid0Para(this, TrackerBase.class, 38701)) {
			return;
		}
		TrackerLogger.debug("handleCache() cache size=%s", cache.size());
		synchronized (cache) {
			// Lazy mode dispatches non-whitelisted events and keeps whitelisted ones while
			// lazyStoreActive is false; for example, cache [a, w, b] with w whitelisted dispatches
			// a and b and leaves lazyCacheSize at 1.
			if (TrackerConfig.INSTANCE.lazyStore) {
				List<String> optWhiteList = TrackerConfig.INSTANCE.lazyStoreOptWhiteList;
				Iterator<TrackerEventDetail> iterator = cache.iterator();
				while (iterator.hasNext()) {
					TrackerEventDetail event = iterator.next();
					if (lazyStoreActive || !optWhiteList.contains(event.eventName)) {
						// Runs under the cache lock; because ready is true and the event is not
						// held back, dispatchEvent queues it instead of adding it back to the list
						// being walked.
						dispatchEvent(event);
						// iterator.remove is the only way to drop entries here without breaking
						// the ongoing iteration.
						iterator.remove();
					} else {
						TrackerLogger.info("lazy_store: " + event.eventName);
					}
				}
				lazyCacheSize = cache.size();
			} else {
				// Every cached event is queued, then the list is cleared in one step;
				// dispatchEvent does not re-add any of them because ready is already true.
				for (TrackerEventDetail event : cache) {
					dispatchEvent(event);
				}
				cache.clear();
			}
		}
	}


	/**
	 * 路由事件
	 * @param tracker TrackerEvent
	 */
	public void trackNativeEvent(TrackerEventDetail.Builder tracker) {
		if (PatchProxy.proxyVoid1Para(tracker, this, TrackerBase.class, 38724)) {
			return;
		}
		// 原生事件
		eventCount.incrementAndGet();
		// Tags the event NATIVE and marks it real-time when its name is in RealTimeEventLists;
		// that flag later puts it at the front of the worker queue and sends it straight to
		// upload.
		TrackerEventDetail event = tracker.setEventType(EventType.NATIVE).build();
		event.isRealTime = RealTimeEventLists.INSTANCE.isRealTimeEvent(event.eventName);
		dispatchEvent(event);
	}


	/**
	 * 入队事件
	 * @param eventDetail event detail
	 */
	public final void enqueueEvent(TrackerEventDetail eventDetail) {
		if (PatchProxy.proxyVoid1Para(eventDetail, this, TrackerBase.class, 38718)) {
			return;
		}
		if (eventDetail == null) {
			return;
		}
		// The environment snapshot is created on the caller's thread before the handoff, so it is
		// taken at enqueue time rather than when the worker runs.
		TrackerEventEnv env = TrackerEventEnv.createInstance();
		// 事件存储和上传操作在TrackerEncoder-APM-Lite线程中
		executor.execute(new TrackerRunnable(eventDetail.eventName, eventDetail.isRealTime) {
			@Override
			public void run() {
				if (PatchProxy.proxyVoid0Para(this, getClass(), 38627)) {
					return;
				}
				TrackerEvent event = new TrackerEvent(eventDetail, env);
				//添加 当前zone字段
				eventDetail.zone = DataZoneController.getZone();
				TrackerLogger.debug("track() zone=%s TrackerEvent=%s", eventDetail.zone, event);
				TrackerLogger.logDetail("track() zone=%s TrackerDetail=%s ", eventDetail.zone, event.getDetail());
				// Listeners are notified before the sampling and app checks, so they also see
				// events that are never encoded; the event name is passed as the sessionId
				// argument.
				notifyListeners(eventDetail, eventDetail.eventName);
				// IConfig.isHit decides sampling from user id, event name, union id and the
				// event's sample rate; a miss drops the event here, with nothing stored or
				// uploaded.
				if (!TrackerConfig.INSTANCE.config.isHit(event.getUser().userId, eventDetail.eventName, eventDetail.eventUnionId, eventDetail.eventSample)) {
					return;
				}
				if (event.getApp() == null) {
					return;
				}
				// sentCount is incremented only after encoding, so it counts just the events that
				// passed both checks.
				byte[] jsonData = TrackerEncoder.encode(event);
				sentCount.incrementAndGet();
				// The size check only reports; the event carries on whatever its size.
				checkDataSize(eventDetail, jsonData);
				// Real-time events bypass the store and go straight into the uploader's queue.
				if (eventDetail.isRealTime) {
					uploadEvent(eventDetail.eventName, eventDetail.eventId, jsonData);
				} else {
					// A stored event normally triggers an upload; with lazyEmit on and lazy store
					// inactive, the upload is skipped and the data waits in the store; if saving
					// fails, the data is uploaded directly instead.
					if (storeEvent(eventDetail.eventName, eventDetail.eventId, jsonData, eventDetail.zone)) {
						if (lazyStoreActive) {
							triggerUpload();
						} else {
							if (TrackerConfig.INSTANCE.lazyEmit) {
								TrackerLogger.info("------upload_skip(" + eventDetail.eventName + ")-------");
							} else {
								triggerUpload();
							}
						}
					} else {
						uploadEvent(eventDetail.eventName, eventDetail.eventId, jsonData);
					}
				}
			}
		});
	}

	/**
	 * 存储事件数据
	 * @param eventName event name
	 * @param eventId   event uuid
	 * @param jsonData  json string
	 * @param zone      zone for stored data
	 * @return true if saved to local store
	 */
	public final boolean storeEvent(String eventName, String eventId, byte[] jsonData, String zone) {
		PatchProxyResult proxy = PatchProxy.proxy4Para(eventName, eventId, jsonData, zone, this, TrackerBase.class, 38721);
		if (proxy.isSupported) {
			return ((Boolean) proxy.result).booleanValue();
		}
		// Returns whatever store.saveData reports, and enqueueEvent relies on that result to
		// choose between upload trigger and direct upload.
		return store.saveData(new TrackerData(-1L, eventName, eventId, jsonData, zone));
	}

	/**
	 * 触发上传
	 */
	public final void triggerUpload() {
		if (PatchProxy.proxyVoid0Para(this, TrackerBase.class, 38722)) {
			return;
		}
		TrackerTaskDispatcher.dispatchUpload();
	}

	/**
	 * 上传当前事件
	 * @param jsonData event json string
	 */
	public final void uploadEvent(String eventName, String eventId, byte[] jsonData) {
		if (PatchProxy.proxyVoid3Para(eventName, eventId, jsonData, this, TrackerBase.class, 38723)) {
			return;
		}
		// Unlike the record built in storeEvent, this record uses the four-argument constructor
		// and carries no zone.
		TrackerData data = new TrackerData(-1L, eventName, eventId, jsonData);
		uploader.enqueue(data);
	}

	/**
	 * 组件就绪之前，缓存事件数据
	 * @param eventDetail event detail
	 */
	public final void addToCache2(TrackerEventDetail eventDetail) {
		if (PatchProxy.proxyVoid1Para(eventDetail, this, TrackerBase.class, 38714)) {
			return;
		}
		TrackerLogger.debug("addToCache() TrackerEventDetail=%s", eventDetail);
		// The lock is reentrant, so calls made while already holding it, as in dispatchEvent, do
		// not block.
		synchronized (cache) {
			cache.add(eventDetail);
		}
	}

	/**
	 * 检查数据大小是否超过限制
	 * @param eventDetail 事件详情
	 * @param jsonData 事件json数据
	 */
	public final void checkDataSize(TrackerEventDetail eventDetail, byte[] jsonData) {
		if (PatchProxy.proxyVoid2Para(eventDetail, jsonData, this, TrackerBase.class, 38719)) {
			return;
		}
		// 检查数据是否超过1MB
		if (TrackerConfig.INSTANCE.trackerDataEnv == TrackerDataEnv.DEV && jsonData.length > 1024 * 1024) {
			double sizeMB = jsonData.length / (1024.0 * 1024.0);
			HashMap<String, String> data = new HashMap<>();
			data.put("apmlite_event_name", eventDetail.eventName);
			data.put("apmlite_data_size", String.valueOf(sizeMB));
			data.put("apmlite_event_type", String.valueOf(eventDetail.eventType));
			// Reported through the configured sentryReporter, with event name, size in MB and
			// event type as extra data.
			TrackerConfig.INSTANCE.sentryReporter.reportCustomErrorToSentry("apmlite_data_size_exceeded", 1.0,
					new ApmliteDataSizeExceeded("[event:" + eventDetail.eventName + "] data size exceeds 1MB"),
					data, new HashMap<>());
			TrackerLogger.info("track() ApmliteDataSizeExceeded! eventName=" + eventDetail.eventName + " data size= " + sizeMB + " MB" );
		}
	}


	private void uploadPendingData() {
		if (PatchProxy.proxyVoid0Para(this, TrackerBase.class, 38748)) {
			return;
		}
		// Callback given to the dispatcher in init2; passes DataZoneController.isEnabled() to the
		// uploader's trigger.
		uploader.triggerUpload(DataZoneController.isEnabled());
	}

	/**
	 * 创建事件处理线程
	 */
	public static Thread createThread(Runnable runnable) {
		PatchProxyResult proxy = PatchProxy.proxy1Para(runnable, null, TrackerBase.class, 38750);
		if (proxy.isSupported) {
			return (Thread) proxy.result;
		}
		// The executor's thread factory uses this, so the worker thread is named
		// TrackerEncoder-APM-Lite.
		return new Thread(runnable, "TrackerEncoder-APM-Lite");
	}

	@TryCatchReviewed
	public void notifyListeners(TrackerEventDetail eventDetail, String sessionId) {
		if (PatchProxy.proxyVoid2Para(eventDetail, sessionId, this, TrackerBase.class, 38731)) {
			return;
		}
		// Listeners whose eventNames is null or empty receive nothing; each matching listener gets
		// its own eventDetail.copy() and is called on its own executor.
		for (ApmLiteListenerInfo listenerInfo : listeners) {
			try {
				if (listenerInfo.eventNames != null && !listenerInfo.eventNames.isEmpty()) {
					if (listenerInfo.eventNames.contains(eventDetail.eventName)) {
						TrackerEventDetail secureCopy = eventDetail.copy();
						listenerInfo.executor.execute(() -> notifyListener(listenerInfo, secureCopy, sessionId));
					}
				}
			} catch (Exception e) {
				// Catching per listener keeps one failing listener, such as an executor that
				// rejects work, from stopping the rest; exceptions thrown later inside onEvent are
				// not caught here.
				XHSLog.errorAppLogWithThrowable("TrackerBase", "Failed to notify listener for event: " + eventDetail.eventName, e);
			}
		}
	}

	public static void notifyListener(ApmLiteListenerInfo listenerInfo, TrackerEventDetail secureCopy, String sessionId) {
		if (PatchProxy.proxyVoid3Para(listenerInfo, secureCopy, sessionId, null, TrackerBase.class, 38745)) {
			return;
		}
		listenerInfo.listener.onEvent(secureCopy, sessionId);
	}


	/**
	 * Pairs a listener with the event names it wants and the executor its callback runs on.
	 */
	public static class ApmLiteListenerInfo {
		public List<String> eventNames;
		public Executor executor;
		public ApmLiteListener listener;
	}

	/**
	 * 存储跟上传的执行线程基类
	 */
	public static abstract class TrackerRunnable implements Runnable, Comparable<TrackerRunnable> {
		public final String eventName;
		public final boolean realTime;

		public TrackerRunnable(String eventName, boolean realTime) {
			this.eventName = eventName;
			this.realTime = realTime;
		}

		@Override
		public int compareTo(TrackerRunnable o) {
			PatchProxyResult proxy = PatchProxy.proxy1Para(o, this, TrackerRunnable.class, 38652);
			if (proxy.isSupported) {
				return ((Integer) proxy.result).intValue();
			}
			// Real-time tasks sort before non-real-time ones; two tasks of the same kind compare
			// equal, so their relative order is not fixed.
			if (realTime && !o.realTime) {
				return -1;
			} else if (!realTime && o.realTime) {
				return 1;
			}
			return 0;
		}
	}
}
