// Stand-in for the system's media store provider (authority "media"), which belongs to the host:
// it serves the image and video files that the host added, by id. A query by id (or by orig_id on
// the thumbnails table) gives the row's _id and _data (the file's path); a file opens by id; a
// thumbnail (with EXTRA_SIZE, or on the thumbnails table) is the image itself or, for a video,
// its representative frame that MediaMetadataRetriever reads, served after the item's delay
// unless the request is cancelled first.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaProvider extends ContentProvider {
    private final Map<Long, Item> items = new ConcurrentHashMap<>();

    private static final class Item {
        final File file;
        final String type;
        final long delayMs;

        Item(File file, String type, long delayMs) {
            this.file = file;
            this.type = type;
            this.delayMs = delayMs;
        }
    }

    /** The host puts a file in the store under an id; its thumbnail takes delayMs to make. */
    public void add(long id, File file, String mimeType, long delayMs) {
        items.put(id, new Item(file, mimeType, delayMs));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private Long id(Uri uri) {
        String origId = uri.getQueryParameter("orig_id");
        try {
            return Long.valueOf(origId != null ? origId : uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Item item(Uri uri) throws FileNotFoundException {
        Long id = id(uri);
        Item item = id == null ? null : items.get(id);
        if (item == null) throw new FileNotFoundException("No media item " + uri);
        return item;
    }

    @Override
    public String getType(Uri uri) {
        Long id = id(uri);
        return id == null || !items.containsKey(id) ? null : items.get(id).type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        Long id = id(uri);
        if (id != null && items.containsKey(id)) cursor.addRow(new Object[] {id, items.get(id).file.getPath()});
        return cursor;
    }

    /** Every read comes here: ContentResolver opens "r" as a typed file of any type. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        Item item = item(uri);
        boolean thumbnail = uri.getPath().contains("/thumbnails/") || opts != null && opts.containsKey(ContentResolver.EXTRA_SIZE);
        File file = thumbnail ? thumbnail(id(uri), item, signal) : item.file;
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private File thumbnail(long id, Item item, CancellationSignal signal) throws FileNotFoundException {
        for (long waited = 0; waited < item.delayMs; waited += 10) {
            if (signal != null) signal.throwIfCanceled();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        // An image's thumbnail is its whole file at full size, where the system provider scales it
        // to the requested size.
        if (!item.type.startsWith("video/")) return item.file;
        File frame = new File(getContext().getCacheDir(), "frame-" + id + ".png");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            retriever.setDataSource(item.file.getPath());
            Bitmap bitmap = retriever.getFrameAtTime(-1);
            retriever.release();
            if (bitmap == null) throw new FileNotFoundException("No frame in " + item.file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return frame;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused here by throwing, unlike the system provider, which supports insert,
        // update and delete.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
