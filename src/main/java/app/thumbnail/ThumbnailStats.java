/*
 * Process-wide counters for thumbnail work, kept in static atomics so every provider and pool
 * thread updates the same values without locks. The accessors on INSTANCE return the live objects,
 * which callers increment directly. snapshot reads each counter into a string-keyed map, and reset
 * zeroes them all and empties the active-request map.
 */
package app.thumbnail;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ThumbnailStats {
    /**
     * INSTANCE only routes calls; all the state is static, so a second instance would see the same
     * values.
     */
    public static final ThumbnailStats INSTANCE = new ThumbnailStats();

    /**
     * In ThumbnailProvider, A counts system thumbnails on Q and later, B ImageDecoder decodes, C
     * MediaStore thumbnails before Q, and D Glide loads before Q.
     */
    public static final AtomicLong pathACount = new AtomicLong(0L);
    public static final AtomicLong pathBCount = new AtomicLong(0L);
    public static final AtomicLong pathCCount = new AtomicLong(0);
    public static final AtomicLong pathDCount = new AtomicLong(0L);
    public static final AtomicLong videoCount = new AtomicLong(0L);
    /**
     * Only successful requests add to these two, so their ratio is the mean success time: 1200 ms
     * over 40 requests gives 30 ms.
     */
    public static final AtomicLong totalRequestMs = new AtomicLong(0L);
    public static final AtomicLong requestCount = new AtomicLong(0L);

    /**
     * Maps a request id to its System.nanoTime start, for requests not yet finished or cancelled.
     */
    public static final ConcurrentHashMap<Long,Long> activeRequests = new ConcurrentHashMap<>();

    public final AtomicLong getPathACount() {
        return pathACount;
    }

    public final AtomicLong getPathBCount() {
        return pathBCount;
    }

    public final AtomicLong getPathCCount() {
        return pathCCount;
    }

    public final AtomicLong getPathDCount() {
        return pathDCount;
    }

    public final AtomicLong getVideoCount() {
        return videoCount;
    }

    public final AtomicLong getRequestCount() {
        return requestCount;
    }

    public final ConcurrentHashMap<Long,Long> getActiveRequests() {
        return activeRequests;
    }

    public final AtomicLong getTotalRequestMs() {
        return totalRequestMs;
    }

    /**
     * Each counter is read separately, so a snapshot taken while requests finish may pair values
     * from slightly different moments. activeRequests is not included.
     */
    public final Map<String, Long> snapshot() {
        return MapsKt.mapOf(TuplesKt.to("pathA", pathACount.get()),
                TuplesKt.to("pathB", pathBCount.get()),
                TuplesKt.to("pathC", pathCCount.get()),
                TuplesKt.to("pathD", pathDCount.get()),
                TuplesKt.to("pathV", videoCount.get()),
                TuplesKt.to("totalRequestMs", totalRequestMs.get()),
                TuplesKt.to("requestCount", requestCount.get()));
    }

    /**
     * Each counter is zeroed in turn rather than all at once, so concurrent increments can land
     * between these steps.
     */
    public final void reset() {
        pathACount.set(0L);
        pathBCount.set(0L);
        pathCCount.set(0L);
        pathDCount.set(0L);
        videoCount.set(0L);
        totalRequestMs.set(0L);
        requestCount.set(0L);
        activeRequests.clear();
    }

}
