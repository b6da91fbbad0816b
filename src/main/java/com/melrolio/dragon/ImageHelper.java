/*
 * Loads drawable bitmaps and caches them by resource id, decoding each one at a target dpi that
 * applyDensity works out from the display metrics and a scale factor string resource. getBitmap
 * decodes each id at most once until releaseBitmap removes it, and isCached checks several ids at
 * once. Call applyDensity before the first decode, because cached bitmaps keep the dpi they were
 * loaded at. The attribute helpers read resource ids at indexes 4 and 5 of the extendui styled
 * attributes and apply them to views.
 */
package com.melrolio.dragon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.concurrent.ConcurrentHashMap;

public class ImageHelper {
    /**
     * Returns 0 and logs an error when no drawable has this name, and getBitmap returns null for
     * 0.
     */
    public static int findDrawableId(String name) {
        Resources res = DragonApp.getInstance().getResources();
        int resourceId = res.getIdentifier(name, "drawable", DragonApp.packageName);
        if (resourceId == 0)
            Logger.error("GameImageManager.java", "Can't get image by name: " + name);
        return resourceId;
    }

    static Bitmap getBitmap(int id) {
        return getBitmap(DragonApp.requireInstance().getBaseContext(), id);
    }

    public static Bitmap getBitmap(Context context, int id) {
        return getBitmap(context, id, false);
    }

    /**
     * Id 0 gives null. The second lookup inside the lock stops two threads that both missed the
     * cache from each decoding and storing the same id.
     */
    public static Bitmap getBitmap(Context context, int id, boolean recycle) {
        if (id == 0) {
            return null;
        }
        Bitmap bitmap = bitmapCache.get(id);
        if (bitmap == null) {
            synchronized (ImageHelper.class) {
                bitmap = bitmapCache.get(id);
                if (bitmap == null) {
                    // A new 1x1 ARGB_8888 bitmap is made on every miss and passed to the loader
                    // together with the current dpi.
                    Bitmap defBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    bitmap = StringFormatter.loadBitmapFromResource(context, id, dpi, defBitmap, false, recycle);
                    bitmapCache.put(id, bitmap);
                }
            }
        }
        return bitmap;
    }

    public static void applyDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dpi = dm.densityDpi;
        density = dm.density;
        scaleFactor = Float.parseFloat(context.getString(R.string.scale_factor));

        if (GameManager.debugLog) {
            Log.d("layout", dm.widthPixels + "x" + dm.heightPixels);
            Log.d("layout", "density=" + dm.density + ",densityDpi=" + dm.densityDpi);
            Log.d("layout", "width= " + (int) (dm.widthPixels / dm.density) + "dp");
            Log.d("layout", "height= " + (int) (dm.heightPixels / dm.density) + "dp");
            Log.d("layout", DragonApp.getStringById(R.string.layout));
        }

        // For example, a scale factor of 1.0 with density 1.5 gives 1.5, so dpi becomes 240 and
        // highDensity is set, while density 1.0 keeps the device's own densityDpi. The two checks
        // below come after this one, so their 160 overrides the 240.
        if (scaleFactor * density >= 1.5f) {
            dpi = 240;
            highDensity = true;
        }
        // On API level 8, dpi is forced to 160 whatever the density.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
            dpi = 160;

        if (dpiLocked)
            dpi = 160;
    }

    public static void setBackgroundImage(android.view.View view, int id) {
        // A negative id, such as the -1 default from setBackgroundFromAttrs, leaves the current
        // background unchanged, while 0 clears it.
        if (id < 0)
            return;
        if (id == 0) {
            view.setBackgroundDrawable(null);
            return;
        }
        Bitmap bitmap = getBitmap(view.getContext(), id);
        Drawable drawable = null;
        if (bitmap != null)
            drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
        else
            drawable = view.getContext().getResources().getDrawable(id);
        view.setBackgroundDrawable(drawable);
    }

    public static void setBackgroundFromAttrs(android.view.View view, AttributeSet attrs) {
        TypedArray stretchout = view.getContext().obtainStyledAttributes(attrs, ExtendUiAttrs.extendui);
        // With -1 as the default, a missing attribute leaves the background as it is instead of
        // clearing it.
        int backgroundid = stretchout.getResourceId(5, -1);
        stretchout.recycle();
        setBackgroundImage(view, backgroundid);
    }

    /**
     * Unlike setBackgroundImage, this goes through the framework's resource loading, so the cache
     * and the chosen dpi are not used; ids that are missing or zero are skipped.
     */
    public static void applyImageAttrs(ImageButton button, Context context, AttributeSet attrs) {
        int imageId = 0;
        int backgroundId = 0;
        if (attrs != null) {
            TypedArray stretchout = context.obtainStyledAttributes(attrs, ExtendUiAttrs.extendui);
            imageId = stretchout.getResourceId(4, 0);
            backgroundId = stretchout.getResourceId(5, 0);
            stretchout.recycle();
        }
        if (imageId != 0) {
            button.setImageResource(imageId);
        }
        if (backgroundId != 0) {
            button.setBackgroundResource(backgroundId);
        }
    }

    public static void applyImageAttrs(ImageView view, Context context, AttributeSet attrs) {
        int imageId = 0;
        int backgroundId = 0;
        if (attrs != null) {
            TypedArray stretchout = context.obtainStyledAttributes(attrs, ExtendUiAttrs.extendui);
            imageId = stretchout.getResourceId(4, 0);
            backgroundId = stretchout.getResourceId(5, 0);
            stretchout.recycle();
        }
        if (imageId != 0) {
            view.setImageResource(imageId);
        }
        if (backgroundId != 0) {
            view.setBackgroundResource(backgroundId);
        }
    }

    /**
     * The raw display density set by applyDensity, before the scale factor is applied.
     */
    public static float density;

    public final static float getScaleFactor() {
        return scaleFactor;
    }

    public static final int getDpi() {
        return dpi;
    }

    public static boolean isHighDensity() {
        return highDensity;
    }

    /**
     * With no arguments the loop never runs, so the result is true.
     */
    public static boolean isCached(int... ids) {
        for (int id : ids)
            if (! bitmapCache.containsKey(id))
                return false;
        return true;
    }

    /**
     * Later applyDensity calls also end with dpi at 160, but bitmaps that are already cached are
     * not decoded again.
     */
    static void lockLowDensity() {
        dpiLocked = true;
        dpi = 160;
    }
    /**
     * Only drops the cache entry, so the next getBitmap for this id decodes the resource again;
     * the bitmap itself is not recycled here.
     */
    public static void releaseBitmap(int id){
        bitmapCache.remove(id);
    }
    private static int dpi = 160;
    private static float scaleFactor = 1.0f;
    private static boolean highDensity = false;
    private static boolean dpiLocked = false;
    private static ConcurrentHashMap<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<Integer, Bitmap>();
}
