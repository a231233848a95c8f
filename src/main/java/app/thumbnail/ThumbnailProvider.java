/*
 * Serves ThumbnailApi requests by loading MediaStore images or videos on a worker pool. Each
 * request is answered through its callback with a map describing native pixels, a failure Result,
 * or null for cancellation. requestThumbnail keeps each request's future, signal and once-wrapped
 * callback in requests, and cancelRequest uses them to stop the work and answer. ThumbnailStats is
 * shared across threads and tracks the requests in flight and which loading path served each one.
 */
package app.thumbnail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.util.Size;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.FutureTarget;
import com.talrobex.ainas.local_thumb.NativeBuffer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.api.ThumbnailApi;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailProvider implements ThumbnailApi {
    public static final Marker DEFAULT_MARKER = new Marker(null);

    /**
     * Cancellation is answered with null, which differs from both a success map and a failure
     * Result.
     */
    public static final Object CANCELLED_RESULT = null;

    public static final BitmapFactory.Options THUMBNAIL_OPTIONS;
    static {
        // 彩色解码
        BitmapFactory.Options tmp = new BitmapFactory.Options();
        // Four bytes per pixel, which matches the buffer size BitmapConverter computes. These
        // options are used by the pre-Q MediaStore thumbnail calls.
        tmp.inPreferredConfig = Bitmap.Config.ARGB_8888;
        THUMBNAIL_OPTIONS = tmp;
    }

    public final Context appContext;

    public final ContentResolver resolver;

    /**
     * Half the processor count plus one, using integer division: 8 cores give 5 threads, and 1
     * core gives 1.
     */
    public final ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() / 2 + 1);

    /**
     * Used only to deliver cancellation answers from cancelRequest, so those answers never wait
     * behind decoding work on the pool.
     */
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Maps a request id to its in-flight request. Entries leave through cancelRequest, the task's
     * finally block or the isDone check after submit; putting an id that is already present
     * replaces the older entry.
     */
    public final ConcurrentHashMap<Long,ThumbnailRequest> requests = new ConcurrentHashMap<>();

    public ThumbnailProvider(Context ctx){
        Intrinsics.checkNotNullParameter(ctx,"context");
        Context ctxNew = ctx.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctxNew,"context.applicationContext");
        this.appContext = ctxNew;
        ContentResolver resolver = this.appContext.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(resolver,"ctx.contentResolver");
        this.resolver = resolver;
    }

    @Override
    public void cancelRequest(long requestId) {
        // Removing the entry before cancelling means a repeat cancel, or a cancel after the task
        // has finished, finds nothing and does nothing.
        ThumbnailRequest request = requests.remove(requestId);
        if (!(request == null)) {
            // cancel(false) keeps a queued task from starting but does not interrupt a running
            // one. A running task stops through the signal, which it checks between steps and
            // hands to the loaders.
            request.getFuture().cancel(false);
            request.getSignal().cancel();
            // 取消成功时回调取消结果
            if (request.getFuture().isCancelled()) {
                // A task that never starts does not take its entry out of the active requests.
                ThumbnailStats.INSTANCE.getActiveRequests().remove(requestId);
                singleExecutor.execute(() -> reportCancel(this, request));
            }
        }
    }

    @Override
    public Map<String, Long> getStatsMap() {
        return ThumbnailStats.INSTANCE.snapshot();
    }

    @Override
    public void requestThumbnail(String assetId, long requestId, long width, long height, boolean isVideo, Function1<? super Result<Map<String, Object>>, Unit> callback) {
        Intrinsics.checkNotNullParameter(assetId,"assetId");
        Intrinsics.checkNotNullParameter(callback,"callback");
        long startNanos = System.nanoTime();
        // The same start time later gives the elapsed time added to totalRequestMs, so time spent
        // queued is counted too.
        ThumbnailStats.INSTANCE.getActiveRequests().put(requestId, startNanos);
        CancellationSignal signal = new CancellationSignal();
        // A task that is already running when the request is cancelled answers too, so only the
        // first answer, the task's or cancelRequest's, is sent.
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet lets only the call that flips false to true reach the callback. Any later
        // call returns Unit and is dropped.
        Function1 once = value -> answered.compareAndSet(false, true) ? ((Function1) callback).invoke(value) : Unit.INSTANCE;
        // 记录 key，方便 cancelRequest()
        Future task = threadPool.submit(new ThumbnailTask(this, assetId, width, height, isVideo, once, signal, startNanos, requestId));
        Intrinsics.checkNotNullExpressionValue(task, "task");
        requests.put(requestId,new ThumbnailRequest(task,signal,once));
        // A task that finished before its entry was stored could not take it out.
        if (task.isDone()) {
            requests.remove(requestId);
        }
    }

    @Override
    public void resetStats() {
        // Also clears the active-request map, so requests still running drop out of it, and their
        // later removals find nothing.
        ThumbnailStats.INSTANCE.reset();
    }

    public final static class Marker {
        public Marker(DefaultConstructorMarker marker) {
            this();
        }

        public Marker() {
        }
    }

    /**
     * Runs on a pool thread. Cancellation from either the signal (also as the cause of the
     * loader's IOException) or a future becomes CANCELLED_RESULT; any other exception becomes a
     * failure Result.
     */
    public static final void renderThumbnail(ThumbnailProvider owner, String assetId, long width, long height, boolean isVideo, Function1 callback, CancellationSignal signal, long startNanos, long requestId) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(assetId, "$assetId");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(signal, "$signal");
        // processRequest answers by itself once a bitmap exists. Exceptions that reach this catch
        // come from the cancel checks, from parsing the id or from loading the bitmap.
        try {
            owner.processRequest(assetId, width, height, isVideo, callback, signal, startNanos);
        } catch (Exception e) {
            if (e instanceof OperationCanceledException || e instanceof CancellationException
                    || e.getCause() instanceof OperationCanceledException) {
                callback.invoke(CANCELLED_RESULT);
            } else {
                // A non-numeric assetId, for example, arrives here as a NumberFormatException and
                // is answered as a failure.
                callback.invoke(ResultKt.createFailure(e));
            }
        }finally {
                // Runs on every outcome, so once the task ends neither the stats map nor requests
                // holds this id.
                ThumbnailStats.INSTANCE.getActiveRequests().remove(requestId);
                owner.requests.remove(requestId);
        }
    }

    public static final void reportCancel(ThumbnailProvider owner,ThumbnailRequest request){
        Intrinsics.checkNotNullParameter(owner,"this$0");
        Intrinsics.checkNotNullParameter(request,"$request");
        try {
            request.getCallback().invoke(CANCELLED_RESULT);
        } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
        }
    }

    public final Bitmap loadImageThumbnail(long id, Size size, CancellationSignal signal) throws IOException, InterruptedException, ExecutionException {
        Intrinsics.checkNotNullParameter(size,"size");
        Intrinsics.checkNotNullParameter(signal,"signal");
        signal.throwIfCanceled();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        Intrinsics.checkNotNullExpressionValue(uri,"withAppendedId(Images.Me…EXTERNAL_CONTENT_URI, id)");
        // 尺寸无效或超过 768 时走完整解码
        if (size.getWidth() <= 0 || size.getHeight() <= 0 || size.getWidth() > 768 || size.getHeight() > 768) {
            // For example, 1024x1024 or 0x300 is decoded here, while 256x256 goes to a system
            // thumbnail below.
            return decodeImage(uri, size, signal);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Each image request increments exactly one path counter: A or C here, or B or D in
            // decodeImage.
            ThumbnailStats.INSTANCE.getPathACount().incrementAndGet();
            // The signal is handed to loadThumbnail, so cancelling it can stop this load.
            Bitmap bitmap = this.resolver.loadThumbnail(uri,size,signal);
//            路径 A：Q+ 系统缩略图
            Intrinsics.checkNotNullExpressionValue(bitmap,"{\n            // 路径 A：Q+…, size, signal)\n        }");
            return bitmap;
        } else {
            ThumbnailStats.INSTANCE.getPathCCount().incrementAndGet();
            // getThumbnail takes no signal, so cancelling the signal cancels the MediaStore
            // thumbnail request for this id instead. If the signal is already cancelled, the
            // listener runs at once.
            signal.setOnCancelListener(() -> {
                MediaStore.Images.Thumbnails.cancelThumbnailRequest(resolver, id);
            });
            // The requested size is not passed on this path; MINI_KIND decides the size.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(this.resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, this.THUMBNAIL_OPTIONS);
            Intrinsics.checkNotNullExpressionValue(bitmap,"{\n            // 路径 C：< …_KIND, OPTIONS)\n        }");
            return bitmap;
        }
    }

    public final Bitmap decodeImage(Uri uri, Size target, CancellationSignal signal) throws IOException, InterruptedException, ExecutionException {
        Intrinsics.checkNotNullParameter(uri,"uri");
        Intrinsics.checkNotNullParameter(target,"target");
        Intrinsics.checkNotNullParameter(signal,"signal");
        signal.throwIfCanceled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThumbnailStats.INSTANCE.getPathBCount().incrementAndGet();
            ImageDecoder.Source source = ImageDecoder.createSource(this.resolver, uri);
            Intrinsics.checkNotNullExpressionValue(source,"createSource(resolver, uri)");
            // SizeHeaderListener sets the sample size, software allocation and sRGB once the
            // header is read.
            Bitmap bitmap = ImageDecoder.decodeBitmap(source, DecoderHelper.asHeaderListener(new SizeHeaderListener(target)));
            Intrinsics.checkNotNullExpressionValue(bitmap,"target: Size): Bitmap {\n…rSpace.Named.SRGB))\n    }");
            return bitmap;
        } else {
            ThumbnailStats.INSTANCE.getPathDCount().incrementAndGet();
            // Integer.MIN_VALUE is Glide's original-size value, so a non-positive target dimension
            // loads at full size. Hardware bitmaps are disallowed so the pixels can be copied out.
            FutureTarget ref = Glide.with(this.appContext).asBitmap().priority(Priority.IMMEDIATE).load(uri).disallowHardwareConfig().format(DecodeFormat.PREFER_ARGB_8888).submit(target.getWidth() > 0 ? target.getWidth() : Integer.MIN_VALUE,target.getHeight() > 0 ? target.getHeight() : Integer.MIN_VALUE);
            Intrinsics.checkNotNullExpressionValue(ref,"with(ctx).asBitmap()\n   …IGINAL,\n                )");

            // Cancelling the signal clears this Glide request.
            signal.setOnCancelListener(() -> Glide.with(appContext).clear(ref));
            // Blocks this pool thread until Glide finishes. A load failure surfaces as an
            // ExecutionException, which renderThumbnail answers as a failure.
            Object bitmap = ref.get();
            Intrinsics.checkNotNullExpressionValue(bitmap,"{\n            // 路径 D：< …      ref.get()\n        }");
            return (Bitmap)bitmap;
        }
    }

    public final Bitmap loadVideoThumbnail(long id, Size target, CancellationSignal signal) throws IOException {
        Intrinsics.checkNotNullParameter(target,"target");
        Intrinsics.checkNotNullParameter(signal,"signal");
        signal.throwIfCanceled();
        ThumbnailStats.INSTANCE.getVideoCount().incrementAndGet();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            Intrinsics.checkNotNullExpressionValue(uri,"withAppendedId(Video.Med…EXTERNAL_CONTENT_URI, id)");
            // A non-positive dimension falls back to 768x768, so a 0x300 request asks for 768x768.
            Size size = target.getWidth() > 0 && target.getHeight() > 0 ? target : new Size(768, 768);
            Bitmap bitmap = this.resolver.loadThumbnail(uri,size,signal);
            Intrinsics.checkNotNullExpressionValue(bitmap,"{\n            val uri = …, size, signal)\n        }");
            return bitmap;
        } else {
            signal.setOnCancelListener(() -> {
                MediaStore.Video.Thumbnails.cancelThumbnailRequest(resolver, id);
            });
            // As with images before Q, the requested size is not passed, and cancellation goes
            // through the listener set above.
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, this.THUMBNAIL_OPTIONS);
            Intrinsics.checkNotNullExpressionValue(bitmap, "{\n            signal.set…_KIND, OPTIONS)\n        }");
            return bitmap;
        }
    }

    public final void processRequest(String assetId, long width, long height, boolean isVideo, Function1 callback,CancellationSignal signal,long startNanos) throws IOException, InterruptedException, ExecutionException {
        signal.throwIfCanceled();
        // (int) keeps the low 32 bits of each long, so only values within int range pass through
        // unchanged.
        Size size = new Size((int) width, (int) height);
        // A non-numeric id throws NumberFormatException here, outside any try, so renderThumbnail
        // answers it.
        long id = Long.parseLong(assetId);
        signal.throwIfCanceled();
        Bitmap bitmap = isVideo ? this.loadVideoThumbnail(id, size, signal) : this.loadImageThumbnail(id, size, signal);
        try {
            signal.throwIfCanceled();
            // toMap recycles the bitmap whether or not the copy succeeds.
            Map map = BitmapConverter.toMap(bitmap);
            try {
                signal.throwIfCanceled();
            } catch (OperationCanceledException e) {
                // The pixels are not delivered, so their native buffer is freed here.
                NativeBuffer.free((Long) map.get("pointer"));
                throw e;
            }
            // Integer division drops the remainder: 2,999,999 ns since the request began adds 2
            // ms.
            long ms = (System.nanoTime() - startNanos) / 1000000;
            ThumbnailStats.INSTANCE.getTotalRequestMs().addAndGet(ms);
            ThumbnailStats.INSTANCE.getRequestCount().incrementAndGet();
            callback.invoke(map);
        } catch (Exception e) {
            // A cancellation after conversion is rethrown by the inner catch and lands here as the
            // null answer, with its buffer already freed.
            Object result =  (e instanceof  OperationCanceledException ? CANCELLED_RESULT : ResultKt.createFailure(e));
            callback.invoke(result);
        }
    }
}
