/*
 * Holds lazily built thread fetchers and a thread-name pattern; the chosen fetcher is the first in
 * a fixed four-item list whose isSuitable(false) is true, read through a PatchProxy-guarded
 * getter.
 */
package com.lorvodex.utils.async.analysis

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.analysis.fetch.ProcThreadFetch
import com.lorvodex.utils.async.analysis.fetch.PsThreadFetch
import com.lorvodex.utils.async.analysis.fetch.TPsThreadFetch
import com.lorvodex.utils.async.analysis.fetch.TopThreadFetch
import com.lorvodex.utils.async.analysis.impl.ISuitableThreadFetch
import com.lorvodex.utils.async.analysis.impl.IThreadFullFetch
import com.lorvodex.utils.async.analysis.sys.ProcSystemAnalysis

internal object ThreadFetchAdapter : IThreadFullFetch {
    private val procThreadFetchLazy = lazy { ProcThreadFetch() }

    private val commThreadFetchLazy = lazy { PsThreadFetch() }

    private val tCommThreadFetchLazy = lazy { TPsThreadFetch() }

    private val topThreadFetchLazy = lazy { TopThreadFetch() }

    private val procSystemAnalysisLazy = lazy { ProcSystemAnalysis }

    /**
     * List order sets priority: ProcThreadFetch is tried first and TopThreadFetch last; these are
     * separate instances from the single-fetcher lazies above.
     */
    private val threadFetchListLazy: Lazy<ArrayList<ISuitableThreadFetch>> = lazy {
        arrayListOf<ISuitableThreadFetch>(
                ProcThreadFetch(),
                PsThreadFetch(),
                TPsThreadFetch(),
                TopThreadFetch()
        )
    }

    private val suitableThreadFetchLazy: Lazy<ISuitableThreadFetch> = lazy {
        // first throws NoSuchElementException if no fetcher is suitable; only a successful pick is
        // cached.
        ThreadFetchAdapter.threadFetchList.first { it.isSuitable(false) }
    }

    /**
     * Matches names ending in digits, optionally after -, _, # or |, names with a hyphenated
     * number inside, and one fixed connection-pool worker prefix.
     */
    private val threadNamePattern = Regex("([\\S]+\\d+)|([\\s\\S]+[-|_|#]\\d+)|([\\S]+[-]\\d+[-][\\S]+)|(RefQueueWorker@org.apache.http.impl.conn.tsccm.ConnPoolByRoute@[\\S]+)")

    private val threadFetchList: List<ISuitableThreadFetch>
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ThreadFetchAdapter::class.java, 33809)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as List<ISuitableThreadFetch>
            } else {
                threadFetchListLazy.value
            }
        }
}
