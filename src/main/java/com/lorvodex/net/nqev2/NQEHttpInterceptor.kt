/*
 * An OkHttp interceptor that groups in-flight requests into time-window buckets and starts an
 * active network-quality probe when a bucket still holds too many requests at its check time. When
 * both NQE switches are on and the request is not a retry, intercept starts a one-time scheduler
 * in TrafficBusManager, registers the request with the current Bus, proceeds, and removes it from
 * that Bus in finally. The scheduler replaces currentBus every interval seconds. Each Bus checks
 * its own count after twice the interval and then drops out of the manager's map.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.entities.NQEHttpInterceptorConfig
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class NQEHttpInterceptor : Interceptor {
    @Suppress("LocalVariableName")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val proxy =
            PatchProxy.proxy1Para(chain, this, NQEHttpInterceptor::class.java, 42964)
        return if (proxy.isSupported) {
            proxy.result as Response
        } else when {
            //  检查NQE v2开关是否开启
            !NQEManager.isEnabled() -> chain.proceed(chain.request())
            //  检查NQE v2切流-HTTP拦截器开关
            !NQEManager.getConfigHelper().getInterceptorConfig().enable -> chain.proceed(chain.request())
            //  执行NQE v2切流
            else -> {
                val request = chain.request()
                //  如果是重试请求, 则不切流
                val XhsNetTracker = request.tag(XhsNetOkhttpTracker::class.java)
                // A request whose tracker's last trace has retry == 1 passes straight through
                // without being counted, so retries do not add to a bucket.
                if (XhsNetTracker != null && XhsNetTracker.lastHttpTrace?.retry == 1) {
                    chain.proceed(request)
                } else {
                    val trafficBusManager = TrafficBusManager
                    // Only the first call starts the scheduler, because of the compareAndSet
                    // inside, so a config passed on later calls does not change the interval.
                    trafficBusManager.startScheduler(NQEManager.getConfigHelper().getInterceptorConfig())
                    // This is null before the scheduler's first tick creates a bus; the request
                    // then goes uncounted.
                    val bus = trafficBusManager.tagRequest(request)
                    var response: Response? = null
                    var _exception: IOException? = null
                    // The IOException is held and rethrown after finally, so the request always
                    // leaves its bus whether proceed returned or threw.
                    try {
                        response = chain.proceed(request)
                    } catch (e: IOException) {
                        _exception = e
                    } finally {
                        //  无论请求是否失败,最后都要解除埋点
                        trafficBusManager.untrackRequest(request, bus)
                    }
                    if (_exception != null) {
                        throw _exception
                    }
                    // This is non-null here because reaching this line means proceed returned
                    // without an exception.
                    response!!
                }
            }
        }
    }

    object TrafficBusManager {
        /**
         * The scheduler thread replaces this on each tick, and tagRequest reads it from request
         * threads.
         */
        private var currentBus: Bus? = null
        private val schedulerStarted = AtomicBoolean(false)
        /**
         * This keeps each live Bus referenced, with its id as the value, until its delayed check
         * calls removeBus.
         */
        private val busRequests = ConcurrentHashMap<Bus, Int>()

        fun startScheduler(config: NQEHttpInterceptorConfig) {
            if (PatchProxy.proxyVoid1Para(
                    config,
                    this,
                    TrafficBusManager::class.java,
                    42956
                )
            ) {
                return
            }
            // For example, with interval 5 a new bus starts every 5 s and is checked 10 s later. A
            // request tagged at t=4 joins the bus from t=0, which is checked at t=10, so two buses
            // overlap at any time.
            if (schedulerStarted.compareAndSet(false, true)) {
                // 未配置有效周期时默认 5 秒
                val interval = if (config.interval <= 0L) 5L else config.interval
                ConcurrentUtil.scheduledExecutor.scheduleAtFixedRate({
                    // 每隔一个切流时间周期，创建一个新的桶
                    // 并且让现有桶被动到期
                    if (!PatchProxy.proxyVoid1Para(
                            interval,
                            null,
                            TrafficBusManager::class.java,
                            42961
                        )
                    ) {
                        currentBus = createBus()
                        currentBus?.scheduleCheck(interval * 2)
                    }
                }, 0, interval, TimeUnit.SECONDS)
            }
        }

        fun tagRequest(
            request: Request
        ): Bus? {
            val proxy =
                PatchProxy.proxy1Para(
                    request,
                    this,
                    TrafficBusManager::class.java,
                    42957
                )
            if (proxy.isSupported) {
                return proxy.result as Bus?
            }
            // currentBus is read once, so the bus that tracks the request is the same one returned
            // for untracking, even if the scheduler swaps it in between.
            val bus = currentBus
            bus?.trackRequest(request)
            return bus
        }

        fun untrackRequest(request: Request, bus: Bus?) {
            if (PatchProxy.proxyVoid2Para(
                    request,
                    bus,
                    this,
                    TrafficBusManager::class.java,
                    42958
                )
            ) {
                return
            }
            // A null bus, meaning an untracked request, makes this a no-op.
            bus?.untrackRequest(request)
        }

        fun createBus(): Bus {
            val proxy =
                PatchProxy.proxy0Para(this, TrafficBusManager::class.java, 42959)
            if (proxy.isSupported) {
                return proxy.result as Bus
            }
            // Each bus keeps the config current at its creation, so a new diffCount takes effect
            // from the next bus.
            val bus = Bus(config = NQEManager.getConfigHelper().getInterceptorConfig())
            busRequests[bus] = bus.id
            return bus
        }

        fun removeBus(bus: Bus) {
            if (PatchProxy.proxyVoid1Para(
                    bus,
                    this,
                    TrafficBusManager::class.java,
                    42960
                )
            ) {
                return
            }
            busRequests.remove(bus)
        }
    }

    /**
     * A bucket of requests tagged during one scheduler window. Its id comes from a counter shared
     * by all buses.
     */
    class Bus(val config: NQEHttpInterceptorConfig) {
        companion object {
            private val idCounter = AtomicInteger(0)
        }

        val id = idCounter.getAndIncrement()
        /**
         * Requests are keyed by their Request instance, and the value is only this bus's id.
         */
        private val requests = ConcurrentHashMap<Request, Int>()

        /**
         * 启动桶的延迟检查任务
         */
        fun scheduleCheck(delayTime: Long): Future<*> {
            val proxy =
                PatchProxy.proxy1Para(delayTime, this, Bus::class.java, 42923)
            if (proxy.isSupported) {
                return proxy.result as Future<*>
            }
            return ConcurrentUtil.scheduledExecutor.schedule(Runnable {
                // 检查桶状态并释放
                if (!PatchProxy.proxyVoid1Para(this, null, Bus::class.java, 42932)) {
                    // This counts requests tagged to this bus that have not yet been untracked. It
                    // must strictly exceed diffCount: with diffCount 3, four outstanding requests
                    // trigger the probe.
                    if (requestCount() > config.diffCount) {
                        NQEManager.calcNQEScoreByActiveProbe(
                            "NQEHttpInterceptor",
                            true
                        )
                    }
                    // 移除当前桶（让GC回收）
                    TrafficBusManager.removeBus(this)
                }
            }, delayTime, TimeUnit.SECONDS)
        }

        fun requestCount(): Int {
            val proxy =
                PatchProxy.proxy0Para(this, Bus::class.java, 42926)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return requests.size
        }

        fun trackRequest(request: Request) {
            if (PatchProxy.proxyVoid1Para(
                    request,
                    this,
                    Bus::class.java,
                    42927
                )
            ) {
                return
            }
            requests[request] = id
        }

        fun untrackRequest(request: Request) {
            if (PatchProxy.proxyVoid1Para(
                    request,
                    this,
                    Bus::class.java,
                    42929
                )
            ) {
                return
            }
            requests.remove(request)
        }
    }
}
