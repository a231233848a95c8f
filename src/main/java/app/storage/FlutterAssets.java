/*
 * The shared instance holds no state, and loadDrawable wraps loadBitmap, turning its failures into
 * an empty drawable.
 */
package app.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

import io.flutter.FlutterInjector;

/*
* 从Flutter资源包中加载图片，并获取资源的查找键
*/

public final class FlutterAssets {

    public static final FlutterAssets INSTANCE = new FlutterAssets();

    public final String getAssetKey(String assetName) {
        // String.valueOf turns a null name into the text "null" before the lookup.
        String assetKey = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(String.valueOf(assetName));
        return assetKey;
    }

    /**
     * A null path becomes an empty one. Any exception from opening or decoding, or from a null
     * context, yields an empty BitmapDrawable instead of propagating.
     */
    public final BitmapDrawable loadDrawable(Context mContext, String path) {
        BitmapDrawable bitmapDrawable;
        try {
            String filePath = path == null ? "" : path;
            Bitmap bitmap = loadBitmap(mContext, filePath);
            Resources resources = mContext.getResources();

            bitmapDrawable = new BitmapDrawable(resources, bitmap);
        } catch (Exception e) {
            bitmapDrawable = new BitmapDrawable();
        }

        return bitmapDrawable;
    }

    /**
     * Opens the path relative to the app's asset root and closes the stream after decoding.
     * BitmapFactory returns null when the data is not an image, and failures to open are thrown to
     * the caller.
     */
    public final Bitmap loadBitmap(Context mContext, String path) throws IOException {
        AssetManager fluAssetManager = mContext.getAssets();
        Bitmap bitmap;
        try (InputStream fluInputStream = fluAssetManager.open(path)) {
            bitmap = BitmapFactory.decodeStream(fluInputStream);
        }

        return bitmap;
    }
}
